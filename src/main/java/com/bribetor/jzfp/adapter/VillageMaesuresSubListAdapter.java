/*
 * Shows one list row per data record, each headed by its year and quarter and followed by a
 * variable set of label/value lines. The lines are driven by the field definitions that
 * filedSetMap holds under the current proId. getView clears the row's container and calls
 * addListView, which builds the keys List001, List002 and so on. For each key, addItem finds the
 * definition whose listName matches and reads the record's value under the same key. A definition
 * either shows the raw value or translates it through a comma-separated code/text dictionary.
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

/**
 * Description：<扶贫子项列表>
 * <p>
 */
public class VillageMaesuresSubListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    /**
     * Records to display, one per row; the constructor replaces this empty list with the caller's
     * list reference.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private String proId;
    private List<Map<String, Object>> selectList;
    /**
     * Maps a proId to its list of field definitions; each definition is a map read for listName,
     * fieldMean, fieldIsDiction and, for dictionary fields, fieldDictionType and fleldDictionText.
     */
    private Map<String, Object> filedSetMap;

    /*构造函数*/
    public VillageMaesuresSubListAdapter(Context context, List<Map<String, Object>> list, String proId, List<Map<String, Object>> selectList, Map<String, Object> filedSetMap) {

        this.list = list;
        this.context = context;
        this.proId = proId;
        this.selectList = selectList;
        this.mInflater = LayoutInflater.from(context);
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

    /**
     * 更新列表
     *
     * @param parent
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> dataMap = list.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; otherwise the cached holder
        // from the view's tag is used.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pool_measures_sub_item, null);
            holder = new ViewHolder();
            holder.contentLL = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.topYearInfoTV = (TextView) convertView.findViewById(R.id.top_year_info_tv);
            holder.topRightTV = (TextView) convertView.findViewById(R.id.top_right_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are filled only when a proId was given; with a null proId the view is returned as
        // inflated, or as its previous use left it.
        if (proId != null) {
            holder.topYearInfoTV.setText("年份：" + dataMap.get("dataYear"));
            holder.topRightTV.setText("季度：" + dataMap.get("dataNum"));
            holder.topRightTV.setVisibility(View.VISIBLE);
            // A reused row still holds the lines of the record it showed before, so they are
            // removed before this record's lines are added.
            holder.contentLL.removeAllViews();
            addListView(proId, dataMap, holder.contentLL);
        }

        return convertView;
    }

    private void addListView(String proId, Map<String, Object> dataMap, LinearLayout viewLL) {
        // The number of definitions sets how many keys are tried: three definitions give keys
        // List001 to List003, so a definition whose listName lies outside that range is never
        // shown.
        List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap.get(proId);
        for (int i = 0; i < filedSetItem.size(); i++) {
            // Keys are "List" plus the one-based index padded to three digits: List001, List002,
            // ..., and List010 for the tenth entry.
            String key = String.format(Locale.US, "List%03d", i + 1);
            addItem(proId, dataMap, viewLL, key);
        }

    }

    private void addItem(String proId, Map<String, Object> dataMap, LinearLayout viewLL, String filedKey) {
        //根据listName获取field
        List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap.get(proId);
        Map<String, Object> fiedMap = null;
        // Each call re-reads the definitions and scans them in order; the first one whose listName
        // equals filedKey is used, and if none matches no line is added.
        for (int i = 0; i < filedSetItem.size(); i++) {
            if (filedSetItem.get(i).get("listName") != null && filedSetItem.get(i).get("listName").equals(filedKey)) {
                fiedMap = filedSetItem.get(i);
                break;
            }
        }
        if (fiedMap != null) {
            // fieldIsDiction must equal the string "0" or "1"; any other value, including a
            // numeric 0, fails both equals checks and the field adds nothing.
            if (fiedMap.get("fieldIsDiction") != null && fiedMap.get("fieldIsDiction").equals("0")) {
                //如果是显示信息，则不需要字典转换
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pool_measures_sub_item_add, null);
                TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
                TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
                leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
                rightTV.setText(StringHelper.convertToString(dataMap.get(filedKey)));
                viewLL.addView(rl);
            } else if (fiedMap.get("fieldIsDiction") != null && fiedMap.get("fieldIsDiction").equals("1")) {
                //如果是显示字典信息，需要字典转换
                String tempVal = StringHelper.convertToString(dataMap.get(filedKey));
                String fiedVal = "";
                // The two comma-separated lists pair by position: with fieldDictionType "1,2",
                // fleldDictionText "A,B" and a record value of "2", the loop stops at index 1 and
                // shows "B". A value matching no code leaves fiedVal empty, so the label appears
                // with a blank value.
                String[] typeArr = StringHelper.convertToString(fiedMap.get("fieldDictionType")).split(",");
                String[] typeText = StringHelper.convertToString(fiedMap.get("fleldDictionText")).split(",");
                if (typeArr != null) {
                    for (int i = 0; i < typeArr.length; i++) {
                        if (tempVal.equals(typeArr[i])) {
                            fiedVal = typeText[i];
                            break;
                        }
                    }
                    RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pool_measures_sub_item_add, null);
                    TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
                    TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
                    leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
                    rightTV.setText(fiedVal);
                    viewLL.addView(rl);
                }
            }

        }
    }

    /**
     * Holds the three views looked up once when a row is inflated, stored in the row's tag so a
     * reused row skips the lookups.
     */
    class ViewHolder {
        private LinearLayout contentLL;
        private TextView topYearInfoTV;
        private TextView topRightTV;
    }

}
