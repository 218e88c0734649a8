/*
 * Confirmation pop-up with one message and two button areas. The constructor builds and shows an
 * AlertDialog, replaces its window content with the custom layout, makes the window transparent,
 * wrap-sized and centred, then wires the cancel area to close it, so the pop-up is already on
 * screen when the constructor returns. The caller adds the confirm action afterwards through
 * setSureOnClick. show, isShowing and dismiss all act on the inner AlertDialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerex.flyman.R;

/**
 * 确认提示对话框
 */

public class SureTipDialog extends Dialog implements View.OnClickListener {
    /**
     * As in CallPhoneDialog, the visible window is the AlertDialog in ad; show(), isShowing() and
     * dismiss() act on it.
     */
    Context context;
    Activity activity;

    AlertDialog ad;
    RelativeLayout buttonLayout, buttonLayout_qx;
    TextView messageView;

    public SureTipDialog(Context context, Activity activity, String message) {
        super(context);
        this.context = context;
        this.activity = activity;
        // Shown before setContentView, so the AlertDialog's own layout does not replace this one.
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_sure_tip);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // When attributes are null, the size and gravity stay at the window's defaults.
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Views are looked up on the AlertDialog's window, because the custom layout lives there
        // and not in this Dialog's own content.
        messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);

        buttonLayout = (RelativeLayout) window.findViewById(R.id.buttonLayout);
        buttonLayout_qx = (RelativeLayout) window.findViewById(R.id.buttonLayout_qx);

        // Confirm does nothing until setSureOnClick is called.
        buttonLayout_qx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel area is registered with this listener. Clicks from any other view id are
        // ignored.
        if (view.getId() == R.id.buttonLayout_qx) {
            ad.dismiss();
        }
    }

    /**
     * Replaces any earlier confirm listener. That listener has to close the dialog itself if it
     * should close.
     */
    public void setSureOnClick(View.OnClickListener onClickListener) {
        buttonLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        ad.show();
    }

    @Override
    public boolean isShowing() {
        return ad.isShowing();
    }

    @Override
    public void dismiss() {
        // Both are dismissed: the outer Dialog for its own state, and the inner AlertDialog, which
        // is the window actually on screen.
        super.dismiss();
        ad.dismiss();
    }
}
