/*
 * Tests the courier data form. Typed fields, a gender choice and three ID photos go through
 * submission to the backend's courier record and file store. pick() answers the screen's picker
 * intent with a freshly written PNG of a chosen width, so each photo's bytes differ and can be
 * matched against the uploaded file. The second test opens the form in review mode (type 2) and
 * then in editable mode (type 0), edits it and resubmits. It counts stored files to check that
 * each new photo is uploaded once.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlyManDataActivityTest extends AppTestCase {

    /**
     * The "type" extra selects the form's mode: the tests use -1 for a new form, 2 for a locked
     * review and 0 for an editable one.
     */
    private static FlyManDataActivity open(int type) {
        return Robolectric.buildActivity(FlyManDataActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fill(Activity activity) {
        type(activity, R.id.name_et, "王五");
        type(activity, R.id.phone_et, "13912345678");
        type(activity, R.id.et_card_number, "110101199003071234");
        type(activity, R.id.et_alipay, "wangwu@alipay.example");
    }

    /**
     * Clicks the image view, takes the intent the screen started for a result, and writes a
     * width-by-1 PNG. It returns that PNG to the screen as a RESULT_OK result with a file URI,
     * then returns the PNG's bytes for the upload check.
     */
    private static byte[] pick(Activity activity, int view, int width) throws Exception {
        activity.findViewById(view).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File png = new File(activity.getFilesDir(), "id" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Widths 1, 2 and 3 produce different PNG bytes, so a photo uploaded into the wrong
            // slot fails its byte comparison.
            Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return Files.readAllBytes(png.toPath());
    }

    /** Typed data and three picked ID photos (提交 off till all are in) are uploaded and sent with /finishData. */
    @Test
    public void typedDataAndPhotosReachServer() throws Exception {
        signIn();
        FlyManDataActivity data = open(-1);
        fill(data);
        // Choosing women is what the stored gender of 1 in the later check reflects.
        data.findViewById(R.id.women_tv).performClick();
        byte[] group = pick(data, R.id.sfz_sc_iv, 1), front = pick(data, R.id.sfz_zm_iv, 2);
        View commit = data.findViewById(R.id.btn_commit);
        // With two of the three photos picked, 提交 must still be disabled; it turns on only after
        // the third.
        assertFalse(commit.isEnabled());
        byte[] back = pick(data, R.id.sfz_fm_iv, 3);
        assertTrue(commit.isEnabled());
        commit.performClick();
        awaitToast("提交成功");
        assertTrue(data.isFinishing());
        Store.Courier me = Backend.state().byId("1001");
        // The record joins the four typed fields with gender 1 and a checkStatus of 1 after
        // submission.
        assertEquals("王五 13912345678 110101199003071234 wangwu@alipay.example 1 1", me.realName + " " + me.otherPhone
                + " " + me.identityCardNo + " " + me.aliPayAccount + " " + me.gender + " " + me.checkStatus);
        // The courier record holds file ids, and the bytes stored under each id must equal the
        // picked PNG for that slot.
        assertArrayEquals(group, Backend.state().file(me.identityCardGroup));
        assertArrayEquals(front, Backend.state().file(me.identityCardFront));
        assertArrayEquals(back, Backend.state().file(me.identityCardBack));
    }

    /** Type 2 fills the form from /getAuthData and locks it; type 0 leaves it editable, uploads each new photo once. */
    @Test
    public void reviewStateFillsForm() throws Exception {
        signIn();
        FlyManDataActivity data = null;
        // Type 2 runs first and type 0 second, so after the loop data is the editable screen that
        // the rest of the test edits.
        for (int type : new int[]{2, 0}) {
            data = open(type);
            EditText name = data.findViewById(R.id.name_et);
            // The name is filled in asynchronously from /getAuthData, so the enabled checks wait
            // for it.
            await(() -> "张三".contentEquals(name.getText()));
            boolean open = type == 0;
            // For type 2 all three flags must be false (locked and no submit button), and for type
            // 0 all must be true.
            assertEquals(open + " " + open + " " + open, name.isEnabled() + " " + data.findViewById(R.id.sfz_zm_iv).isEnabled()
                    + " " + (data.findViewById(R.id.btn_commit).getVisibility() == View.VISIBLE));
        }
        type(data, R.id.name_et, "张小三");
        // The file count before picking is the base for the one-upload-per-photo check below.
        int stored = Backend.state().files.size();
        pick(data, R.id.sfz_sc_iv, 1);
        byte[] front = pick(data, R.id.sfz_zm_iv, 2), back = pick(data, R.id.sfz_fm_iv, 3);
        data.findViewById(R.id.btn_commit).performClick();
        awaitToast("提交成功");
        // Gives any late or repeated uploads time to reach the store before the count is read.
        Thread.sleep(500);
        Store.Courier me = Backend.state().byId("1001");
        // Three picked photos must add exactly three files (stored + 3), so an upload done twice
        // fails here.
        assertEquals("张小三 1 " + (stored + 3), me.realName + " " + me.checkStatus + " " + Backend.state().files.size());
        assertArrayEquals(front, Backend.state().file(me.identityCardFront));
        assertArrayEquals(back, Backend.state().file(me.identityCardBack));
    }
}
