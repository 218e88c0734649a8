/*
 * Drives the courier's main workbench screen. On create and on every resume it reads the stored
 * courier id, fetches the courier's profile (work status, area codes) and the day's figures from
 * the server, and loads a paged order list into a RecyclerView inside a SmartRefreshLayout. The
 * work status field gates order loading: while resting (0), getOrderList only resets paging and
 * closes the refresh indicators, and the rest panel slides in or out when the courier toggles
 * status. A Baidu LocationClient reports position every 3 seconds, and the first fix with an area
 * code triggers one order load; areaCode is shared and overwritten by preferences and by location
 * fixes. The activity also logs into JMessageClient, listens for its events, runs a one-minute
 * repeating task and asks for fine location permission on resume.
 */
package com.fenlerex.flyman.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ActivityManager;
import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.presentation.presenter.SplashPresenter;
import com.tencent.qcloud.presentation.viewfeatures.SplashView;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.adapter.OrderListAdapter;
import com.fenlerex.flyman.bean.DeliveryInfoBean;
import com.fenlerex.flyman.bean.MainBean;
import com.fenlerex.flyman.bean.MainOrderBean;
import com.fenlerex.flyman.bean.OrderBean;
import com.fenlerex.flyman.manager.LocationManager;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.views.ExpressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own location listener, permission callback target and refresh/load-more listener, so
 * initmap, initRecycle and EasyPermissions all route their callbacks back into this instance.
 */
public class MainActivity extends BaseActivity implements SplashView, BDLocationListener, EasyPermissions.PermissionCallbacks, OnRefreshLoadMoreListener {
    private SplashPresenter presenter;

    private View v_user, v_message;
    private ExpressView expressView;
    private TextView tvStopScore, tvOrderNum, tvTodayAmount;//休息信息
    private TextView tv_stop_work, tv_start_work, tv_commend, tv_orders_num, tv_today_get;//开始工作信息
    private TextView tv_order_staus;
    private LinearLayout ll_stop_work;
    private SmartRefreshLayout refreshView;
    private RecyclerView recycler;
    private OrderListAdapter listAdapter;
    /**
     * Holds the last order response whose state was 200; it stays null until the first such
     * response arrives.
     */
    private BaseBean<MainOrderBean> mainOrderBean;  //订单数据
    /**
     * Cached from getMainData so the arc redraws in showStopWork and onResume can use it; it stays
     * 0 until that request succeeds.
     */
    private float serviceScore;         // 服务分
    /**
     * Defaults to 0, so until getDeliveryInfo answers, getOrderList treats the courier as resting
     * and sends no request.
     */
    private int mWorkStatus;            //工作状态，0休息，1工作

    /**
     * One-based page number: page 1 replaces the list and higher pages append to it. Refresh,
     * resume and the end of hideStopWork reset it to 1; onLoadMore increments it.
     */
    private int index = 1; //请求页数

    private final int REQUEST_PHONE_PERMISSIONS = 0;
    public static final int PERMISSION_REQUEST_CODE = 100;//系统权限管理页面的参数
    public static final String[] PERMS_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Shares the value 100 with PERMISSION_REQUEST_CODE, but the two are checked in different
     * callbacks (onActivityResult versus onRequestPermissionsResult), so they do not collide.
     */
    private int LOGIN_REQUEST_CODE = 100;  //请求登录码
    /**
     * Makes the delayed arc draw in onResume happen only on the first resume.
     */
    private boolean isFirstOnRusme = true;

    private int orderType = 1;
    private List<OrderBean> mListBean = new ArrayList<>();

    /**
     * Created in initHandler, which runs from onCreate, before onResume calls postDelayed on it;
     * onResume depends on that order.
     */
    private Handler handler;

    /**
     * Set from the check status in getDeliveryInfo and stays -1 until that request succeeds.
     */
    private int auditingStatus = -1;  //审核状态

    /**
     * True while the rest panel is sliding. startWork and stopWork skip starting another slide
     * while it is set, so a response that arrives mid-slide changes mWorkStatus without moving the
     * panel.
     */
    private boolean isAnimation;
    /**
     * Lets the first onResume skip its own order reload, because the getDeliveryInfo callback
     * started from onCreate already loads orders.
     */
    private boolean isFirstIn = true;
    /**
     * Built with the no-argument constructor during construction on the main thread, so runnable
     * executes on the main thread.
     */
    private Handler handlerthread = new Handler();
    /**
     * Reschedules itself before calling uploaddata, so it repeats every 60,000 ms (1 * 60 * 1000)
     * until onDestroy removes it. The first run is scheduled from onCreate.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            handlerthread.postDelayed(runnable, 1 * 60 * 1000);
            uploaddata();
        }
    };
    /**
     * Written from the stored county code in onCreate and onResume and from every location fix.
     * Order queries use whichever value was written last.
     */
    private String areaCode="";  //区域编码
    /**
     * Counter that allows only the first location fix with a non-empty area code to trigger an
     * order load.
     */
    private int isLoadData = 0;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Reads the stored county code, with a default, before the network calls, so there is an
        // area code for the first order load.
        areaCode = PreferencesUtils.getString(this, "county_encoding", "510100");

        // Must run before the requests below, because their callbacks touch refreshView,
        // ll_stop_work and the text views found here.
        init();
        // Starts locating immediately; if permission is granted later, onRequestPermissionsResult
        // calls initmap again to restart the client.
        initmap();
        getDeliveryInfo();
        getMainData();

        // handler自带方法实现定时器
        handlerthread.postDelayed(runnable, 1 * 60 * 1000);


        // 通过极光im 登陆获取token
        JMessageClient.login(PreferencesUtils.getString(this, "im_account", ""), PreferencesUtils.getString(this, "im_pwd", ""), new RequestCallback<List<DeviceInfo>>() {
            // The login result is ignored. The account and password come from preferences and
            // default to empty strings.
            @Override
            public void gotResult(int responseCode, String responseMessage, List<DeviceInfo> list) {
            }
        });

        // Passes the application context, which outlives this activity.
        LocationManager.init(getApplicationContext());

        // Registers this instance for JMessageClient events; onEvent(NotificationClickEvent)
        // receives them, and onDestroy unregisters.
        JMessageClient.registerEventReceiver(this);
    }


    /**
     * Collects the courier id and the latest coordinates from onReceiveLocation into a request
     * map. Both coordinates are 0.0 before the first fix, and the id defaults to "0".
     */
    private void uploaddata() {
        String superDeliveryId = PreferencesUtils.getString(this, "superDeliveryId", "0");
        HashMap data = new MapUtils()
                .put("id", superDeliveryId)
                .put("lat", mCurrentLat)
                .put("lng", mCurrentLon)
                .builder();
    }


    /**
     * Fetches the courier profile keyed by superDeliveryId. On state 200 it stores the province,
     * city, county and Alipay account in preferences, records the audit and work status, shows or
     * hides the rest panel, and then loads orders.
     */
    private void getDeliveryInfo() {
        String deliveryId = PreferencesUtils.getString(this, "superDeliveryId", "");
        // With no stored id, all preferences are wiped and the login screen opens, so no request
        // is sent.
        if ("".equals(deliveryId)) {
            PreferencesUtils.clearAll(this);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HashMap data = new MapUtils()
                .put("deliveryId", deliveryId)
                .builder();
        new RequstPost<BaseBean<DeliveryInfoBean>>().go("https://server.example:9876/api/agency/delivery/deliveryCenterInfo", data, new CallBack<BaseBean<DeliveryInfoBean>>() {
            @Override
            public void Success(BaseBean<DeliveryInfoBean> mDeliveryInfoBean) {
                if (200 == mDeliveryInfoBean.getState()) {
                    PreferencesUtils.putString(MainActivity.this, "province_encoding", mDeliveryInfoBean.getData().getProvince());
                    PreferencesUtils.putString(MainActivity.this, "city_encoding", mDeliveryInfoBean.getData().getCity());
                    PreferencesUtils.putString(MainActivity.this, "county_encoding", mDeliveryInfoBean.getData().getCounty());
                    PreferencesUtils.putString(MainActivity.this, "alipay_account", mDeliveryInfoBean.getData().getAliPayAccount());

                    auditingStatus = mDeliveryInfoBean.getData().getCheckStatus();
                    mWorkStatus = mDeliveryInfoBean.getData().getWorkStatus();
                    // Status 0 shows the rest panel and 1 hides it; any other value leaves its
                    // visibility unchanged.
                    if (mWorkStatus == 0) {
                        ll_stop_work.setVisibility(View.VISIBLE);
                    } else if (1 == mWorkStatus) {//工作
                        ll_stop_work.setVisibility(View.INVISIBLE);
                    }
                    // Uses the areaCode field as it was before this response, because the county
                    // saved above is not copied into the field here. The next onResume reads the
                    // saved county.
                    if (!TextUtils.isEmpty(areaCode))
                        getOrderList(areaCode);//加载接单数据
                } else {
                    ToastManager.getInstance().showToast(MainActivity.this, mDeliveryInfoBean.getMessage());
                }

            }

            @Override
            public void onError(String error) {
                ToastManager.getInstance().showToast(MainActivity.this, error);
            }
        });
    }

    /**
     * 获取工作台真情数据
     */
    private void getMainData() {
        // Keyed by the userId preference, unlike getDeliveryInfo and the work toggles, which use
        // superDeliveryId. An empty id forces logout the same way.
        String deliveryId = PreferencesUtils.getString(this, "userId", "");
        if ("".equals(deliveryId)) {
            PreferencesUtils.clearAll(this);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HashMap data = new MapUtils()
                .put("deliveryId", deliveryId)
                .builder();
        new RequstPost<BaseBean<MainBean>>().go("https://server.example:9876/api/agency/delivery/deliveryCenter", data, new CallBack<BaseBean<MainBean>>() {
            @Override
            public void Success(BaseBean<MainBean> mainBeanBaseBean) {
                // The same three figures go to both the rest panel and the working header, so
                // either panel shows current values. Responses that are not 200 are dropped
                // without a message.
                if (mainBeanBaseBean.getState() == 200) {
                    serviceScore = mainBeanBaseBean.getData().getServiceScore();
                    tvStopScore.setText(mainBeanBaseBean.getData().getServiceScore() + " 分");
                    tvOrderNum.setText(mainBeanBaseBean.getData().getOrderCount() + "单");
                    tvTodayAmount.setText(mainBeanBaseBean.getData().getMoneyToday() + "元");
                    tv_commend.setText(mainBeanBaseBean.getData().getServiceScore() + " 分");
                    tv_orders_num.setText(mainBeanBaseBean.getData().getOrderCount() + "单");
                    tv_today_get.setText(mainBeanBaseBean.getData().getMoneyToday() + "元");
                }
            }

            @Override
            public void onError(String error) {
                ToastManager.getInstance().showToast(MainActivity.this, error);
            }
        });
    }

    /**
     * 获取接单大厅数据
     */
    private void getOrderList(String areaCode) {
        // While resting, no request is sent. Paging goes back to 1 and both indicators are closed,
        // so a pull or load-more gesture does not keep spinning.
        if (mWorkStatus == 0) {
            index = 1;
            refreshView.finishRefresh();
            refreshView.finishLoadMore();
            return;
        }
        // Asks for 10 items per page. For example, after a refresh followed by three load-mores,
        // pageNum is 4.
        HashMap data = new MapUtils()
                .put("areaCode", areaCode)
                .put("deliveryId", PreferencesUtils.getString(this, "userId", ""))
                .put("pageNum", index)
                .put("pageSize", 10)
                .builder();
        new RequstPost<BaseBean<MainOrderBean>>().go("https://server.example:9876/api/agency/orderManage/userReleaseOrder", data, new CallBack<BaseBean<MainOrderBean>>() {
            @Override
            public void Success(BaseBean<MainOrderBean> orderBeanBaseBean) {
                if (orderBeanBaseBean.getState() == 200) {
                    mainOrderBean = orderBeanBaseBean;
                    // Page 1 rebuilds the list from onWork followed by waitRobbs and installs a
                    // new adapter. Later pages append only waitRobbs, so in-progress orders come
                    // only from page 1.
                    if (index == 1) {
                        mListBean.clear();
                        mListBean.addAll(mainOrderBean.getData().getOnWork());
                        mListBean.addAll(mainOrderBean.getData().getWaitRobbs());
                        listAdapter = new OrderListAdapter(MainActivity.this, mListBean, MainActivity.this.areaCode);
                        recycler.setAdapter(listAdapter);

                        // Nested scrolling is turned off to match the layout manager that refuses
                        // vertical scrolling, leaving scrolling to the enclosing layout.
                        recycler.setNestedScrollingEnabled(false);
                        recycler.setHasFixedSize(true);
                        recycler.setFocusable(false);

                        refreshView.finishRefresh();
                    } else {
                        // Relies on listAdapter having been created by an earlier page-1 response.
                        // notifyDataSetChanged rebinds the whole list.
                        mListBean.addAll(orderBeanBaseBean.getData().getWaitRobbs());
                        listAdapter.notifyDataSetChanged();
                        refreshView.finishLoadMore();
                    }
                } else {
                    // On a state other than 200, both indicators are closed, because either a
                    // refresh or a load-more could have started this request. index keeps the
                    // value onLoadMore gave it.
                    refreshView.finishRefresh();
                    refreshView.finishLoadMore();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // The error path closes both indicators for the same reason and then shows the
                // error text.
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                ToastManager.getInstance().showToast(MainActivity.this, error);
            }
        });

    }


    /**
     * Views are looked up first, because initRecycle, setListener and the network callbacks all
     * use them.
     */
    private void init() {
        getAllViews();
        initRecycle();      //订单大厅
        setListener();
        initHandler();      //初始化handler
    }

    private void getAllViews() {
        v_user = findViewById(R.id.v_user);
        v_message = findViewById(R.id.v_message);
        tv_commend = (TextView) findViewById(R.id.tv_commend);
        tv_orders_num = (TextView) findViewById(R.id.tv_orders_num);
        tv_today_get = (TextView) findViewById(R.id.tv_today_get);
        tv_order_staus = (TextView) findViewById(R.id.tv_order_staus);
        tv_stop_work = (TextView) findViewById(R.id.tv_stop_work);
        ll_stop_work = (LinearLayout) findViewById(R.id.ll_stop_work);
        expressView = (ExpressView) findViewById(R.id.expressView);
        tv_start_work = (TextView) findViewById(R.id.tv_start_work);
        tvStopScore = (TextView) findViewById(R.id.tv_stopwork_score);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_number);
        tvTodayAmount = (TextView) findViewById(R.id.tv_today_amount);
    }

    private void initRecycle() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        refreshView = (SmartRefreshLayout) findViewById(R.id.refresh);
        Log.e("------>", "设置footer");
        Log.e("------>", "设置header");

        // 列表自身不滚动，由外层布局负责滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler.setLayoutManager(layoutManager);

        //设置监听器
        refreshView.setOnRefreshLoadMoreListener(this);

    }

    /**
     * Reads the last stored order response and shows its message as a toast when its state is not
     * 200. It is reached through handler message 12.
     */
    private void setOrderAdapter() {

        if (mainOrderBean.getState() != 200) {
            ToastManager.getInstance().showToast(this, mainOrderBean.getMessage());
            return;
        }
    }


    /**
     * Dispatches on msg.what: 13 toasts the String in msg.obj, 12 calls setOrderAdapter, and 1 and
     * every other code do nothing. The Handler binds to the main-thread looper because it is
     * created in onCreate.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 13:
                        String str = (String) msg.obj;
                        Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        break;
                    case 12:
                        setOrderAdapter();      //加载数据
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * One listener serves every clickable view by switching on the view id. Giving ll_stop_work a
     * listener that does nothing still makes it consume taps, so they don't reach the views behind
     * the panel.
     */
    private void setListener() {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_user:
                        Intent i = new Intent();
                        i.setClass(MainActivity.this, UserCentralActivity.class);
                        startActivity(i);
                        break;
                    case R.id.v_message:
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, MessageListActivity.class);
                        intent.putExtra("user_name", "test");
                        startActivity(intent);
                        break;
                    case R.id.ll_stop_work:
                        break;
                    case R.id.tv_stop_work:
                        stopWork();
                        break;
                    case R.id.tv_start_work:
                        startWork();
                        break;
                    default:
                        break;
                }
            }
        };

        v_user.setOnClickListener(mOnClickListener);
        v_message.setOnClickListener(mOnClickListener);
        ll_stop_work.setOnClickListener(mOnClickListener);
        tv_start_work.setOnClickListener(mOnClickListener);
        tv_stop_work.setOnClickListener(mOnClickListener);
    }

    /**
     * 开始休息
     */
    private void stopWork() {
        // Switches the courier to resting. The request body carries only the id, the same body
        // startWork sends; the local status set on success depends only on which button was
        // tapped.
        final String deliveryId = PreferencesUtils.getString(this, "superDeliveryId", "");
        if ("".equals(deliveryId)) {
            PreferencesUtils.clearAll(this);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HashMap data = new MapUtils()
                .put("deliveryId", deliveryId)
                .builder();
        new RequstPost<BaseBean>().go("https://server.example:9876/api/agency/delivery/changeWorkState", data, new CallBack<BaseBean>() {

            @Override
            public void Success(BaseBean baseBean) {
                super.Success(baseBean);
                if (baseBean.getState() == 200) {
                    // The status is set before the slide starts, so getOrderList already refuses
                    // to load while the panel comes down.
                    mWorkStatus = 0;
                    if (!isAnimation)
                        showStopWork();
                } else {
                    // Any state other than 200 shows a warning dialog with the server message and
                    // one confirm button that only dismisses it.
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(baseBean.getMessage())
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastManager.getInstance().showToast(MainActivity.this, error);
            }
        });
    }

    /**
     * 开始工作
     */
    private void startWork() {
        final String deliveryId = PreferencesUtils.getString(this, "superDeliveryId", "");
        if ("".equals(deliveryId)) {
            PreferencesUtils.clearAll(this);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HashMap data = new MapUtils()
                .put("deliveryId", deliveryId)
                .builder();
        new RequstPost<BaseBean>().go("https://server.example:9876/api/agency/delivery/changeWorkState", data, new CallBack<BaseBean>() {

            @Override
            public void Success(BaseBean baseBean) {
                super.Success(baseBean);
                if (baseBean.getState() == 200) {
                    // Status 1 must be set before hideStopWork, because its animation end calls
                    // getOrderList, which returns early while the status is 0.
                    mWorkStatus = 1;
                    if (!isAnimation)
                        hideStopWork();
                } else {
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(baseBean.getMessage())
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastManager.getInstance().showToast(MainActivity.this, error);
            }
        });
    }

    /**
     * Slides the rest panel up by its own height over 500 ms. When the slide ends, the panel is
     * hidden and orders reload from page 1.
     */
    private void hideStopWork() {
        isAnimation = true;
        // getHeight returns 0 before the panel is laid out, and the slide then has no visible
        // distance.
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -ll_stop_work.getHeight());
        trans.setDuration(500);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                ll_stop_work.setVisibility(View.INVISIBLE);
                index = 1;
                if (!TextUtils.isEmpty(areaCode))
                    getOrderList(areaCode);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_stop_work.startAnimation(trans);
    }

    /**
     * Slides the rest panel down from above its position over 500 ms. When the slide ends, the
     * panel is shown and the arc is redrawn from the cached score, which is 0 if getMainData has
     * not succeeded.
     */
    private void showStopWork() {
        isAnimation = true;
        TranslateAnimation trans = new TranslateAnimation(0, 0, -ll_stop_work.getHeight(), 0);
        trans.setDuration(500);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                ll_stop_work.setVisibility(View.VISIBLE);
                expressView.startDrawArc(serviceScore, 5.00f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_stop_work.startAnimation(trans);
    }


    /**
     * 绘制弧线
     */
    @Override
    public void onResume() {
        // Runs on every return to the screen: re-reads the county code and re-fetches the profile
        // and daily figures.
        super.onResume();
        areaCode = PreferencesUtils.getString(this, "county_encoding", "510100");

        getDeliveryInfo();
        getMainData();
        // Only on the first resume, the arc is drawn 500 ms later using serviceScore as it is at
        // that moment, which is still 0 unless getMainData has answered by then.
        if (isFirstOnRusme) {
            isFirstOnRusme = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    expressView.startDrawArc(serviceScore, 5.00f);
                }
            }, 500);
        }
        // Later resumes load page 1 directly. getDeliveryInfo's callback also loads orders, so one
        // resume can send two order requests.
        if (!isFirstIn) {
            index = 1;
            if (!TextUtils.isEmpty(areaCode))
                getOrderList(areaCode);
        }
        isFirstIn = false;
        // 请求申请定位服务 获取地址
        if (!EasyPermissions.hasPermissions(this, PERMS_LOCATION)) {
            // Asks again on every resume while permission is missing; the answer arrives in
            // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            EasyPermissions.requestPermissions(this, "接单以及导航需要获取您的实时位置", PERMISSION_REQUEST_CODE, PERMS_LOCATION);
        }

    }


    @Override
    public void navToHome() {
    }

    @Override
    public void navToLogin() {

    }

    @Override
    public boolean isUserLogin() {
        // True only when UserInfo has an id and TLSService reports that this id needs no fresh
        // login.
        return UserInfo.getInstance().getId() != null && !TLSService.getInstance().needLogin(UserInfo.getInstance().getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("tag", "onActivityResult code:" + requestCode);
        // Only the login request code is handled. Error number 0 stores the identifier and its
        // signature and calls navToHome, which is empty here; otherwise a cancelled result closes
        // this activity.
        if (LOGIN_REQUEST_CODE == requestCode) {

            //授权返回后登录
            Log.d("tag", "login error no " + TLSService.getInstance().getLastErrno());
            if (TLSService.getInstance().getLastErrno() == 0) {

                String id = TLSService.getInstance().getLastUserIdentifier();
                UserInfo.getInstance().setId(id);
                UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
                navToHome();

            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the location request, a grant of the first permission restarts locating through
        // initmap. Other request codes are passed to the superclass.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 已授权，获取地址
                initmap();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses are consumed and handed to ActivityManager.DoubleExit instead of closing
        // the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityManager.getInstance().DoubleExit(this);
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 地图定位
     */

    private double mCurrentLat;//纬度
    /**
     * Both coordinates stay 0.0 until the first fix; uploaddata reads them.
     */
    private double mCurrentLon;//经度


    /**
     * 注册监听函数
     * 百度地图回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null location is ignored, so the previous coordinates and area code remain.
        if (location == null) return;

        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();

        // Overwrites the shared areaCode on every fix (about every 3 s), so later refreshes and
        // load-mores query the located area instead of the stored county.
        areaCode = location.getAddress().adcode;
        // The counter is incremented before the load, so there is no retry even if getOrderList
        // returns early because the courier is resting.
        if (isLoadData == 0 && !TextUtils.isEmpty(areaCode)) {
            isLoadData++;
            getOrderList(areaCode);//加载接单数据
        }

    }

    /**
     * Called from onCreate and again after the permission is granted. Any previous client is
     * stopped before a new one is created, registered, configured and started.
     */
    private void initmap() {
        // -----------location config ------------
        if (mLocationClient != null) {
            mLocationClient.stop();//授权后重新定位时停掉之前的定位
        }
        mLocationClient = new LocationClient(this);
        //声明LocationClient类

        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3000);// 每隔3s定位
        option.setIsNeedAddress(true);//返回当前地址信息
        option.setLocationNotify(false);//不需要在GPS有效时刷新位置
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerthread.removeCallbacks(runnable);
        // mLocationClient is non-null here because onCreate always calls initmap.
        mLocationClient.stop();
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Every denial shows a toast; if a permission was permanently denied, the app settings
        // dialog opens as well.
        ToastManager.getInstance().showToast(this, "用户授权失败");

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * JMessageClient invokes this because of registerEventReceiver. Any notification click opens
     * OrderActivity, whatever the notification was.
     */
    public void onEvent(NotificationClickEvent event) {
        startActivity(new Intent(this, OrderActivity.class));
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        // Increments before requesting; for example, index 1 becomes 2 and page 2 is appended.
        // With an empty areaCode, the index still advances but no request is sent.
        index++;
        if (!TextUtils.isEmpty(areaCode))
            getOrderList(areaCode);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Resets to page 1 so the next response rebuilds the list and adapter instead of
        // appending.
        index = 1;
        if (!TextUtils.isEmpty(areaCode))
            getOrderList(areaCode);

    }

}
