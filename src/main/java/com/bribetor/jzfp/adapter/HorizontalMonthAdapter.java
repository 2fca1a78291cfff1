/*
 * Lists month strings horizontally and highlights the entry equal to the currentMonth given to the
 * constructor, using a circle background, white text and 18sp size. Rows are inflated on every
 * call, so only the matching entry gets the highlight. getItem returns the position itself.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;

public class HorizontalMonthAdapter extends android.widget.BaseAdapter{
    private List<String> list;
    private Context mContext;
    private String currentMonth;
    private LayoutInflater mInflater;

    public HorizontalMonthAdapter(Context context,List<String> list,String currentMonth){
        this.mContext = context;
        this.list = list;
        // Fixed at construction; this class has no setter, so changing the highlighted month needs
        // a new adapter.
        this.currentMonth = currentMonth;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        View liv = mInflater.inflate(R.layout.horizontal_month_list_item,null);
        holder.mAreaTv = (TextView)liv.findViewById(R.id.month_item_name_tv);
        String month = list.get(i);
        // highlight the current month
        if(month.equals(currentMonth)){
            holder.mAreaTv.setBackgroundResource(R.drawable.com_circle_month);
            holder.mAreaTv.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mAreaTv.setTextSize(18.0f);
        }
        liv.setTag(holder);
        holder.mAreaTv.setText(list.get(i));
        return liv;
    }

    private static class ViewHolder {
        private TextView mAreaTv;
    }
}
