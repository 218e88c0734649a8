/*
 * Drives MapActivity under Robolectric against the in-process Backend state. Each test signs in,
 * opens the screen for a known order number, waits until the address list has bound its first row,
 * then reads views, taps buttons and checks either the started Intent or the order's status on the
 * backend. The tests cover the details and completion flow, taps made before data arrives,
 * cancelling a one-key order, and the call, chat and navigation actions. openMap, row and text are
 * protected static, so other tests in the same package can call them. row needs a bound view
 * holder, which is why openMap waits before returning.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

import static com.fenlerex.flyman.view.activity.MainActivityTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestCase {

    /**
     * Returns the TextView's current text as a String. A ClassCastException follows if the id
     * names another kind of view, and a NullPointerException follows if no view has that id.
     */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static MapActivity openMap(String orderSn) {
        signIn();
        // The areaCode extra is the same for every order here; only orderSn varies between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("orderSn", orderSn).putExtra("areaCode", "510104");
        // setup() runs the activity through create, start and resume, so the screen is live before
        // the wait below.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        RecyclerView rows = map.findViewById(R.id.address_rv);
        // Waits for both an adapter and a bound row 0, because row() would otherwise dereference a
        // null holder.
        frames(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        return map;
    }

    /**
     * Valid only for rows that are currently bound; a position with no holder throws a
     * NullPointerException.
     */
    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Details (stops, tags, time, number, category) show; 确认已完成 → confirm → server status 5 → 继续接单 opens the workbench. */
    @Test
    public void detailsAndConfirmComplete() {
        // For this order, rows 0 and 1 are the two stops, and row 2 holds the tags, order time and
        // order number.
        MapActivity map = openMap("FM202404300022");
        View screen = map.getWindow().getDecorView();
        RecyclerView rows = map.findViewById(R.id.address_rv);
        assertEquals("帮我送", text(screen, R.id.tv_category));
        assertEquals("成都市锦江区人民东路6号", text(row(rows, 0), R.id.address_tv));
        assertEquals("吕**", text(row(rows, 0), R.id.name_tv));
        assertEquals("成都市锦江区东光小区2栋", text(row(rows, 1), R.id.address_tv));
        // The tags must appear as the first three children of the flow layout, in the order price,
        // distance, weight.
        ViewGroup tags = row(rows, 2).findViewById(R.id.flow_layout);
        String[] expected = {"25.00元", "6.3公里", "4公斤"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) tags.getChildAt(i)).getText().toString());
        }
        // The expected text is built with the JVM's default time zone, so the screen must format
        // this epoch value in that same zone to match.
        assertEquals("下单时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1714529100000L)),
                text(row(rows, 2), R.id.tv_order_time));
        assertEquals("订单编号:FM202404300022", text(row(rows, 2), R.id.tv_order_no));
        assertEquals("确认已完成", text(screen, R.id.finish_tv));
        map.findViewById(R.id.finish_tv).performClick();
        // The first dialog is the confirmation, and sure_tv accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The completion dialog replaces the confirmation once the backend has answered, so the
        // test waits on the latest dialog's title rather than checking it at once.
        await(() -> "恭喜您完成该订单！".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv)));
        assertEquals(5, Backend.state().order("FM202404300022").status);
        // The completion dialog reuses the sure_tv id; tapping it here moves on to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(map).getComponent().getClassName());
    }

    /** 确认已完成 and navigation tapped before the details have come do nothing. */
    @Test
    public void tapsBeforeDetails() {
        // Waiting for the sign-in screen's next activity lets the login finish before the map
        // screen is built.
        awaitStarted(signIn());
        // The block runs while holding Backend.state()'s monitor, so any backend code synchronized
        // on that object waits until the taps and the check are done.
        synchronized (Backend.state()) {
            // Unlike openMap, no areaCode extra is passed here.
            MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("orderSn", "FM202404300022")).setup().get();
            map.findViewById(R.id.finish_tv).performClick();
            map.findViewById(R.id.dh_iv).performClick();
            // Neither tap may start an activity while the details are missing.
            assertNull(shadowOf(map).getNextStartedActivity());
        }
    }

    /** A one-key order shows 取消; confirming cancels it on the server (status 9) and closes the screen. */
    @Test
    public void cancelOneKeyOrder() {
        // FM202404300021 is the one-key order, and its cancel button must be visible.
        MapActivity map = openMap("FM202404300021");
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_cancel).getVisibility());
        map.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The check waits for isFinishing before it reads the status, so the status is read only
        // after the screen has reacted.
        await(map::isFinishing);
        assertEquals(9, Backend.state().order("FM202404300021").status);
    }

    /** A stop's phone dials after CallPhoneDialog, chat opens MessageListActivity; navigation opens the web route (GCJ-02), or the AMap app once installed. */
    @Test
    public void callChatAndNavigate() {
        MapActivity map = openMap("FM202404300022");
        // The dialog shows the number grouped 3-4-4 ("137 0000 0022"), while the dial URI carries
        // the bare digits.
        row(map.findViewById(R.id.address_rv), 0).findViewById(R.id.call_phone_tv).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("137 0000 0022", text(call.getWindow().getDecorView(), R.id.message));
        // The click goes to the dialog's button layout, not to a text view inside it.
        call.findViewById(R.id.buttonLayout).performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000022", dial.getDataString());
        map.findViewById(R.id.icon_chat_iv).performClick();
        Intent chat = shadowOf(map).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("user2022", chat.getStringExtra("user_name"));
        // With the map package not installed, navigation falls back to a web URL whose to
        // parameter puts longitude first (104.072483,30.655039).
        row(map.findViewById(R.id.address_rv), 0).findViewById(R.id.navigation_iv).performClick();
        String web = shadowOf(map).getNextStartedActivity().getDataString();
        assertTrue(web, web.startsWith("http://uri.amap.com/navigation?from=")
                && web.contains("&to=104.072483") && web.contains(",30.655039"));
        // Registering this PackageInfo with the shadow package manager makes the package visible
        // to the activity's package queries.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(map.getPackageManager()).installPackage(amap);
        // With the package present, the top navigation button starts NavigationToGdActivity, which
        // is then built from that very intent.
        map.findViewById(R.id.dh_iv).performClick();
        NavigationToGdActivity list = Robolectric.buildActivity(NavigationToGdActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        RecyclerView stops = list.findViewById(R.id.address_rv);
        // Row 0 must be bound before row() can use it.
        frames(() -> stops.findViewHolderForAdapterPosition(0) != null);
        row(stops, 0).findViewById(R.id.to_GD_iv).performClick();
        Intent route = shadowOf(list).getNextStartedActivity();
        // Action and package are compared as one string, so a failure shows both values.
        assertEquals(Intent.ACTION_VIEW + " com.autonavi.minimap", route.getAction() + " " + route.getPackage());
        String uri = route.getDataString();
        // The app URI reverses the web order, with dlat before dlon, and the destination name must
        // be URL-encoded.
        assertTrue(uri, uri.startsWith("androidamap://route?sourceApplication=amap&dlat=30.655039")
                && uri.contains("&dlon=104.072483") && uri.endsWith("&dname=" + Uri.encode("成都市锦江区人民东路") + "&dev=0&t=0"));
    }
}
