/*
 * Exercises StartActivity's startup paths: an offered update that is downloaded and handed to the
 * installer, cancelling a normal or a forced update, a stored token leading to the main screen,
 * and back pressed during the splash. launchWithUpdate writes a version on the backend, builds the
 * screen and waits for the update dialog. It stores the activity in start so the tests can read
 * the intents it started. The forced-update case traps System.exit with a temporary
 * SecurityManager.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.security.Permission;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestCase {
    /**
     * Set by launchWithUpdate or by the test itself, and read when waiting for started intents.
     */
    private StartActivity start;

    /** 确定 downloads the served app into Download with progress, then 安装 hands it to the package installer. */
    @Test
    public void updateDownloadsAndOffersInstall() {
        // Storage is marked mounted and given registered space, so the download can write under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each of the three block figures is 1 << 20, which is 1048576.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Dialog dialog = launchWithUpdate(0);
        TextView confirm = dialog.findViewById(R.id.confirm_tv_def);
        confirm.performClick();
        await(() -> "安装".contentEquals(confirm.getText()));
        // The file written must be exactly the size the backend serves.
        assertEquals(Backend.state().apkSize, new File(Environment.getExternalStorageDirectory(), "Download/app.apk").length());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.download_progress)).getProgress());
        // The same button, now labelled 安装, starts the install intent.
        confirm.performClick();
        Intent install = awaitStarted(start);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through a content URI whose authority is the app's file provider.
        assertEquals("com.fenlerex.flyman.fileprovider", install.getData().getAuthority());
    }

    /** 取消 closes the update dialog and goes on to the choice screen; on a forced update it exits the app. */
    @Test
    public void updateCancelContinuesOrExitsWhenForced() {
        Dialog dialog = launchWithUpdate(0);
        // On a non-forced update, cancel closes the dialog and the flow continues.
        dialog.findViewById(R.id.cancal_tv_def).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ChooseLoginOrRegisterActivity.class.getName(), awaitStarted(start).getComponent().getClassName());
        Dialog forced = launchWithUpdate(1);
        // The manager permits every check except exit, which it turns into a SecurityException
        // carrying the status. This keeps the JVM alive, so the test can read the exit code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            forced.findViewById(R.id.cancal_tv_def).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            // The forced cancel must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally restores normal exits even if an assertion above
            // fails.
            System.setSecurityManager(null);
        }
        await(() -> !forced.isShowing());
    }

    /** With a token stored by a login, StartActivity opens MainActivity and closes itself. */
    @Test
    public void storedTokenOpensMain() {
        awaitStarted(signIn());
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), awaitStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** Back during the splash closes it, and no screen opens when the 2 s are over. */
    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        // The controller is kept so the lifecycle can be driven by hand after back is pressed.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Sleeping past the 2 s delay and then idling the main looper runs any task queued for the
        // end of the splash.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private Dialog launchWithUpdate(int isForce) {
        // The version fields are written before the activity is built, so its startup request sees
        // them.
        Backend.state().version.code = 1335;
        Backend.state().version.isForce = isForce;
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
