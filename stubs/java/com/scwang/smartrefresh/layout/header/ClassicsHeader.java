/** Stand-in for SmartRefreshLayout's ClassicsHeader: arrow and text shown above the list. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsHeader extends ClassicsAbstract implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, android.R.drawable.arrow_down_float, "下拉可以刷新", "释放立即刷新", "正在刷新...");
    }
}
