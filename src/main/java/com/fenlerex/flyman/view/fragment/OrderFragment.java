/*
 * Shows one tab of a paged order list. newInstance stores a tab index, onViewCreated turns it into
 * a set of status codes, and getOrderList posts that set with the current page. Network callbacks
 * change mData and then signal mHandler, which stops the pull-to-refresh or load-more animation
 * and redraws mAdapter, which is built on mData. Pulling down reloads page 1 and replaces the
 * rows, and pulling up asks for the next page and appends it. Tapping a row opens a map for that
 * order, and long-pressing a finished or cancelled order asks to delete it and then reloads from
 * page 1.
 */
package com.fenlerex.flyman.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseFragment;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.OrderBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.DateUtil;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.view.activity.MapActivity;
import com.fenlerex.flyman.view.activity.MessageListActivity;
import com.fenlerex.flyman.views.CallPhoneDialog;
import com.fenlerex.flyman.views.SureTipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemLongClickListener {

    private RecyclerView order_rv;
    private SmartRefreshLayout smart_refresh_layout;
    /**
     * Tab index from the "type" argument. It is -1 until onViewCreated reads it, and stays -1 if
     * the argument is absent, which gives an empty status filter.
     */
    private int mOrderType = -1;
    private BaseQuickAdapter<OrderBean, BaseViewHolder> mAdapter;

    /**
     * The 1-based page sent as pageNum. onRefresh sets it back to 1 and onLoadMore raises it by
     * one before each request.
     */
    private int mPage = 1;

    /**
     * Status codes sent as orderStatusList, refilled from mOrderType each time the view is
     * created.
     */
    private List<Integer> mParamsList = new ArrayList<>();
    /**
     * The list handed to mAdapter. getOrderList's callback clears it or extends it, and mHandler
     * then calls notifyDataSetChanged to redraw.
     */
    private List<OrderBean> mData = new ArrayList<>();
    /**
     * Set in initData before the first getOrderList call. getOrderList and deleteOrder both send
     * to it, so it must exist before any request starts.
     */
    private Handler mHandler = null ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order , container , false);
    }

    /**
     * The position becomes the "type" argument that onViewCreated reads back. Build the fragment
     * here: onViewCreated calls getArguments() without a null check.
     */
    public static OrderFragment newInstance(int position){
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type" , position);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOrderType = getArguments().getInt("type" , -1);
        // initView must run first, since initData and initListener use the views it looks up.
        // initData builds mAdapter before initListener attaches the click and refresh listeners.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        order_rv = getView().findViewById(R.id.order_rv);
        smart_refresh_layout = getView().findViewById(R.id.smart_refresh_layout);
    }
    private void initData() {
        // Network callbacks report back through this handler. It is created in onViewCreated, so
        // it handles messages on the main thread. Message 1 means a page-1 request ended, 2 means a
        // later page's request ended, and 13 means the order was deleted.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        smart_refresh_layout.finishRefresh();
                        mAdapter.notifyDataSetChanged();
                        break ;
                    case 2:
                        smart_refresh_layout.finishLoadMore();
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 13:
                        if (sureTipDialog != null && sureTipDialog.isShowing()){
                            sureTipDialog.dismiss();
                        }
                        ToastManager.getInstance().showToast(getActivity(),"删除成功");
                        // autoRefresh starts the refresh animation and calls onRefresh, which
                        // reloads page 1 so the deleted row goes away.
                        smart_refresh_layout.autoRefresh();

                    default:
                        break;
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        order_rv.setLayoutManager(linearLayoutManager);

        mAdapter = new BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_rv, mData){
            @Override
            protected void convert(BaseViewHolder helper, OrderBean bean) {
                helper.setText(R.id.tv_type , bean.getCategoryName());
                helper.setText(R.id.tv_order_number , "订单编号："+bean.getOrderSn());
                // Only the first address is shown. An order without addresses shows no content.
                helper.setText(R.id.tv_content , bean.getOrderAddresses().isEmpty() ? "" : bean.getOrderAddresses().get(0).getContent());
                // createTime is a decimal string of seconds; times 1000 gives the milliseconds
                // DateUtil formats, e.g. "1500" becomes 1500000. A non-numeric value makes
                // parseLong throw NumberFormatException.
                String formatTime = DateUtil.formatLongTime(Long.parseLong(bean.getCreateTime()) * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                helper.setText(R.id.tv_time , formatTime);

                // Rows are recycled, so each handled status sets all five visibility flags (order
                // number, title amount row, chat link, total amount row, action buttons) and never
                // inherits another row's layout.
                switch (bean.getStatus()){
                    case 9:
                        helper.setGone(R.id.tv_order_number ,true);
                        helper.setGone(R.id.title_all_money_ll , false);
                        helper.setText(R.id.title_money_tv , bean.getTotalAmount() +"元");
                        helper.setGone(R.id.chat_tv , false);
                        helper.setGone(R.id.all_money_ll , false);
                        helper.setGone(R.id.ing_btn_ll , false);
                        helper.setText(R.id.tv_order_type , "已取消");
                        break;
                    // 3 and 4 look the same: the order number, title amount row, action buttons
                    // and chat link are each set opposite to the cancelled case, and the total
                    // amount row matches it.
                    case 3:
                    case 4:
                        helper.setGone(R.id.tv_order_number ,false);
                        helper.setGone(R.id.title_all_money_ll , true);
                        helper.setText(R.id.title_money_tv , bean.getTotalAmount() +"元");
                        helper.setGone(R.id.all_money_ll , false);
                        helper.setGone(R.id.ing_btn_ll , true);
                        helper.setText(R.id.tv_order_type , "代办中");
                        helper.setGone(R.id.chat_tv , true);
                        break;
                    case 5:
                        helper.setGone(R.id.tv_order_number ,true);
                        helper.setGone(R.id.title_all_money_ll , false);
                        helper.setText(R.id.title_money_tv , bean.getTotalAmount() +"元");
                        helper.setGone(R.id.chat_tv , true);
                        helper.setGone(R.id.all_money_ll , true);
                        helper.setGone(R.id.ing_btn_ll , false);
                        helper.setText(R.id.money_tv , bean.getTotalAmount() +"元");
                        helper.setText(R.id.tv_order_type , "已完成");
                        break;
                    // Same flags and texts as status 5 except chat_tv, which is set the other way.
                    case 6:
                        helper.setGone(R.id.all_money_ll , true);
                        helper.setGone(R.id.ing_btn_ll , false);
                        helper.setGone(R.id.tv_order_number ,true);
                        helper.setGone(R.id.title_all_money_ll , false);
                        helper.setText(R.id.title_money_tv , bean.getTotalAmount() +"元");
                        helper.setText(R.id.money_tv , bean.getTotalAmount() +"元");
                        helper.setText(R.id.tv_order_type , "已完成");
                        helper.setGone(R.id.chat_tv , false);
                        break;
                }
                //电话
                helper.getView(R.id.call_phone_tv).setOnClickListener(v -> {
                    // An empty phone string shows a toast instead of opening the call dialog.
                    if (bean.getPhone().isEmpty()){
                        ToastManager.getInstance().showToast(mContext , "无联系方式");
                    }else {
                        new CallPhoneDialog(getActivity() , getActivity() , bean.getPhone()).show();
                    }
                });
                //聊天
                helper.getView(R.id.chat_tv).setOnClickListener(v -> {
                    Intent intent = new Intent(mContext , MessageListActivity.class);
                    intent.putExtra("user_name"  ,bean.getImAccout());
                    intent.putExtra("userNickName"  ,bean.getName());
                    // The head image field is a path joined to the fixed media host.
                    intent.putExtra("userHead"  ,"http://media.example/"+bean.getHeadImage());
                    startActivity(intent);
                });
            }
        };
        order_rv.setAdapter(mAdapter);
        // Inflated without a parent. The adapter shows it while mData has no rows.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.order_empty_view, null);
        mAdapter.setEmptyView(emptyView);

      // Maps the tab to status codes: 0 → 3 and 4, 1 → 3, 4, 5, 6 and 9, 2 → 5 and 6, 3 → 9. Any
      // other tab sends an empty list. A recreated view starts the list again from page 1.
      mParamsList.clear();
      mPage = 1;
      switch (mOrderType){
            case 0: //代办中
                mParamsList.add(3);//待取货
                mParamsList.add(4);//待收货
                break;
            case 1:  //全部
                mParamsList.add(3);
                mParamsList.add(4);
                mParamsList.add(5);
                mParamsList.add(6);
                mParamsList.add(9);
                break;
            case 2: //已完成
                mParamsList.add(5);
                mParamsList.add(6);
                break;
            case 3:
                mParamsList.add(9);
                break;
        }

        getOrderList();
        mAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Asks for page mPage, 10 orders per page, for the stored userId with memberType 2, filtered
     * by mParamsList. Only state 200 changes mData; every answer or failure ends the refresh or
     * load-more indicator.
     */
    private void getOrderList() {

        // memberId is the stored "userId" preference, or an empty string when none was saved.
        HashMap<String, Object> map = new MapUtils().put("memberId", PreferencesUtils.getString(getActivity(), "userId", ""))
                .put("memberType",2)
                .put("orderStatusList",mParamsList)
                .put("pageNum", mPage).put("pageSize",10).builder();
        String url = "https://service.example:9876/api/agency/orderManage/orderList";
        new RequestPost<List<OrderBean>>().go(url, map, new CallBack<BaseBean<List<OrderBean>>>() {
            @Override
            public void Success(BaseBean<List<OrderBean>> bean) {
                super.Success(bean);
                if (bean.getState() == 200){
                    // Only page 1 clears first, so a refresh replaces the rows and later pages
                    // append: after pages 1, 2 and 3 of 10 each, mData holds 30. A non-200 answer
                    // leaves mData as it was.
                    if (mPage == 1) mData.clear();
                    mData.addAll(bean.getData());
                }
                if (mPage == 1){
                    mHandler.sendEmptyMessage(1);
                }else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastManager.getInstance().showToast(getActivity(), msg);
                mHandler.sendEmptyMessage(mPage == 1 ? 1 : 2);
            }
        });
    }

    private void initListener() {
        //跳转到地图
        mAdapter.setOnItemClickListener(this);
        smart_refresh_layout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("orderSn" , mData.get(position).getOrderSn());
        startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request, so the callback sees a value above 1, appends,
        // and sends message 2.
        mPage ++;
        getOrderList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With the page back at 1, the callback clears mData before adding and sends message 1 to
        // end the refresh.
        mPage = 1;
        getOrderList();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Only statuses 5, 6 and 9 offer deletion. Returning true consumes the long press for
        // every status.
        if (mData.get(position).getStatus() == 5 || mData.get(position).getStatus() == 6 || mData.get(position).getStatus() == 9){
            openSureHintDialog(position);
        }
        return true;
    }
    /**
     * Holds the most recent dialog, so message 13 can dismiss it if it is still showing.
     */
    private SureTipDialog sureTipDialog;
    private void openSureHintDialog(final int position ) {
        // Each long press makes a new dialog and replaces the field.
        sureTipDialog = new SureTipDialog(getActivity() , getActivity() ,"是否确认删除该订单？");
        sureTipDialog.setSureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the dialog opened. deleteOrder reads the order number
                // from mData at that index once the user confirms.
                sureTipDialog.dismiss();
                deleteOrder(position);
            }
        });
        sureTipDialog.show();
    }

    private void deleteOrder(int position) {
        // The order is named by its orderSn. On state 200 the callback sends message 13, which
        // refreshes. Any other state shows the server's message, and a failure shows the error
        // text. Neither of these reloads the list.
        HashMap<String, Object> map = new MapUtils().put("memberId", PreferencesUtils.getString(JMRTCInternalUse.getApplicationContext(), "userId", ""))
                .put("memberType",2)
                .put("orderSn", mData.get(position).getOrderSn()).builder();
        String url = "https://service.example:9876/api/agency/orderManage/deleteOrder";
        new RequestPost<String>().go(url, map, new CallBack<BaseBean<String>>() {
            @Override
            public void Success(BaseBean<String> bean) {
                super.Success(bean);
                if (bean.getState() == 200){
                    mHandler.sendEmptyMessage(13);
                }else {
                    ToastManager.getInstance().showToast(getActivity(), bean.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastManager.getInstance().showToast(getActivity(), msg);
            }
        });

    }

    /**
     * Maps status codes 1 to 9 and -1 to their labels. Any other code gives an empty string.
     */
    private String getStatusType(int status){
        String statusType = "";
        switch (status){
            case 1:
                statusType = "待支付";
                break;
            case 2:
                statusType = "待抢单";
                break;
            case 3:
                statusType = "待取货";
                break;
            case 4:
                statusType = "待收货";
                break;
            case 5:
                statusType = "待评价";
                break;
            case 6:
                statusType = "订单完成";
                break;
            case 7:
                statusType = "等待退款";
                break;
            case 8:
                statusType = "退款完成";
                break;
            case 9:
                statusType = "订单取消";
                break;
            case -1:
                statusType = "订单已锁定";
                break;
        }
        return statusType;
    }


}
