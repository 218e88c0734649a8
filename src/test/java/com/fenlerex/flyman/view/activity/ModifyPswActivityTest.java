/*
 * Checks that ModifyPswActivity recovers from an outdated App.mPublicKey. After signing in, the
 * test replaces the key and submits the form. It then expects four things: the login screen opens,
 * the backend's key is copied into App.mPublicKey, the backend password is changed, and the stored
 * token is cleared.
 */
package com.fenlerex.flyman.view.activity;

import android.widget.EditText;

import com.fenlerex.flyman.App;
import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class ModifyPswActivityTest extends AppTestCase {

    /** A stale public key gets 10088, the key is fetched, the retry changes the password, clears prefs, opens login. */
    @Test
    public void modifyPasswordRetriesWithFreshKey() {
        awaitStarted(signIn());
        // Replacing the static key with a value the backend does not hold forces the rejected
        // first attempt, so the key fetch and the retry both run.
        App.mPublicKey = "stale";
        ModifyPswActivity modify = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_old_psw)).setText(PASSWORD);
        ((EditText) modify.findViewById(R.id.et_new_psw)).setText("xyz789");
        ((EditText) modify.findViewById(R.id.et_confirm_psw)).setText("xyz789");
        modify.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(modify).getComponent().getClassName());
        assertEquals(Backend.state().publicKey, App.mPublicKey);
        assertEquals("xyz789", Backend.state().byMobile(PHONE).password);
        assertEquals("", PreferencesUtils.getString(modify, "token", ""));
    }
}
