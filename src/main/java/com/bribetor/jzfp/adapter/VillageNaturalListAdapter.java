/*
 * Lists village groups, showing each group's name, village, leader, leader phone and household
 * count taken from a record map. Tapping the phone number opens a modal confirmation dialog, then
 * requests the CALL_PHONE permission and dials. Tapping the row opens VillageNaturalDetailActivity
 * with the group's GROUP_ID and the year given to the constructor. The record for each row travels
 * through the row view's tag, because the shared map field only reflects the most recently bound
 * row.
 */
package com.bribetor.jzfp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.village.VillageNaturalDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class VillageNaturalListAdapter extends BaseAdapter {

    private LayoutInflater infalter;//得到一个LayoutInfalter对象用来导入布局
    /**
     * Set to the record of whichever row was bound last, so by the time a click happens it may
     * belong to another row; the click handlers therefore read the row's tag instead.
     */
    private Map<String, Object> map;
    private List<Map<String, Object>> date;
    private Context context;
    /**
     * Passed unchanged to the detail screen for every row.
     */
    private String year;

    class ViewHolder {
        private TextView VilageName;//村民小组
        private TextView VilagePrincipal;//组长或负责人
        private TextView VilagePrincipalPhone;//组长或负责人电话
        private TextView VilageNum;//自然户数
        private TextView VilageSubjection;//所属村
        private LinearLayout line;
    }

    /*构造函数*/
    public VillageNaturalListAdapter(Context context, List<Map<String, Object>> date, String year) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
        this.date = date;
        this.year = year;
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
    public View getView(int position, View view, ViewGroup parent) {
        map = date.get(position);
        ViewHolder holder;
        if (view == null) {
            view = infalter.inflate(R.layout.village_natural_list_item, null);
            holder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the tag; later binds of a
            // reused row go straight to the holder.
            holder.VilageName = (TextView) view.findViewById(R.id.village_name);
            holder.VilagePrincipal = (TextView) view.findViewById(R.id.village_manager);
            holder.VilagePrincipalPhone = (TextView) view.findViewById(R.id.person_phone);
            holder.VilageNum = (TextView) view.findViewById(R.id.natural_num);
            holder.VilageSubjection = (TextView) view.findViewById(R.id.village_subjection);
            holder.line = (LinearLayout) view.findViewById(R.id.village_list_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.VilageSubjection.setText(String.valueOf(map.get("VILLAGE_NAME")));
        // A missing value is replaced by an empty string before String.valueOf, which would
        // otherwise render null as the text "null".
        holder.VilagePrincipal.setText(String.valueOf(map.get("CHARGE") == null ? "" : map.get("CHARGE")));
        holder.VilagePrincipalPhone.setText(String.valueOf(map.get("CHARGE_TEL") == null ? "" : map.get("CHARGE_TEL")));
        holder.VilageNum.setText(String.valueOf(map.get("GROUP_NUM") == null ? "" : map.get("GROUP_NUM")));
        holder.VilageName.setText(String.valueOf(map.get("GROUP_NAME") == null ? "" : map.get("GROUP_NAME")));
        holder.VilagePrincipalPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the tapped TextView rather than from the record, so
                // a row whose CHARGE_TEL was missing shows "" and opens no dialog.
                String phone = String.valueOf(((TextView) view).getText());
                if (StringHelper.isNotBlank(phone)) {
                    showDialog(phone);
                }
            }
        });
        // The record is stored on the row view so the click handler below gets this row's data
        // even after the shared map field has moved to another position.
        holder.line.setTag(map);
        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> dataMap = (Map<String, Object>) v.getTag();
                Intent intent = new Intent(context, VillageNaturalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", StringHelper.convertToString(dataMap.get("GROUP_ID")));
                bundle.putString("year", year);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Neither a touch outside nor the back key closes the dialog, so it ends only through one of
     * its two buttons.
     */
    public void showDialog(final String tel) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16);
        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the permission request starts. The call is placed
                // only from the success callback, and ACTION_CALL dials at once rather than
                // opening the dialer, which is why CALL_PHONE is requested.
                PermissionUtils.getInstance().init(context).Permission(new PermissionCallBack() {
                    @Override
                    public void OnPermissionSuccess(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        context.startActivity(intent);
                    }

                    @Override
                    public void OnPermissionFail(List<String> permissions) {
                        // On refusal only a warning toast appears and no call is made.
                        showToast("拒绝该权限可能导致功能无法正常使用！");
                    }
                }, "android.permission.CALL_PHONE");
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
