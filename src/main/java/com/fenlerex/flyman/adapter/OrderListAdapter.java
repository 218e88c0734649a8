/*
 * Lists orders a rider can take and lets the rider grab one. Each row shows the order time, the
 * first address's content, the price and the category, and kind 1 shows an in-progress badge in
 * place of the grab button. Grabbing opens a confirmation dialog, then grabOrder posts the stored
 * delivery id, the adapter's area code and the order number, and on success opens MapActivity for
 * that order. Tapping a row opens MapActivity directly with the order number and area code.
 */
package com.fenlerex.flyman.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;

import com.allen.library.SuperTextView;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.GrabBean;
import com.fenlerex.flyman.bean.OrderBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.view.activity.MapActivity;
import com.fenlerex.flyman.views.OrderDateilsDialog;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
     private Context context;
     private List<OrderBean> mBean;
     /**
      * Sent with every grab request and row tap, so one adapter serves a single area.
      */
     private String  areaCode;
    public OrderListAdapter(Context context, List<OrderBean> bean, String areaCode) {
        this.context = context;
        this.mBean=bean;
        this.areaCode=areaCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View layout = LayoutInflater.from(context).inflate(R.layout.main_item, viewGroup,false);
        return new MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int i) {
        OrderBean itemBean = mBean.get(i);
        MyViewHolder holder= (MyViewHolder) recyclerHolder;
        holder.timer_text.setText("下单时间:"+itemBean.getOrderTime());//时间
        // Content comes from the first address only. With no addresses, the content text is
        // cleared, so a reused row shows none of another order's.
        if (itemBean.getOrderAddresses().size()>0){
            holder.tv_content.setText("内容:"+itemBean.getOrderAddresses().get(0).getContent());//内容
        }else {
            holder.tv_content.setText("");
        }
        // The one-key marker shows only when oneKeyOrder is 1.
        holder.is_one_key_iv.setVisibility(itemBean.getOneKeyOrder()==1?View.VISIBLE:View.GONE);
        // Both branches set both views, so a reused row never shows the badge and the grab button
        // together.
        if (itemBean.getKind()==1) {
            holder.grab_tv.setVisibility(View.GONE);
            holder.ing_tv.setVisibility(View.VISIBLE);
        }else{
            holder.grab_tv.setVisibility(View.VISIBLE);
            holder.ing_tv.setVisibility(View.GONE);
        }
        holder.grab_tv.setOnClickListener(view -> {
            // context is cast to Activity here, so the adapter must be built with an Activity, not
            // an application context.
            OrderDateilsDialog orderDateilsDialog =new OrderDateilsDialog(context,(Activity)context,1);
            orderDateilsDialog.setSureOnClick(view1 -> {
                // The dialog closes before the request is sent, so a failed grab only shows a
                // toast and the dialog does not come back.
                orderDateilsDialog.dismiss();
                //抢单
                grabOrder(itemBean);
            });
            orderDateilsDialog.show();
        });
        holder.ll_root.setOnClickListener( view->{
            Intent intent = new Intent();
            intent.putExtra("orderSn",itemBean.getOrderSn());
            intent.putExtra("areaCode",areaCode);
            intent.setClass(context, MapActivity.class);
            context.startActivity(intent);

        });

        holder.tv_price.setText(itemBean.getTotalAmount()+"元");
        holder.tv_type_text.setText(itemBean.getCategoryName());
    }

    private void grabOrder(OrderBean itemBean) {
        // Falls back to "-1" when no delivery id has been stored, and that value is sent as it is.
        String deliveryId = PreferencesUtils.getString(context, "superDeliveryId", "-1");
        HashMap<String, Object> body = new MapUtils()
                .put("deliveryId", deliveryId)
                .put("areaCode", areaCode)
                .put("orderSn", itemBean.getOrderSn())
                .builder();
        new RequstPost<GrabBean>().go("https://home.service.example:9876/api/agency/orderManage/deliveryRobbOrder", body, new CallBack<BaseBean<GrabBean>>() {
            @Override
            public void Success(BaseBean<GrabBean> data) {
                // Only state 200 counts as a successful grab; any other state shows the server's
                // message. Unlike a row tap, the success intent carries no areaCode.
                if (data.getState()== 200) {
                    ToastManager.getInstance().showToast(context, "抢单成功");
                    Intent intent = new Intent();
                    intent.putExtra("orderSn",itemBean.getOrderSn());
                intent.setClass(context, MapActivity.class);
                context.startActivity(intent);
                } else {
                    ToastManager.getInstance().showToast(context,data.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                ToastManager.getInstance().showToast(context, msg);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mBean.size();
    }

    /**
     * Finds every row view once per holder, so binding only sets text, visibility and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
                TextView tv_type_text, timer_text, tv_content,grab_tv, tv_price;
                SuperTextView ing_tv;
                ImageView iv_type_icon,is_one_key_iv;
                LinearLayout ll_root;
        public MyViewHolder(View view) {
            super(view);
            tv_type_text = (TextView) view.findViewById(R.id.tv_type_text);
            timer_text = (TextView) view.findViewById(R.id.timer_text);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            grab_tv = (TextView) view.findViewById(R.id.grab_tv);
            ing_tv = (SuperTextView) view.findViewById(R.id.ing_tv);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            iv_type_icon = (ImageView) view.findViewById(R.id.iv_type_icon);
            is_one_key_iv = (ImageView) view.findViewById(R.id.is_one_key_iv);
            ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}
