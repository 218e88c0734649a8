/*
 * Shows the referral reward screen. Two fragments, RecommendUserFragment and
 * RecommendFlymanFragment, are handed to a pager adapter together with a matching titles array,
 * and the tab strip is bound to that pager. onCreate inflates the layout, then init looks up the
 * views, builds the pager, sets the title and wires the back control, which closes the screen.
 */
package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.adapter.OrderPagerAdapter;
import com.fenlerex.flyman.view.fragment.RecommendFlymanFragment;
import com.fenlerex.flyman.view.fragment.RecommendUserFragment;

import java.util.ArrayList;

/**
 * @describe 邀请奖励页面
 */
public class RecommendActivity extends BaseActivity {

    /**
     * Tab labels, kept in the same order as the fragments added in getAllViews, so entry i names
     * page i.
     */
    private String[] mTitles = { "邀请用户", "邀请飞人" };
    private View v_goback;
    private TextView tv_title;
    private TabLayout tab_layout;
    private ViewPager mViewPager;
    private OrderPagerAdapter adapter;
    private ArrayList<Fragment> mFragment = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);
        init();
    }

    /**
     * getAllViews must run first, because setParams and setListener dereference tv_title and
     * v_goback, which it assigns.
     */
    private void init() {
        getAllViews();
        setParams();
        setListener();
    }

    private void getAllViews() {
        v_goback = findViewById(R.id.v_goback);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp);

        mFragment.add(new RecommendUserFragment());
        mFragment.add(new RecommendFlymanFragment());

        adapter = new OrderPagerAdapter(getSupportFragmentManager(), mFragment, mTitles);
        mViewPager.setAdapter(adapter);
        // Binding after setAdapter lets the TabLayout build its tabs from the adapter already on
        // the pager.
        tab_layout.setupWithViewPager(mViewPager);
    }

    private void setParams() {
        tv_title.setText("有奖推荐");
    }

    private void setListener() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_goback:
                        finish();
                        break;
                }
            }
        };

        v_goback.setOnClickListener(listener);
    }
}
