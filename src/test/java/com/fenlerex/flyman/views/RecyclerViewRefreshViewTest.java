/*
 * Robolectric tests of RecyclerViewRefreshView's pull gestures, with the view built by hand around
 * a plain RecyclerView in a bare Activity. drag sends a touch sequence straight to the view, then
 * idles the main looper so snap-backs finish. The header's top margin and a list of listener calls
 * then show the state reached.
 */
package com.fenlerex.flyman.views;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecyclerViewRefreshViewTest extends AppTestCase {

    /** Pulls past the header/footer height call the listener, also slow ones; shorter pulls snap back; onRefreshFinished re-arms. */
    @Test
    public void pullsPastHeaderAndFooterRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewRefreshView view = new RecyclerViewRefreshView(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Two empty rows keep the list short, so it sits at both its top and its end and pulls
        // either way reach the refresh view.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(activity)) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() {
                return 2;
            }
        });
        view.addView(list, new LinearLayout.LayoutParams(-1, -1));
        // The view is not inflated from XML, so onFinishInflate is called by hand, after the list
        // is added and before the header and footer are set.
        view.onFinishInflate();
        view.setHeaderView(android.R.layout.simple_list_item_1);
        view.setFooterView(android.R.layout.simple_list_item_1);
        activity.setContentView(view);
        await(() -> list.getHeight() > 0);
        List<String> calls = new ArrayList<>();
        view.setRefreshListener(new RecyclerViewRefreshView.OnRefreshListener() {
            public void onPullToHeaderRefresh() { calls.add("pullHeader"); }
            public void onReleaseToHeaderRefresh() { calls.add("releaseHeader"); }
            public void onHeaderRefresh(RecyclerViewRefreshView v) { calls.add("header"); }
            public void onPullToFooterRefresh() { calls.add("pullFooter"); }
            public void onReleaseToFooterRefresh() { calls.add("releaseFooter"); }
            public void onFooterRefresh(RecyclerViewRefreshView v) { calls.add("footer"); }
        });
        int header = view.getHeaderView().getLayoutParams().height;
        int footer = view.getFooterView().getLayoutParams().height;

        // A pull of exactly the header height does not pass it. The header snaps back to margin
        // -header, and the last call is onPullToHeaderRefresh.
        drag(view, 100, 100 + header);
        assertEquals(-header, margin(view));
        assertEquals("pullHeader", calls.get(calls.size() - 1));
        // Five header heights pass the threshold: the header stays open at margin 0 and
        // onHeaderRefresh fires.
        drag(view, 100, 100 + header * 5);
        assertEquals(0, margin(view));
        assertEquals("header", calls.get(calls.size() - 1));
        // A pull-up while that refresh runs starts nothing, so the last call is still header.
        drag(view, 300, 100);
        assertEquals("header", calls.get(calls.size() - 1));
        view.onRefreshFinished();
        assertEquals(-header, margin(view));
        // An upward pull of five times header plus footer moves the margin to -(header + footer),
        // which shows the footer, and fires onFooterRefresh. Header is still counted once.
        drag(view, 300, 300 - (header + footer) * 5);
        assertEquals(-(header + footer), margin(view));
        assertEquals("footer", calls.get(calls.size() - 1));
        assertEquals(1, calls.stream().filter("header"::equals).count());
        view.onRefreshFinished();
        long t = SystemClock.uptimeMillis();
        // A slow pull-up of 101 events, 3 px apart and all at the same event time, from y 300 to
        // 0; it must still reach a second footer refresh.
        for (int y = 300; y >= 0; y -= 3) {
            int action = y == 300 ? MotionEvent.ACTION_DOWN : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t, action, 50, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(2, calls.stream().filter("footer"::equals).count());
    }

    /** With a footer and no header (the pull moves the header), pulling up at the list's end starts nothing. */
    @Test
    public void footerOnlyPullUpStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewRefreshView view = new RecyclerViewRefreshView(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        view.addView(list, new LinearLayout.LayoutParams(-1, -1));
        view.onFinishInflate();
        view.setFooterView(android.R.layout.simple_list_item_1);
        activity.setContentView(view);
        await(() -> list.getHeight() > 0);
        // No assert follows: with only a footer set, the test passes when the pull-up throws
        // nothing.
        drag(view, 300, 100);
    }

    /**
     * The header's top margin is the pull state: -header when closed, 0 with the header open, and
     * -(header + footer) with the footer shown.
     */
    private static int margin(RecyclerViewRefreshView view) {
        return ((LinearLayout.LayoutParams) view.getHeaderView().getLayoutParams()).topMargin;
    }

    /**
     * Down at y, a move 20 px toward toY, a move 20 px short of toY, then up at toY, 16 ms apart.
     * For y 100 and toY 100 + header the points are 100, 120, 80 + header, 100 + header.
     */
    private static void drag(View view, int y, int toY) {
        long t = SystemClock.uptimeMillis();
        int step = toY > y ? 20 : -20;
        int[] path = {y, y + step, toY - step, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < path.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 16, actions[i], 50, path[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
