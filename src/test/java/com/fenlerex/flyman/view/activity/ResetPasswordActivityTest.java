/*
 * Covers ResetPasswordActivity opened from settings. A valid change updates the backend password,
 * clears the stored token and opens the choice screen. Letters-only, mismatched and
 * wrong-old-password submissions each raise a toast and leave the password unchanged. submit
 * clears the toast record before each attempt, so an earlier message cannot satisfy the next wait.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.widget.EditText;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class ResetPasswordActivityTest extends AppTestCase {

    /** Settings → 修改密码, right old password → server password changed, logged out to the choice screen. */
    @Test
    public void changePasswordLogsOut() {
        awaitStarted(signIn());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.modify_psw).performClick();
        // The settings row must start ResetPasswordActivity, and its intent is reused to build
        // that screen.
        Intent intent = awaitStarted(settings);
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        submit(reset, PASSWORD, "xyz789", "xyz789");
        assertEquals(ChooseLoginOrRegisterActivity.class.getName(), awaitStarted(reset).getComponent().getClassName());
        assertEquals("xyz789", Backend.state().byMobile(PHONE).password);
        assertEquals("", PreferencesUtils.getString(reset, "token", ""));
    }

    /** Letters-only or mismatched new passwords are refused; a wrong old password shows the server's message. */
    @Test
    public void changePasswordChecks() {
        awaitStarted(signIn());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // "abcdefg" contains no digit, so the letters-and-digits rule rejects it.
        submit(reset, PASSWORD, "abcdefg", "abcdefg");
        awaitToast("密码必须为8-16位的数字字母组合");
        // The two new entries differ only in the last digit.
        submit(reset, PASSWORD, "xyz789", "xyz788");
        awaitToast("请确认输入密码");
        // An old password of "abc124" does not match, so the message shown comes from the server's
        // reply.
        submit(reset, "abc124", "xyz789", "xyz789");
        awaitToast("原密码错误");
        // None of the three attempts may change the stored password.
        assertEquals(PASSWORD, Backend.state().byMobile(PHONE).password);
    }

    private static void submit(ResetPasswordActivity reset, String old, String password, String again) {
        // Clearing ShadowToast first stops an earlier attempt's toast from satisfying the next
        // awaitToast.
        ShadowToast.reset();
        ((EditText) reset.findViewById(R.id.old_pwd_et)).setText(old);
        ((EditText) reset.findViewById(R.id.new_pwd_et)).setText(password);
        ((EditText) reset.findViewById(R.id.sure_pwd_et)).setText(again);
        reset.findViewById(R.id.btn_finish).performClick();
    }
}
