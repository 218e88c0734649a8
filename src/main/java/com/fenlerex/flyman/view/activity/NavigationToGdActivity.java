/*
 * Lists the order addresses passed in the address extra; each row's icon starts driving directions
 * to that address. On a tap, the destination and the device's current location go through the same
 * coordinate arithmetic. The results are written into the gg_* fields, then read back to build the
 * link. If com.autonavi.minimap is installed, the link is a deep link into that app; otherwise a
 * web navigation URL is opened with a plain ACTION_VIEW intent.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.views.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.OrderAddressesBean;
import com.fenlerex.flyman.manager.LocationManager;

import java.util.List;

public class NavigationToGdActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView address_rv;
    private View v_goback;
    private List<OrderAddressesBean> addressList;
    private BaseQuickAdapter<OrderAddressesBean,BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_to_gd);
        // This is an unchecked cast of the list that OrderDetailActivity puts under the address
        // key. If the extra is absent, addressList stays null and that null is what the adapter
        // receives.
        addressList = (List<OrderAddressesBean>) getIntent().getSerializableExtra("address");

        initView();
        initData();
        initListener();
    }

    private void initView() {
        v_goback=findViewById(R.id.v_goback);
        address_rv=findViewById(R.id.address_rv);
    }

    private void initData() {
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        address_rv.setLayoutManager(manager);
        mAdapter=new BaseQuickAdapter<OrderAddressesBean, BaseViewHolder>(R.layout.item_navigation_rv,addressList) {
            @Override
            protected void convert(BaseViewHolder helper, OrderAddressesBean item) {
                helper.setText(R.id.address_tv,item.getAddress());
                helper.getView(R.id.to_GD_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both conversions must run before the URL is built, because the URL reads
                        // the fields they write rather than a return value. The lat and lng values
                        // arrive as strings, so Double.parseDouble throws NumberFormatException on
                        // non-numeric text.
                        bd_decrypt(Double.parseDouble(item.getLat()),Double.parseDouble(item.getLng()));
                        bd_decrypt2(LocationManager.getInstance().getLocation().getLatitude(),LocationManager.getInstance().getLocation().getLongitued());
                        if(checkApkExist(getApplicationContext(),"com.autonavi.minimap")){
                            // The deep link names only the destination; the current position
                            // computed just above is not sent in this branch. The address is
                            // URI-encoded so spaces and symbols survive in the query.
                            StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=")
                                    .append("amap")
                                    .append("&dlat=")
                                    .append(gg_lat)
                                    .append("&dlon=")
                                    .append(gg_lon)
                                    .append("&dname=")
                                    .append(Uri.encode(item.getAddress()))
                                    .append("&dev=")
                                    .append(0)
                                    .append("&t=")
                                    .append(0);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                            // setPackage restricts the intent to the installed map app rather than
                            // letting the system pick a handler.
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                            
                        }else {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The web fallback puts longitude before latitude in both points, as
                            // from=gg_lon2,gg_lat2 and to=gg_lon,gg_lat, with the route mode fixed
                            // to car.
                            Uri uri = Uri.parse("http://uri.amap.com/navigation?from="+gg_lon2+","+gg_lat2+"&to="+gg_lon+","+gg_lat+"&mode=car&src=nyx_super");
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        address_rv.setAdapter(mAdapter);
    }


    /**
     * A null or empty name counts as not installed. Otherwise it asks PackageManager for the
     * application info and treats NameNotFoundException as not installed.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Subtracts fixed offsets, turns the result into a radius and an angle, nudges both by small
     * sine and cosine terms of x_pi, and converts back into gg_lon/gg_lat. Example: lat 0.006 and
     * lon 1.0065 give x=1, y=0, so z=1. x_pi is about 52.36, whose cosine is -0.5, so
     * theta=+0.0000015. The result is gg_lon about 1.0 and gg_lat about 0.0000015.
     */
    void bd_decrypt(double bd_lat, double bd_lon) { //gg = 高德
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
    }
    private double gg_lon, gg_lat;
    private static final double x_pi = Math.PI * 3000.0 / 180.0;
    /**
     * Same arithmetic as bd_decrypt, but it writes gg_lon2/gg_lat2. The current location can
     * therefore be converted without overwriting the destination result.
     */
    void bd_decrypt2(double bd_lat, double bd_lon) { //gg = 高德
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon2 = z * Math.cos(theta);
        gg_lat2 = z * Math.sin(theta);
    }
    private double gg_lon2, gg_lat2;

    private void initListener() {
        v_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_goback:
                finish();
                break;
        }
    }
}
