/*
 * Wires an UpdataDownload to its layout: the constructor looks up each bound view by id in the
 * root view, assigns it to the matching field, and routes clicks on the cancel and confirm text
 * views to the target's onClick. unbind reverses this by clearing the fields and detaching both
 * click listeners, and it may be called only once.
 */
package com.fenlerex.flyman.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.view.progressbar.HorizontalProgressBarWithNumber;

public class UpdataDownload_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private UpdataDownload target;

  /**
   * Holds the cancel view so unbind can remove its click listener.
   */
  private View view2131296469;

  /**
   * Holds the confirm view for the same reason.
   */
  private View view2131296506;

  @UiThread
  public UpdataDownload_ViewBinding(final UpdataDownload target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a view with that id is missing or has the wrong type, and the
    // quoted text names the field in that error.
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancal_tv_def, "field 'cancalTvDef' and method 'onClick'");
    target.cancalTvDef = Utils.castView(view, R.id.cancal_tv_def, "field 'cancalTvDef'", TextView.class);
    view2131296469 = view;
    // The debouncing listener drops rapid repeat clicks before passing the click to the target's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_tv_def, "field 'confirmTvDef' and method 'onClick'");
    target.confirmTvDef = Utils.castView(view, R.id.confirm_tv_def, "field 'confirmTvDef'", TextView.class);
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTvDef = Utils.findRequiredViewAsType(source, R.id.title_tv_def, "field 'titleTvDef'", TextView.class);
    target.contentTvDef = Utils.findRequiredViewAsType(source, R.id.content_tv_def, "field 'contentTvDef'", TextView.class);
    target.clickLl = Utils.findRequiredViewAsType(source, R.id.click_ll, "field 'clickLl'", LinearLayout.class);
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.total_layout, "field 'totalLayout'", LinearLayout.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", HorizontalProgressBarWithNumber.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdataDownload target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLl = null;
    target.contentLl = null;
    target.cancalTvDef = null;
    target.confirmTvDef = null;
    target.titleTvDef = null;
    target.contentTvDef = null;
    target.clickLl = null;
    target.totalLayout = null;
    target.downloadProgress = null;

    // Detaching the listeners stops the views from holding the target after unbinding.
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
  }
}
