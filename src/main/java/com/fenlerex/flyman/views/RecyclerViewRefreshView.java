/*
 * Wraps a RecyclerView child in a LinearLayout and adds pull-down refresh at the top and pull-up
 * load-more at the bottom. The header is placed first with a negative top margin equal to its
 * height, which hides it. All movement is done by changing that one margin: moving it toward 0
 * reveals the header, and moving it below minus the header height lifts the content to show the
 * footer. onInterceptTouchEvent takes over a vertical drag only when the list is at the matching
 * edge. onTouchEvent then moves the margin with damping, reports pull and release states to the
 * listener, and on release either starts a refresh or springs back. PUll_STATE tracks the phase,
 * and the caller ends a refresh with onRefreshFinished.
 */
package com.fenlerex.flyman.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenlerex.flyman.utils.MyUtil;

/**
 * description: The RecyclerViewRefreshView is subclass of LinearLayout, this view  can add header view and footer view,
 * can  automatically do refresh operate,  such as header refresh and footer loading more.
 * and the header view is flexible, this view is easy to integrate.
 */
public class RecyclerViewRefreshView extends LinearLayout {
    private View headerView;
    private View footerView;
    private int headerViewHeight;
    private int footerViewHeight;
    protected RecyclerView recyclerView;
    private OnRefreshListener refreshListener;
    /**
     * Set once a gesture turns out to be horizontal. The rest of that gesture is then left to the
     * children, and the flag is cleared on the next ACTION_DOWN.
     */
    private boolean isIncepte;
    /**
     * Total offsets from the ACTION_DOWN point, used only to judge the direction of the gesture.
     */
    private int DISTANCE_Y;
    private int DISTANCE_X;



    /**
     * Raw screen coordinates. LAST_Y is the previous move position, so each move can be applied as
     * a small step.
     */
    private int DOWN_Y;
    private int LAST_Y;
    private int DOWN_X;
    private float marginRest; //下拉/上拉时未移动的不足1像素部分

    private Context context;

    private boolean isCanPullDown = true; //是否可以下拉刷新
    private boolean isCanPullUp = true; //是否可以上拉加载更多

    private final int PUll_PREPARE = 0x0000;
    private final int PULL_DOWN_CAN_REFRESH = 0x0001;
    private final int PULL_DOWN_REFRESHING = 0x0002;
    private final int PULL_UP_CAN_REFRESH = 0x0003;
    private final int PULL_UP_REFRESHING = 0x0004;
    /**
     * The state moves from idle to a CAN_REFRESH state when a drag is intercepted, then to
     * REFRESHING on a release past the threshold. It returns to idle on a short release or through
     * onRefreshFinished, and a new pull is only accepted while idle.
     */
    private int PUll_STATE = PUll_PREPARE; //头部刷新状态


    public RecyclerViewRefreshView(Context context) {
        super(context);
        this.context = context;
    }

    public RecyclerViewRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecyclerViewRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The RecyclerView must be a direct child in the inflated layout; without one, no pull
        // ever starts.
        getRecycleView();
    }

    public boolean isCanPullDown() {
        return isCanPullDown;
    }

    public void setCanPullDown(boolean canPullDown) {
        isCanPullDown = canPullDown;
    }

    public boolean isCanPullUp() {
        return isCanPullUp;
    }

    public void setCanPullUp(boolean canPullUp) {
        isCanPullUp = canPullUp;
    }



    public View getHeaderView() {
        return headerView;
    }

    /**
     * The view is measured and inserted at once, and its measured height becomes the hiding
     * margin.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        addHeaderView();
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        addFootView();
    }



    /**
     *  Call outside set header view
     * @param layoutId header view layout id
     */

    public void setHeaderView(int layoutId){
        // Inflating with a null parent leaves the view without layout params, so measureView uses
        // full width and wrap-content height.
        this.headerView = LayoutInflater.from(context).inflate(layoutId, null);
        addHeaderView();

    }

    /**
     * Call outside set footer view
     * @param layoutId footer view layout id
     */
    public void setFooterView(int layoutId){
       this.footerView = LayoutInflater.from(context).inflate(layoutId,null);
        addFootView();
    }

    /**
     * Add only one listener for refresh operation
     * @return OnRefreshListener
     */
    public OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * if header view exists, add it to LinearLayout first index;
     */
    private void addHeaderView() {
        Log.e("------>", "添加header");
        if(headerView!=null) {
            /** first measure header view, to get measure height **/
            measureView(headerView);
            headerViewHeight = headerView.getMeasuredHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    headerViewHeight);
            /** hide  the header view on the top of host view  **/
            params.topMargin = -headerViewHeight;
            /** add the header view to first view of the LinearLayout **/
            addView(headerView, 0, params);
        }
    }

    /**
     * If footer view exists, add it to LinearLayout last index
     */
    private void addFootView() {
        if(footerView!=null) {
            measureView(footerView);
            footerViewHeight = footerView.getMeasuredHeight();
            // The footer sits after the list with no margin of its own. It shows only when the
            // header margin drops below minus the header height and lifts the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerViewHeight);
            addView(footerView, params);
        }
    }

    /**
     * Get recycleview fro LinearLayout
     */
    private void getRecycleView() {
        // Only the first RecyclerView found among the direct children is used.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down and last positions are both reset here, so each gesture is measured from
                // its own starting point.
                DOWN_Y = (int) ev.getRawY();
                DOWN_X = (int) ev.getRawX();
                LAST_Y = DOWN_Y;
                isIncepte = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, it is never intercepted again until the
                // next down.
                if(isIncepte) return false;
                int moveY = (int) ev.getRawY();
                int moveX = (int) ev.getRawX();
                DISTANCE_Y = moveY - DOWN_Y;
                DISTANCE_X = moveX - DOWN_X;
                LAST_Y = moveY;
                // Whichever axis has moved further decides the direction, and a move must exceed 2
                // dp to count. For example, dx 30 and dy 10 marks the gesture horizontal, while dx
                // 5 and dy 40 checks for a pull.
                if(Math.abs(DISTANCE_X)>Math.abs(DISTANCE_Y)) {
                    if(Math.abs(DISTANCE_X)> MyUtil.Dp2Px(context,2.0F)){
                    isIncepte = true;
                    return false;
                }
                }else {
                    if (Math.abs(DISTANCE_Y) > MyUtil.Dp2Px(context, 2.0F)) {
                        if (isRefreshViewScroll(DISTANCE_Y)) {
                            // Returning true takes the gesture from the list: the child gets a
                            // cancel, and later moves go to onTouchEvent.
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                // The step since the last move is used, not the distance from down. Because LAST_Y
                // is also updated while intercepting, the first move handled here continues from
                // the intercepted point.
                int distanceY = moveY - LAST_Y;
                LAST_Y = moveY;
                int result = changingHeaderViewTopMargin(distanceY);
                //处理下拉刷新事件

                if (PUll_STATE == PULL_DOWN_CAN_REFRESH) {
                    if (result >= 0) {
                        if (refreshListener != null) {
                            refreshListener.onReleaseToHeaderRefresh();
                        }
                    } else {
                        if (refreshListener != null) {
                            refreshListener.onPullToHeaderRefresh();
                        }
                    }
                }
                if (PUll_STATE == PULL_UP_CAN_REFRESH) {
                    // The footer counts as fully shown once the margin is below minus the sum of
                    // both heights. With a header of 100 and a footer of 60, a margin of -170
                    // reports release and -130 reports pull.
                    if (result < -(headerViewHeight + footerViewHeight) || result > -headerViewHeight) {
                        if (refreshListener != null) {
                            refreshListener.onReleaseToFooterRefresh();
                        }
                    } else {
                        if (refreshListener != null) {
                            refreshListener.onPullToFooterRefresh();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (PUll_STATE == PULL_DOWN_CAN_REFRESH) {
                    // Once the header is fully shown, the refresh starts and the header is held at
                    // margin 0. Otherwise it springs back to hidden.
                    if (topMargin >= 0) {
                        headerRefreshing();
                        PUll_STATE = PULL_DOWN_REFRESHING;
                    } else {
                        setHeaderTopMargin(-headerViewHeight);
                        PUll_STATE = PUll_PREPARE;

                    }
                } else if (PUll_STATE == PULL_UP_CAN_REFRESH) {
                    // With a header of 100 and a footer of 60, a release at -165 loads more and a
                    // release at -140 springs back to -100.
                    if (Math.abs(topMargin) >= headerViewHeight + footerViewHeight) {
                        footerRefreshing();
                        PUll_STATE = PULL_UP_REFRESHING;
                    } else {
                        setHeaderTopMargin(-headerViewHeight);
                        PUll_STATE = PUll_PREPARE;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Measures a view that is not yet attached so that its height is known. Width gets no real
     * constraint, while height is exact for a positive fixed height and unbounded otherwise, which
     * gives the natural height for wrap-content.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int tempHeight;
        if (height > 0) {
            tempHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            tempHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, tempHeight);
    }

    /**
     * 判断是否滑动刷新视图
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // A positive delta means the finger moved down. A pull down starts only while idle, with a
        // header present, pull-down enabled, and a list that cannot scroll further up.
        if (deltaY >= 0) {
            if (headerView != null && isCanPullDown && recyclerView != null && PUll_STATE == PUll_PREPARE){
                if (!recyclerView.canScrollVertically(-1)) {
                    PUll_STATE = PULL_DOWN_CAN_REFRESH;
                    return true;
                }
            }
        } else if (deltaY < 0) {
            // A pull-up lifts the content through the header's margin, so it needs a header too.
            if (footerView != null && headerView != null && isCanPullUp && recyclerView != null && PUll_STATE == PUll_PREPARE) {
                // canScrollVertically(1) returning false means the list is already at its bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    PUll_STATE= PULL_UP_CAN_REFRESH;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the header as refreshing without calling onHeaderRefresh, for a refresh started in
     * code. onRefreshFinished must follow, or no new pull is accepted.
     */
    public void setIsHeaderRefreshing() {
        if (recyclerView != null && headerView != null) {
            setHeaderTopMargin(0);
            PUll_STATE = PULL_DOWN_REFRESHING;
        }
    }

    /**
     * Needs a header added through addHeaderView, whose params are LinearLayout params.
     */
    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * Hides the header and brings a lifted footer back in one step, because both depend on the
     * same margin. It also returns the view to idle so that pulls work again.
     */
    public void onRefreshFinished() {
        setHeaderTopMargin(-headerViewHeight);
        PUll_STATE = PUll_PREPARE;
    }

    private int changingHeaderViewTopMargin(int deltaY) {
        LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Finger movement is damped to 30%: a 100 px drag moves the margin 30 px. The part pixel
        // left over is kept for the next move, so a slow drag of a few pixels still moves it.
        float topMargin = params.topMargin + marginRest + deltaY * 0.3f;
        // These checks stop the drag from crossing the resting position in the wrong direction. A
        // pull-up moved back down, or a pull-down moved back up, past minus the header height
        // snaps to that position and returns it.
        if (deltaY > 0 && PUll_STATE == PULL_UP_CAN_REFRESH && topMargin >= -headerViewHeight) {
            setHeaderTopMargin(-headerViewHeight);
            return params.topMargin;
        }
        if (deltaY < 0 && PUll_STATE == PULL_DOWN_CAN_REFRESH && topMargin < -headerViewHeight) {
            setHeaderTopMargin(-headerViewHeight);
            return params.topMargin;
        }
        // The cast truncates toward zero and the fraction is carried over. From a margin of -100
        // with no rest, a delta of 3 gives -99.1, so the margin becomes -99 and the rest -0.1.
        params.topMargin = (int) topMargin;
        marginRest = topMargin - params.topMargin;
        headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * Pins the header fully open and notifies the listener but leaves PUll_STATE unchanged;
     * onTouchEvent sets it after calling this.
     */
    public void headerRefreshing() {
        setHeaderTopMargin(0);

        if (refreshListener != null) {
            refreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Holds the margin at minus both heights so the footer stays fully visible while loading.
     */
    private void footerRefreshing() {
        setHeaderTopMargin(-(headerViewHeight + footerViewHeight));

        if (refreshListener != null) {
            refreshListener.onFooterRefresh(this);
        }
    }



    /**
     * The pull and release callbacks may repeat on every move of a drag. onHeaderRefresh and
     * onFooterRefresh fire once when a release passes the threshold, and the listener must then
     * call onRefreshFinished.
     */
    public interface OnRefreshListener {
        /**
         * 下拉到刷新
         */
        void onPullToHeaderRefresh();

        /**
         * 松开刷新
         */

        void onReleaseToHeaderRefresh();

        /**
         * 下拉刷新
         */

        void onHeaderRefresh(RecyclerViewRefreshView refreshView);

        /**
         * 上拉到松开加载更多
         */
        void onPullToFooterRefresh();

        /**
         * 松开加载更多
         */
        void onReleaseToFooterRefresh();

        /**
         * 上拉加载更多
         */
        void onFooterRefresh(RecyclerViewRefreshView refreshView);
    }

}
