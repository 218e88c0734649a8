/*
 * Shows the update dialog fragment in a bare activity and checks that its two visibility setters
 * make the cancel and confirm views visible.
 */
package com.fenlerex.flyman.utils;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fenlerex.flyman.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdataDownloadTest extends AppTestCase {

    /** Asking for the update dialog's buttons to be visible shows them. */
    @Test
    public void buttonsAskedVisibleAreShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdataDownload dialog = new UpdataDownload();
        dialog.show(activity.getFragmentManager(), "update");
        // Idling the main looper runs the pending fragment transaction, so the dialog's views
        // exist before the setters touch them.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.setCancalButtonVisiable_(true);
        dialog.setConfirmButtonVisiable_(true);
        assertEquals(View.VISIBLE, dialog.cancalTvDef.getVisibility());
        assertEquals(View.VISIBLE, dialog.confirmTvDef.getVisibility());
    }
}
