/*
 * Shows one delivery order's details to a courier and lets them grab, complete or cancel it, call
 * a contact, open chat, or navigate to an address. init reads orderSn and an optional areaCode
 * from the intent, binds views and listeners, then requests the details. On success the order is
 * stored in mOrderBean and message 1 is posted to mHandler, which builds the list in initUI. Grab,
 * finish and cancel each post to a server endpoint after a confirmation dialog, and a successful
 * grab or finish re-fetches the details so the screen is rebuilt from the new status. Most click
 * paths read mOrderBean, so they depend on the details having loaded first.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.GrabBean;
import com.fenlerex.flyman.bean.OrderAddressesBean;
import com.fenlerex.flyman.bean.OrderBean;
import com.fenlerex.flyman.bean.OrderSuccessBean;
import com.fenlerex.flyman.manager.LocationManager;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.DateUtil;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.views.CallPhoneDialog;
import com.fenlerex.flyman.views.OrderDateilsDialog;
import com.fenlerex.flyman.views.SureTipDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered in initUI as the listener for clicks on each row's call and navigate buttons.
 */
public class MapActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private TextView tv_title;
    private View v_goback;
    private RecyclerView address_rv;
    private SuperTextView finish_tv, tv_cancel;
    private String orderSn, areaCode;
    /**
     * Null until the first details request succeeds and replaced on every re-fetch. Every click
     * path, the adapter's convert and initUI read it.
     */
    private OrderBean mOrderBean;
    private BaseQuickAdapter<OrderAddressesBean, BaseViewHolder> mAdapter;
    private ImageView dh_iv, icon_chat_iv;
    private TextView tv_category;
    private TagFlowLayout flow_layout;

    /**
     * gg_lat and gg_lon hold the converted destination, and gg_lat2 and gg_lon2 the converted
     * current position. bd_decrypt and bd_decrypt2 write them just before onItemChildClick reads
     * them into the navigation link.
     */
    private double gg_lat, gg_lat2;
    private double gg_lon, gg_lon2;
    /**
     * Equals π·3000/180, about 52.36, and sets the frequency of the small sine and cosine
     * corrections in both conversion methods.
     */
    private static final double x_pi = Math.PI * 3000.0 / 180.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        init();

    }

    private void init() {
        // orderSn has no default, so a missing extra leaves it null and it is sent that way in the
        // details request.
        orderSn = getIntent().getStringExtra("orderSn");
        areaCode = "";
        if (getIntent().hasExtra("areaCode")) {
            areaCode = getIntent().getStringExtra("areaCode");
        }
        // Views must be found before setListener attaches handlers to them. Both happen before the
        // request, so the views are ready whenever the reply arrives.
        getAllViews();
        setListener();
        getOrderDetails();
    }

    /**
     * 根据订单编号获取订单详情
     */
    private void getOrderDetails() {
        // Sends the stored user id (an empty string if none is stored) together with the order
        // number.
        HashMap<String, Object> map = new MapUtils()
                .put("deliveryId", PreferencesUtils.getString(this, "userId", ""))
                .put("orderSn", orderSn)
                .builder();
        RequestPost<BaseBean<OrderBean>> requestPost = new RequestPost<>();
        requestPost.go("https://server.example:9876/api/agency/orderManage/deliveryOrderDetail", map, new CallBack<BaseBean<OrderBean>>() {
            @Override
            public void Success(BaseBean<OrderBean> bean) {
                super.Success(bean);
                // A 200 state stores the order and posts message 1, so initUI runs through
                // mHandler. Any other state posts message 22 carrying the server text, which the
                // handler's fallback branch shows as a toast.
                if (bean.getState() == 200) {
                    mOrderBean = bean.getData();
                    mHandler.sendEmptyMessage(1);
                } else {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = bean.getMessage();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                ToastManager.getInstance().showToast(MapActivity.this, str);
            }
        });
    }

    /**
     * Bound to the thread that creates the activity, so initUI, dialogs and toasts run there
     * whichever thread posts the message. Code 1 builds the UI, code 23 shows the completion
     * dialog, and any other code toasts msg.obj cast to String.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initUI();
            } else if (msg.what == 23) {
                OrderDateilsDialog dialog = new OrderDateilsDialog(MapActivity.this, MapActivity.this, 3);
                dialog.setSureOnClick(v -> {
                    // Confirming opens MainActivity without finishing this activity.
                    startActivity(new Intent(MapActivity.this, MainActivity.class));
                    dialog.dismiss();
                });
                dialog.show();
            } else {
                ToastManager.getInstance().showToast(MapActivity.this, (String) msg.obj);
            }
        }
    };

    /**
     * 初始化UI
     */
    final void initUI() {
        // Runs on every successful details reply, so it rebuilds the layout manager, adapter,
        // footer and tags from scratch instead of updating them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        address_rv.setLayoutManager(linearLayoutManager);
        mAdapter = new BaseQuickAdapter<OrderAddressesBean, BaseViewHolder>(R.layout.item_order_details_address_rv,
                mOrderBean.getOrderAddresses()) {
            @Override
            protected void convert(BaseViewHolder helper, OrderAddressesBean item) {
                // setGone shows a view when the flag is true and hides it otherwise. The one-key
                // icon shows only for one-key orders, the type badge only for other orders, and
                // the contact row for any status except 2.
                helper.setGone(R.id.oneKeyIv, mOrderBean.getOneKeyOrder() == 1);
                helper.setGone(R.id.tv_type, mOrderBean.getOneKeyOrder() == 0);
                helper.setGone(R.id.contact_ll, mOrderBean.getStatus() != 2);
                if (mOrderBean.getOneKeyOrder() == 0) {
                    SuperTextView tv_type = helper.getView(R.id.tv_type);
                    // For order types 1 to 3 the badge gives the last address one label and color
                    // and every earlier address the other. With three addresses, indices 0 and 1
                    // get the first style and index 2 the last. indexOf returns the first equal
                    // entry, so this test depends on the address objects' equality. All other
                    // types get one fixed label and color.
                    if (mOrderBean.getOrderType() == 1 || mOrderBean.getOrderType() == 2 || mOrderBean.getOrderType() == 3) {
                        tv_type.setCenterString(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ? "收" : "发");
                        tv_type.setShapeSelectorNormalColor(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ?
                                Color.parseColor("#FF4D00") :
                                Color.parseColor("#00A08A"));
                        tv_type.setShapeSelectorPressedColor(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ?
                                Color.parseColor("#FF4D00") :
                                Color.parseColor("#00A08A"));
                        // The content line is hidden for the last address of these types. For
                        // other order types it keeps its default visibility.
                        helper.setGone(R.id.order_content_tv, mOrderBean.getOrderAddresses().indexOf(item) != mOrderBean.getOrderAddresses().size() - 1);
                    } else {
                        tv_type.setShapeSelectorNormalColor(Color.parseColor("#FF4D00"));
                        tv_type.setCenterString("办");
                    }
                    tv_type.useShape();
                }
                helper.setText(R.id.order_content_tv, "内容：" + item.getContent());
                helper.setText(R.id.address_tv, item.getAddress() + item.getStreet());
                // Masks the customer name to its first character plus two asterisks, so "abc"
                // becomes "a**". An empty name stays empty.
                helper.setText(R.id.name_tv, item.getCustomerName().isEmpty() ? "" : item.getCustomerName().substring(0, 1) + "**");
                // Registering these child ids sends their clicks to onItemChildClick with the
                // row's data position.
                helper.addOnClickListener(R.id.call_phone_tv);
                helper.addOnClickListener(R.id.navigation_iv);
                // The navigation button is hidden while the status is 2 and shown for every other
                // status.
                if (mOrderBean.getStatus() == 2) {
                    helper.setGone(R.id.navigation_iv, false);
                } else {
                    helper.setGone(R.id.navigation_iv, true);
                }
            }
        };
        View foot = getLayoutInflater().inflate(R.layout.foot_order_details, null);
        flow_layout = foot.findViewById(R.id.flow_layout);
        TextView tv_order_time = foot.findViewById(R.id.tv_order_time);
        TextView tv_order_no = foot.findViewById(R.id.tv_order_no);
        // createTime is parsed as seconds and multiplied by 1000 to get milliseconds, so "1000"
        // becomes 1000000 ms. A non-numeric value makes Long.parseLong throw.
        tv_order_time.setText("下单时间:" + DateUtil.formatLongTime(Long.parseLong(mOrderBean.getCreateTime()) * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        tv_order_no.setText("订单编号:" + mOrderBean.getOrderSn());
        // Clearing first stops repeated initUI calls from stacking old amount, distance and weight
        // tags.
        mTags.clear();
        mTags.add(mOrderBean.getTotalAmount() + "元");
        mTags.add(mOrderBean.getMileages() + "公里");
        mTags.add(mOrderBean.getWeight() + "公斤");
        flow_layout.setAdapter(new TagAdapter<String>(mTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv1 = (TextView) LayoutInflater.from(MapActivity.this).inflate(R.layout.item_flow_tv, null);
                tv1.setText(s);
                return tv1;
            }
        });
        mAdapter.addFooterView(foot);
        mAdapter.setOnItemChildClickListener(this);
        address_rv.setAdapter(mAdapter);

        // At status 2 the bottom button becomes the grab action and cancel is hidden. For any
        // other status it becomes the finish action, visible only at status 3 or 4, and cancel
        // shows only for one-key orders.
        if (mOrderBean.getStatus() != 2) {
            finish_tv.setCenterString("确认已完成");
            finish_tv.setVisibility(mOrderBean.getStatus() == 3 || mOrderBean.getStatus() == 4 ? View.VISIBLE : View.GONE);
            finish_tv.useShape();
            if (mOrderBean.getOneKeyOrder() == 1) {
                tv_cancel.setVisibility(View.VISIBLE);
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
        } else {
            finish_tv.setCenterString("确认抢单");
            finish_tv.useShape();
            tv_cancel.setVisibility(View.GONE);
        }
        // The chat entry appears only for statuses 3, 4 and 5.
        if (mOrderBean.getStatus() == 3 || mOrderBean.getStatus() == 4 || mOrderBean.getStatus() == 5) {
            icon_chat_iv.setVisibility(View.VISIBLE);
        } else {
            icon_chat_iv.setVisibility(View.GONE);
        }
        icon_chat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the order's IM account, name and a head-image URL built by prefixing the
                // stored image path.
                Intent intent = new Intent(MapActivity.this, MessageListActivity.class);
                intent.putExtra("user_name", mOrderBean.getImAccout());
                intent.putExtra("userNickName", mOrderBean.getName());
                intent.putExtra("userHead", "http://img.example/" + mOrderBean.getHeadImage());
                startActivity(intent);
            }
        });
        tv_category.setText(mOrderBean.getCategoryName());
    }

    /**
     * Kept in a field so the confirm lambda can dismiss the same dialog instance it belongs to.
     */
    private SureTipDialog sureTipSuccessDialog = null;

    /**
     * Shows a yes/no prompt. Confirming dismisses it first and then submits completion through
     * finishOrder.
     */
    private void openTipSuccessDialog() {
        sureTipSuccessDialog = new SureTipDialog(this, this, "是否确认当前操作？");
        sureTipSuccessDialog.setSureOnClick(view -> {
                    sureTipSuccessDialog.dismiss();
                    finishOrder();
                }
        );
        sureTipSuccessDialog.show();
    }

    private void getAllViews() {
        tv_title = findViewById(R.id.tv_title);
        v_goback = findViewById(R.id.v_goback);
        address_rv = findViewById(R.id.address_rv);
        finish_tv = findViewById(R.id.finish_tv);
        tv_cancel = findViewById(R.id.tv_cancel);
        dh_iv = findViewById(R.id.dh_iv);
        icon_chat_iv = findViewById(R.id.icon_chat_iv);
        tv_category = findViewById(R.id.tv_category);
        tv_title.setText("");
    }

    private void setListener() {
        // A single listener serves all four buttons and dispatches on the view id.
        View.OnClickListener onClickListener = v -> {
            // Until the details load, mOrderBean is null, so every button except back is ignored
            // instead of dereferencing it.
            if (mOrderBean == null && v.getId() != R.id.v_goback) {
                return;
            }
            switch (v.getId()) {
                //返回
                case R.id.v_goback:
                    finish();
                    break;
                case R.id.finish_tv:
                    // The button's meaning follows the loaded status. Any status but 2 asks to
                    // confirm completion, while status 2 asks to confirm grabbing with the
                    // intent's orderSn and areaCode.
                    if (mOrderBean.getStatus() != 2) {
                        OrderDateilsDialog dialog = new OrderDateilsDialog(MapActivity.this, MapActivity.this, 2);
                        dialog.setSureOnClick(view -> {
                            finishOrder();
                            dialog.dismiss();
                        });
                        dialog.show();
                    } else {
                        OrderDateilsDialog dialog = new OrderDateilsDialog(MapActivity.this, MapActivity.this, 1);
                        dialog.setSureOnClick(view -> {
                            grabOrder(orderSn, areaCode);
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                    break;
                case R.id.tv_cancel:
                    OrderDateilsDialog dialog = new OrderDateilsDialog(MapActivity.this, MapActivity.this, 4);
                    dialog.setSureOnClick(view -> {
                        cancelOrder();
                        dialog.dismiss();
                    });
                    dialog.show();
                    break;
                case R.id.dh_iv:
                    //切换到显示详细地址的Activity
                    Intent airNaviActivity = new Intent(MapActivity.this, NavigationToGdActivity.class);
                    // The address list goes in as a Serializable extra, so the cast depends on the
                    // list's runtime class being serializable.
                    airNaviActivity.putExtra("address", (Serializable) mOrderBean.getOrderAddresses());
                    startActivity(airNaviActivity);
                    break;
            }
        };
        v_goback.setOnClickListener(onClickListener);
        finish_tv.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
        dh_iv.setOnClickListener(onClickListener);
    }

    /**
     * 完成订单
     */
    private void finishOrder() {
        // checkCode is sent as "0", and deliveryId is read with PreferencesUtils.get here instead
        // of getString.
        HashMap<String, Object> map = new MapUtils()
                .put("checkCode", "0")
                .put("deliveryId", PreferencesUtils.get(MapActivity.this, "userId", ""))
                .put("orderSn", mOrderBean.getOrderSn())
                .builder();
        RequestPost<BaseBean<OrderSuccessBean>> requestPost = new RequestPost<>();
        requestPost.go("https://server.example:9876/api/agency/orderManage/deliveryConfirmOrder", map, new CallBack<BaseBean<OrderSuccessBean>>() {
            @Override
            public void Success(BaseBean<OrderSuccessBean> bean) {
                super.Success(bean);
                // On success the details are re-fetched, posting message 1 when they arrive, and
                // message 23 is posted at once. The completion dialog can therefore show before
                // the refreshed list. A failure posts 22 for a toast.
                if (bean.getState() == 200) {
                    getOrderDetails();
                    Message msg = new Message();
                    msg.what = 23;
                    msg.obj = bean.getMessage();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = bean.getMessage();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                ToastManager.getInstance().showToast(MapActivity.this, str);
            }
        });
    }

    private void callPhone(String phone) {
        // Passes the number to CallPhoneDialog. The check for an empty number happens earlier, in
        // onItemChildClick.
        new CallPhoneDialog(this, this, phone).show();
    }

    /**
     * Backing list for the footer's tag adapter, emptied and refilled by initUI.
     */
    private List<String> mTags = new ArrayList<>();

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes getOrderAddresses directly, matching the adapter's data list.
        switch (view.getId()) {
            case R.id.call_phone_tv:
                // An empty mobile number shows a toast instead of opening the call dialog.
                if (mOrderBean.getOrderAddresses().get(position).getCustomerMobile().isEmpty()) {
                    ToastManager.getInstance().showToast(MapActivity.this, "无联系方式");
                    return;
                }
                callPhone(mOrderBean.getOrderAddresses().get(position).getCustomerMobile());
                break;
            // Converts both the tapped address and the current location into the gg fields. The
            // address's lat and lng strings must parse as doubles, or parseDouble throws.
            case R.id.navigation_iv:
                //高德地图高德解析坐标(将百度的坐标转为高德地图的坐标)
                bd_decrypt(Double.parseDouble(mOrderBean.getOrderAddresses().get(position).getLat()),
                        Double.parseDouble(mOrderBean.getOrderAddresses().get(position).getLng()));

                //当前位置
                bd_decrypt2(LocationManager.getInstance().getLocation().getLatitude(), LocationManager.getInstance().getLocation().getLongitued());

                // If the map app is installed, its route scheme opens with only the destination,
                // leaving the start to the app. Otherwise the browser URL carries both ends, each
                // written as longitude then latitude.
                if (checkApkExist(getApplicationContext(), "com.autonavi.minimap")) {
                    StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap").
                            append("&dlat=").append(gg_lat).append("&dlon=").append(gg_lon).
                            append("&dname=").append(Uri.encode(mOrderBean.getOrderAddresses().get(position).getAddress())).
                            append("&dev=").append(0).append("&t=").append(0);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                    intent1.setPackage("com.autonavi.minimap");
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://uri.amap.com/navigation?" +
                            "from=" + gg_lon2 + "," + gg_lat2 +
                            "&to=" + gg_lon + "," + gg_lat +
                            "&mode=car&src=nyx_super"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 百度转换为高德
     *
     * @param bd_lat
     * @param bd_lon
     */
    void bd_decrypt(double bd_lat, double bd_lon) {
        // Shifts the point by fixed offsets and takes its radius and angle around the origin. It
        // nudges each by a small term driven by the other coordinate, then converts back into
        // gg_lon and gg_lat.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
    }

    /**
     * 将用户当前经纬度由百度转换为高德
     *
     * @param lat
     * @param lon
     */
    void bd_decrypt2(double lat, double lon) {
        // Same formula as bd_decrypt, but it writes gg_lon2 and gg_lat2 so the destination result
        // is not overwritten.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon2 = z * Math.cos(theta);
        gg_lat2 = z * Math.sin(theta);
    }

    /**
     * 抢单
     */
    private void grabOrder(String orderSn, String areaCode) {
        // Identifies the courier by the stored superDeliveryId, defaulting to "-1", rather than
        // the userId used by the other requests.
        String superDeliveryId = PreferencesUtils.getString(MapActivity.this, "superDeliveryId", "-1");
        HashMap<String, Object> hashMap = new MapUtils()
                .put("deliveryId", superDeliveryId)
                .put("areaCode", areaCode)
                .put("orderSn", orderSn)
                .builder();
        RequstPost<BaseBean<GrabBean>> requstPost = new RequstPost<>();
        requstPost.go("https://server.example:9876/api/agency/orderManage/deliveryRobbOrder", hashMap, new CallBack<BaseBean<GrabBean>>() {
            @Override
            public void Success(BaseBean<GrabBean> data) {
                // A 200 reply shows a toast and re-fetches the details, so initUI redraws the
                // screen with the new status.
                if (data.getState() == 200) {
                    ToastManager.getInstance().showToast(MapActivity.this, "抢单成功");
                    getOrderDetails();
                } else {
                    ToastManager.getInstance().showToast(MapActivity.this, data.getMessage());
                }
            }

            @Override
            public void onError(String str) {
                ToastManager.getInstance().showToast(MapActivity.this, str);
            }
        });
    }

    private boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
            // kept. NameNotFoundException means the package is not known, so the method returns
            // false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    private void cancelOrder() {
        // Sends cancelMethod 1 with the order number. A 200 reply closes the screen, and any other
        // reply toasts the server text.
        HashMap<String, Object> map = new MapUtils()
                .put("cancelMethod", 1)
                .put("orderSn", mOrderBean.getOrderSn())
                .builder();
        RequstPost<BaseBean> requestPost = new RequstPost<>();
        requestPost.go("https://server.example:9876/api/agency/orderManage/cancelOrder", map, new CallBack<BaseBean>() {
            @Override
            public void Success(BaseBean bean) {
                if (bean.getState() == 200) {
                    finish();
                } else {
                    ToastManager.getInstance().showToast(MapActivity.this, bean.getMessage());
                }
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                ToastManager.getInstance().showToast(MapActivity.this, str);
            }
        });
    }
}
