/*
 * Shows a doctor team as a list: each entry map becomes one card of four label/value rows with
 * thin dividers between them. getView inflates a card only when no recycled view is passed in. It
 * then clears the card's container and refills it from the entry at that position. The entry is
 * kept in the shared field map, so the rows always reflect the position most recently bound.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * 签约医生团队列表适配器
 */

public class VillageServiceTeamAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Overwritten at the start of every getView call, so it only holds a meaningful entry within
     * that call.
     */
    private Map<String, Object> map;

    /**
     * Stores the caller's list by reference, not a copy, so later edits to that list change what
     * the adapter reports; the font asset is read once here.
     */
    public VillageServiceTeamAdapter(Context context,
                                     List<Map<String, Object>> dataList) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.dataList = dataList;
        customFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Reducto.ttf");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if entries move in the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        map = dataList.get(position);
        // A new card is inflated and its holder attached only for a fresh view; a recycled view
        // reuses the holder stored in its tag.
        if (view == null) {
            view = infalter.inflate(
                    R.layout.activity_village_work_list_item, null);
            holder = new ViewHolder();
            holder.actContentLL = (LinearLayout) view
                    .findViewById(R.id.act_content_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled card still holds the previous entry's rows; without clearing, each rebind
        // would append four more.
        holder.actContentLL.removeAllViews();
        // A fixed four rows, with the index choosing both the label and the map key.
        for (int i = 0; i < 4; i++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.common_two_tv_item, null);
            TextView leftTV = (TextView) item.findViewById(R.id.item_left_tv);
            TextView rightTV = (TextView) item.findViewById(R.id.item_right_tv);
            if (i == 0) {
                leftTV.setText("签约医生姓名");
                rightTV.setText(StringHelper.convertToString(map.get("AAD121")));
            } else if (i == 1) {
                leftTV.setText("签约医生电话");
                rightTV.setText(StringHelper.convertToString(map.get("AAD122")));
            } else if (i == 2) {
                leftTV.setText("所属医疗机构");
                rightTV.setText(StringHelper.convertToString(map.get("AAD123")));
            } else if (i == 3) {
                leftTV.setText("是否团队负责人");
                // Only the exact string "1" shows 是; any other string shows 否.
                rightTV.setText(StringHelper.convertToString(map.get("AAD124")).equals("1")?"是":"否");
            }

            holder.actContentLL.addView(item);
            //增加分隔线，高度1px
            if (i != 3) {
                View v = new View(context);
                v.setBackgroundColor(context.getResources().getColor(
                        R.color.divider_color));
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                holder.actContentLL.addView(v, vp);
            }

        }
        return view;
    }

    class ViewHolder {
        private LinearLayout actContentLL;

    }

}
