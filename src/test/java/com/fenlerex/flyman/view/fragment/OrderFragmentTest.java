/*
 * Robolectric tests of the order list pages inside OrderActivity, opened from the user center's
 * order row as a user reaches them. Helpers reach a tab's RecyclerView through the pager adapter
 * and turn its order rows into a string of order-number suffixes, so each test compares one
 * string. Tests change Backend.state() before or during a run to shape what the server answers.
 * They then drive clicks, long presses and drags and wait for the list to reload.
 */
package com.fenlerex.flyman.view.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.view.activity.MapActivity;
import com.fenlerex.flyman.view.activity.OrderActivity;
import com.fenlerex.flyman.view.activity.UserCentralActivity;
import com.fenlerex.flyman.views.RecyclerViewRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends AppTestCase {

    protected static OrderActivity orders() {
        signIn();
        UserCentralActivity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        center.findViewById(R.id.ll_order).performClick();
        return Robolectric.buildActivity(OrderActivity.class, awaitStarted(center)).setup().get();
    }

    protected static RecyclerView list(OrderActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.vp);
        // This relies on the adapter's getItem giving the fragment whose view already exists. As
        // the tests use the tabs, 0 is in progress, 1 all, 2 finished and 3 cancelled.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.order_rv);
    }

    @SuppressWarnings("unchecked")
    protected static String rows(RecyclerView list) {
        // Binds a fresh holder for each order row instead of reading laid-out children, so rows
        // scrolled off screen are read too.
        StringBuilder text = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Order rows are type 0; the empty view and the footer are single views the list may hold already.
            if (adapter.getItemViewType(i) != 0) {
                continue;
            }
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            try {
                adapter.bindViewHolder(row, i);
            } catch (IndexOutOfBoundsException e) {
                return ""; // the request's thread is refilling the list: not read yet
            }
            TextView number = row.itemView.findViewById(R.id.tv_order_number);
            // substring(17) keeps the order-number text from index 17 on. For FM202404300022 this
            // leaves 22, the form the expected strings use.
            text.append(number.getText().toString().substring(17)).append(' ');
        }
        // The result is empty when no order row is read, which is why callers wait for a non-empty
        // or longer result.
        return text.toString().trim();
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A second of main-looper time lets the list lay out the row it scrolled to.
        // findViewHolderForAdapterPosition gives null for a row not laid out, and the next call
        // then throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each tab lists its statuses: 进行中 3, 4; 全部 3, 4, 5, 6, 9; 已完成 5, 6; 已取消 9; an order without addresses too. */
    @Test
    public void tabsListTheirStatuses() {
        // Order 25 loses its addresses before the screen loads. It must still be listed in tabs 1
        // and 3, so a row must bind without addresses.
        Backend.state().order("FM202404270025").orderAddresses.clear();
        OrderActivity orders = orders();
        String[] expected = {"22 21", "22 21 23 24 25", "23 24", "25"};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(orders, tab);
            await(() -> !rows(list).isEmpty());
            assertEquals(expected[tab], rows(list));
        }
    }

    /** A tap opens the map, call and chat open the dialog and the chat, a long press deletes a finished order. */
    @Test
    public void ordersOpenMapCallChatAndDelete() {
        OrderActivity orders = orders();
        RecyclerView all = list(orders, 1);
        // More than 10 characters means at least four two-digit suffixes have been read; for
        // example, "22 21 23 24" is 11 characters.
        await(() -> rows(all).length() > 10);
        row(all, 0).performClick();
        Intent map = shadowOf(orders).getNextStartedActivity();
        assertEquals(MapActivity.class.getName() + " FM202404300022",
                map.getComponent().getClassName() + " " + map.getStringExtra("orderSn"));
        row(all, 0).findViewById(R.id.call_phone_tv).performClick();
        assertEquals("137 0000 0022", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
        row(all, 0).findViewById(R.id.chat_tv).performClick();
        assertEquals("user2022", shadowOf(orders).getNextStartedActivity().getStringExtra("user_name"));
        // Row 2 of the all tab is order 23, a finished one. The dialog's buttonLayout confirms the
        // delete; the list then reloads without it, and the backend record is kept but flagged
        // deleted.
        row(all, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout).performClick();
        awaitToast("删除成功");
        await(() -> rows(all).equals("22 21 24 25"));
        assertTrue(Backend.state().order("FM202404290023").deleted);
    }

    /** Pulling down refreshes the list (a refused one ends too), pulling up at its end loads the next page; a recreated page starts again at page 1. */
    @Test
    public void pullsRefreshAndLoadMore() {
        OrderActivity orders = orders();
        RecyclerView all = list(orders, 1);
        await(() -> rows(all).length() > 10);
        // Turning status-2 orders into status 5 for courier 1001 adds them to the all tab on the
        // next load. The list then fills a first page of 10 rows and a second page that adds 7.
        for (Store.Order o : Backend.state().orders) {
            if (o.status == 2) {
                o.status = 5;
                o.deliveryId = "1001";
            }
        }
        View layout = (View) all.getParent();
        // With the tokens saved and cleared, the first pull's request is refused. The header must
        // still close, seen as a negative top margin, before the tokens come back.
        Map<String, String> tokens = new HashMap<>(Backend.state().tokens);
        Backend.state().tokens.clear();
        drag(layout, 10, 1010);
        View header = ((RecyclerViewRefreshView) layout).getHeaderView();
        await(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin < 0);
        Backend.state().tokens.putAll(tokens);
        drag(layout, 10, 1010);
        await(() -> rows(all).split(" ").length == 10);
        // Scrolling to row 9 puts the list at its end, so the pull-up from y 100 to -900 that
        // follows loads the next page.
        row(all, 9);
        drag(layout, 100, -900);
        await(() -> rows(all).split(" ").length == 17);
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.vp)).getAdapter()).getItem(1);
        // Detaching and attaching rebuilds the fragment's view, so the list is fetched again
        // through list(). It must be back at the first page of 10 rows.
        orders.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        orders.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        await(() -> rows(list(orders, 1)).split(" ").length == 10);
    }

    /**
     * Sends down, move, move and up at x 50, 16 ms apart. The first move goes 20 px from y toward
     * toY; the second move and the up are at toY. For y 10 and toY 1010 the points are 10, 30,
     * 1010, 1010.
     */
    private static void drag(View view, int y, int toY) {
        long t = SystemClock.uptimeMillis();
        int[] path = {y, y + Integer.signum(toY - y) * 20, toY};
        for (int i = 0; i < 4; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 16, i == 0 ? MotionEvent.ACTION_DOWN : i == 3
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, path[Math.min(i, 2)], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
