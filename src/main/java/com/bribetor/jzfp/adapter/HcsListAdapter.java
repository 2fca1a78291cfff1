/*
 * Binds a list of group maps into rows, each rebuilt from the group's childItems: the first child
 * becomes a header carrying the group's itemName, and each later child becomes a name, value and
 * unit line. Tapping a row branches on Cache.USER_ORG_TYPE: type "4" opens FpcsFamilyListActivity
 * for the user's cached area, any other type opens FpcsAreaActivity. Both screens receive the
 * group's itemCode and itemName plus the adapter's poorType as pkzt. The row's map reaches the
 * listener through the layout's tag, so a recycled row acts on the data it currently shows.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcs.family.FpcsAreaActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFamilyListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class HcsListAdapter extends BaseAdapter {
    private LayoutInflater infalter;
    private Context context;
    private Map<String, Object> map;
    private List<Map<String, Object>> date;
    /**
     * Passed unchanged as the pkzt extra, whichever screen a tap opens.
     */
    private String poorType;

    public HcsListAdapter(Context context, List<Map<String, Object>> date, String poorType) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
        this.date = date;
        this.poorType = poorType;
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
    }

    public int getCount() {
        return this.date.size();
    }

    public Object getItem(int position) {
        return this.date.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        this.map = (Map) this.date.get(position);

        if (convertView == null) {
            convertView = this.infalter.inflate(R.layout.eleven_fpcs_list_item, null);
            holder = new ViewHolder();
            // Only the container is cached; addListView rebuilds its children on every bind.
            holder.listItemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.listItemLayout.setTag(this.map);
        addListView(this.map, holder.listItemLayout);
        holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, Object> map = (Map) v.getTag();
                // Cache.USER_ORG_TYPE must be non-null because equals is called on it; in both
                // branches the area comes from Cache.USER_AREA_CODE, not from the tapped row.
                if (Cache.USER_ORG_TYPE.equals("4")) {
                    Intent intent = new Intent(context, FpcsFamilyListActivity.class);
                    intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
                    intent.putExtra("areaName", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
                    intent.putExtra("proId", StringHelper.convertToString(map.get("itemCode")));
                    intent.putExtra("proName", StringHelper.convertToString(map.get("itemName")));
                    intent.putExtra("pkzt", poorType);
                    // Only the family-list branch sends from "1" and passes the row as proId and
                    // proName.
                    intent.putExtra("from", "1");
                    String proId = StringHelper.convertToString(map.get("itemCode"));
                    context.startActivity(intent);
                } else {
                    // Other org types open the area screen, which receives the group as itemCode
                    // and itemName and gets no areaName.
                    Intent intent =new Intent(context, FpcsAreaActivity.class);
                    intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
                    intent.putExtra("itemCode", StringHelper.convertToString(map.get("itemCode")));
                    intent.putExtra("itemName", StringHelper.convertToString(map.get("itemName")));
                    intent.putExtra("pkzt", poorType);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private void addListView(Map<String, Object> map, LinearLayout viewLL) {
        // childItems must be a non-null list of maps, each holding an itemName and an itemValues
        // list of at least two strings.
        List<Map<String, Object>> listMap =
                (List) map.get("childItems");
        String csName = StringHelper.convertToString(map.get("itemName"));
        // Recycled rows still hold the child views from their previous position; without this
        // clear, lines from earlier rows would pile up.
        viewLL.removeAllViews();
        // An empty childItems leaves the row with no content.
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, Object> map2 = (Map) listMap.get(i);
            // Example header: itemValues ["120", "A"] and child itemName "B" show the group name,
            // value 120, title A and unit B.
            if (i == 0) {
                // Each child gets a freshly inflated view because removeAllViews discarded the old
                // ones.
                LinearLayout addItem1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item1, null);
                TextView csNameView = (TextView) addItem1.findViewById(R.id.csName);
                TextView titleName = (TextView) addItem1.findViewById(R.id.titleName);
                TextView titleValue = (TextView) addItem1.findViewById(R.id.titleValue);
                TextView titleUnit = (TextView) addItem1.findViewById(R.id.titleUnit);
                // Only the header value uses the custom font; later lines keep the layout's
                // typeface.
                titleValue.setTypeface(customFont);
                csNameView.setText(csName);
                List<String> itemValues =
                        (List) map2.get("itemValues");
                // These casts need String elements; any other element type throws
                // ClassCastException.
                titleName.setText((String) itemValues.get(1));
                titleValue.setText((String) itemValues.get(0));
                titleUnit.setText(StringHelper.convertToString(map2.get("itemName")));
                viewLL.addView(addItem1);
            } else {
                LinearLayout addItem2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item2, null);
                TextView itemName = (TextView) addItem2.findViewById(R.id.itemName);
                TextView itemValue = (TextView) addItem2.findViewById(R.id.itemValue);
                TextView itemUnit = (TextView) addItem2.findViewById(R.id.itemUnit);
                itemName.setText(StringHelper.convertToString(map2.get("itemName")));
                List<String> itemValues2 =
                        (List) map2.get("itemValues");
                // Later lines also show itemValues[0] as the value, but use itemValues[1] as the
                // unit and the child's itemName as the label, the reverse of the header's title
                // and unit.
                itemValue.setText((String) itemValues2.get(0));
                itemUnit.setText((String) itemValues2.get(1));
                viewLL.addView(addItem2);
            }
        }
    }

    /**
     * Holds the container whose children addListView replaces on each bind.
     */
    class ViewHolder {
        private LinearLayout listItemLayout;

        ViewHolder() {
        }
    }
}
