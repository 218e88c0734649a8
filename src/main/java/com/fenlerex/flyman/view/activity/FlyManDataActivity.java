/*
 * Collects a delivery person's profile (name, phone, ID number, Alipay account, gender) plus three
 * ID-card photos, uploads the photos and posts everything to the server. onCreate builds the
 * views, wires the listeners, then reads the intent "type" into mAuthStatus; for values other than
 * -1 and 3 it loads the saved profile, fills the form and may lock it. Tapping a photo slot
 * records the slot in ID_CARD_TYPE and opens the picker, and onActivityResult stores the picked
 * file in file1..file3 for that slot. Text edits and picked photos call canCommit to enable the
 * submit button. On submit, commitData validates, uploads pending files (keeping the returned
 * paths in card1..card3), then commit() sends the form.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.AuthDataBean;
import com.fenlerex.flyman.bean.UserBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.utils.UploadImgUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the two gender TextViews and as the TextWatcher for the four
 * fields that canCommit checks.
 */
public class FlyManDataActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Button btnCommit;
    private TextView tvTitle;
    private TextView tvTips;
    private EditText etName;
    private EditText etAddr;
    private EditText etAlipay;
    private EditText etCardNum;
    private EditText etPeople;
    private EditText etCity;
    private EditText etLoginName;
    private EditText etPsw;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private RadioGroup rgSex;
    private ImageView ivCard1, ivCard2, ivCard3;
    private ImageView ivSel1, ivSel2, ivSel3;

    private ImageView imgBack;
    private EditText name_et;
    /**
     * Sent as "gender": 0 for male, 1 for female; set by the radio group, the gender TextViews or
     * loaded profile data.
     */
    private int sex = 0;  //默认是男
    private EditText phone_et;
    private ImageView sfz_zm_iv;
    private ImageView sfz_fm_iv;
    private ImageView sfz_sc_iv;
    /**
     * Slot codes: 100 is the hand-held photo (sfz_sc_iv, card1, sent as identityCardGroup), 200
     * the front (sfz_zm_iv, card2), 300 the back (sfz_fm_iv, card3).
     */
    private static final int ID_CARD_1 = 100;
    private static final int ID_CARD_2 = 200;
    private static final int ID_CARD_3 = 300;
    /**
     * Remembers which slot the picker was opened for, because every pick returns under the same
     * request code; onActivityResult dispatches on this value.
     */
    private int ID_CARD_TYPE = 0;
    /**
     * Locally picked image for a slot, pending upload; null when nothing was picked or after
     * uploadPicture has uploaded it.
     */
    private File file1, file2, file3;
    /**
     * Server-side path for a slot, filled by an upload callback or by getAuthData and sent as-is
     * in commit.
     */
    private String card1, card2, card3;

    private TextView man_tv;
    private TextView women_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyman_data);
        initView();
        setEvent();
        // Runs after initView and setEvent because the load callback writes into the views and
        // calls canCommit, which needs btnCommit.
        getIntentData();

    }

    /**
     * -1 when the intent has no "type". -1 and 3 mean fresh entry with no data loaded; 0 loads
     * data that stays editable; other values load data and lock the form.
     */
    private int mAuthStatus = -1;

    private void getIntentData() {
        mAuthStatus = getIntent().getIntExtra("type", -1);
        if (mAuthStatus != -1 && mAuthStatus != 3) {
            getAuthData();
        }
    }

    private void setEvent() {
        imgBack.setOnClickListener(new OnFlyClickListener());
        ivSel2.setOnClickListener(new OnFlyClickListener());
        ivSel3.setOnClickListener(new OnFlyClickListener());
        sfz_zm_iv.setOnClickListener(new OnFlyClickListener());
        sfz_sc_iv.setOnClickListener(new OnFlyClickListener());
        sfz_fm_iv.setOnClickListener(new OnFlyClickListener());
        btnCommit.setOnClickListener(new OnFlyClickListener());
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_female:  //女
                        sex = 1;
                        break;
                    case R.id.rb_male:
                        sex = 0;
                        break;
                }

            }
        });
        man_tv.setOnClickListener(this);
        women_tv.setOnClickListener(this);
        // Only these four fields are watched, matching the text fields that canCommit checks.
        name_et.addTextChangedListener(this);
        phone_et.addTextChangedListener(this);
        etCardNum.addTextChangedListener(this);
        etAlipay.addTextChangedListener(this);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("飞人资料");
        tvTips = (TextView) findViewById(R.id.tv_tips);
        // Must run after tvTips is found, since it styles the text that the layout already holds.
        setTips();
        etLoginName = (EditText) findViewById(R.id.et_login_name);
        setEmojiCheckListener(etLoginName);
        etPsw = (EditText) findViewById(R.id.et_psw);
        etCity = (EditText) findViewById(R.id.et_city);
        setEmojiCheckListener(etCity);
        etName = (EditText) findViewById(R.id.et_name);
        setEmojiCheckListener(etName);
        etCardNum = (EditText) findViewById(R.id.et_card_number);
        etAddr = (EditText) findViewById(R.id.et_address);
        setEmojiCheckListener(etAddr);
        etPeople = (EditText) findViewById(R.id.et_people);
        etAlipay = (EditText) findViewById(R.id.et_alipay);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        // Matches the initial sex value of 0.
        rbMale.setChecked(true);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);
        ivCard1 = (ImageView) findViewById(R.id.iv_card_1);
        ivSel1 = (ImageView) findViewById(R.id.iv_sel_1);
        ivCard2 = (ImageView) findViewById(R.id.iv_card_2);
        ivSel2 = (ImageView) findViewById(R.id.iv_sel_2);
        ivCard3 = (ImageView) findViewById(R.id.iv_card_3);
        ivSel3 = (ImageView) findViewById(R.id.iv_sel_3);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        sfz_zm_iv = (ImageView) findViewById(R.id.sfz_zm_iv);
        sfz_fm_iv = (ImageView) findViewById(R.id.sfz_fm_iv);
        sfz_sc_iv = (ImageView) findViewById(R.id.sfz_sc_iv);
        name_et = (EditText) findViewById(R.id.name_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        man_tv = (TextView) findViewById(R.id.man_tv);
        women_tv = (TextView) findViewById(R.id.women_tv);

    }

    private void setTips() {
        SpannableStringBuilder spannable = new SpannableStringBuilder(tvTips.getText().toString());
        // Colours the text from offset 61 to the end; the layout text must be at least 61
        // characters long or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color01D19F)),
                61, tvTips.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        spannable.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View view) {
                                  ToastManager.getInstance().showToast(FlyManDataActivity.this, "打电话");

                              }
                          },
                61, tvTips.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTips.setText(spannable);
    }

    private void updateCard(int cardType) {
        ID_CARD_TYPE = cardType;
        // Opens a single-choice image gallery with a camera option; the result arrives in
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot's file and preview as they were.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (ID_CARD_TYPE) {
                    case ID_CARD_1:
                        // Only the first item is read; maxSelectNum(1) limits the result to one
                        // image.
                        List<LocalMedia> images1 = PictureSelector.obtainMultipleResult(data);
                        file1 = new File(images1.get(0).getPath());
                        Glide.with(this).load(file1).into(sfz_sc_iv);
                        // Re-evaluates the button, since this slot may have been the last missing
                        // requirement.
                        canCommit();
                        break;
                    case ID_CARD_2:
                        List<LocalMedia> images2 = PictureSelector.obtainMultipleResult(data);
                        file2 = new File(images2.get(0).getPath());
                        Glide.with(this).load(file2).into(sfz_zm_iv);
                        canCommit();
                        break;
                    case ID_CARD_3:
                        List<LocalMedia> images3 = PictureSelector.obtainMultipleResult(data);
                        file3 = new File(images3.get(0).getPath());
                        Glide.with(this).load(file3).into(sfz_fm_iv);
                        canCommit();
                        break;
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //点击事件
    private class OnFlyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    FlyManDataActivity.this.finish();
                    break;

                // Front photo goes to slot 200, back photo to 300 and hand-held photo to 100.
                case R.id.sfz_zm_iv:
                    updateCard(ID_CARD_2);
                    break;
                case R.id.sfz_fm_iv:
                    updateCard(ID_CARD_3);
                    break;
                case R.id.sfz_sc_iv:
                    updateCard(ID_CARD_1);
                    break;

                case R.id.btn_commit:
                    commitData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Marks the chosen gender with the shape_white_12dp background and dark text and gives the
        // other option the solid background and white text; getAuthData repeats the same styling.
        switch (view.getId()) {
            case R.id.man_tv:
                sex = 0;
                women_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_solid_12dp));
                man_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_12dp));
                man_tv.setTextColor(Color.parseColor("#ff27283a"));
                women_tv.setTextColor(Color.parseColor("#ffffff"));


                break;
            case R.id.women_tv:
                sex = 1;

                man_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_solid_12dp));
                women_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_12dp));
                women_tv.setTextColor(Color.parseColor("#ff27283a"));
                man_tv.setTextColor(Color.parseColor("#ffffff"));


                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Re-evaluates the button on every character change in a watched field.
        canCommit();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Checks run in this order, and the first failure shows a toast and stops. A photo slot passes
     * if its picked file exists on disk or it already has a server path.
     */
    private void commitData() {

        if (TextUtils.isEmpty(phone_et.getText().toString())) {
            ToastManager.getInstance().showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(name_et.getText().toString())) {
            ToastManager.getInstance().showToast(this, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etCardNum.getText().toString())) {
            ToastManager.getInstance().showToast(this, "请输入身份证");
            return;
        }
        if (TextUtils.isEmpty(etAlipay.getText().toString())) {
            ToastManager.getInstance().showToast(this, "请输入支付宝账号");
            return;
        }

        if ((file1 == null || !file1.exists()) && TextUtils.isEmpty(card1)) {
            ToastManager.getInstance().showToast(this, "请选择手持身份证照片");
            return;
        }

        if ((file2 == null || !file2.exists()) && TextUtils.isEmpty(card2)) {
            ToastManager.getInstance().showToast(this, "请选择身份证正面照片");
            return;
        }

        if ((file3 == null || !file3.exists()) && TextUtils.isEmpty(card3)) {
            ToastManager.getInstance().showToast(this, "请选择身份证反面照片");
            return;
        }

        // Edit mode: only newly picked files are uploaded, chained through uploadPicture starting
        // from the lowest picked slot; with no new picks, the loaded paths are submitted directly.
        if ((mAuthStatus != -1 && mAuthStatus != 3)) {
            //  只上传重新选择的图片
            if (file1 != null) {
                uploadPicture(file1, 1);
            } else if (file2 != null) {
                uploadPicture(file2, 2);

            } else if (file3 != null) {
                uploadPicture(file3, 3);

            } else {
                commit();
            }

        } else {
            // Fresh mode: the three uploads run one after another (hand-held, front, back). Each
            // callback stores its path and starts the next, so commit runs only after the third
            // upload returns.
            FlyManDataActivity activity = this;
            //  手持    正面      反面
            UploadImgUtils.updataToPhP(this, file1, card1 -> {
                activity.card1 = card1;
                UploadImgUtils.updataToPhP(activity, activity.file2, card2 -> {
                    activity.card2 = card2;
                    UploadImgUtils.updataToPhP(activity, activity.file3, card3 -> {
                        activity.card3 = card3;
                        activity.commit();
                    });
                });

            });
        }
    }

    /**
     * After an upload, stores the path and nulls the slot's file to mark it done, then uploads the
     * next higher slot that still has a file. Example: with only file1 and file3 picked, slot 1
     * finishes, file2 is null so slot 3 starts, and file3 is still set so nothing is sent yet;
     * when slot 3 finishes, all three files are null and commit runs.
     */
    private void uploadPicture(File file, int i) {
        UploadImgUtils.updataToPhP(this, file, url -> {
            switch (i) {
                case 1:
                    card1 = url;
                    file1 = null;
                    if (file2 != null) {
                        uploadPicture(file2, 2);
                    } else if (file3 != null) {
                        uploadPicture(file3, 3);
                    }

                    break;
                case 2:
                    card2 = url;
                    file2 = null;

                    if (file3 != null) {
                        uploadPicture(file3, 3);
                    }
                    break;
                case 3:
                    card3 = url;
                    file3 = null;

                    break;
                default:
                    break;
            }
            // Submits only once no slot still holds a pending file.
            if (file1 == null && file2 == null && file3 == null) {
                //都传完成了
                commit();
            }
        });
    }

    private void commit() {
        // Slot 3 goes out as the back, slot 2 as the front and slot 1 as the hand-held ("Group")
        // photo. deliveryId is the stored "userId", or an empty string if none is stored.
        HashMap<String, Object> map = new MapUtils()
                .put("aliPayAccount", etAlipay.getText().toString())
                .put("gender", sex)
                .put("identityCardBack", card3)
                .put("identityCardFront", card2)
                .put("identityCardGroup", card1)
                .put("identityCardNo", etCardNum.getText().toString())
                .put("otherPhone", phone_et.getText().toString())
                .put("realName", name_et.getText().toString())

                .put("deliveryId", PreferencesUtils.getString(this, "userId", ""))
                .builder();


        RequstPost<BaseBean<UserBean>> request = new RequstPost<>();
        request.go("https://api.flyman.example:9876/api/agency/delivery/finishData", map, new CallBack<BaseBean<UserBean>>() {
            @Override
            public void Success(BaseBean<UserBean> response) {
                // State 200 closes the screen; any other state shows the server's message and
                // keeps the form open.
                if (response.getState() == 200) {
                    ToastManager.getInstance().showToast(FlyManDataActivity.this, "提交成功");
                    FlyManDataActivity.this.finish();
                } else {
                    ToastManager.getInstance().showToast(FlyManDataActivity.this, response.getMessage());
                }
            }


            @Override
            public void onError(String errMsg) {
                ToastManager.getInstance().showToast(FlyManDataActivity.this, errMsg);
            }
        });
    }


    /**
     * Enables submit only when every slot has a picked file or a server path, the four fields are
     * non-empty, the phone has exactly 11 characters and the ID number has exactly 18. Example: a
     * 10-character phone keeps the button disabled. Unlike commitData, it does not check that a
     * picked file exists on disk.
     */
    private void canCommit() {
        if ((file1 == null && TextUtils.isEmpty(card1))
                || (file2 == null && TextUtils.isEmpty(card2))
                || (file3 == null && TextUtils.isEmpty(card3))
                || name_et.getText().toString().isEmpty()
                || phone_et.getText().toString().isEmpty()
                || etCardNum.getText().toString().isEmpty()
                || etAlipay.getText().toString().isEmpty()
                || phone_et.getText().toString().length() != 11
                || etCardNum.getText().toString().length() != 18
        ) {
            btnCommit.setEnabled(false);
        } else {
            btnCommit.setEnabled(true);

        }
    }

    private void getAuthData() {
        // Asks for the saved profile of the stored "userId".
        HashMap<String, Object> map = new MapUtils()
                .put("deliveryId", PreferencesUtils.getString(this, "userId", ""))
                .builder();
        RequstPost<BaseBean<AuthDataBean>> request = new RequstPost<>();
        request.go("https://api.flyman.example:9876//api/agency/delivery/getAuthData", map, new CallBack<BaseBean<AuthDataBean>>() {
            @Override
            public void Success(BaseBean<AuthDataBean> response) {
                super.Success(response);
                if (response.getState() == 200) {
                    // These setText calls fire the text watchers, but the card paths are still
                    // unset at that point, so the button stays disabled until the canCommit call
                    // below.
                    name_et.setText(response.getData().getRealName());
                    phone_et.setText(response.getData().getOtherPhone());
                    etAlipay.setText(response.getData().getAliPayAccount());
                    etCardNum.setText(response.getData().getIdentityCardNo());
                    // A gender other than 0 or 1 leaves sex and the styling unchanged.
                    switch (response.getData().getGender()) {
                        case 0:  //男
                            sex = 0;
                            women_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_solid_12dp));
                            man_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_12dp));
                            man_tv.setTextColor(Color.parseColor("#ff27283a"));
                            women_tv.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case 1:
                            sex = 1;
                            man_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_solid_12dp));
                            women_tv.setBackground(getResources().getDrawable(R.drawable.shape_white_12dp));
                            women_tv.setTextColor(Color.parseColor("#ff27283a"));
                            man_tv.setTextColor(Color.parseColor("#ffffff"));


                            break;
                    }

                    // Previews load from the image host plus the stored path, while only the bare
                    // path is kept for resubmission.
                    Picasso.with(FlyManDataActivity.this).load("http://img.flyman.example/" + response.getData().getIdentityCardFront()).into(sfz_zm_iv);
                    Picasso.with(FlyManDataActivity.this).load("http://img.flyman.example/" + response.getData().getIdentityCardBack()).into(sfz_fm_iv);
                    Picasso.with(FlyManDataActivity.this).load("http://img.flyman.example/" + response.getData().getIdentityCardGroup()).into(sfz_sc_iv);

                    // With these paths set, the photo checks in commitData and canCommit pass
                    // without new picks.
                    card3 = response.getData().getIdentityCardBack();
                    card2 = response.getData().getIdentityCardFront();
                    card1 = response.getData().getIdentityCardGroup();

                    canCommit();

                    // For statuses other than 0 (and other than -1 and 3, which never reach here)
                    // the form becomes read-only: text fields, photo slots and gender choices are
                    // disabled and the submit button is hidden.
                    if (mAuthStatus != 0 && mAuthStatus != -1 && mAuthStatus != 3) {
                        setEtNotInput(name_et);
                        setEtNotInput(phone_et);
                        setEtNotInput(etAlipay);
                        setEtNotInput(etCardNum);

                        sfz_zm_iv.setEnabled(false);
                        sfz_fm_iv.setEnabled(false);
                        sfz_sc_iv.setEnabled(false);
                        btnCommit.setVisibility(View.GONE);
                        women_tv.setEnabled(false);
                        man_tv.setEnabled(false);
                    }
                } else {
                    Toast.makeText(FlyManDataActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }


            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                Toast.makeText(FlyManDataActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Disabling, removing focus and dropping the key listener together stop both typing and the
     * soft keyboard on this field.
     */
    private void setEtNotInput(EditText editText) {
        editText.setEnabled(false);
        editText.setFocusable(false);
        editText.setKeyListener(null);
    }

}
