/*
 * Builds ranked collection-progress rows for a ListView: each map gives an area name, planned and
 * actual counts, a RANK and a SCHEDULE percentage. Ranks 1 to 3 show as badge images with no text
 * and other ranks as text over a generic badge. The percentage sets a progress bar whose color
 * band changes at 50 and 80. getView inflates a new row on every call and ignores convertView, so
 * no state from a recycled row carries over.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectIndexListAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list, which is read by reference.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Compared against the trimmed RANK text, so " 1 " matches but "01" does not.
     */
    private static final String RANK_FIRST = "1";
    private static final String RANK_SECOND = "2";
    private static final String RANK_THIRD = "3";

    public CollectIndexListAdapter(Context context, List<Map<String, Object>> mlistDatas) {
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
        return position;
    }

    /**
     * 自定义View布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = list.get(position);
        // Each call inflates a new row, so the holder stored as the tag below is never read back
        // by this adapter.
        View v = mInflater.inflate(R.layout.collect_index_list_item, null);
        ViewHolder holder = new ViewHolder();
        //自定义控件的属性
        holder.mAreaName = (TextView) v.findViewById(R.id.area_name_tv);
        holder.mCollectRankTV = (TextView) v.findViewById(R.id.rank_num_tv);
        // The numeric views use the typeface loaded in the constructor, while the area name keeps
        // the font from the layout.
        holder.mCollectRankTV.setTypeface(customFont);
        holder.mCollectNumTV = (TextView) v.findViewById(R.id.collect_num_tv);
        holder.mCollectNumTV.setTypeface(customFont);
        holder.mCollectedNumTV = (TextView) v.findViewById(R.id.collected_num_tv);
        holder.mCollectedNumTV.setTypeface(customFont);
        holder.mCollectPB = (ProgressBar) v.findViewById(R.id.collect_progressbar);
        holder.mCollectProgressNumTV = (TextView) v.findViewById(R.id.collect_seekBar_value);
        holder.mCollectProgressNumTV.setTypeface(customFont);

        // A missing RANK becomes empty text, which falls through to the generic badge with no
        // number.
        String rankNum = map.get("RANK") == null ? "" : String.valueOf(map.get("RANK")).trim();
        String progressNum = map.get("SCHEDULE") == null ? "0" : String.valueOf(map.get("SCHEDULE")).trim();
        // A blank or non-numeric SCHEDULE is treated as "0".
        Float progress;
        try {
            progress = Float.parseFloat(progressNum);
        } catch (NumberFormatException e) {
            // The text is reset along with the number so the label reads "0%" to match the bar,
            // rather than repeating the unparsable input.
            progressNum = "0";
            progress = 0f;
        }
        // The label shows the trimmed SCHEDULE text as given, so 72.5 displays as "72.5%".
        holder.mCollectProgressNumTV.setText(progressNum + "%");
        holder.mAreaName.setText(map.get("CNAME") == null ? "" : String.valueOf(map.get("CNAME")));
        holder.mCollectNumTV.setText(map.get("PLAN_COLLECTION") == null ? "" : String.valueOf(map.get("PLAN_COLLECTION")));
        holder.mCollectedNumTV.setText(map.get("ACTUAL_COLLENCTION") == null ? "" : String.valueOf(map.get("ACTUAL_COLLENCTION")));

        if (RANK_FIRST.equals(rankNum)) {
            holder.mCollectRankTV.setText("");
            holder.mCollectRankTV.setBackgroundResource(R.drawable.collect_rank_1);

        } else if (RANK_SECOND.equals(rankNum)) {
            holder.mCollectRankTV.setText("");
            holder.mCollectRankTV.setBackgroundResource(R.drawable.collect_rank_2);
        } else if (RANK_THIRD.equals(rankNum)) {
            holder.mCollectRankTV.setText("");
            holder.mCollectRankTV.setBackgroundResource(R.drawable.collect_rank_3);
        } else {
            holder.mCollectRankTV.setText(rankNum);
            holder.mCollectRankTV.setBackgroundResource(R.drawable.collect_rank_icon);
        }


        // Below 50 is red, 50 up to under 80 orange, and 80 or more green; 72.5 is orange, and the
        // bar gets intValue 72 of max 100. A value over 100 fills the bar while the text still
        // shows the raw number. A NaN parsed from "NaN" fails all three tests, which leaves the
        // bar as the layout defines it.
        if (progress < 50) {
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable drawable = context.getResources().getDrawable(R.drawable.collect_seekbar_red);
            holder.mCollectPB.setProgressDrawable(drawable);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_red));
        } else if (progress >= 50 && progress < 80) {
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable drawable = context.getResources().getDrawable(R.drawable.collect_seekbar_orange);
            holder.mCollectPB.setProgressDrawable(drawable);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_orange));
        } else if (progress >= 80) {
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable drawable = context.getResources().getDrawable(R.drawable.collect_seekbar_green);
            holder.mCollectPB.setProgressDrawable(drawable);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_green));
        }


        v.setTag(holder);
        return v;
    }

    class ViewHolder {
        private TextView mCollectRankTV;
        private TextView mAreaName;
        private TextView mCollectNumTV;
        private TextView mCollectedNumTV;
        private ProgressBar mCollectPB;
        private TextView mCollectProgressNumTV;
    }
}
