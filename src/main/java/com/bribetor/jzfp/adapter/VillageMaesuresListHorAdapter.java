/*
 * A ListView adapter with a view holder stored in each row's tag. It binds an optional icon
 * resource and a title of the form name(count) from each project map. The list is held by
 * reference, so the caller must call notifyDataSetChanged after changing it.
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

/**
 * One row per village or county measure project: its icon (iconId, set by the caller from proId;
 * rows without one show none) and "proName(fpxmCnt)". Row taps are left to the list's item click,
 * which opens the project's sub-list.
 */
public class VillageMaesuresListHorAdapter extends android.widget.BaseAdapter {

    private List<Map<String, Object>> list;
    private LayoutInflater mInflater;

    public VillageMaesuresListHorAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_village_measures_hor_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.adapter_measure_icon);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_measure_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> dataMap = list.get(position);
        // The instanceof check covers both a missing iconId and a value that is not an Integer, so
        // the cast below cannot fail.
        if (dataMap.get("iconId") instanceof Integer) {
            holder.icon.setImageResource((Integer) dataMap.get("iconId"));
        } else {
            // Clears the image so a recycled row does not keep another project's icon.
            holder.icon.setImageDrawable(null);
        }
        // Example: proName "X" and fpxmCnt "12" give "X(12)".
        holder.title.setText(StringHelper.convertToString(dataMap.get("proName"))
                + "(" + StringHelper.convertToString(dataMap.get("fpxmCnt")) + ")");
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
