/*
 * Checks the app's first steps under the test runner. The first test launches the manifest's
 * launcher activity, which without a stored token hands over to the login-or-register choice, and
 * checks that the keep-alive service was started. The second test checks that a password login
 * ends on the main screen.
 */
package com.fenlerex.flyman;

import android.app.Activity;
import android.content.Intent;

import com.fanjun.keeplive.service.WorkService;
import com.fenlerex.flyman.view.activity.ChooseLoginOrRegisterActivity;
import com.fenlerex.flyman.view.activity.LoginActivity;
import com.fenlerex.flyman.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /** App starts its keep-alive service; the launcher's StartActivity opens the choice screen 2 s later without a token. */
    @Test
    public void launcherOpensChoiceScreenWithoutToken() throws Exception {
        // The launch intent comes from the package manager, so the test follows whichever activity
        // the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // awaitStarted keeps idling the main looper for up to 10 s, which covers the launcher's 2
        // s delay.
        assertEquals(ChooseLoginOrRegisterActivity.class.getName(), awaitStarted(start).getComponent().getClassName());
        // The service is read from the application's shadow, because the app object, not the
        // activity, starts it.
        assertEquals(WorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** A typed phone and password log in through the server and open MainActivity. */
    @Test
    public void passwordLoginOpensMain() {
        // signIn returns as soon as a token is stored, and MainActivity may start a moment later,
        // hence the wait.
        LoginActivity login = signIn();
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }
}
