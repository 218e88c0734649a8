/** Stand-in for SmartRefreshLayout's ClassicsFooter: arrow and text shown below the list. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsFooter extends ClassicsAbstract implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, android.R.drawable.arrow_up_float, "上拉加载更多", "释放立即加载", "正在加载...");
    }

    /** Sets the arrow's width and height in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        ViewGroup.LayoutParams params = arrowView.getLayoutParams();
        params.width = dp(size);
        params.height = dp(size);
        arrowView.setLayoutParams(params);
        return this;
    }
}
