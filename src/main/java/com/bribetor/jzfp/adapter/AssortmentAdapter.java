/*
 * Lists category names, one TextView per row, read from the "categoryName" entry of each map in
 * the caller's list. Recycled views keep their TextView in a ViewHolder tag, so the lookup runs
 * only once per inflated view.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssortmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor swaps this empty default for the caller's list, so getCount and getItem read
     * that list directly.
     */
    private List<Map<String,Object>> typeList=new ArrayList<Map<String,Object>>();

    public AssortmentAdapter(Context context, List<Map<String,Object>> typeList) {
        this.context = context;
        this.typeList = typeList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Map<String,Object> map= typeList.get(position);
        // A new view is inflated only when there is none to recycle. Otherwise the holder comes
        // from the view's tag.
        if (convertView == null) {
        	convertView = mInflater
                    .inflate(R.layout.list_item_assortmentlist, null);
            holder = new ViewHolder();
            holder.assortment = (TextView) convertView.findViewById(R.id.tv_assortment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows whose map has no "categoryName" entry pass null to StringHelper.convertToString.
        holder.assortment.setText(StringHelper.convertToString(map.get("categoryName")));

        return convertView;
    }
    
    class ViewHolder {
        private TextView assortment;
    }

}
