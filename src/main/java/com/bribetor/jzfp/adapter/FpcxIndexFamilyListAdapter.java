/*
 * Renders one household per row. getView fills the header from the row map, builds the indicator
 * text from INDICATORS, and shows either that text or the unfold control according to the static
 * isSelected map. Taps go to helper listener classes that receive this adapter; the detail and
 * unfold listeners also get the row map or the position, while the fold listener gets only the
 * adapter. A change to isSelected shows only after the list is refreshed.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Household exit-indicator list (rows of family/fpcx/get-family-list): name, address, total score
 * ZHZBDF and whether the household reaches the standard (IS_DB "0" = not reached), with a
 * fold-out of the seven indicator values. At most one row is unfolded at a time; the tap handlers
 * are the FpcxIndexFamilyListAdapter*ClickListener classes of this package, and tapping the basic
 * info opens the household detail for the row's CCODE and DATA_YEAR.
 */
public class FpcxIndexFamilyListAdapter extends android.widget.BaseAdapter {

    /** Indicator fields of a row, in display order, with their labels. */
    private static final String[][] INDICATORS = {
            {"RJKZPSR", "人均可支配收入"},
            {"YAQWDZF", "有安全稳固住房"},
            {"YAQYS", "有安全饮水"},
            {"WYPCXXS", "无因贫辍学学生"},
            {"LDLJNPX", "劳动力技能培训"},
            {"CJNCHZYL", "参加新农合"},
            {"CJNCYLBX", "参加养老保险"}};

    /**
     * Unfolded state by row position, shared by all instances like the analysis list's; rebuilt by
     * initState().
     */
    public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    Context context;
    private final List<Map<String, Object>> list;
    private final LayoutInflater inflater;

    public FpcxIndexFamilyListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        // Runs after list is assigned because initState sizes the map by getCount; called earlier,
        // it would leave the map empty.
        initState();
    }

    /** Folds every row. */
    public void initState() {
        // A new map replaces the old one in the static field, so building another adapter also
        // folds the rows of any adapter already showing.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < getCount(); i++) {
            // Each position gets an explicit false; positions added later have no entry, which
            // getView reads as folded.
            isSelected.put(i, false);
        }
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
            convertView = inflater.inflate(R.layout.adapter_fpcx_family_list_item, parent, false);
            holder = new ViewHolder();
            holder.basic = convertView.findViewById(R.id.adapter_fpcx_basic);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_fpcx_name);
            holder.address = (TextView) convertView.findViewById(R.id.adapter_fpcx_address);
            holder.score = (TextView) convertView.findViewById(R.id.adapter_fpcx_score);
            holder.reach = (TextView) convertView.findViewById(R.id.adapter_fpcx_reach);
            holder.unfold = convertView.findViewById(R.id.adapter_fpcx_unfold);
            holder.fold = convertView.findViewById(R.id.adapter_fpcx_fold);
            holder.detail = (TextView) convertView.findViewById(R.id.adapter_fpcx_detail);
            // Set once at inflation, since this listener carries only the adapter and nothing tied
            // to a row.
            holder.fold.setOnClickListener(new FpcxIndexFamilyListAdapterFolderClickListener(this));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> row = list.get(position);

        holder.name.setText(StringHelper.convertToString(row.get("CNAME")));
        // The parts are joined without separators, so county, town and FNAME run together.
        holder.address.setText(StringHelper.convertToString(row.get("COUNTY_NAME"))
                + StringHelper.convertToString(row.get("TOWN_NAME"))
                + StringHelper.convertToString(row.get("FNAME")));
        // Only IS_DB "0" counts as not reached; "1" or any other value shows as reached.
        boolean reached = !"0".equals(StringHelper.convertToString(row.get("IS_DB")));
        // One colour serves both the score and the reach label, so the two always agree.
        int color = context.getResources().getColor(reached ? R.color.adapter_reached : R.color.adapter_unreached);
        holder.score.setText(StringHelper.convertToString(row.get("ZHZBDF")));
        holder.score.setTextColor(color);
        holder.reach.setText(reached ? "已达标" : "未达标");
        holder.reach.setTextColor(color);

        StringBuilder detail = new StringBuilder();
        for (String[] indicator : INDICATORS) {
            // Each of the seven lines is label, full-width colon and value; the newline goes
            // before every line but the first, so the text never ends in a blank line.
            if (detail.length() > 0) {
                detail.append('\n');
            }
            detail.append(indicator[1]).append("：").append(StringHelper.convertToString(row.get(indicator[0])));
        }
        holder.detail.setText(detail);

        // Boolean.TRUE.equals treats a missing entry as folded, so positions past the last
        // initState, for example after the list grew, show closed instead of failing on a null.
        boolean open = Boolean.TRUE.equals(isSelected.get(position));
        holder.detail.setVisibility(open ? View.VISIBLE : View.GONE);
        // The fold control shows only with the details and the unfold control only without them,
        // so each row offers exactly one of the two.
        holder.fold.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.unfold.setVisibility(open ? View.GONE : View.VISIBLE);

        // Listeners carrying the row are set on every bind, since views are recycled.
        holder.basic.setOnClickListener(new FpcxIndexFamilyListAdapterDetailClickListener(this, row));
        // Gets the position, the key under which isSelected stores this row's state.
        holder.unfold.setOnClickListener(new FpcxIndexFamilyListAdapterExpandClickListener(this, position));
        return convertView;
    }

    private static class ViewHolder {
        View basic;
        TextView name;
        TextView address;
        TextView score;
        TextView reach;
        View unfold;
        View fold;
        TextView detail;
    }
}
