/*
 * Drives the app's push receiver with broadcasts shaped like those of the JPush SDK. One test
 * checks that a registration id is stored in UserInfoManager and that a new-order notification
 * starts the raw new_order sound. The other checks which screen an opened notification starts:
 * before sign-in, after sign-in, and once no app process is listed as running.
 */
package com.fenlerex.flyman.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.Manifest;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyJPushReceiverTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Sends a broadcast as JPush does: category the package, receivers holding the push permission. */
    private void push(String action, String extra, String value) {
        // The action is built on JPush's intent prefix, and the category is the app's own package.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        // Passing the permission limits delivery to receivers that hold it.
        app.sendBroadcast(intent.putExtra(extra, value), Manifest.permission.JPUSH_MESSAGE);
        // Idling the main looper delivers the broadcast before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened() {
        push("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{}");
        // The short class name is relative to the package, for example
        // ".view.activity.LoginActivity".
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The registration id is kept, and a new-order push plays the raw sound new_order. */
    @Test
    public void registrationKeptAndNewOrderSoundPlayed() throws Exception {
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-42");
        // The field is private, so it is read by reflection.
        Field id = UserInfoManager.class.getDeclaredField("registrationId");
        id.setAccessible(true);
        assertEquals("reg-42", id.get(UserInfoManager.getInstance()));
        DataSource sound = DataSource.toDataSource(app, Uri.parse("android.resource://com.fenlerex.flyman/" + R.raw.new_order));
        // Registers the sound with a 300 ms duration and no preparation delay; without this, the
        // shadow player rejects the data source.
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The sound field of the extra names a new-order sound, which the receiver must turn into
        // the raw resource checked below.
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", "{\"sound\":\"newOrder1.caf\"}");
        assertEquals(sound, player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    /** An opened notification opens login without alias, main after login, the launcher when the app is dead. */
    @Test
    public void openedNotificationOpensTheRightScreen() {
        assertEquals(".view.activity.LoginActivity", opened());
        signIn();
        // Takes away the MainActivity start caused by the login, so the next read gets only the
        // start caused by the notification.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".view.activity.MainActivity", opened());
        // An empty process list makes the app appear not to be running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        assertEquals(".view.activity.StartActivity", opened());
    }
}
