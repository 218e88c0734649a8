/**
 * Stand-in for SmartRefreshLayout, built on the app's RecyclerViewRefreshView: pulling down past
 * the header calls onRefresh, pulling up past the footer calls onLoadMore. Its one child is the
 * content (a RecyclerView, or a scrolling view with a RecyclerView inside); header and footer come
 * from the default creators.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerex.flyman.views.RecyclerViewRefreshView;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends RecyclerViewRefreshView implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private int[] primaryColors;
    private View content;
    private float downY;
    private OnRefreshLoadMoreListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (recyclerView == null) {
            recyclerView = findRecyclerView(content);
        }
        refreshHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext());
        refreshFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        if (primaryColors != null) {
            refreshHeader.setPrimaryColors(primaryColors);
            refreshFooter.setPrimaryColors(primaryColors);
        }
        setHeaderView((View) refreshHeader);
        setFooterView((View) refreshFooter);
        setRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullToHeaderRefresh() {
                refreshHeader.onStateChanged(RefreshInternal.STATE_PULL);
            }

            @Override
            public void onReleaseToHeaderRefresh() {
                refreshHeader.onStateChanged(RefreshInternal.STATE_RELEASE);
            }

            @Override
            public void onHeaderRefresh(RecyclerViewRefreshView refreshView) {
                refreshHeader.onStateChanged(RefreshInternal.STATE_REFRESHING);
                if (listener != null) {
                    listener.onRefresh(SmartRefreshLayout.this);
                }
            }

            @Override
            public void onPullToFooterRefresh() {
                refreshFooter.onStateChanged(RefreshInternal.STATE_PULL);
            }

            @Override
            public void onReleaseToFooterRefresh() {
                refreshFooter.onStateChanged(RefreshInternal.STATE_RELEASE);
            }

            @Override
            public void onFooterRefresh(RecyclerViewRefreshView refreshView) {
                refreshFooter.onStateChanged(RefreshInternal.STATE_REFRESHING);
                if (listener != null) {
                    listener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** While the content itself can still scroll in the drag's direction, the drag is left to it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && content != null
                && content.canScrollVertically(ev.getRawY() > downY ? -1 : 1)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        primaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        if (refreshHeader != null) {
            refreshHeader.setPrimaryColors(primaryColors);
            refreshFooter.setPrimaryColors(primaryColors);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        post(this::finish);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        post(this::finish);
        return this;
    }

    private void finish() {
        onRefreshFinished();
        refreshHeader.onStateChanged(RefreshInternal.STATE_PULL);
        refreshFooter.onStateChanged(RefreshInternal.STATE_PULL);
    }

    @Override
    public boolean autoRefresh() {
        setIsHeaderRefreshing();
        headerRefreshing();
        return true;
    }
}
