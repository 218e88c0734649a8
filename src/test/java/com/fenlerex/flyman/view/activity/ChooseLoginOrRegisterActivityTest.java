/*
 * Checks that each button on the choice screen shows its label and opens the matching screen.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.widget.Button;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ChooseLoginOrRegisterActivityTest extends AppTestCase {

    /** 登录 opens LoginActivity and 注册 opens RegisterActivity. */
    @Test
    public void buttonsOpenLoginAndRegister() {
        Activity choose = Robolectric.buildActivity(ChooseLoginOrRegisterActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), tap(choose, R.id.btn_login, "登录"));
        assertEquals(RegisterActivity.class.getName(), tap(choose, R.id.btn_register, "注册"));
    }

    /**
     * Asserts the button's label before clicking it, then returns the class name of the screen
     * that the click starts.
     */
    private static String tap(Activity activity, int id, String label) {
        Button button = activity.findViewById(id);
        assertEquals(label, button.getText().toString());
        button.performClick();
        return awaitStarted(activity).getComponent().getClassName();
    }
}
