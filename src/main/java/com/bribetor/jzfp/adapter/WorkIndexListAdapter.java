/*
 * Lays out a home-screen function grid two items per row. Each list entry holds a leftItem and an
 * optional rightItem, and each item has code and res. getView shows each item's code and res,
 * colours the row by position parity and attaches click listeners. A click reads the clicked item
 * back from the half's tag and hands it to returnActivity, which picks a response by the item's
 * code.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作首页功能列表
 */
public class WorkIndexListAdapter extends BaseAdapter {


    /**
     * Each entry must hold a leftItem map; rightItem may be absent when the last row has only one
     * item.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public WorkIndexListAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> dataMap = list.get(position);
        // A fresh row is inflated on every call and convertView is never reused, so the holder is
        // only a local bundle of view references.
        View view = mInflater.inflate(R.layout.work_index_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.leftLL = (LinearLayout) view.findViewById(R.id.left_ll);
        holder.NumLeftTV = (TextView) view.findViewById(R.id.num_left_tv);
        holder.titleLeftTV = (TextView) view.findViewById(R.id.title_left_tv);
        holder.rightLL = (LinearLayout) view.findViewById(R.id.right_ll);
        holder.numRightTV = (TextView) view.findViewById(R.id.num_right_tv);
        holder.titleRightTV = (TextView) view.findViewById(R.id.title_right_tv);
        view.setTag(holder);
        // The tag holds the whole entry; each listener picks leftItem or rightItem from it, so
        // both halves share one lookup pattern.
        holder.leftLL.setTag(dataMap);
        holder.NumLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("code")));
        holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("res")));
        // With no rightItem, the right half is neither tagged nor filled.
        if (dataMap.get("rightItem") != null) {
            holder.rightLL.setVisibility(View.VISIBLE);
            holder.rightLL.setTag(dataMap);
            holder.numRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("code")));
            holder.titleRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("res")));
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space, so a lone left item keeps
            // its position.
            holder.rightLL.setVisibility(View.INVISIBLE);
        }

        // Positions are never negative, so the two branches cover every row: 0 blue, 1 orange, 2
        // blue, and so on.
        if (position % 2 == 0) {
            holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
            holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
            holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
            holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
        } else if (position % 2 == 1) {
            holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
            holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
            holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
            holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
        }

        holder.leftLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("leftItem");
                returnActivity(tempMap);
            }
        });
        holder.rightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("rightItem");
                returnActivity(tempMap);
            }
        });
        return view;
    }

    /**
     * Wraps the item in a SerializableMap under "dataMap" in an Intent's extras, then branches on
     * the item's code. Codes 1001 and 1002 show a fixed under-construction toast; 1003 and 1004
     * toast the item's res text; any other code produces no response.
     */
    private void returnActivity(Map<String, Object> dataMap) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        com.bribetor.jzfp.model.SerializableMap tmpMap = new SerializableMap();
        tmpMap.setMap(dataMap);
        bundle.putSerializable("dataMap", tmpMap);
        intent.putExtras(bundle);

        if (dataMap.get("code").equals("1001")) {
            showToast("功能建设中…");

        } else if (dataMap.get("code").equals("1002")) {
            showToast("功能建设中…");

        } else if (dataMap.get("code").equals("1003")) {
            showToast(StringHelper.convertToString(dataMap.get("res")));

        } else if (dataMap.get("code").equals("1004")) {
            showToast(StringHelper.convertToString(dataMap.get("res")));

        }

    }


    class ViewHolder {
        private LinearLayout leftLL;
        private TextView NumLeftTV;
        private TextView titleLeftTV;
        private LinearLayout rightLL;
        private TextView numRightTV;
        private TextView titleRightTV;

    }


}
