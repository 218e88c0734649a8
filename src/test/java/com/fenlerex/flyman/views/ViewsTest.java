/*
 * Robolectric tests of three custom widgets in a bare Activity: the arcs ExpressView draws for a
 * score, the number CallPhoneDialog shows, and the buttons of OrderDateilsDialog. The dialogs show
 * themselves when constructed. latestText reads a TextView of the last dialog Robolectric saw
 * shown.
 */
package com.fenlerex.flyman.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ViewsTest extends AppTestCase {

    protected static String latestText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** ExpressView, drawn in a layout with no background: the score arc sweeps score/total × 360°, the rest the remainder; scores above the total or below 0 are ignored; 0 of 0 ends. */
    @Test
    public void scoreArcSweepsScoreShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpressView view = new ExpressView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, 160, 160);
        parent.measure(MeasureSpec.makeMeasureSpec(160, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(160, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 160, 160);
        // The overridden drawArc only records angles: sweep[0] for the arc that starts at 90°,
        // sweep[1] for any other.
        float[] sweep = new float[2];
        Canvas canvas = new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float angle, boolean useCenter, Paint paint) {
                sweep[start == 90 ? 0 : 1] = angle;
            }
        };
        // The out-of-range calls come first and must leave no trace, so the arc ends at 4 of 5.
        // That gives 4/5 × 360 = 288, and the remainder 360 - 288 = 72.
        view.startDrawArc(6, 5);
        view.startDrawArc(-1, 5);
        view.startDrawArc(4, 5);
        // The sweep may take several draws to reach its value, so each poll draws again.
        await(() -> {
            parent.draw(canvas);
            return sweep[0] == 288;
        });
        assertEquals(72, sweep[1], 0);
        // After 0 of 0 the next draw must not throw. If it leaves 288 the wait ends at once;
        // otherwise 4 of 5 is restarted until 288 is drawn.
        view.startDrawArc(0, 0);
        await(() -> {
            parent.draw(canvas);
            if (sweep[0] == 288) return true;
            view.startDrawArc(4, 5);
            return false;
        });
    }

    /** CallPhoneDialog: a mobile number shows as 3-4-4, one starting with 0 as 3 + rest; 取消 closes without dialing. */
    @Test
    public void callDialogGroupsNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CallPhoneDialog(activity, activity, "13812345678");
        assertEquals("138 1234 5678", latestText(R.id.message));
        new CallPhoneDialog(activity, activity, "02887654321");
        assertEquals("028 87654321", latestText(R.id.message));
        Dialog shown = ShadowDialog.getLatestDialog();
        // 取消 must close the dialog and start no activity, so nothing is dialed.
        shown.findViewById(R.id.buttonLayout_qx).performClick();
        assertFalse(shown.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** OrderDateilsDialog: the success type hides 取消 and offers 继续接单; 取消抢单 closes without confirming. */
    @Test
    public void orderDialogTypes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderDateilsDialog(activity, activity, 3);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout_qx).getVisibility());
        assertEquals("继续接单", latestText(R.id.sure_tv));
        boolean[] confirmed = {false};
        // The sure listener is set after the dialog is shown. Clicking qx_tv must close the dialog
        // without calling that listener.
        new OrderDateilsDialog(activity, activity, 1).setSureOnClick(v -> confirmed[0] = true);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("取消抢单", latestText(R.id.qx_tv));
        shown.findViewById(R.id.qx_tv).performClick();
        assertFalse(shown.isShowing() || confirmed[0]);
    }
}
