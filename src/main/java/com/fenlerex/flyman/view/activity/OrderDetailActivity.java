/*
 * Shows one order's details, fetched by the orderSn extra. onCreate binds views, creates a Handler
 * and an empty address adapter, then posts the detail request with the userId from preferences. On
 * state 200 the response is stored in mOrderBean and message 1 makes the Handler run initUI.
 * initUI fills the address list, text fields and tag chips, and only then wires the navigate
 * button, which passes the order's address list to NavigationToGdActivity. A bottom popup helper
 * dims the window while open and restores it on dismiss.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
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
import com.fenlerex.flyman.bean.OrderAddressesBean;
import com.fenlerex.flyman.bean.OrderBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private View v_goback;
    private RecyclerView order_detail_rv;
    /**
     * Backing list of mAdapter. It stays empty until initUI copies the addresses in, which keeps
     * convert from reading mOrderBean before it is set.
     */
    private List<OrderAddressesBean> mData = new ArrayList<>();
    private BaseQuickAdapter<OrderAddressesBean, BaseViewHolder> mAdapter;
    private String orderSn;
    private TagFlowLayout flow_layout;
    private TextView tv_category, tv_content, tv_type, tv_order_time, tv_order_no;
    private List<String> mTags = new ArrayList<>();
    /**
     * Created in initData during onCreate, so it is bound to the main thread's looper. initUI
     * therefore runs there whichever thread delivers the network callback.
     */
    private Handler mHandler = null;
    private OrderBean mOrderBean;
    /**
     * Built on the first openToNevigatePop call and reused on later calls.
     */
    private PopupWindow popupWindow = null;
    private TextView tv_title;
    private Button btn_nevigate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // orderSn must be read here, before initData sends the request that uses it.
        orderSn = getIntent().getStringExtra("orderSn");
        v_goback = findViewById(R.id.v_goback);
        tv_title = findViewById(R.id.tv_title);
        order_detail_rv = findViewById(R.id.order_detail_rv);
        flow_layout = findViewById(R.id.flow_layout);
        tv_category = findViewById(R.id.tv_category);
        tv_content = findViewById(R.id.tv_content);
        tv_type = findViewById(R.id.tv_type);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_no = findViewById(R.id.tv_order_no);
        btn_nevigate = findViewById(R.id.btn_nevigate);
    }

    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    initUI();
                }
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        order_detail_rv.setLayoutManager(manager);
        mAdapter = new BaseQuickAdapter<OrderAddressesBean, BaseViewHolder>(R.layout.item_order_address_rv, mData) {
            @Override
            protected void convert(BaseViewHolder helper, OrderAddressesBean item) {
                // The label and colour depend on the item's position in mOrderBean's address list.
                // For example, with three addresses the item at index 2 shows 收 in #FF4D00, and
                // indices 0 and 1 show 发 in #00A08A.
                SuperTextView tvType = helper.getView(R.id.tv_type);
                //订单类型为1、2、3时按地址位置显示收/发，其他类型（帮我办）显示办
                if (mOrderBean.getOrderType() == 1 || mOrderBean.getOrderType() == 2 || mOrderBean.getOrderType() == 3) {
                    //索引==最后一个 为终点收货 反之为起点发货 Text Color
                    tvType.setCenterString(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ? "收" : "发");
                    tvType.setShapeSelectorNormalColor(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ? Color.parseColor("#FF4D00") : Color.parseColor("#00A08A"));
                    tvType.setShapeSelectorPressedColor(mOrderBean.getOrderAddresses().indexOf(item) == mOrderBean.getOrderAddresses().size() - 1 ? Color.parseColor("#FF4D00") : Color.parseColor("#00A08A"));
                    tvType.useShape();
                } else {
                    tvType.setCenterString("办");
                }
                helper.setText(R.id.tv_address_content, item.getAddress());

                helper.setText(R.id.name_phone_tv, item.getCustomerName() + "      " + item.getCustomerMobile());
            }
        };
        order_detail_rv.setAdapter(mAdapter);
        // Sent last, so the handler and adapter already exist when any response arrives.
        getOrderDetails();
    }

    /**
     * 初始化页面内容
     */
    private void initUI() {
        // Appends to mData rather than replacing it; the notify call afterwards makes the list
        // redraw.
        mData.addAll(mOrderBean.getOrderAddresses());
        mAdapter.notifyDataSetChanged();
        tv_category.setText(mOrderBean.getCategoryName());
        tv_content.setText("内容：" + mOrderBean.getOrderContent());
        tv_order_time.setText("下单时间:" + mOrderBean.getOrderTime());
        tv_order_no.setText("订单编号:" + mOrderBean.getOrderSn());
        mTags.add(mOrderBean.getTotalAmount() + "元");
        mTags.add(mOrderBean.getMileages() + "公里");
        // Weight arrives as a string: a zero value adds no chip, and non-numeric text makes
        // parseDouble throw. Example: amount 15, mileage 3.2 and weight 0 give two chips, 15元 and
        // 3.2公里.
        if (Double.parseDouble(mOrderBean.getWeight()) != 0) {
            mTags.add(mOrderBean.getWeight() + "公斤");
        }
        flow_layout.setAdapter(new TagAdapter<String>(mTags) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_flow_tv, null);
                tv.setText(s);
                return tv;
            }
        });

        // The navigate button gets its listener only here, after mOrderBean is set, so its onClick
        // case can read the address list without a null check.
        btn_nevigate.setOnClickListener(this);
    }

    /**
     * 获取订单详情
     */

    private void getOrderDetails() {
        HashMap<String, Object> map = new MapUtils().put("deliveryId", PreferencesUtils.getString(this, "userId", "")).put("orderSn", orderSn)
                .builder();
        new RequestPost().go("https://api.delivery.example:9876/api/agency/orderManage/deliveryOrderDetail", map
                , new CallBack<BaseBean<OrderBean>>() {
                    @Override
                    public void Success(BaseBean<OrderBean> bean) {
                        super.Success(bean);
                        // Only state 200 stores data and triggers initUI. Any other state, or an
                        // error, shows a toast and leaves the page unfilled.
                        if (bean.getState() == 200) {
                            mOrderBean = bean.getData();
                            mHandler.sendEmptyMessage(1);
                        } else {
                            ToastManager.getInstance().showToast(OrderDetailActivity.this, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastManager.getInstance().showToast(OrderDetailActivity.this, msg);
                    }
                });
    }


    private void initListener() {
        v_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_goback:
                finish();
                break;
            case R.id.btn_nevigate://导航
                Intent intent=new Intent(OrderDetailActivity.this,NavigationToGdActivity.class);
                // Cast to Serializable so the list can go into the extra. NavigationToGdActivity
                // reads it back under the same address key.
                intent.putExtra("address",(Serializable) mOrderBean.getOrderAddresses());
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows the popup at the bottom of the window containing view and dims the activity to half
     * opacity while it is open. The dismiss listener added on the first build brings alpha back to
     * 1.
     */
    private void openToNevigatePop(View view) {

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_nevigate, null, false);
            TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
            TextView to_bd_map_tv = contentView.findViewById(R.id.to_bd_map_tv);
            TextView to_gd_map_tv = contentView.findViewById(R.id.to_gd_map_tv);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(0);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //关闭时恢复背景不透明
            popupWindow.setOnDismissListener(() -> {
                setBackgroundAlpha(this, 1f);
            });

            tv_cancel.setOnClickListener(v -> {
                popupWindow.dismiss();
            });

            popupWindow.setTouchInterceptor((v, event) -> {
                Log.i("PopupTouch", "onTouch : ");
                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            });

        }

        setBackgroundAlpha(this, 0.5f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha  屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Sets the whole activity window's alpha, where 0.5 is half transparent and 1 is fully
        // opaque. FLAG_DIM_BEHIND is added but not cleared here. setAttributes is what applies the
        // edited params, so it must come after the alpha change.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
