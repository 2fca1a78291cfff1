/*
 * Renders one card per map with a county name, an optional year and five people counts read from
 * BFGB, DYSJ, ZCGZD, FPZG and JDBF. Each count is written as the number followed by a fixed unit
 * character, then getSpan restyles that text so the number is bold and the unit is shrunk to 70%
 * and grayed. The year appears only when the type given to the constructor is "main". Each getView
 * call inflates a fresh row, so convertView is not reused.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpCardListAdapter extends BaseAdapter {

    /**
     * Gray that getSpan applies to the unit character.
     */
    private final String COLOR_GRAY = "#979797";

    private Context context;
    private String mType;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list and reads it directly, so
     * later changes to that list are seen by the adapter.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();


    public HelpCardListAdapter(Context context, List<Map<String, Object>> list, String type) {
        this.list = list;
        this.context = context;
        // mType must be non-null because getView calls equals on it.
        this.mType = type;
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
        Map map = list.get(position);
        // A new holder and layout are built for every position; the holder is only a local
        // grouping of views and is never stored as a tag.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.help_card_list_item_new, null);

        holder.help_card_Tv = (TextView) convertView.findViewById(R.id.help_card_tv);
        holder.help_card_Tv.setTypeface(customFont);

        holder.help_first_card_Tv = (TextView) convertView.findViewById(R.id.help_first_card_tv);
        holder.help_first_card_Tv.setTypeface(customFont);

        holder.village_card_Tv = (TextView) convertView.findViewById(R.id.village_card_tv);
        holder.village_card_Tv.setTypeface(customFont);

        holder.poverty_card_Tv = (TextView) convertView.findViewById(R.id.poverty_card_tv);
        holder.poverty_card_Tv.setTypeface(customFont);

        holder.help_card_each_Tv = (TextView) convertView.findViewById(R.id.help_card_each_tv);
        holder.help_card_each_Tv.setTypeface(customFont);

        holder.yearTv = (TextView) convertView.findViewById(R.id.year_tv);
        holder.yearTv.setTypeface(customFont);

        holder.xzqhTv = (TextView) convertView.findViewById(R.id.xzqh);
        holder.xzqhTv.setTypeface(customFont);

        // Only the exact string "main" shows the year; any other type hides it with GONE so it
        // takes no space.
        if (mType.equals("main")) {
            holder.yearTv.setVisibility(View.VISIBLE);
            holder.yearTv.setText(StringHelper.convertToString(map.get("YEAR")));
        } else {
            holder.yearTv.setVisibility(View.GONE);
        }

        holder.xzqhTv.setText(StringHelper.convertToString(map.get("COUNTY")));

        // getSpan reads the text back from the view, so the number and unit must be set before it
        // is called.
        holder.help_card_Tv.setText(StringHelper.convertNullToString(map.get("BFGB")) + "人");
        getSpan(context, holder.help_card_Tv, "人", 0.7f, COLOR_GRAY);

        holder.help_first_card_Tv.setText(StringHelper.convertNullToString(map.get("DYSJ")) + "人");
        getSpan(context, holder.help_first_card_Tv, "人", 0.7f, COLOR_GRAY);

        holder.village_card_Tv.setText(StringHelper.convertNullToString(map.get("ZCGZD")) + "人");
        getSpan(context, holder.village_card_Tv, "人", 0.7f, COLOR_GRAY);

        holder.poverty_card_Tv.setText(StringHelper.convertNullToString(map.get("FPZG")) + "人");
        getSpan(context, holder.poverty_card_Tv, "人", 0.7f, COLOR_GRAY);

        holder.help_card_each_Tv.setText(StringHelper.convertNullToString(map.get("JDBF")) + "人");
        getSpan(context, holder.help_card_each_Tv, "人", 0.7f, COLOR_GRAY);

        return convertView;
    }

    class ViewHolder {
        private TextView help_card_Tv;
        private TextView help_first_card_Tv;
        private TextView village_card_Tv;
        private TextView poverty_card_Tv;
        private TextView help_card_each_Tv;
        private TextView yearTv;
        private TextView xzqhTv;
    }

    /**
     * Styles the first occurrence of key in the view's current text, covering only one character
     * from there, so key is expected to be a single character. Example: "35人" gives flag_end 2,
     * bold over 0 to 2 and the size and gray spans over 2 to 3. If key were absent, indexOf
     * returns -1 and setSpan throws; getView always appends key first.
     */
    public void getSpan(Context context, TextView textTV, String key, float RelativeSize, String color) {
        String text = textTV.getText().toString();
        // The number before the key is bold, the key itself is smaller and colored
        int flag_end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(RelativeSize), flag_end, flag_end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        ss.setSpan(bss, 0, flag_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color.parseColor reads the "#RRGGBB" form of COLOR_GRAY and throws
        // IllegalArgumentException for text it cannot parse.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), flag_end, flag_end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }
}
