/** Stand-in for SmartRefreshLayout's RefreshLayout interface (the members the app calls). */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    /** Colour resources: the first is the header/footer background, the second their text colour. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Hides the header after a refresh. */
    RefreshLayout finishRefresh();

    /** Hides the footer after a load. */
    RefreshLayout finishLoadMore();

    /** Shows the header as refreshing and calls onRefresh. */
    boolean autoRefresh();
}
