/*
 * Shows a confirmation dialog for order actions. Its title, message and button labels are chosen
 * by an integer type: 1 grabs an order, 2 submits it as done, 3 reports success with a single
 * button, and 4 cancels. Like the call dialog, it wraps an AlertDialog that the constructor
 * creates and shows at once. The cancel button and its label only close the dialog. The confirm
 * action must be supplied through setSureOnClick, and dismiss closes both the wrapper and the
 * inner dialog.
 */
package com.fenlerex.flyman.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.fenlerex.flyman.R;

/**
 * 提示对话框类
 */

public class OrderDateilsDialog extends Dialog implements View.OnClickListener {
    Context context;
    Activity activity;

    AlertDialog ad;
    RelativeLayout buttonLayout,buttonLayout_qx;
    SuperTextView sure_tv;
    SuperTextView qx_tv;
    TextView messageView,title_tv ;
    ImageView type_iv;

    /**     * 确定以及取消按钮的点击事件     */
    public OrderDateilsDialog(Context context, Activity activity,int type) {
        super(context);
        this.context = context;
        this.activity = activity;

        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView so that AlertDialog's own content setup on the
        // first show has already run and does not replace this layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_order_details);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if (ad != null && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
            }
        }
        messageView = (TextView) window.findViewById(R.id.message);
        title_tv = (TextView) window.findViewById(R.id.title_tv);

        buttonLayout = (RelativeLayout) window.findViewById(R.id.buttonLayout);
        buttonLayout_qx = (RelativeLayout) window.findViewById(R.id.buttonLayout_qx);
        sure_tv = (SuperTextView) window.findViewById(R.id.sure_tv);
        qx_tv = (SuperTextView) window.findViewById(R.id.qx_tv);
        type_iv = (ImageView) window.findViewById(R.id.type_iv);

        // Only type 3 swaps the icon; the other types keep the icon set in the layout.
        if(type==3){
            type_iv.setImageResource(R.mipmap.icon_order_success);
        }

        // A type outside 1–4 leaves the layout's default texts. Type 4 keeps the cancel button
        // with the label from the layout.
        switch (type) {
            case 1:
                title_tv.setText("是否确认抢单？");
                messageView.setText("请确认要抢此订单");

                sure_tv.setCenterString("确认抢单");
                qx_tv.setCenterString("取消抢单");

                break;
            case 2:
                title_tv.setText("是否确认已完成订单？");
                messageView.setText("提交该订单后需等待用户确认已完成");

                sure_tv.setCenterString("确认完成");
                qx_tv.setCenterString("取消提交");

                break;
            case 3:
                title_tv.setText("恭喜您完成该订单！");
                messageView.setText("等待用户确认订单还是继续接单？ ");

                buttonLayout_qx.setVisibility(View.GONE);

                sure_tv.setCenterString("继续接单");

                break;
            case 4:
                title_tv.setText("是否确认取消？");
                messageView.setText("");

                sure_tv.setCenterString("取消订单");

                break;
        }

        // Only cancel is wired here; confirm does nothing until setSureOnClick is called.
        buttonLayout_qx.setOnClickListener(this);
        qx_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // Both the label and its container close the dialog. A label with its own listener
            // takes the click itself, so the container would not receive it.
            case R.id.qx_tv:
            case R.id.buttonLayout_qx:
                ad.dismiss();
                break;
        }
    }

    @Override
    public void show() {
        ad.show();
    }

    /**
     * The same listener goes on the label and on its container so that a tap on either one
     * triggers it. The listener must close the dialog itself if that is wanted.
     */
    public void setSureOnClick(View.OnClickListener onClickListener) {

        sure_tv.setOnClickListener(onClickListener);
        buttonLayout.setOnClickListener(onClickListener);

    }

    /**
     * Closes the Dialog superclass and also the AlertDialog that is actually on screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();

         ad.dismiss();
    }
}
