/*
 * Feeds a horizontal list of area names taken from the "areaName" key of each map. Every row is
 * inflated fresh, and the round image is hidden on the first row only. getItem and getItemId both
 * return the position rather than the map.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends android.widget.BaseAdapter{
    private List<Map<String,Object>> list;
    private Context mContext;
    private LayoutInflater mInflater;

    public HorizontalListViewAdapter(Context context,List<Map<String,Object>> list){
        this.mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index boxed as an Integer, not the row's map; callers that need the data
        // must index list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int selectIndex = -1;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        View liv = mInflater.inflate(R.layout.horizontal_list_item,null);
        holder.mAreaTv = (TextView)liv.findViewById(R.id.area_item_name_tv);
        holder.mRoundIv = (ImageView)liv.findViewById(R.id.area_round_tv);
        liv.setTag(holder);
        final int position = i;
        // Only position 0 hides the round image, so e.g. with three areas the second and third
        // show it and the first does not.
        if(position == 0){
        	holder.mRoundIv.setVisibility(View.GONE);
        }
        // A map without "areaName" shows whatever convertToString makes of null.
        holder.mAreaTv.setText(StringHelper.convertToString(list.get(position).get("areaName")));
        return liv;
    }

    private static class ViewHolder {
        private TextView mAreaTv;
        private ImageView mRoundIv;
    }
}
