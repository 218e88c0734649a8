/*
 * Shows the signed-in courier's profile screen: avatar, name, level, invitation code, balance,
 * credit score, signing status, and today's and all-time order, distance and income figures spread
 * over two swipeable pages. init wires everything in a fixed order: find the views, build the
 * pager, attach one shared click listener, then fetch the profile once from the server. The
 * fetched response is kept in detailsBean so the balance row can forward its figures to the
 * balance screen. Changing the avatar runs as a chain: pick and crop an image, upload the file,
 * save the returned path on the server, then post a message to a static handler that reloads the
 * avatar.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.HeaderBean;
import com.fenlerex.flyman.bean.UserCenterBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.LogUtils;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.utils.UploadImgUtils;
import com.fenlerex.flyman.views.CallPhoneDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each entry row opens another screen or a dialog. The statistics text views live inside the two
 * pager pages rather than the activity layout, so they are only found once initViewPager has
 * inflated those pages.
 */
public class UserCentralActivity extends BaseActivity {
    private CircleImageView iv_photo;
    private TextView tv_change_photo, tv_level, tv_invite_code, balance_tv, tv_balance, tv_credit, name_tv, level_tv;
    private LinearLayout ll_balance, ll_recommend, ll_task_central,
            ll_super_course, ll_system_message, ll_contact_service, ll_set_central, ll_set, ll_service, ll_order, ll_prize,
            linearFinishOrder;
    private ViewPager viewPager;
    private ArrayList<View> views;
    private View one, two, dot_2, dot_1;
    private ImageView iv_status;
    private TextView tv_status, tvOrderToday, tvKmToday, tvAmountToday, tvOrderTotal, tvKmTotal, tvAmountTotal;
    private View v_goback;
    /**
     * Created in init on the main thread, so its handleMessage runs there. Its only job is to
     * reload the avatar after a successful save.
     */
    MyHandler mHandler;
    private static final int IMAGE_PICKER = 0x00C8;
    /**
     * Stays null until the first profile response with state 200 arrives. The balance click checks
     * it before reading any data.
     */
    private BaseBean<UserCenterBean> detailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_central);
        init();
    }

    //初始化页面及数据
    private void init() {
        // Created before any request can finish, because the avatar-save callback sends messages
        // through it.
        mHandler = new MyHandler(this);
        getAllView();
        setParams();
        // Must run before setListener: it assigns linearFinishOrder and the today/total text views
        // from the inflated pages. setListener calls linearFinishOrder.setOnClickListener, which
        // would throw a NullPointerException if this order were swapped.
        initViewPager();
        setListener();
        // Runs last because its success callback writes into views that the earlier steps looked
        // up.
        getUserDetails();
    }

    /* 获取个人信息*/
    private void getUserDetails(){
        // An empty stored "userId" means no session, so the user is sent to login, this screen
        // finishes, and no request is made.
        String userId = PreferencesUtils.getString(this,"userId","");
        if("".equals(userId)){
            ToastManager.getInstance().showToast(this,"登陆过期");
            startActivity(new Intent(this,LoginActivity.class));
            finish();
            return;
        }
        // The request body carries only the stored id, under the key "deliveryId".
        HashMap<String, Object> map = new MapUtils()
                .put("deliveryId", userId)
                .builder();
        RequstPost<BaseBean<UserCenterBean>> post = new RequstPost<>();
        String url = "https://home.delivery.example:9876/api/agency/delivery/deliveryCenterInfo";
        post.go(url,map, new CallBack<BaseBean<UserCenterBean>>() {
            @Override
            public void Success(BaseBean<UserCenterBean> userCenterBeanBaseBean) {
                // Other state values are dropped without any message, and a response that arrives
                // after the activity is destroyed is ignored. Either way detailsBean keeps its
                // previous value.
                if(userCenterBeanBaseBean.getState() == 200 && !isDestroyed()){
                    detailsBean = userCenterBeanBaseBean;
                    String header = userCenterBeanBaseBean.getData().getDeliveryURL();/* 获取并加载头像*/
                    // A null or empty avatar path shows the bundled default image. Otherwise the
                    // relative path is appended to the image host prefix and loaded with Glide.
                    if(header==null || header.isEmpty()){
                        iv_photo.setImageResource(R.mipmap.header);
                    }else{
                        Glide.with(UserCentralActivity.this).load("http://img.delivery.example/" + header).into(iv_photo);
                    }

                    name_tv.setText(userCenterBeanBaseBean.getData().getRealName());/*用户名称*/
                    level_tv.setText(userCenterBeanBaseBean.getData().getLevelName()); /*用户等级*/
                    tv_invite_code.setText(userCenterBeanBaseBean.getData().getDeliveryInvitationCode());/*用户邀请码*/
                    balance_tv.setText(userCenterBeanBaseBean.getData().getBalance());/*用户余额*/
                    tv_credit.setText(userCenterBeanBaseBean.getData().getCreditScore());/*信用积分*/
                    // Only 1 and 2 change the icon and label; any other value leaves whatever the
                    // layout shows.
                    int status = userCenterBeanBaseBean.getData().getStatus();/*1-已签约；2--未签约*/
                    if(1 == status){
                        iv_status.setImageResource(R.mipmap.icon_status_success);
                        tv_status.setText("已签约");
                    }else if(2 == status){
                        iv_status.setImageResource(R.mipmap.icon_status);
                        tv_status.setText("未签约");
                    }

                    /*今天及累计任务信息*/
                    tvOrderToday.setText(userCenterBeanBaseBean.getData().getOrderCountToday()+"单");
                    // Each figure is concatenated with its unit as-is, so a distance of 3.5 is
                    // shown as "3.5公里". Today's figures sit on page one and the totals on page
                    // two.
                    tvKmToday.setText(userCenterBeanBaseBean.getData().getDistanceToday()+"公里");
                    tvAmountToday.setText(userCenterBeanBaseBean.getData().getMoneyToday()+"元");
                    tvOrderTotal.setText(userCenterBeanBaseBean.getData().getOrderCountAll()+"单");
                    tvKmTotal.setText(userCenterBeanBaseBean.getData().getDistanceAll()+"公里");
                    tvAmountTotal.setText(userCenterBeanBaseBean.getData().getMoneyAll()+"元");

                }
            }

            @Override
            public void onError(String msg) {
                // The error text from the network layer is shown to the user unchanged.
                ToastManager.getInstance().showToast(UserCentralActivity.this,msg);
            }
        });
    }

    private void getCallNum() {

    }

    /**
     * 获取全部控件
     */
    private void getAllView() {
        v_goback = findViewById(R.id.v_goback);
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_change_photo = (TextView) findViewById(R.id.tv_change_photo);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        iv_status = (ImageView) findViewById(R.id.iv_status);

        // ll_balance is looked up again a few lines below; both lookups use the same id, so the
        // field ends up with the same view.
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        ll_task_central = (LinearLayout) findViewById(R.id.ll_task_central);
        ll_super_course = (LinearLayout) findViewById(R.id.ll_super_course);
        ll_system_message = (LinearLayout) findViewById(R.id.ll_system_message);
        ll_contact_service = (LinearLayout) findViewById(R.id.ll_contact_service);
        ll_set_central = (LinearLayout) findViewById(R.id.ll_set_central);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);

        // The two dot views mark which pager page is current; setDotStatus switches their
        // backgrounds.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dot_1 = findViewById(R.id.dot_1);
        dot_2 = findViewById(R.id.dot_2);

        name_tv = (TextView) findViewById(R.id.name_tv);
        level_tv = (TextView) findViewById(R.id.level_tv);
        balance_tv = (TextView) findViewById(R.id.balance_tv);

        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_prize = (LinearLayout) findViewById(R.id.ll_prize);

    }

    /**
     * 初始化传递进来的参数
     */
    private void setParams() {

    }

    /**
     * 设置点击事件
     */

    private void setListener() {
        // A single listener serves every clickable view and dispatches on view id. Several ids
        // share one target, for example both settings rows open SettingsActivity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_change_photo:
                    case R.id.iv_photo:
                        updateHeader();
                        break;
                    case R.id.ll_balance:
                        // Tapping balance before the profile has loaded only shows a toast,
                        // because every extra below reads detailsBean.getData().
                        if(detailsBean==null){
                            ToastManager.getInstance().showToast(UserCentralActivity.this,"暂时没有余额信息");
                            return;
                        }
                        Intent intent = new Intent();
                        // The balance screen receives three extras: "yue" (balance), "amount"
                        // (today's income) and "total" (all-time income), passed exactly as the
                        // server returned them.
                        intent.putExtra("yue",detailsBean.getData().getBalance());
                        intent.putExtra("amount",detailsBean.getData().getMoneyToday());
                        intent.putExtra("total",detailsBean.getData().getMoneyAll());
                        intent.setClass(UserCentralActivity.this,BanlanceActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.ll_recommend:
                    case R.id.ll_prize://奖励
                        gotoActivity(RecommendActivity.class);
                        break;
                    case R.id.ll_order://订单
                    case R.id.linear_finish_order:
                        gotoActivity(OrderActivity.class);/*设置跳转订单界面*/
                        break;

                    case R.id.ll_super_course:
                        gotoActivity(SuperCourseActivity.class);
                        break;
                    case R.id.ll_system_message:
                        gotoActivity(SystemMessageActivity.class);
                        break;
                    case R.id.ll_task_central://任务中心
                        gotoActivity(TaskCentralActivity.class);
                        break;

                    case R.id.ll_contact_service://联系客服
                    case R.id.ll_service://联系客服

                        // Both contact rows open the call dialog with the same fixed service
                        // number.
                        new CallPhoneDialog(UserCentralActivity.this, UserCentralActivity.this, "02800000000").show();
                        break;
                    case R.id.ll_set://设置
                    case R.id.ll_set_central://设置
                        gotoActivity(SettingsActivity.class);
                        break;
                    case R.id.v_goback://退出
                        finish();
                        break;
                }
            }
        };

        v_goback.setOnClickListener(listener);

        tv_change_photo.setOnClickListener(listener);
        iv_photo.setOnClickListener(listener);
        // tv_level and tv_invite_code have no matching case in the switch, so tapping them does
        // nothing.
        tv_level.setOnClickListener(listener);
        tv_invite_code.setOnClickListener(listener);
        ll_balance.setOnClickListener(listener);
        ll_recommend.setOnClickListener(listener);
        ll_task_central.setOnClickListener(listener);
        ll_super_course.setOnClickListener(listener);
        ll_system_message.setOnClickListener(listener);
        ll_contact_service.setOnClickListener(listener);
        ll_set_central.setOnClickListener(listener);

        // This view belongs to pager page one and was assigned in initViewPager, not getAllView.
        linearFinishOrder.setOnClickListener(listener);
        ll_service.setOnClickListener(listener);
        ll_set.setOnClickListener(listener);
        ll_prize.setOnClickListener(listener);
        ll_order.setOnClickListener(listener);
    }

    /* 修改头像*/
    private void updateHeader() {
        // Opens the gallery for exactly one image, with a camera option and cropping under a
        // circular dimmed overlay. The result comes back through onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker is handled; cancelled or other request codes
        // are ignored.
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            // Because selection is limited to one image with cropping enabled, the first item's
            // cropped file path is the one uploaded.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            /* 获取返回图片地址并上传图片*/
            upLoad(new File(list.get(0).getCutPath()));
        }
    }
    /* 图片上传*/
    private void upLoad(File file) {
        // Uploads the file, and the callback receives the stored image path as a string. That path
        // is then saved as the avatar via uploadHeader.
        UploadImgUtils.updataToPhP(this, file, s -> {
            LogUtils.e("返回的头像地址： "+ s);
            uploadHeader(s);
        });
    }

    /* 上传头像*/
    private void uploadHeader(String path) {
        // Saving the avatar uses the stored "superDeliveryId", a different preference key from the
        // "userId" used to load the profile. If it is empty the user is sent back to login.
        String superDeliveryId = PreferencesUtils.getString(this,"superDeliveryId","");
        if("".equals(superDeliveryId)){
            ToastManager.getInstance().showToast(this,"请重新登陆");
            startActivity(new Intent(this,LoginActivity.class));
            this.finish();
            return;
        }
        // The save request sends the uploaded path, the user id, and a fixed userType of 2.
        HashMap<String, Object> map = new MapUtils()
                .put("headImage", path)
                .put("userId",superDeliveryId)
                .put("userType",2)
                .builder();
        RequstPost<BaseBean<HeaderBean>> post = new RequstPost<>();
        String url = "https://home.delivery.example:9876/api/agency/delivery/editHeadImage";
        post.go(url, map, new CallBack<BaseBean<HeaderBean>>() {
            @Override
            public void Success(BaseBean<HeaderBean> headerBeanBaseBean) {
                // On state 200 the new path is passed to mHandler as message 101 with a "header"
                // string in its bundle. The handler then reloads the avatar, but only while the
                // activity is still alive. Any other state shows the server's message.
                if (headerBeanBaseBean.getState() == 200) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("header",path);
                    msg.setData(bundle);
                    msg.what = 101;
                    mHandler.sendMessage(msg);
                } else {
                    ToastManager.getInstance().showToast(UserCentralActivity.this, headerBeanBaseBean.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                ToastManager.getInstance().showToast(UserCentralActivity.this, msg);
            }
        });
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity in memory.
     */
    static class MyHandler extends Handler {

        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the handler was built with this activity, which init guarantees.
            // Messages are dropped once the activity is collected or destroyed.
            UserCentralActivity activity = (UserCentralActivity) mActivity.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // 101 is the only message code handled. The path is prefixed with the same image host
            // used when the profile loads.
            if (msg.what == 101) { //更新头像
                String header = msg.getData().getString("header");
                Glide.with(activity).load("http://img.delivery.example/" + header).into(activity.iv_photo);
            }
        }
    }

    /**
     * 跳转到指定页面
     */
    private void gotoActivity(Class<?> activity) {
        // Starts the given screen with no extras; this activity stays on the back stack.
        Intent intent = new Intent();
        intent.setClass(UserCentralActivity.this, activity);
        startActivity(intent);
    }

    /**
     * 设置点状态
     */
    private void setDotStatus(int status) {
        // shape_13 marks the selected dot and shape_12 the unselected one. Values other than 0 and
        // 1 change nothing.
        switch (status) {
            case 0://第一个选中
                dot_1.setBackgroundResource(R.drawable.shape_13);
                dot_2.setBackgroundResource(R.drawable.shape_12);
                break;
            case 1://第二个选中
                dot_1.setBackgroundResource(R.drawable.shape_12);
                dot_2.setBackgroundResource(R.drawable.shape_13);
                break;

        }
    }

    /**
     * viewpager 控件
     */
    private void initViewPager() {
        // Pages are inflated without a parent so the adapter can add them to the ViewPager itself.
        // Their child views are looked up right away so getUserDetails and setListener can use
        // them.
        one = LayoutInflater.from(this).inflate(R.layout.user_central_item_1, null);
        two = LayoutInflater.from(this).inflate(R.layout.user_central_item_2, null);

        linearFinishOrder = (LinearLayout) one.findViewById(R.id.linear_finish_order);
        tvOrderToday = (TextView) one.findViewById(R.id.tv_order_today);
        tvKmToday = (TextView) one.findViewById(R.id.tv_km_today);
        tvAmountToday = (TextView) one.findViewById(R.id.tv_amount_today);

        tvOrderTotal = (TextView) two.findViewById(R.id.tv_order_total);
        tvKmTotal = (TextView) two.findViewById(R.id.tv_km_total);
        tvAmountTotal = (TextView) two.findViewById(R.id.tv_amount_total);

        // The list order fixes the page order: index 0 shows today's figures and index 1 shows the
        // totals.
        views = new ArrayList<>();
        views.add(one);
        views.add(two);

        viewPager.setAdapter(new MyViewPagerAdapter());

        // Only onPageSelected affects the screen, mapping page 0 or 1 to the matching dot state.
        // The other two callbacks only log.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e("----------->", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("----------->", "" +
                        "onPageSelected" + position);
                switch (position) {
                    case 0://第一个
                        setDotStatus(0);
                        break;
                    case 1://第二个
                        setDotStatus(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("----------->", "onPageScrollStateChanged");
            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * viewpager 适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Serves the two prebuilt pages from views. Nothing is inflated here, so each page keeps
         * the text set on it even after being removed and added again.
         */
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the prebuilt view for this position and returns the view itself as the page key.
         * That is why isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
