/*
 * Tests the workbench and order hall in MainActivity against the backend state. openMain() signs
 * in and waits for the server's score and county code. openHall() then starts work and waits for
 * the first page of orders. frames(), drag() and pull() drive the pull-to-refresh layout by
 * advancing the main looper and sending synthetic touch streams. Other tests reuse the protected
 * helpers, so their wait conditions (a score of 4.8 and 12 items with position 2 laid out) are
 * part of what those tests depend on.
 */
package com.fenlerex.flyman.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * Each poll advances the main looper by 20 ms before checking, so animations and posted work
     * can move on between checks.
     */
    protected static void frames(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Takes a Window rather than an activity, so the same helper reads views in dialogs.
     */
    protected static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(signIn())).setup().get();
        // The score text and the saved county_encoding arrive from separate requests, and the
        // hall's list depends on the county.
        await(() -> text(main.getWindow(), R.id.tv_commend).equals("4.8 分")
                && "510104".equals(PreferencesUtils.getString(main, "county_encoding", "")));
        return main;
    }

    protected static MainActivity openHall() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_start_work).performClick();
        RecyclerView list = main.findViewById(R.id.recycler);
        // Position 2 must be laid out as well, because grabFirstWaiting taps that row's view
        // holder.
        frames(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12
                && list.findViewHolderForAdapterPosition(2) != null);
        return main;
    }

    /**
     * Sends a down at (50, 150), ten moves over 100 ms and an up at 110 ms; with dy = -600 each
     * move goes 60 px further, ending at y = -450.
     */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 150 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 150 + dy, 0));
    }

    /**
     * The first drag is five times dy to scroll the content to its edge. The wait checks the
     * content can no longer scroll further in the drag's direction. The second drag then pulls
     * past the edge: dy < 0 checks the bottom and loads more, while dy > 0 checks the top and
     * refreshes.
     */
    protected static void pull(View refresh, View content, int dy) {
        drag(refresh, dy * 5);
        frames(() -> !content.canScrollVertically(-Integer.signum(dy)));
        drag(refresh, dy);
    }

    /** The server's score, order count and income show, the rest panel (work state 0) shows the score arc, location is asked for and stops with the screen. */
    @Test
    public void workbenchShowsServerData() throws Exception {
        MainActivity main = openMain();
        assertEquals("3单", text(main.getWindow(), R.id.tv_orders_num));
        assertEquals("45.00元", text(main.getWindow(), R.id.tv_today_get));
        assertEquals("45.00元", text(main.getWindow(), R.id.tv_today_amount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_stop_work).getVisibility());
        frames(() -> text(main.getWindow(), R.id.tv_stopwork_score).equals("4.8 分"));
        // The workbench asks for fine location only.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // granting the permission starts location again; neither client reports after the screen is destroyed
        Field client = MainActivity.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        LocationClient first = (LocationClient) client.get(main);
        main.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onDestroy();
        // Listeners are added only after onDestroy, so any fix counted in the next 10 s of looper
        // time would come from a client that was not stopped.
        AtomicInteger fixes = new AtomicInteger();
        first.registerLocationListener(location -> fixes.incrementAndGet());
        ((LocationClient) client.get(main)).registerLocationListener(location -> fixes.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, fixes.get());
    }

    /** Start work toggles the server and lists on-work + waiting orders of 510104; pull up adds page 2; rest and start again, or pull down, reload page 1. */
    @Test
    public void hallPagesAndWorkState() {
        MainActivity main = openHall();
        Store.Courier me = Backend.state().byId("1001");
        // Starting work sets the courier's work status on the server to 1.
        assertEquals(1, me.workStatus);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_stop_work).getVisibility());
        RecyclerView list = main.findViewById(R.id.recycler);
        View refresh = main.findViewById(R.id.refresh);
        pull(refresh, (View) list.getParent(), -600);
        // Page 2 adds one item, so the list grows from 12 to 13.
        await(() -> list.getAdapter().getItemCount() == 13);
        main.findViewById(R.id.tv_stop_work).performClick();
        frames(() -> me.workStatus == 0 && main.findViewById(R.id.ll_stop_work).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_start_work).performClick();
        // Starting work again loads page 1 afresh, back to 12 items.
        frames(() -> me.workStatus == 1 && main.findViewById(R.id.ll_stop_work).getVisibility() == View.INVISIBLE
                && list.getAdapter().getItemCount() == 12);
        pull(refresh, (View) list.getParent(), -600);
        await(() -> list.getAdapter().getItemCount() == 13);
        pull(refresh, (View) list.getParent(), 600);
        // Pulling down also resets to page 1's 12 items.
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Pull down ends its spinner while resting (no list asked for), and when the hall request fails or is refused. */
    @Test
    public void refreshEndsWhenRestingOrFailing() throws Exception {
        MainActivity main = openMain();
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        // The header's top margin is negative once the refresh animation has closed, which is what
        // counts as the spinner having ended.
        BooleanSupplier ended = () -> ((ViewGroup.MarginLayoutParams) refresh.getHeaderView().getLayoutParams()).topMargin < 0;
        // While resting, no list is asked for, and the refresh must still end.
        refresh.autoRefresh();
        frames(ended);
        main.findViewById(R.id.tv_start_work).performClick();
        RecyclerView list = main.findViewById(R.id.recycler);
        frames(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // The test puts in a handler under this system property that reads nothing and writes
        // nothing, so the next request fails and the network-failure toast is awaited.
        System.getProperties().put("backend.stand-in.server", (BiConsumer<InputStream, OutputStream>) (in, out) -> { });
        refresh.autoRefresh();
        awaitToast("网络连接失败");
        frames(ended);
        // Backend.start() is called and every token is cleared, so the next refresh is the refused
        // case.
        Backend.start();
        Backend.state().tokens.clear();
        refresh.autoRefresh();
        frames(ended);
    }

    /** Back once shows the hint, back again within 2 s closes the workbench. */
    @Test
    public void doubleBackExits() {
        MainActivity main = openMain();
        // The first back only shows the hint; the second, sent at once, falls within the 2 s
        // window.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Runs beforeTap after the hall has loaded but before the grab. It clears started activities
     * so that later checks see only what the grab opens. It then taps the grab button on row 2 and
     * confirms the dialog.
     */
    protected static MainActivity grabFirstWaiting(Runnable beforeTap) {
        MainActivity main = openHall();
        beforeTap.run();
        shadowOf(main).clearNextStartedActivities();
        RecyclerView list = main.findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.grab_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确认抢单？", text(dialog.getWindow(), R.id.title_tv));
        dialog.findViewById(R.id.sure_tv).performClick();
        return main;
    }

    /** A grabbed order toasts success, opens on the map screen and belongs to courier 1001 with status 3. */
    @Test
    public void grabOpensOrderOnMap() {
        MainActivity main = grabFirstWaiting(() -> { });
        awaitToast("抢单成功");
        Intent map = awaitStarted(main);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The order at row 2 is the one the map screen is opened for.
        assertEquals("FM202405010011", map.getStringExtra("orderSn"));
        Store.Order order = Backend.state().order("FM202405010011");
        assertEquals("1001", order.deliveryId);
        // The grabbed order belongs to courier 1001 and has status 3 on the server.
        assertEquals(3, order.status);
    }

    /** An order the other courier took meanwhile gives the server's message and opens nothing. */
    @Test
    public void grabTakenOrderShowsServerMessage() {
        MainActivity main = grabFirstWaiting(() -> {
            Store.Order order = Backend.state().order("FM202405010011");
            // The order is marked as taken by courier 1002 with status 3 before the tap, which is
            // the case the server refuses.
            order.status = 3;
            order.deliveryId = "1002";
        });
        awaitToast("该订单已被抢");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("1002", Backend.state().order("FM202405010011").deliveryId);
    }
}
