/*
 * Lists villages with name, responsible person, phone, address and a badge for the village's
 * poverty status. The badge text and background come from VILLAGE_NATURE, and every other value
 * clears the badge. Tapping a row opens VillageMeasureSpecListActivity for that village, passing
 * along the project id and project name the adapter was built with.
 */
package com.bribetor.jzfp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcs.village.VillageMeasureSpecListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * Description：<村庄列表>
 * <p>
 */
public class VillageSearchListAdapter extends BaseAdapter {

    private LayoutInflater infalter;//得到一个LayoutInfalter对象用来导入布局
    private Map<String, Object> map;
    private List<Map<String, Object>> date;
    private Context context;
    /**
     * The same for every row; it is sent as project_id whichever row is tapped.
     */
    private String proId;
    private String proNameVal;

    class ViewHolder {
        private TextView VilageName;
        private TextView VilagePrincipal;
        private TextView VilagePrincipalPhone;
        private TextView VilageAddress;
        private TextView VilageNature;
        private LinearLayout line;
    }

    /*构造函数*/
    public VillageSearchListAdapter(Context context, List<Map<String, Object>> date, String proId, String proNameVal) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
        this.date = date;
        this.proId = proId;
        this.proNameVal = proNameVal;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int arg0) {
        return date.get(arg0);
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
    @TargetApi(16)
    public View getView(int position, View view, ViewGroup parent) {
        map = date.get(position);
        ViewHolder holder;
        if (view == null) {
            view = infalter.inflate(R.layout.village_list_item, null);
            holder = new ViewHolder();
            holder.VilageName = (TextView) view.findViewById(R.id.village_name);
            holder.VilagePrincipal = (TextView) view.findViewById(R.id.village_principal_tv);
            holder.VilagePrincipalPhone = (TextView) view.findViewById(R.id.village_principal_phone_tv);
            holder.VilageAddress = (TextView) view.findViewById(R.id.village_address_tv);
            holder.VilageNature = (TextView) view.findViewById(R.id.village_nature);
            holder.line = (LinearLayout) view.findViewById(R.id.village_list_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.VilageName.setText(String.valueOf(map.get("VILLAGE_NAME")));
        holder.VilagePrincipal.setText(String.valueOf(map.get("VILLAGE_PEOPLE") == null ? "" : map.get("VILLAGE_PEOPLE")));
        holder.VilagePrincipalPhone.setText(String.valueOf(map.get("VILLAGE_PHONE") == null ? "" : map.get("VILLAGE_PHONE")));
        holder.VilageAddress.setText(String.valueOf(map.get("ADDRESS")));
        // String.valueOf turns a missing value into "null", which matches none of the three status
        // names, so a missing status also ends with the badge cleared.
        String poolType = String.valueOf(map.get("VILLAGE_NATURE"));
        if (StringHelper.isNotBlank(poolType)) {
            // Each of the three known statuses has its own background drawable, and the text must
            // match the status string exactly.
            if (poolType.equals("贫困村")) {
                holder.VilageNature.setText(poolType);
                holder.VilageNature.setBackgroundResource(R.drawable.village_poor_icon);
            } else if (poolType.equals("非贫困村")) {
                holder.VilageNature.setText(poolType);
                holder.VilageNature.setBackgroundResource(R.drawable.village_pre_poor_icon);
            } else if (poolType.equals("已脱贫村")) {
                holder.VilageNature.setText(poolType);
                holder.VilageNature.setBackgroundResource(R.drawable.village_no_poor_icon);
            } else {
                // Any other status clears both text and background; a reused row would otherwise
                // keep the previous village's badge.
                holder.VilageNature.setText("");
                // setBackground(Drawable) exists only from API level 16, which is why getView
                // carries @TargetApi(16).
                holder.VilageNature.setBackground(null);
            }
        } else {
            holder.VilageNature.setText("");
            holder.VilageNature.setBackground(null);
        }

        // The row keeps its own record as the tag; the listener reads it back rather than the map
        // field, which holds whichever row was bound last.
        holder.line.setTag(map);
        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> dataMap = (Map<String, Object>) v.getTag();
                Intent intent = new Intent(context, VillageMeasureSpecListActivity.class);
                Bundle bundle = new Bundle();
                // project_id and pro_name come from the adapter and are the same for every row,
                // while village_id, charge_name and village_name come from the tapped row's
                // record.
                bundle.putString("project_id", proId);
                bundle.putString("village_id", StringHelper.convertToString(dataMap.get("VILLAGE_ID")));
                bundle.putString("charge_name", StringHelper.convertToString(dataMap.get("VILLAGE_PEOPLE")));
                bundle.putString("pro_name", StringHelper.convertToString(proNameVal));
                bundle.putString("village_name", StringHelper.convertToString(dataMap.get("VILLAGE_NAME")));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
