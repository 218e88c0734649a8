/*
 * Shows a phone number in a centred dialog with a see-through background and spaces between groups
 * of digits, and on confirm opens the system dialer with the raw number. The constructor creates
 * and shows an inner AlertDialog at once, so its window and views exist before they are looked up.
 * show() shows only that inner dialog, and both buttons go through onClick, which dismisses it.
 */
package com.fenlerex.flyman.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerex.flyman.R;

/**
 * 提示对话框类
 */

public class CallPhoneDialog extends Dialog implements View.OnClickListener {
    Context context;
    Activity activity;

    AlertDialog ad;
    RelativeLayout buttonLayout,buttonLayout_qx;
    TextView sure_tv;
    String text;
    TextView messageView ;

    /**     * 确定以及取消按钮的点击事件     */
    public CallPhoneDialog(Context context, Activity activity, String text) {
        super(context);
        this.context = context;
        this.text = text;
        this.activity = activity;
        // The dialog is shown before its content is set. AlertDialog builds its own content on the
        // first show, and that would otherwise replace the custom layout set below.
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_call_phone);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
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
        // The ids message, buttonLayout, buttonLayout_qx and sure_tv must exist in
        // dialog_call_phone, or the calls on them below fail.
        messageView = (TextView) window.findViewById(R.id.message);

        StringBuffer stringBuffer = new StringBuffer();

        // text must not be null. A number not starting with 0 gets a space before index 3 and
        // index 7, so "13812345678" becomes "138 1234 5678". A number starting with 0 gets one
        // space after three characters, so "01012345678" becomes "010 12345678". Spaces are only
        // for display; the dialer gets the unformatted text.
        if(!text.startsWith("0")){
            for (int i = 0; i < text.length(); i++) {
                if (i == 3 || i == 7)
                    stringBuffer.append(" ");
                stringBuffer.append(text.charAt(i));
            } }else { for (int i = 0; i < text.length(); i++) {
                if (i == 3)
                    stringBuffer.append(" ");
                stringBuffer.append(text.charAt(i));
            }
        }

        messageView.setText(stringBuffer.toString());

        buttonLayout = (RelativeLayout) window.findViewById(R.id.buttonLayout);
        buttonLayout_qx = (RelativeLayout) window.findViewById(R.id.buttonLayout_qx);
        sure_tv = (TextView) window.findViewById(R.id.sure_tv);


        buttonLayout.setOnClickListener(this);
        buttonLayout_qx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            case R.id.buttonLayout:
                //调用系统拨号程序
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
                activity.startActivity(intent);
                ad.dismiss();
                break;
            case R.id.buttonLayout_qx:
                ad.dismiss();
                break;
        }
    }

    /**
     * Shows the inner AlertDialog again without calling the Dialog superclass, whose own window is
     * never shown.
     */
    @Override
    public void show() {
        ad.show();
    }

}
