package com.fenlerex.flyman;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the backend stand-in serves its seed data afresh for each test, and helpers wait for what the
 * app's request threads post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    /**
     * Lets the answers to requests still in flight reach this test's main looper, then takes the test's windows down, so
     * that the app's threads that outlive it (the 60 s code countdowns) lay out no old screen in the next test. No request
     * of the test may have reached the API over plain HTTP.
     */
    @After
    public void settle() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        assertNull(System.getProperties().remove(Backend.PLAIN));
    }

    /** Idles the main looper until the condition holds, or fails after 10 s of real time. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Waits for the next activity that the given one starts. */
    protected static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Logs the seeded courier in on LoginActivity with the password, as a user does; returns the screen. */
    protected static LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwd_code_et)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> !PreferencesUtils.getString(login, "token", "").isEmpty());
        return login;
    }
}
