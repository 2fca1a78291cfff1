/*
 * Shows each record as a stack of label/value lines, built in code inside one container per row.
 * listType picks the layout. "left" or an empty string gives five lines describing a supporting
 * unit, "right" gives fourteen lines describing a resident work-team member, and any other value
 * leaves the container empty. Each getView empties the container and rebuilds every line, placing
 * a one-pixel divider between lines.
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

public class VillageNewWorkListListAdapter extends BaseAdapter {

    private LayoutInflater infalter;//得到一个LayoutInfalter对象用来导入布局
    /**
     * Holds the record of the row being bound; it is read only within the same getView call.
     */
    private Map<String, Object> map;
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout.
     */
    private String listType;

    class ViewHolder {
        private LinearLayout actContentLL;
    }

    /*构造函数*/
    public VillageNewWorkListListAdapter(Context context, List<Map<String, Object>> dataList,
                                         String listType) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
        this.dataList = dataList;
        this.listType = listType;
        //初始化字体
        this.customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        map = dataList.get(position);
        ViewHolder holder;
        if (view == null) {
            view = infalter.inflate(R.layout.activity_village_work_list_item, null);
            holder = new ViewHolder();
            // Only the container is cached; its line views are recreated on every bind.
            holder.actContentLL = (LinearLayout) view.findViewById(R.id.act_content_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A reused row still contains the lines of its previous record, so the container is
        // emptied before rebuilding; without this, lines would pile up each time a row is reused.
        // An empty listType is treated like "left".
        holder.actContentLL.removeAllViews();
        if (listType.equals("left") || listType.equals("")) {
            // Each index maps to one label and one record key, in display order; changing the
            // number of lines means changing the loop bound and the last-index divider check
            // together.
            for (int i = 0; i < 5; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_two_tv_item, null);
                TextView leftTV = (TextView) item.findViewById(R.id.item_left_tv);
                TextView rightTV = (TextView) item.findViewById(R.id.item_right_tv);
                if (i == 0) {//帮扶单位名称
                    leftTV.setText("帮扶单位名称");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP001")));
                } else if (i == 1) {//帮扶单位类型
                    leftTV.setText("帮扶单位类型");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP051")));
                } else if (i == 2) {//隶属关系
                    leftTV.setText("隶属关系");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP004")));
                } else if (i == 3) {//联系电话
                    leftTV.setText("联系电话");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP005")));
                } else if (i == 4) {//联系人
                    leftTV.setText("联系人");
                    rightTV.setText(StringHelper.convertToString(map.get("AAR011")));
                }


                holder.actContentLL.addView(item);
                //添加分割线
                if (i != 4) {
                    // A divider follows every line except the last, so five lines give four
                    // dividers and nine children in the container.
                    View v = new View(context);
                    v.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                    // The height of 1 is in pixels, not dp, so the divider stays one physical
                    // pixel thick on any screen density.
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    holder.actContentLL.addView(v, vp);
                }

            }
        } else if (listType.equals("right")) {
            // The right-hand layout has fourteen lines, indices 0 to 13, mixing member details
            // with unit and contact details; keys AAP001, AAP004 and AAR011 also appear in the
            // left-hand layout.
            for (int i = 0; i < 14; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_two_tv_item, null);
                TextView leftTV = (TextView) item.findViewById(R.id.item_left_tv);
                TextView rightTV = (TextView) item.findViewById(R.id.item_right_tv);
                if (i == 0) {
                    leftTV.setText("驻村工作队员姓名");
                    rightTV.setText(StringHelper.convertToString(map.get("AAB002")));
                } else if (i == 1) {
                    leftTV.setText("性别");
                    rightTV.setText(StringHelper.convertToString(map.get("AAB003")));
                } else if (i == 2) {
                    leftTV.setText("出生年月");
                    rightTV.setText(StringHelper.convertToString(map.get("AAB005")));
                } else if (i == 3) {
                    leftTV.setText("职务级别");
                    rightTV.setText(StringHelper.convertToString(map.get("AAF031")));
                } else if (i == 4) {
                    leftTV.setText("学历");
                    rightTV.setText(StringHelper.convertToString(map.get("AAK036")));
                } else if (i == 5) {
                    leftTV.setText("政治面貌");
                    rightTV.setText(StringHelper.convertToString(map.get("AAK033")));
                } else if (i == 6) {
                    leftTV.setText("帮扶单位名称");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP001")));
                } else if (i == 7) {
                    leftTV.setText("隶属关系");
                    rightTV.setText(StringHelper.convertToString(map.get("AAP004")));
                }else if (i == 8) {
                    leftTV.setText("队长标志");
                    rightTV.setText(StringHelper.convertToString(map.get("AAK031")));
                }else if (i == 9) {
                    leftTV.setText("联系人姓名");
                    rightTV.setText(StringHelper.convertToString(map.get("AAR011")));
                }else if (i == 10) {
                    leftTV.setText("联系人电话");
                    rightTV.setText(StringHelper.convertToString(map.get("AAR012")));
                }else if (i == 11) {
                    leftTV.setText("第一书记标志");
                    rightTV.setText(StringHelper.convertToString(map.get("AAK032")));
                }else if (i == 12) {
                    leftTV.setText("驻村开始时间");
                    rightTV.setText(StringHelper.convertToString(map.get("AAR020")));
                }else if (i == 13) {
                    leftTV.setText("驻村结束时间");
                    rightTV.setText(StringHelper.convertToString(map.get("AAR021")));
                }

                holder.actContentLL.addView(item);
                //添加分割线
                if (i != 13) {
                    // As in the left branch, the last index gets no divider, so thirteen dividers
                    // separate the fourteen lines.
                    View v = new View(context);
                    v.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    holder.actContentLL.addView(v, vp);
                }

            }
        }
        return view;
    }

}
