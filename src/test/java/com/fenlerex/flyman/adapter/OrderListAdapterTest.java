/*
 * Checks that OrderListAdapter clears recycled rows. One view holder is bound first to an order
 * whose single address has content, then to an order with an empty address list. The content text
 * must go from the labelled value to empty.
 */
package com.fenlerex.flyman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.OrderBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OrderListAdapterTest extends AppTestCase {

    /** Hall rows: a row reused for an order without addresses shows none of the previous order's content. */
    @Test
    public void rowWithoutAddressesShowsNoOldContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Both orders are parsed from lenient JSON with Gson. The last argument is handed to the
        // adapter as it is.
        OrderListAdapter adapter = new OrderListAdapter(activity, Arrays.asList(
                gson.fromJson("{orderAddresses:[{content:'文件一份'}]}", OrderBean.class),
                gson.fromJson("{orderAddresses:[]}", OrderBean.class)), "510104");
        // A throwaway FrameLayout serves as the parent when the row is inflated, with view type 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        TextView content = row.itemView.findViewById(R.id.tv_content);
        assertEquals("内容:文件一份", content.getText().toString());
        // Rebinding the same holder does what the RecyclerView does when it reuses a row for
        // another order.
        adapter.bindViewHolder(row, 1);
        assertEquals("", content.getText().toString());
    }
}
