/*
 * Navigates from the main screen to the user center and then to settings, following each started
 * intent. Along the way it checks the review-state label, the intent each settings row starts, the
 * JMessage user name and JPush alias, and a logout that finishes all three screens. The second
 * test changes the courier's checkStatus on the backend and opens a fresh settings screen for each
 * value. open builds whatever activity class the intent names, so the helpers can follow any chain
 * of screens.
 */
package com.fenlerex.flyman.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestCase {

    private static Activity open(Intent intent) throws Exception {
        // Loads the class named in the intent and narrows it to Activity; a name that is not an
        // Activity throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the started component's short class name and its extras bundle joined by a space.
     * Example: ".view.activity.ResetPasswordActivity null" when no extras are passed.
     */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = awaitStarted(activity);
        return next.getComponent().getShortClassName() + " " + next.getExtras();
    }

    /**
     * Each call opens a new settings screen from the center and waits until its review label reads
     * as expected.
     */
    private static Activity settings(Activity center, String label) throws Exception {
        center.findViewById(R.id.ll_set_central).performClick();
        Activity settings = open(awaitStarted(center));
        await(() -> label.contentEquals(((TextView) settings.findViewById(R.id.data_type_tv)).getText()));
        return settings;
    }

    /**
     * Reads the private static userName of JMessageClient and alias of JPushInterface by
     * reflection, giving "null null" once both are cleared.
     */
    private static String imAndAlias() throws Exception {
        Field user = JMessageClient.class.getDeclaredField("userName");
        Field alias = JPushInterface.class.getDeclaredField("alias");
        user.setAccessible(true);
        alias.setAccessible(true);
        return user.get(null) + " " + alias.get(null);
    }

    /** Main → user center → settings: review state, data with that state, password, about, and exit to logout. */
    @Test
    public void settingsRowsAndLogout() throws Exception {
        // Fine location is granted before the main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = open(awaitStarted(signIn()));
        main.findViewById(R.id.v_user).performClick();
        Activity center = open(awaitStarted(main));
        Activity settings = settings(center, "审核通过");
        // The data row passes type=2 in its extras, while the password row passes none.
        assertEquals(".view.activity.FlyManDataActivity Bundle[{type=2}]", tap(settings, R.id.update_data_ll));
        assertEquals(".view.activity.ResetPasswordActivity null", tap(settings, R.id.modify_psw));
        // Only the title entry is fixed, so the rest of the bundle's text is matched with a
        // pattern.
        assertTrue(tap(settings, R.id.guanyuwomen).matches(".view.activity.RegProtocolActivity .*title=关于我们.*"));
        assertEquals("qishou1001 qishou1001", imAndAlias());
        settings.findViewById(R.id.tv_exit).performClick();
        // The exit confirmation is a popup window rather than a dialog, so it is reached through
        // the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_sure).performClick();
        assertEquals(ChooseLoginOrRegisterActivity.class.getName(), awaitStarted(settings).getComponent().getClassName());
        // Logout must finish every screen opened in this test.
        assertTrue(main.isFinishing() && center.isFinishing() && settings.isFinishing());
        assertEquals("null null", imAndAlias());
        assertEquals("", PreferencesUtils.getString(settings, "token", ""));
    }

    /** The other review states from /getAuthStatus (3, 1, 0) get their own labels. */
    @Test
    public void reviewStateLabels() throws Exception {
        signIn();
        Activity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        // labels is indexed by checkStatus: status 3 expects 未提交, 1 expects 待审核 and 0 expects
        // 审核失败. Index 2 (审核通过) is the first test's case.
        String[] labels = {"审核失败", "待审核", "审核通过", "未提交"};
        for (int status : new int[]{3, 1, 0}) {
            // Courier 1001's status is set before a fresh settings screen opens, so each label
            // must follow the latest value.
            Backend.state().byId("1001").checkStatus = status;
            settings(center, labels[status]);
        }
    }
}
