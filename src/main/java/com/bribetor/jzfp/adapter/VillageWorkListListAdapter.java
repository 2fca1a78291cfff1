/*
 * Shows either helping units or resident work team members as cards of label/value rows, with
 * listType choosing which. getView reuses a recycled card when given one, clears its container and
 * adds one row per field with 1px dividers between rows. The current entry is kept in the shared
 * field map while rows are built. A listType matching neither branch produces an empty card.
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
 * 帮扶单位与驻村工作队员列表适配器
 */

public class VillageWorkListListAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Overwritten on each getView, so it only refers to the entry being bound during that call.
     */
    private Map<String, Object> map;
    /**
     * "left" or an empty string selects six unit rows, "right" selects eleven member rows; it is
     * fixed for the adapter's life.
     */
    private String listType;

    /**
     * Stores the caller's list by reference; the font asset is read once here.
     */
    public VillageWorkListListAdapter(Context context,
                                      List<Map<String, Object>> dataList, String listType) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.dataList = dataList;
        this.listType = listType;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        map = dataList.get(position);
        // Inflate and attach a holder only for a fresh view; a recycled card reuses the holder in
        // its tag.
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
        // Clearing is needed because a recycled card still carries the previous entry's rows.
        holder.actContentLL.removeAllViews();
        // An empty listType is treated like "left". Any value other than "left", "" or "right"
        // leaves the card empty after clearing.
        if (listType.equals("left") || listType.equals("")) {
            // Six rows for a helping unit: name, contact, affiliation, phone, and help start and
            // end times.
            for (int i = 0; i < 6; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.common_two_tv_item, null);
                TextView leftTV = (TextView) item.findViewById(R.id.item_left_tv);
                TextView rightTV = (TextView) item.findViewById(R.id.item_right_tv);
                if (i == 0) {
                    leftTV.setText("单位名称");
                    rightTV.setText(StringHelper.convertToString(map.get("UNIT_NAME")));
                } else if (i == 1) {
                    leftTV.setText("联系人");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_CONTACT")));
                } else if (i == 2) {
                    leftTV.setText("单位隶属关系");
                    rightTV.setText(StringHelper.convertToString(map.get("BELONG_TO")));
                } else if (i == 3) {
                    leftTV.setText("联系电话");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_PHONE")));
                } else if (i == 4) {
                    leftTV.setText("帮扶开始时间");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_TIME_START")));
                } else if (i == 5) {
                    leftTV.setText("帮扶结束时间");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_TIME_END")));
                }

                holder.actContentLL.addView(item);
                //增加分隔线，高度1px
                if (i != 5) {
                    View v = new View(context);
                    v.setBackgroundColor(context.getResources().getColor(
                            R.color.divider_color));
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 1);
                    holder.actContentLL.addView(v, vp);
                }

            }
        } else if (listType.equals("right")) {
            // Eleven rows for a stationed team member, indexed 0 to 10.
            for (int i = 0; i < 11; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.common_two_tv_item, null);
                TextView leftTV = (TextView) item.findViewById(R.id.item_left_tv);
                TextView rightTV = (TextView) item.findViewById(R.id.item_right_tv);
                if (i == 0) {
                    leftTV.setText("驻村工作队员姓名");
                    // The HELP_CONTACT key that the left branch labels as the contact person is
                    // shown here as the member's name.
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_CONTACT")));
                } else if (i == 1) {
                    leftTV.setText("政治面貌");
                    rightTV.setText(StringHelper.convertToString(map.get("POLICITAL_FACE")));
                } else if (i == 2) {
                    leftTV.setText("证件号码");
                    rightTV.setText(StringHelper.convertToString(map.get("CARD_ID")));
                } else if (i == 3) {
                    leftTV.setText("帮扶(驻派)单位名称");
                    // UNIT_NAME and BELONG_TO are the same keys the left branch reads, under
                    // different labels.
                    rightTV.setText(StringHelper.convertToString(map.get("UNIT_NAME")));
                } else if (i == 4) {
                    leftTV.setText("单位隶属关系");
                    rightTV.setText(StringHelper.convertToString(map.get("BELONG_TO")));
                } else if (i == 5) {
                    leftTV.setText("工作队职务");
                    rightTV.setText(StringHelper.convertToString(map.get("BELONG_TO_ZC")));
                } else if (i == 6) {
                    leftTV.setText("单位职务");
                    rightTV.setText(StringHelper.convertToString(map.get("UNIT_JOB")));
                }else if (i == 7) {
                    leftTV.setText("联系电话");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_PHONE")));
                }
                else if (i == 8) {
                    leftTV.setText("驻村开始时间");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_TIME_START")));
                } else if (i == 9) {
                    leftTV.setText("驻村结束时间");
                    rightTV.setText(StringHelper.convertToString(map.get("HELP_TIME_END")));
                } else if (i == 10) {
                    leftTV.setText("是否第一书记");
                    // IS_SJ is shown as stored text, with no conversion to 是/否.
                    rightTV.setText(StringHelper.convertToString(map.get("IS_SJ")));
                }
                holder.actContentLL.addView(item);
                //增加分隔线，高度1px
                if (i != 10) {
                    View v = new View(context);
                    v.setBackgroundColor(context.getResources().getColor(
                            R.color.divider_color));
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 1);
                    holder.actContentLL.addView(v, vp);
                }

            }
        }

        return view;
    }

    class ViewHolder {
        private LinearLayout actContentLL;

    }

}
