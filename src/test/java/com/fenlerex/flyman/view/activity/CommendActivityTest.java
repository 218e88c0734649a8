/*
 * Tests the rating screen opened with a parsed BaseBean<DoneBean> extra. It taps a star, a tag and
 * the call button and checks each result. It then submits and checks the evaluation that the
 * backend recorded. timerRuns() finds the screen's timer by scanning every thread's stack, so the
 * test can check that submitting or destroying the screen stops that timer.
 */
package com.fenlerex.flyman.view.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import base.rxnet.base.BaseBean;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.DoneBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommendActivityTest extends AppTestCase {

    /**
     * Reads the resource id that the ImageView's drawable was created from, so a star's selected
     * state can be compared by resource instead of by pixels.
     */
    private static int image(CommendActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether a screen's 60 s timer (the thread that opens MainActivity) still runs. */
    private static boolean timerRuns() {
        // Looks for a run frame in any nested or anonymous class of CommendActivity (the "$"
        // prefix) on every live thread; a finished timer thread has no such frame.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(CommendActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stars and a tag change their look, the call button dials, 提交 is recorded by the server and main opens; the 60 s timer ends on 提交 or when the screen goes. */
    @Test
    public void ratingIsRecorded() {
        signIn();
        // The call button's intent is only checked after this grant, so CALL_PHONE is given before
        // the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Gson's fromJson reads leniently, which is why the single-quoted JSON parses; the
        // orderId, mobile and userId here are the values checked further down.
        BaseBean<DoneBean> bean = new Gson().fromJson("{'state':200,'message':'success','data':{'avatar':"
                + "'http://img.example/seed/user.png','userName':'张女士','userScore':'4.9','orderSumAccount':'15.00',"
                + "'userMobile':'13700000023','orderId':'FM202404290023','userId':'2023'}}",
                new TypeToken<BaseBean<DoneBean>>() { }.getType());
        Intent intent = new Intent().putExtra("bean", bean);
        CommendActivity commend = Robolectric.buildActivity(CommendActivity.class, intent).setup().get();
        // After tapping the third star, star three uses the selected image and star four the
        // unselected one.
        commend.findViewById(R.id.iv_star_3).performClick();
        assertEquals(R.mipmap.icon_star_selected, image(commend, R.id.iv_star_3));
        assertEquals(R.mipmap.icon_star_unslect, image(commend, R.id.iv_star_4));
        assertEquals("一般，还需改善", ((TextView) commend.findViewById(R.id.tv_star_des)).getText().toString());
        commend.findViewById(R.id.commend_4).performClick();
        assertEquals(commend.getResources().getColor(R.color.color01D19F),
                ((TextView) commend.findViewById(R.id.commend_4)).getCurrentTextColor());
        commend.findViewById(R.id.iv_phone).performClick();
        Intent call = awaitStarted(commend);
        // The dialled number comes from the bean's userMobile.
        assertEquals(Intent.ACTION_CALL + " tel:13700000023", call.getAction() + " " + call.getData());
        ((TextView) commend.findViewById(R.id.et_content)).setText("送达很快");
        commend.findViewById(R.id.tv_commit).performClick();
        awaitToast("评价提交成功");
        assertEquals(MainActivity.class.getName(), awaitStarted(commend).getComponent().getClassName());
        Map<String, Object> e = Backend.state().evaluations.get(0);
        // The values print with ".0", so the recorded evaluateType and starLevel are
        // floating-point numbers; orderId and userId come from the bean, and remark is the typed
        // text.
        assertEquals("4.0 6.0 FM202404290023 送达很快 2023", e.get("evaluateType") + " " + e.get("starLevel") + " "
                + e.get("orderId") + " " + e.get("remark") + " " + e.get("userId"));
        // Submitting must end the first screen's timer, and the wait must finish before a second
        // screen is built, or that screen's check would be meaningless.
        await(() -> !timerRuns());
        // A second screen with the same intent starts a new timer; destroying it must stop that
        // timer too.
        ActivityController<CommendActivity> again = Robolectric.buildActivity(CommendActivity.class, intent).setup();
        await(CommendActivityTest::timerRuns);
        again.destroy();
        await(() -> !timerRuns());
    }
}
