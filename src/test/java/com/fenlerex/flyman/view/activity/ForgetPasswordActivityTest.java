/*
 * Tests the forgotten-password flows against the backend. It covers the one-screen reset opened
 * from login and the second step screen after a stale public key. It also covers the local checks
 * on the new password and a wrong SMS code on both screens. requestCode() gets the code the way a
 * user does: it types the phone, taps 获取验证码, waits for the sent toast and reads the code from the
 * backend. refused() and the second wrong-code check clear earlier toasts first, so an older toast
 * cannot satisfy the wait.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlerex.flyman.App;
import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordActivityTest extends AppTestCase {

    /** Login → 忘记密码, SMS code (businessType 3) and the new password twice → server password reset, screen closes. */
    @Test
    public void forgotPasswordResetsOnServer() {
        // Starting from LoginActivity checks the link to this screen as well as the reset itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpassword).performClick();
        Intent intent = awaitStarted(login);
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(fp, R.id.et_code, requestCode(fp));
        type(fp, R.id.new_pwd_et, "xyz789");
        type(fp, R.id.sure_pwd_et, "xyz789");
        fp.findViewById(R.id.btn_commit).performClick();
        awaitToast("密码重置成功");
        assertTrue(fp.isFinishing());
        // The server now holds the new password for the test phone.
        assertEquals("xyz789", Backend.state().byMobile(PHONE).password);
    }

    /** Step 2 with a stale public key gets 10088, fetches the key, retries and opens LoginActivity. */
    @Test
    public void stepTwoRetriesWithFreshKey() {
        // Step 1's screen is used only to get a real code for step 2.
        String code = requestCode(Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get());
        // A key the server does not accept makes the first step-2 request come back with 10088.
        App.mPublicKey = "stale";
        // Step 2 gets the phone and code through the "phoneNum" and "code" extras.
        Intent intent = new Intent().putExtra("phoneNum", PHONE).putExtra("code", code);
        ForgetPasswordActivity2 fp2 = Robolectric.buildActivity(ForgetPasswordActivity2.class, intent).setup().get();
        type(fp2, R.id.et_pwd, "xyz789");
        type(fp2, R.id.et_pwd_2, "xyz789");
        fp2.findViewById(R.id.tv_sure).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(fp2).getComponent().getClassName());
        // After the retry the app holds the server's current public key.
        assertEquals(Backend.state().publicKey, App.mPublicKey);
        assertEquals("xyz789", Backend.state().byMobile(PHONE).password);
    }

    /** Too short, letters only and mismatched new passwords are refused; the server keeps the old one. */
    @Test
    public void forgotPasswordChecks() {
        ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The code 123456 was never requested; these cases are judged on the password fields.
        type(fp, R.id.et_phone, PHONE);
        type(fp, R.id.et_code, "123456");
        // "ab12" is only four characters, below the six-character minimum.
        refused(fp, "ab12", "ab12", "密码最低6位的汉字与字母组合");
        // "abcdefg" is long enough but has letters only, so it gets the same toast.
        refused(fp, "abcdefg", "abcdefg", "密码最低6位的汉字与字母组合");
        // These two pass the format rule but differ in the last character, which gives the
        // mismatch toast.
        refused(fp, "abc123", "abc124", "请输入正确的新密码");
        // After all three refusals the server still holds the original password.
        assertEquals(PASSWORD, Backend.state().byMobile(PHONE).password);
    }

    /** A wrong code on either step shows the server's message; the server keeps the old password. */
    @Test
    public void wrongCodeShowsServerMessage() {
        ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(fp, R.id.et_phone, PHONE);
        // 000000 stands for a wrong code, and the toast expected for it is the server's 验证码错误.
        type(fp, R.id.et_code, "000000");
        refused(fp, "xyz789", "xyz789", "验证码错误");
        Intent intent = new Intent().putExtra("phoneNum", PHONE).putExtra("code", "000000");
        ForgetPasswordActivity2 fp2 = Robolectric.buildActivity(ForgetPasswordActivity2.class, intent).setup().get();
        // The same toast was just shown on step 1, so it is cleared before step 2's wait.
        ShadowToast.reset();
        type(fp2, R.id.et_pwd, "xyz789");
        type(fp2, R.id.et_pwd_2, "xyz789");
        fp2.findViewById(R.id.tv_sure).performClick();
        awaitToast("验证码错误");
        assertEquals(PASSWORD, Backend.state().byMobile(PHONE).password);
    }

    /**
     * Clears earlier toasts, fills both password fields and submits, then waits for the given
     * toast.
     */
    private static void refused(Activity fp, String password, String again, String toast) {
        ShadowToast.reset();
        type(fp, R.id.new_pwd_et, password);
        type(fp, R.id.sure_pwd_et, again);
        fp.findViewById(R.id.btn_commit).performClick();
        awaitToast(toast);
    }

    /** Asks the server for a forgotten-password code on this screen, as a user does, and returns the code sent. */
    private static String requestCode(Activity fp) {
        type(fp, R.id.et_phone, PHONE);
        fp.findViewById(R.id.btn_code).performClick();
        awaitToast("验证码发送成功");
        // businessType 3 is the type used for a forgotten-password code.
        return Backend.smsCode(PHONE, 3);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
