/*
 * Shows a city picker list in which each row's look comes from its type: "0" rows are index
 * headers and "1" rows are open cities. Taps reach the registered OnCityClickListener only for
 * real city rows. getPositionForSection maps a section string to a row index so the list can jump
 * to it.
 */
package com.fenlerex.flyman.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.CityListBean;

import java.util.List;

public class CityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CityListBean> mList;
    public CityRecyclerAdapter(Context context, List<CityListBean> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_city, parent, false);
        RecyclerView.ViewHolder holder = new CityHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Rows of any other type keep the background and text colour their reused view last had.
        if ("0".equals(mList.get(position).getType())){//索引
            ((CityHolder)holder).mCityName.setBackgroundResource(R.color.y_bg_suoyin);
            ((CityHolder)holder).mCityName.setTextColor(mContext.getResources().getColor(R.color.y_text_suoyin));
        }else if ("1".equals(mList.get(position).getType())){//已开通
            ((CityHolder)holder).mCityName.setBackgroundResource(R.color.y_bg_city);
            ((CityHolder)holder).mCityName.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        ((CityHolder)holder).mCityName.setText(mList.get(position).getCountryName());
        ((CityHolder)holder).mCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCityClickListener!=null){
                    String countryName = mList.get(position).getCountryName();
                    /**
                     * 索引字母、"已开通城市"标题和当前定位项不响应点击
                     */
                    if (countryName.length()==1||"已开通城市".equals(countryName)||countryName.substring(0,2).equals("当前")){
                        //无效点击
                    }else{
                        onCityClickListener.onCityClick(mList.get(position));
                    }

                }

            }
        });
        // The divider is decided only for positions 4 through size-2; for size 10 that means 4 to 8.
        // It is hidden on an index row and on the row just above one. Other rows show it, as
        // inflated, also when their view is reused.
        if (position > 3 && position < mList.size()-1) {
            // position + 1 stays inside the list because the range check above stops at size-2.
            if ("0".equals(mList.get(position + 1).getType()) || "0".equals(mList.get(position).getType())) {
                ((CityHolder)holder).itemLine.setVisibility(View.GONE);
            }else{
                ((CityHolder)holder).itemLine.setVisibility(View.VISIBLE);
            }

        }else{
            ((CityHolder)holder).itemLine.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class CityHolder extends RecyclerView.ViewHolder {
        TextView mCityName;
        View itemLine;
        public CityHolder(View view) {
            super(view);
            mCityName = view.findViewById(R.id.tv_city);
            itemLine = view.findViewById(R.id.item_line);
        }
    }

    /**
     * Returns the first row whose city name equals section. "#" returns 0 once the first row has
     * been checked, and -1 means no match or an empty list. For city names ["A","B"] and section
     * "B", the loop returns 1.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < mList.size(); i++) {
            if (section.equals(mList.get(i).getCityName())) {
                return i;
            }
            if ("#".equals(section)) {
                return 0;
            }
        }
        return -1;
    }


    /**
     *
     * ItemClickListener 选择城市后回调
     */
    public interface OnCityClickListener{
        void onCityClick(CityListBean city) ;
    }
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener){
        this.onCityClickListener = onCityClickListener;
    }


}
