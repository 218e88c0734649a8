/*
 * Serves a view pager from a caller-supplied fragment list, titling each page from a parallel
 * string array.
 */
package com.fenlerex.flyman.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with a tab title each (orders, recommend).
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;

    public OrderPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read at the same position as fragments, so a title array shorter than the
        // list throws ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
