/*
 * Opens OrderDetailActivity for two orders and flattens view trees into pipe-separated text, so
 * that tags, address rows and detail fields can be compared as strings. The test then checks that
 * the navigate button hands the address list to NavigationToGdActivity. open treats the first
 * child in the tag layout as the sign that the detail reply has been applied.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.OrderAddressesBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.fenlerex.flyman.view.activity.UserCentralActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends AppTestCase {

    /**
     * Signs nobody in; callers must sign in first.
     */
    private static OrderDetailActivity open(String orderSn) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderSn", orderSn)).setup().get();
        // The tags are read only after at least one tag view exists.
        await(() -> ((ViewGroup) detail.findViewById(R.id.flow_layout)).getChildCount() > 0);
        return detail;
    }

    /**
     * Builds a depth-first string of every TextView's text, each followed by '|'. For a
     * RecyclerView it creates and binds a fresh holder for the given row instead of reading
     * laid-out children, so rows that are not on screen work too. Nested groups always recurse
     * with row 0. Example: a tag layout with 25.00元, 6.3公里 and 4公斤 gives "25.00元|6.3公里|4公斤|".
     */
    @SuppressWarnings("unchecked")
    private static String texts(ViewGroup group, int row) {
        if (group instanceof RecyclerView) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) group).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(group, adapter.getItemViewType(row));
            adapter.bindViewHolder(holder, row);
            group = (ViewGroup) holder.itemView;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // A nested group adds its text inline and adds no separator of its own.
            if (group.getChildAt(i) instanceof ViewGroup) text.append(texts((ViewGroup) group.getChildAt(i), 0));
            else if (group.getChildAt(i) instanceof TextView) text.append(((TextView) group.getChildAt(i)).getText()).append('|');
        }
        return text.toString();
    }

    /** The order's details, addresses and tags (weight only when not 0) from the server; 导航 passes the addresses. */
    @Test
    public void detailShowsOrderAndNavigates() {
        signIn();
        // This order yields only the price and distance tags, with no weight tag.
        assertEquals("13.00元|1.5公里|", texts(open("FM202404300021").findViewById(R.id.flow_layout), 0));
        OrderDetailActivity detail = open("FM202404300022");
        assertEquals("25.00元|6.3公里|4公斤|", texts(detail.findViewById(R.id.flow_layout), 0));
        assertEquals("帮我送 内容：电脑一台 下单时间:11:00前送达 订单编号:FM202404300022",
                text(detail, R.id.tv_category, R.id.tv_content, R.id.tv_order_time, R.id.tv_order_no));
        RecyclerView addresses = detail.findViewById(R.id.order_detail_rv);
        assertEquals(2, addresses.getAdapter().getItemCount());
        // Row 1 is the receiving stop: a label, the address, then name and phone in one view, with
        // the spaces kept as stored.
        assertEquals("收|成都市锦江区东光小区|施女士      13700000032|", texts(addresses, 1));
        detail.findViewById(R.id.btn_nevigate).performClick();
        Intent navigation = shadowOf(detail).getNextStartedActivity();
        assertEquals(NavigationToGdActivity.class.getName(), navigation.getComponent().getClassName());
        // The extra is a serializable list in the adapter's order, so index 1 is the second
        // address.
        assertEquals("成都市锦江区东光小区", ((List<OrderAddressesBean>) navigation.getSerializableExtra("address")).get(1).getAddress());
    }
}
