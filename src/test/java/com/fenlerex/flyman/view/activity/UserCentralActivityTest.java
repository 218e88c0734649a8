/*
 * Robolectric tests of the user center screen. They sign in through AppTestCase, build
 * UserCentralActivity and check its fields, the activities and dialog its rows start, and the
 * avatar flow from pick to stored upload. Results are read from the views and from
 * Backend.state(), the in-memory server data the app talks to. The avatar tests use that data to
 * know when an upload has landed.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentralActivityTest extends AppTestCase {

    /**
     * Each id must name a TextView in the activity, or the cast or getText fails. substring(1)
     * drops the leading space of the first append. With no ids the builder is empty and
     * substring(1) throws StringIndexOutOfBoundsException.
     */
    static String text(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) text.append(' ').append(((TextView) activity.findViewById(id)).getText());
        return text.substring(1);
    }

    /**
     * Returns only once the name field shows the signed-in courier's name, so callers act on a
     * screen whose profile answer has been applied.
     */
    private static UserCentralActivity userCentral() {
        signIn();
        UserCentralActivity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        await(() -> "张三".equals(text(center, R.id.name_tv)));
        return center;
    }

    /** The user icon on the workbench opens the user center with the profile, today/total pages and dots. */
    @Test
    public void userIconOpensProfile() {
        Activity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(signIn())).setup().get();
        main.findViewById(R.id.v_user).performClick();
        // The user center is built from the intent the icon click started, not created directly,
        // so the test follows the navigation from the workbench.
        UserCentralActivity center = Robolectric.buildActivity(UserCentralActivity.class, awaitStarted(main)).setup().get();
        await(() -> "张三".equals(text(center, R.id.name_tv)));
        // The expected string holds the eleven ids' texts in the order passed: level, invite code,
        // balance, credit and status, then today's orders, distance and amount, then the same
        // three totals.
        assertEquals("金牌飞人 FM1001 100.00 98 已签约 3单 12.6公里 45.00元 128单 860.5公里 2560.00元", text(center, R.id.level_tv,
                R.id.tv_invite_code, R.id.balance_tv, R.id.tv_credit, R.id.tv_status, R.id.tv_order_today, R.id.tv_km_today,
                R.id.tv_amount_today, R.id.tv_order_total, R.id.tv_km_total, R.id.tv_amount_total));
        ((android.support.v4.view.ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(R.drawable.shape_13, shadowOf(center.findViewById(R.id.dot_2).getBackground()).getCreatedFromResId());
    }

    /** Each row opens its screen and 客服 opens the call dialog with the service number. */
    @Test
    public void rowsOpenTheirScreens() {
        UserCentralActivity center = userCentral();
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], so both
        // need the same length and order.
        int[] rows = {R.id.ll_balance, R.id.ll_recommend, R.id.ll_order, R.id.ll_super_course, R.id.ll_system_message,
                R.id.ll_task_central, R.id.ll_set_central};
        Class<?>[] screens = {BanlanceActivity.class, RecommendActivity.class, OrderActivity.class, SuperCourseActivity.class,
                SystemMessageActivity.class, TaskCentralActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            center.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the returned intent off the shadow's queue, so each
            // pass sees only what its own click started.
            assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
        center.findViewById(R.id.ll_contact_service).performClick();
        assertEquals("028 00000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    /** A picked picture is cropped, uploaded and saved as the courier's head image, under native graphics as in the start command. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        UserCentralActivity center = userCentral();
        pickAvatar(center);
        // The upload is checked on courier record 1001: its deliveryURL must become an upload/
        // path, and the server must hold a file under that path.
        Store.Courier me = Backend.state().byId("1001");
        await(() -> me.deliveryURL.startsWith("upload/"));
        assertNotNull(Backend.state().file(me.deliveryURL));
    }

    private static void pickAvatar(UserCentralActivity center) throws Exception {
        center.findViewById(R.id.iv_photo).performClick();
        // receiveResult is given the same intent that was started for result, which Robolectric
        // uses to find that request's code.
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(center.getCacheDir(), "head.png");
        // The picked image is the bytes the backend holds as seed/user.png. They are written to a
        // real file so the activity can open the returned file Uri.
        Files.write(png.toPath(), Backend.state().file("seed/user.png"));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Without a stored user id the user center opens login and closes; answers that come after it closed load no image into it. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void closedUserCenterLoadsNothing() throws Exception {
        // Built before signIn in this test, the screen has no stored user id, so setup must start
        // LoginActivity and leave the screen finishing.
        UserCentralActivity expired = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
        signIn();
        Robolectric.buildActivity(UserCentralActivity.class).create().destroy();
        ActivityController<UserCentralActivity> open = Robolectric.buildActivity(UserCentralActivity.class).setup();
        await(() -> "张三".equals(text(open.get(), R.id.name_tv)));
        pickAvatar(open.get());
        // The screen is destroyed while the upload is running. Waiting on the backend record then
        // means the server takes the upload after the activity is gone.
        open.pause().stop().destroy();
        await(() -> Backend.state().byId("1001").deliveryURL.startsWith("upload/"));
        // The sleep and the idle let the late answers run their main-thread callbacks. No assert
        // follows, so the test passes when none of them throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
