/*
 * Shows orders on four tabbed pages. Each page is an OrderFragment built with its index 0 to 3 and
 * held in a ViewPager, and the TabLayout is linked to that pager. The back view closes the screen.
 */
package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.adapter.OrderPagerAdapter;
import com.fenlerex.flyman.view.fragment.OrderFragment;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    TabLayout tab_layout;
    ViewPager mViewPager;
    private TextView tv_title;
    View v_goback;
    private OrderPagerAdapter adapter;
    /**
     * This order must match the fragment indices created in initView: index 0 pairs with the first
     * title, and so on. The loop count of 4 must equal this array's length.
     */
    private String[] mTitles = {"进行中", "全部", "已完成","已取消"};
    private ArrayList<Fragment> mFragment = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_goback:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        v_goback = findViewById(R.id.v_goback);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        for (int i = 0; i < 4; i++) {
            mFragment.add(OrderFragment.newInstance(i));
        }
        // A limit of 4 is at least the page count minus one. All four fragments therefore stay
        // attached while the user switches tabs instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(4);
        adapter = new OrderPagerAdapter(getSupportFragmentManager(), mFragment, mTitles);
        mViewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(mViewPager);
        tv_title.setText("订单管理");
    }

    private void initData() {
    }

    private void initListener() {
        v_goback.setOnClickListener(this);

    }
}
