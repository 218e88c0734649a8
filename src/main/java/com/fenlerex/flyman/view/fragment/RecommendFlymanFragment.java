/*
 * Shows a vertical list of ten placeholder rows under a heading whose text comes from the layout.
 * After initView finds both views, initData fills mData and builds an adapter that draws each row
 * from the item layout alone. It then wraps the heading text in a SpannableString so that two
 * characters turn orange and carry a click span.
 */
package com.fenlerex.flyman.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.views.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenlerex.flyman.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFlymanFragment extends BaseFragment {


    private TextView recommend_num_tv;
    private RecyclerView recommend_rv;
    private BaseQuickAdapter<Integer, BaseViewHolder> mAdapter;
    private List<Integer> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied,
        // and attachToRoot has no effect.
        return inflater.inflate(R.layout.fragment_recommend , null , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData uses both views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        recommend_num_tv = getView().findViewById(R.id.recommend_num_tv);
        recommend_rv = getView().findViewById(R.id.recommend_rv);
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recommend_rv.setLayoutManager(manager);

        // Rows 0 to 9 are placeholders. convert binds nothing, so every row shows the item layout
        // as inflated. A recreated view fills the kept list afresh.
        mData.clear();
        for (int i = 0; i < 10; i++) {
            mData.add(i);
        }
        mAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_recommend_rv , mData) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, Integer integer) {

            }
        };
        recommend_rv.setAdapter(mAdapter);
        SpannableString spannableString = new SpannableString(recommend_num_tv.getText().toString());
        // Span ends are exclusive, so 6 to 8 covers the characters at index 6 and 7, the seventh
        // and eighth. Heading text shorter than 8 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D00")), 6,  8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same two characters. ClickableSpan's default drawing also underlines them.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 6,  8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommend_num_tv.setText(spannableString);
    }

    private void initListener() {
    }
}
