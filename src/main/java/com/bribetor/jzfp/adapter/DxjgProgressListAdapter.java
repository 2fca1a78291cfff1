/*
 * Builds one list row per map for a ranked progress list. Each row shows an area name, two counts,
 * a rank badge and a progress bar. getView parses JDZB into a float and picks red, orange or green
 * drawables and text colours using thresholds at 50 and 80. The constructor loads the Reducto.ttf
 * asset font once, and the rank, count and percentage TextViews use it.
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

public class DxjgProgressListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Holds the caller's list by reference, since the constructor replaces this empty default.
     * getCount, getItem and getView therefore all see later changes the caller makes to that list.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Rank values that get a medal drawable instead of a printed number. They are compared as
     * strings, so "01" or "1.0" does not match.
     */
    private static final String RANK_FIRST = "1";
    private static final String RANK_SECOND = "2";
    private static final String RANK_THIRD = "3";

    public DxjgProgressListAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String , Object> map = list.get(position);

        // Each call inflates a new row and a new ViewHolder, and convertView is not read. No state
        // carries over from a previously shown row.
        View view = mInflater.inflate(R.layout.dxjg_quality_progress_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mAreaName = (TextView) view.findViewById(R.id.area_name_tv);
        holder.mCollectRankTV = (TextView) view.findViewById(R.id.rank_num_tv);
        holder.mCollectRankTV.setTypeface(customFont);
        holder.mCollectNumTV = (TextView) view.findViewById(R.id.all_num_tv);
        holder.mCollectNumTV.setTypeface(customFont);
        holder.mCollectedNumTV = (TextView) view.findViewById(R.id.sub_num_tv);
        holder.mCollectedNumTV.setTypeface(customFont);
        holder.mCollectPB = (ProgressBar) view.findViewById(R.id.collect_progressbar);
        holder.mCollectProgressNumTV = (TextView) view.findViewById(R.id.collect_seekBar_value);
        holder.mCollectProgressNumTV.setTypeface(customFont);

        // RANK is trimmed before the comparison, so " 1 " still gets the first-place medal.
        String rankNum = map.get("RANK") == null ? "" : String.valueOf(map.get("RANK")).trim();
        // A missing JDZB becomes "0". A blank or non-numeric value is also treated as "0".
        String progressNum = map.get("JDZB") == null ? "0" : String.valueOf(map.get("JDZB")).trim();
        Float progress;
        try {
            // For example, JDZB "72.5" parses to 72.5 and later selects the orange band. "abc" is
            // replaced by "0" and shows "0%" in red.
            progress = Float.parseFloat(progressNum);
        } catch (NumberFormatException e) {
            progressNum = "0";
            progress = 0f;
        }
        // The text keeps the trimmed string as given, while the bar gets the float truncated to an
        // int. A value of 72.9 therefore shows "72.9%" with the bar at 72.
        holder.mCollectProgressNumTV.setText(progressNum + "%");
        holder.mAreaName.setText( map.get("CNAME")==null ?"" : String.valueOf(map.get("CNAME")));
        holder.mCollectNumTV.setText(map.get("YSHS") ==null ?"" :  String.valueOf(map.get("YSHS")));
        holder.mCollectedNumTV.setText(map.get("XGHS") ==null ?"" : String.valueOf(map.get("XGHS")));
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
            // Any other rank, including empty, is printed on the generic collect_rank_icon
            // background.
            holder.mCollectRankTV.setText(rankNum);
            holder.mCollectRankTV.setBackgroundResource(R.drawable.collect_rank_icon);
        }

        // The bands are: below 50 red, from 50 up to but not including 80 orange, and 80 or more
        // green. A NaN parsed from "NaN" fails all three comparisons, so no branch runs and the
        // bar keeps its layout defaults.
        if (progress < 50) {
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable draw=context.getResources().getDrawable(R.drawable.collect_seekbar_red);
            holder.mCollectPB.setProgressDrawable(draw);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_red));
        } else if (progress >= 50 && progress < 80) {
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable draw=context.getResources().getDrawable(R.drawable.collect_seekbar_orange);
            holder.mCollectPB.setProgressDrawable(draw);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_orange));
        } else if (progress >= 80) {
            // Values above 100 still take this branch. ProgressBar clamps the progress to the max
            // of 100, while the text shows the value as given, such as "120%".
            holder.mCollectPB.setMax(100);
            holder.mCollectPB.setProgress(new Float(progress).intValue());
            Drawable draw=context.getResources().getDrawable(R.drawable.collect_seekbar_green);
            holder.mCollectPB.setProgressDrawable(draw);
            holder.mCollectProgressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_green));
        }
        view.setTag(holder);
        return view;
    }


    class ViewHolder {
        private TextView mAreaName;
        private TextView mCollectRankTV;
        private TextView mCollectNumTV;
        private TextView mCollectedNumTV;
        private ProgressBar mCollectPB;
        private TextView mCollectProgressNumTV;

    }
}
