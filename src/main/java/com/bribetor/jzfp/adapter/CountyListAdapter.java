/*
 * Lists counties in a ListView, showing COUNTY_NAME, CITY_USER, CITY_PHONE and CITY_NAME on each
 * row, and opens CountrySeachDetailActivity when a row is tapped. The tapped row's map travels on
 * the clickable layout's tag. The click handler reads COUNTY_CODE and COUNTY_NAME from that map
 * and adds the year passed to the constructor, so every detail screen opened from this list gets
 * the same year.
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

import com.bribetor.jzfp.ui.county.CountrySeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class CountyListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater infalter;
    private List<Map<String, Object>> date;
    /**
     * Holds the row most recently bound by getView; the click handler does not use it and reads
     * its own row from the view tag instead.
     */
    private Map<String, Object> map;
    
    private String mYear;

    public CountyListAdapter(Context context, List<Map<String, Object>> date,String year) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.date = date;
        mYear = year;
        
    }

    @Override
    public int getCount() {
        return this.date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        map = date.get(position);
        ViewHolder holder;
        if (view == null) {
            view = infalter.inflate(R.layout.county_list_item, null);
            holder = new ViewHolder();
            holder.countyName = (TextView) view.findViewById(R.id.county_name);
            holder.countyPrincipal = (TextView) view.findViewById(R.id.county_principal_tv);
            holder.countyPrincipalPhone = (TextView) view.findViewById(R.id.county_principal_phone_tv);
            holder.countyAddress = (TextView) view.findViewById(R.id.county_address_tv);

            holder.line = (LinearLayout) view.findViewById(R.id.county_list_item);
            holder.phone_ll = (LinearLayout) view.findViewById(R.id.county_phone_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // String.valueOf turns a missing COUNTY_NAME or CITY_NAME into the text "null", whereas
        // the principal and phone fields fall back to empty text.
        holder.countyName.setText(String.valueOf(map.get("COUNTY_NAME")));
        holder.countyPrincipal.setText(String.valueOf(map.get("CITY_USER") == null ? "" : map.get("CITY_USER")));
        holder.countyPrincipalPhone.setText(String.valueOf(map.get("CITY_PHONE") == null ? "" : map.get("CITY_PHONE")));
        // Visibility is set in both directions because a recycled row may have been hidden for an
        // earlier county that had no phone.
        if(map.get("CITY_PHONE") == null){
        	holder.phone_ll.setVisibility(View.GONE);
        }else{
        	holder.phone_ll.setVisibility(View.VISIBLE);
        }
        holder.countyAddress.setText(String.valueOf(map.get("CITY_NAME")));
        // The tag is refreshed on every bind so that a recycled row opens the county it now shows.
        holder.line.setTag(map);
        // A new listener is created on every bind and replaces the one set on the recycled view.
        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> dataMap = (Map<String, Object>) v.getTag();
                Intent intent = new Intent(context, CountrySeachDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail activity receives areacode, areaname and year in its extras bundle.
                bundle.putString("areacode", StringHelper.convertToString(dataMap.get("COUNTY_CODE")));
                bundle.putString("areaname", StringHelper.convertToString(dataMap.get("COUNTY_NAME")));
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView countyName;
        private TextView countyPrincipal;
        private TextView countyPrincipalPhone;
        private TextView countyAddress;
        
        private LinearLayout line,phone_ll;
    }
}
