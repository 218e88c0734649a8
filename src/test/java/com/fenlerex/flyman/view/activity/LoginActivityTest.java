/*
 * Tests LoginActivity's SMS-code login and its input checks. type() fills the phone and the
 * password or code field, asserts the login button is enabled and taps it. The tests then check
 * the toast, the screen that opens, the saved token and the server's stored SMS code.
 */
package com.fenlerex.flyman.view.activity;

import android.widget.Button;
import android.widget.EditText;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    /** 短信验证码登录, 获取验证码 (businessType 1) counts down on the disabled button, and the SMS code opens MainActivity. */
    @Test
    public void smsCodeLoginOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the form to SMS-code mode before the phone is typed.
        login.findViewById(R.id.sms_login_tv).performClick();
        ((EditText) login.findViewById(R.id.phone_et)).setText(PHONE);
        Button code = login.findViewById(R.id.btn_code);
        code.performClick();
        // The countdown shows as two digits and " s", so this matches any value from 50 to 59
        // seconds left.
        await(() -> code.getText().toString().matches("5\\d s"));
        assertFalse(code.isEnabled());
        // The code is sent asynchronously, so the test waits until the backend holds one for
        // businessType 1.
        await(() -> Backend.smsCode(PHONE, 1) != null);
        type(login, PHONE, Backend.smsCode(PHONE, 1));
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        // Once used, the code is gone from the backend, so it cannot log in twice.
        assertNull(Backend.smsCode(PHONE, 1));
    }

    /** Blank or wrong phone, empty password → the app's toasts; wrong password → the server's message, no login. */
    @Test
    public void loginInputChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("1380000000");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // A phone made only of spaces still enables the button but gets 请输入手机号.
        type(login, "           ", PASSWORD);
        awaitToast("请输入手机号");
        type(login, PHONE, "");
        awaitToast("请输入密码");
        // Eleven digits that start with 2 pass the length rule but not the phone format.
        type(login, "23800000001", PASSWORD);
        awaitToast("请输入正确的手机号");
        // A well-formed phone with the wrong password reaches the server, and its message is
        // shown.
        type(login, PHONE, "abc124");
        awaitToast("账号或密码错误");
        // No token is saved and no screen is started after any of these failures.
        assertEquals("", PreferencesUtils.getString(login, "token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Every case in the checks test, except the ten-digit one, must leave the button enabled, so
     * the toasts come from the click rather than from a disabled button.
     */
    private static void type(LoginActivity login, String phone, String secret) {
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_code_et)).setText(secret);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
    }
}
