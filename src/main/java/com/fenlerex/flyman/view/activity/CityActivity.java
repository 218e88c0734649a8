/*
 * onCreate wires the back button and a vertical list bound to mList, then getCity posts GET_CITY
 * with an empty parameter map. On success, a header row and the server's rows are appended to
 * mList and the adapter is told to redraw. A row tap packs that row's names and codes into the
 * result intent and closes the screen.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import base.manager.ToastManager;
import base.views.BaseActivity;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.adapter.CityRecyclerAdapter;
import com.fenlerex.flyman.bean.CityListBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.url.RxUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker for registration: lists the server's open areas under the "已开通城市" header and returns the tapped
 * area's names and codes to RegisterActivity.
 */
public class CityActivity extends BaseActivity {

    /**
     * Filled in place once the request returns and never reassigned; the adapter is notified after
     * the fill.
     */
    private List<CityListBean> mList = new ArrayList<>();
    private CityRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择城市");
        findViewById(R.id.v_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv_city = findViewById(R.id.rv_city);
        rv_city.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityRecyclerAdapter(this, mList);
        adapter.setOnCityClickListener(new CityRecyclerAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityListBean bean) {
                Intent data = new Intent();
                // name joins city and district names with no separator, so cityName "A" and
                // countryName "B" give "AB"; a null part appears as the text "null".
                data.putExtra("name", bean.getCityName() + bean.getCountryName());
                // Codes go under the province, city and country keys and the names under the keys
                // ending in Name; the caller must read these exact keys.
                data.putExtra("province", bean.getProvinceCode());
                data.putExtra("city", bean.getCityCode());
                data.putExtra("country", bean.getCountryCode());
                data.putExtra("provinceName", bean.getProvinceName());
                data.putExtra("cityName", bean.getCityName());
                data.putExtra("countryName", bean.getCountryName());
                // The result is set before finish so the caller's onActivityResult receives it;
                // leaving with back instead returns RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rv_city.setAdapter(adapter);
        getCity();
    }

    private void getCity() {
        new RequstPost<BaseBean<List<CityListBean>>>().go(RxUrl.GET_CITY, new MapUtils().builder(), new CallBack<BaseBean<List<CityListBean>>>() {
            @Override
            public void Success(BaseBean<List<CityListBean>> bean) {
                // A non-200 state or missing data shows the server message and leaves the list
                // empty; a null message shows nothing, because ToastManager returns early on null.
                if (bean.getState() != 200 || bean.getData() == null) {
                    ToastManager.getInstance().showToast(CityActivity.this, bean.getMessage());
                    return;
                }
                // The header row uses type "0" with its label in countryName, and it is added
                // before the server rows so it sits at the top.
                mList.add(new CityListBean("0", "已开通城市"));
                mList.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String t) {
                // On a network error, the text is shown as a toast and the list stays empty.
                ToastManager.getInstance().showToast(CityActivity.this, t);
            }
        });
    }
}
