/*
 * Shows yearly and quarterly records for one project, building each row's fields from a
 * per-project field configuration. getView fills a header from dataYear and dataNum, then clears
 * and rebuilds the field rows. addListView turns the configured field count into keys, and addItem
 * resolves each key to its definition. Plain fields show the stored value. Dictionary fields
 * translate comma-separated codes into their texts. Nothing is bound when proId is null.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VillageSpecMaesuresSubListAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor's argument.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Key into filedSetMap that picks the field configuration; a null value skips all row binding.
     */
    private String proId;
    private List<Map<String, Object>> selectList;
    /**
     * Maps a project id to its list of field definitions; each definition carries listName,
     * fieldIsDiction, fieldMean, fieldDictionType and fleldDictionText.
     */
    private Map<String, Object> filedSetMap;

    public VillageSpecMaesuresSubListAdapter(Context context, List<Map<String, Object>> list, String proId, List<Map<String, Object>> selectList, Map<String, Object> filedSetMap) {
        this.list = list;
        this.context = context;
        this.proId = proId;
        this.selectList = selectList;
        mInflater = LayoutInflater.from(context);
        this.filedSetMap = filedSetMap;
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
        View view = null;
        ViewHolder holder = null;
        // Inflate and cache view references only when there is nothing to recycle.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.pool_measures_sub_item, null);
            holder = new ViewHolder();
            holder.contentLL = (LinearLayout) view.findViewById(R.id.content_ll);
            holder.topYearInfoTV = (TextView) view.findViewById(R.id.top_year_info_tv);
            holder.topRightTV = (TextView) view.findViewById(R.id.top_right_tv);

            view.setTag(holder);

        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // With a null proId the row is returned as inflated or recycled, with no header text or
        // field rows bound.
        if (proId != null) {
            holder.topYearInfoTV.setText("年份：" + dataMap.get("dataYear"));
            holder.topRightTV.setText("季度：" + dataMap.get("dataNum"));
            holder.topRightTV.setVisibility(View.VISIBLE);
            // Clear before rebuilding so a recycled row does not keep the previous record's
            // fields.
            holder.contentLL.removeAllViews();
            addListView(proId, dataMap, holder.contentLL);
        }
        return view;

    }


    /**
     * Builds one child per configured field, using keys "List001", "List002"... in order; the
     * number is zero-padded to three digits, so the tenth key becomes "List010".
     */
    private void addListView(String proId, Map<String, Object> dataMap, LinearLayout viewLL) {

        // The number of definitions, not the keys present in dataMap, sets how many keys are
        // tried; three definitions try List001 to List003.
        List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap.get(proId);
        for (int i = 0; i < filedSetItem.size(); i++) {
            String key = String.format(Locale.US, "List%03d", i + 1);
            addItem(proId, dataMap, viewLL, key);
        }

    }

    private void addItem(String proId, Map<String, Object> dataMap, LinearLayout viewLL, String filedKey) {

        // The definition list is scanned again for every key, so a row with n fields does n linear
        // scans.
        List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap.get(proId);
        Map<String, Object> fiedMap = null;
        for (int i = 0; i < filedSetItem.size(); i++) {
            // The first definition whose listName equals the key is used; any later duplicate is
            // ignored.
            if (filedSetItem.get(i).get("listName") != null && filedSetItem.get(i).get("listName").equals(filedKey)) {
                fiedMap = filedSetItem.get(i);
                break;
            }
        }

        // If no definition matches, or fieldIsDiction is neither "0" nor "1", no row is added for
        // this key.
        if (fiedMap != null) {
            if (fiedMap.get("fieldIsDiction") != null && fiedMap.get("fieldIsDiction").equals("0")) {//非字典
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.pool_measures_sub_item_add, null);
                TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
                TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
                leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
                rightTV.setText(StringHelper.convertToString(dataMap.get(filedKey)));
                viewLL.addView(rl);
            } else if (fiedMap.get("fieldIsDiction") != null && fiedMap.get("fieldIsDiction").equals("1")) {//字典
                // The stored value may hold several codes joined by commas, and each code is
                // translated separately.
                String[] tempVal = StringHelper.convertToString(dataMap.get(filedKey)).split(",");
                StringBuffer fiedVal = new StringBuffer();
                // Codes and texts are parallel comma lists: the code at index i shows the text at
                // index i.
                String[] typeArr = StringHelper.convertToString(fiedMap.get("fieldDictionType")).split(",");
                String[] typeText = StringHelper.convertToString(fiedMap.get("fleldDictionText")).split(",");

                // split never returns null, so this only skips the loop when the value splits into
                // no parts, as a string made only of commas does.
                if (typeArr != null && tempVal != null && tempVal.length > 0) {

                    for (String s : tempVal) {
                        for (int i = 0; i < typeArr.length; i++) {
                            // Codes are compared after trimming, and unmatched codes are dropped.
                            // For example, value "2,3" with types "1,2,3" and texts "A,B,C" yields
                            // "B C " with a trailing space.
                            if (s.trim().equals(typeArr[i].trim())) {
                                fiedVal.append(typeText[i]);
                                fiedVal.append(" ");
                                break;
                            }
                        }
                    }

                }
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.pool_measures_sub_item_add, null);
                TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
                TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
                leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
                // The label comes from fieldMean; the value is the joined texts, or empty when no
                // code matched.
                rightTV.setText(fiedVal.toString());
                viewLL.addView(rl);
            }
        }
    }

    class ViewHolder {
        private LinearLayout contentLL;
        private TextView topYearInfoTV;
        private TextView topRightTV;


    }

}
