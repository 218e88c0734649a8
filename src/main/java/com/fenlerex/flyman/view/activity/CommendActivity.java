/*
 * Lets a delivery worker rate the user of an order. It shows that user's avatar, name, score and
 * order amount from a serialized bean passed in the launching intent. The worker picks a star
 * level and one of eight tags, types a remark, and then submits the form or phones the user.
 * onCreate reads the bean before init, which binds views, fills them from the bean and attaches
 * one shared click listener to every interactive view. The listener stores the chosen star level
 * and tag in two fields that the submit path reads when it posts the form. A background thread
 * started in init opens MainActivity after one minute unless it is interrupted first, which
 * happens in onDestroy and after a successful submit.
 */
package com.fenlerex.flyman.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.CommendBean;
import com.fenlerex.flyman.bean.DoneBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.util.HashMap;

/**
 * All screen state lives in instance fields. The click listener, the timer thread and the network
 * callback are anonymous inner classes that read and write these fields through
 * CommendActivity.this.
 */
public class CommendActivity extends BaseActivity{
    private View v_goback;
    private TextView tvTitle;
    private SimpleDraweeView iv_photo;
    private TextView tv_star_des;
    /**
     * The five star images form the rating row; tapping star n lights stars 1 through n and dims
     * the rest.
     */
    private ImageView star1,star2,star3,star4,star5;
    /**
     * The eight tag views behave like a radio group: the tapped one gets the selected style and
     * all others are reset.
     */
    private TextView commend1,commend2,commend3,commend4,commend5,commend6,commend7,commend8;
    private EditText etContent;
    private TextView tvCommit;
    /**
     * This is the value sent as starLevel, always twice the number of lit stars, so 2, 4, 6, 8 or
     * 10. It starts at 10, the same value the fifth star sets, so a submit without tapping any
     * star sends 10.
     */
    private int starChecked = 10;
    /**
     * Holds the order and user data for this screen, cast from the "bean" extra. getAllViews,
     * callPhone and commitCommend all call getData() on it, so the extra must be present and must
     * carry data.
     */
    private BaseBean<DoneBean> dataBean;
    /**
     * Index 1 to 8 of the selected tag view, sent as evaluateType. It starts at 1, matching
     * commend_1, so a submit with no tag tapped sends 1.
     */
    private int commend = 1;
    private TextView tvUserName,tvUserScore,tvAmount;
    private ImageView ivPhone;
    /**
     * Countdown thread that returns to MainActivity. It is created and started in init and
     * interrupted in onDestroy and after a successful submit.
     */
    private Thread mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commend);
        // The bean must be read before init, because getAllViews fills the header views from it
        // immediately.
        dataBean = (BaseBean<DoneBean>) getIntent().getSerializableExtra("bean");
        init();
    }

    /**
     * The order of steps matters: views must be found before setListener attaches listeners to
     * them, or those calls would run on null fields. The countdown then starts once all views are
     * wired.
     */
    private void init() {
        getAllViews();
        setparams();
        setListener();
        // The thread sleeps 60000 ms (one minute) and then starts MainActivity from this
        // background thread.
        mTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the thread here without navigating. An
                    // interrupt that arrives after the sleep has ended does not stop the
                    // startActivity call below.
                    return;
                }
                Intent intent = new Intent(CommendActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
        // The thread starts once per activity instance inside init, so the minute counts from
        // screen creation, not from the user's first tap.
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting here ends a pending sleep, so a destroyed screen does not launch
        // MainActivity later.
        mTimer.interrupt();
    }

    /**
     * Binds every view by id, then fills the header from dataBean. Score and amount are shown by
     * string concatenation with a unit suffix, so a score value v appears as v followed by that
     * suffix.
     */
    private void getAllViews() {
        v_goback = findViewById(R.id.v_goback);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The screen title is set in code rather than taken from the layout.
        tvTitle.setText("评价");
        tv_star_des = (TextView) findViewById(R.id.tv_star_des);
        iv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);
        star1 = (ImageView) findViewById(R.id.iv_star_1);
        star2 = (ImageView) findViewById(R.id.iv_star_2);
        star3 = (ImageView) findViewById(R.id.iv_star_3);
        star4 = (ImageView) findViewById(R.id.iv_star_4);
        star5 = (ImageView) findViewById(R.id.iv_star_5);
        commend1 = (TextView) findViewById(R.id.commend_1);
        commend2 = (TextView) findViewById(R.id.commend_2);
        commend3 = (TextView) findViewById(R.id.commend_3);
        commend4 = (TextView) findViewById(R.id.commend_4);
        commend5 = (TextView) findViewById(R.id.commend_5);
        commend6 = (TextView) findViewById(R.id.commend_6);
        commend7 = (TextView) findViewById(R.id.commend_7);
        commend8 = (TextView) findViewById(R.id.commend_8);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserScore = (TextView) findViewById(R.id.tv_user_score);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        // Picasso loads the avatar address from the bean in the background and sets the image on
        // the drawee view when it arrives.
        Picasso.with(this).load(dataBean.getData().getAvatar()).into(iv_photo);
        tvUserName.setText(dataBean.getData().getUserName());
        tvUserScore.setText(dataBean.getData().getUserScore()+"分");
        tvAmount.setText(dataBean.getData().getOrderSumAccount()+"元");
    }

    /**
     * One anonymous listener handles every clickable view by switching on the view id. A view
     * reaches its case only if it is registered at the end of this method.
     */
    private void setListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    // Each star case follows the same pattern: tapping star n shows the selected
                    // icon on stars 1 to n, the unselected icon on the rest, sets starChecked to
                    // 2n and shows that level's description. For example, tapping the third star
                    // lights three stars and stores 6.
                    case R.id.iv_star_1:
                        star1.setImageResource(R.mipmap.icon_star_selected);
                        star2.setImageResource(R.mipmap.icon_star_unslect);
                        star3.setImageResource(R.mipmap.icon_star_unslect);
                        star4.setImageResource(R.mipmap.icon_star_unslect);
                        star5.setImageResource(R.mipmap.icon_star_unslect);
                        // The stored value is twice the star count, so one star gives 2.
                        starChecked = 2;
                        tv_star_des.setText("非常不满意，非常差");
                        break;
                    case R.id.iv_star_2:
                        star1.setImageResource(R.mipmap.icon_star_selected);
                        star2.setImageResource(R.mipmap.icon_star_selected);
                        star3.setImageResource(R.mipmap.icon_star_unslect);
                        star4.setImageResource(R.mipmap.icon_star_unslect);
                        star5.setImageResource(R.mipmap.icon_star_unslect);
                        starChecked = 4;
                        tv_star_des.setText("不满意，比较差");
                        break;

                    case R.id.iv_star_3:
                        star1.setImageResource(R.mipmap.icon_star_selected);
                        star2.setImageResource(R.mipmap.icon_star_selected);
                        star3.setImageResource(R.mipmap.icon_star_selected);
                        star4.setImageResource(R.mipmap.icon_star_unslect);
                        star5.setImageResource(R.mipmap.icon_star_unslect);
                        starChecked = 6;
                        tv_star_des.setText("一般，还需改善");
                        break;

                    case R.id.iv_star_4:
                        star1.setImageResource(R.mipmap.icon_star_selected);
                        star2.setImageResource(R.mipmap.icon_star_selected);
                        star3.setImageResource(R.mipmap.icon_star_selected);
                        star4.setImageResource(R.mipmap.icon_star_selected);
                        star5.setImageResource(R.mipmap.icon_star_unslect);
                        starChecked = 8;
                        tv_star_des.setText("比较满意，很棒");
                        break;

                    case R.id.iv_star_5:
                        star1.setImageResource(R.mipmap.icon_star_selected);
                        star2.setImageResource(R.mipmap.icon_star_selected);
                        star3.setImageResource(R.mipmap.icon_star_selected);
                        star4.setImageResource(R.mipmap.icon_star_selected);
                        star5.setImageResource(R.mipmap.icon_star_selected);
                        starChecked = 10;
                        tv_star_des.setText("非常满意，特别棒");
                        break;
                    // The back view closes the screen, and onDestroy then interrupts the
                    // countdown.
                    case R.id.v_goback:
                        finish();
                        break;
                    // Each tag case gives tag k the shape_6 background with color01D19F text,
                    // resets the other seven to shape_8 with colorFFFFFF text, and stores k in
                    // commend. After any tag tap, only that tag shows the selected style.
                    case R.id.commend_1:
                        commend1.setBackgroundResource(R.drawable.shape_6);
                        commend1.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        // For example, tapping commend_1 stores 1, which commitCommend later sends
                        // as evaluateType.
                        commend = 1;
                        break;
                    case R.id.commend_2:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_6);
                        commend2.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 2;
                        break;
                    case R.id.commend_3:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_6);
                        commend3.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 3;
                        break;
                    case R.id.commend_4:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_6);
                        commend4.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 4;
                        break;
                    case R.id.commend_5:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_6);
                        commend5.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 5;
                        break;
                    case R.id.commend_6:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_6);
                        commend6.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 6;
                        break;
                    case R.id.commend_7:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_6);
                        commend7.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend8.setBackgroundResource(R.drawable.shape_8);
                        commend8.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend = 7;
                        break;
                    case R.id.commend_8:
                        commend1.setBackgroundResource(R.drawable.shape_8);
                        commend1.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend2.setBackgroundResource(R.drawable.shape_8);
                        commend2.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend3.setBackgroundResource(R.drawable.shape_8);
                        commend3.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend4.setBackgroundResource(R.drawable.shape_8);
                        commend4.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend5.setBackgroundResource(R.drawable.shape_8);
                        commend5.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend6.setBackgroundResource(R.drawable.shape_8);
                        commend6.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend7.setBackgroundResource(R.drawable.shape_8);
                        commend7.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        commend8.setBackgroundResource(R.drawable.shape_6);
                        commend8.setTextColor(getResources().getColor(R.color.color01D19F));
                        commend = 8;
                        break;

                    // Submit reads starChecked, commend and the remark text as they are at the
                    // moment of this tap.
                    case R.id.tv_commit:
                        commitCommend();
                        break;
                    // The phone icon starts a call to the mobile number stored in the bean.
                    case R.id.iv_phone:
                        callPhone();
                        break;
                }

            }
        };
        // The same listener is registered on all sixteen interactive views: back, five stars,
        // eight tags, submit and phone. Each id here has a matching case above.
        v_goback.setOnClickListener(listener);
        star1.setOnClickListener(listener);
        star2.setOnClickListener(listener);
        star3.setOnClickListener(listener);
        star4.setOnClickListener(listener);
        star5.setOnClickListener(listener);
        commend1.setOnClickListener(listener);
        commend2.setOnClickListener(listener);
        commend3.setOnClickListener(listener);
        commend4.setOnClickListener(listener);
        commend5.setOnClickListener(listener);
        commend6.setOnClickListener(listener);
        commend7.setOnClickListener(listener);
        commend8.setOnClickListener(listener);
        tvCommit.setOnClickListener(listener);
        ivPhone.setOnClickListener(listener);
    }

    /**
     * Builds a tel: URI from the bean's user mobile and starts a direct call with ACTION_CALL,
     * which needs the CALL_PHONE runtime permission.
     */
    private void callPhone() {
        String mobile = dataBean.getData().getUserMobile();
        // A null mobile stops here with a toast, before any intent is built.
        if (mobile == null) {
            ToastManager.getInstance().showToast(this, "手机号为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        // 检查拨号权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the method requests CALL_PHONE with request code 1 and
            // returns, so this tap does not dial.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);
    }

    /**
     * Collects the form fields and ids into a parameter map and posts it. The outcome is handled
     * in the callback's Success or onError method.
     */
    private void commitCommend() {
        String content = etContent.getText().toString();
        // The delivery id comes from shared preferences under "superDeliveryId", and "-1" is sent
        // when none is stored.
        String id = PreferencesUtils.getString(this,"superDeliveryId","-1");
        String orderId = dataBean.getData().getOrderId();
        String userId = dataBean.getData().getUserId();
        // The map keys are the request field names. evaluateType carries the tag index 1..8,
        // starLevel the value 2..10, remark the free text exactly as typed, and orderId, userId
        // and deliveryId identify the parties. For example, three stars with tag 5 sends starLevel
        // 6 and evaluateType 5.
        HashMap<String, Object> map = new MapUtils()
                .put("evaluateType", commend)
                .put("orderId", orderId)
                .put("remark", content)
                .put("starLevel", starChecked)
                .put("deliveryId", id)
                .put("userId",userId)
                .builder();
        // RequstPost sends the map to the evaluation endpoint and reports through the CallBack's
        // Success method for a parsed response or its onError method for a failure.
        new RequstPost<BaseBean<CommendBean>>().go("https://backend.example:9876/api/superDeliveryOrder/deliveryEvaluateUser", map, new CallBack<BaseBean<CommendBean>>() {
            @Override
            public void Success(BaseBean<CommendBean> bean) {
               // A response state of 200 counts as success; any other state shows the server's
               // message as a toast and leaves the screen open for another try.
               if (bean.getState() == 200) {
                   ToastManager.getInstance().showToast(CommendActivity.this, "评价提交成功");
                   // Interrupting the timer before navigating keeps the countdown from opening
                   // MainActivity a second time once the minute passes.
                   mTimer.interrupt();
                   Intent intent = new Intent(CommendActivity.this, MainActivity.class);
                   startActivity(intent);
               } else {
                   ToastManager.getInstance().showToast(CommendActivity.this, bean.getMessage());
               }
            }

            @Override
            public void onError(String error) {
                // Request failures show the error text to the user as-is, and the form stays
                // editable.
                ToastManager.getInstance().showToast(CommendActivity.this, error);
            }
        });
    }

    private void setparams() {

    }
}
