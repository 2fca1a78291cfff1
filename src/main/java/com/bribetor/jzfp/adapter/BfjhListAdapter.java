/*
 * Feeds a ListView with rows in two layouts: maps whose TYPE is "1" use the top layout and all
 * others the regular one, and both are filled with USER_NAME, UPDATE_TIME and HELP_PLAN text.
 * getItemViewType and getViewTypeCount declare the two types, so the list hands back only a
 * recycled view of the same kind, which lets getView cast the view's tag to the matching holder.
 * The caller's list is kept by reference, so later changes to it show once the list redraws.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BfjhListAdapter extends BaseAdapter {
    /**
     * The empty default is replaced in the constructor by the caller's list, which is used
     * directly rather than copied.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private LayoutInflater mInflater;
    private Context context;

    //listview分两种item布局,一般数据和帮扶人数据
    private final static int LIVE_HEARDER = 0;
    /**
     * View type ids must fall in 0 to getViewTypeCount() - 1, so these two constants are 0 and 1.
     */
    private final static int LIVE_CONTENT = 1;

    public BfjhListAdapter(Context context, List<Map<String, Object>> mlistDatas) {
        super();
        list = mlistDatas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
        // The row position serves as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    /**
     * This reports the header type for rows whose TYPE is "1", the same rule getView uses to pick its
     * layout, so the two agree for recycled views to match their holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (StringHelper.convertToString(list.get(position).get("TYPE")).equals("1")) {
            return LIVE_HEARDER;
        }
        return LIVE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here LIVE_HEARDER
        // and LIVE_CONTENT.
        return 2;
    }

    /**
     * 自定义View布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = list.get(position);
        // Same TYPE test as getItemViewType; if the two differed, a recycled view of the other
        // type would reach the wrong holder cast.
        if (StringHelper.convertToString(map.get("TYPE")).equals("1")) {
            ViewTopHolder holdToper = null;
            if (convertView == null) {
                // Inflating with a null parent means the list does not apply the root's layout
                // attributes from the XML.
                convertView = mInflater.inflate(R.layout.bfjh_list_item_top, null);
                holdToper = new ViewTopHolder();
                //自定义ViewTopHolder属性
                holdToper.nameTopTv = (TextView) convertView.findViewById(R.id.bfjh_name_top_tv);
                holdToper.timeTopTv = (TextView) convertView.findViewById(R.id.bfjh_time_top_tv);
                holdToper.contentTopTv = (TextView) convertView.findViewById(R.id.bfjh_content_top_tv);
                //将控件与标签绑定 方便convertView可以复用
                convertView.setTag(holdToper);
            } else {
                // This cast holds because the list recycles views separately for each view type.
                holdToper = (ViewTopHolder) convertView.getTag();
            }

            // All three texts are set on every call, whether the view is fresh or recycled, so no
            // text from an earlier row remains.
            holdToper.nameTopTv.setText(StringHelper.convertToString(map.get("USER_NAME")));
            holdToper.timeTopTv.setText(StringHelper.convertToString(map.get("UPDATE_TIME")));
            holdToper.contentTopTv.setText(StringHelper.convertToString(map.get("HELP_PLAN")));
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bfjh_list_item, null);
                holder = new ViewHolder();
                //自定义控件的属性
                holder.nameTv = (TextView) convertView.findViewById(R.id.bfjh_name_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.bfjh_time_tv);
                holder.contentTv = (TextView) convertView.findViewById(R.id.bfjh_content_tv);
                //将控件与标签绑定 方便convertView可以复用
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameTv.setText(StringHelper.convertToString(map.get("USER_NAME")));
            holder.timeTv.setText(StringHelper.convertToString(map.get("UPDATE_TIME")));
            holder.contentTv.setText(StringHelper.convertToString(map.get("HELP_PLAN")));
        }

        return convertView;
    }

    /**
     * Holder for the top layout's three text views, kept as the row's tag so reuse skips
     * findViewById.
     */
    class ViewTopHolder {
        public TextView nameTopTv;
        public TextView timeTopTv;
        public TextView contentTopTv;

    }

    class ViewHolder {
        public TextView nameTv;
        public TextView timeTv;
        public TextView contentTv;

    }
}
