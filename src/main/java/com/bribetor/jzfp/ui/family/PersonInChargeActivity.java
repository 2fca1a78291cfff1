/*
 * Shows the people responsible for a household and lets the user call a listed phone number.
 * onCreate stores the "mYear" extra in FSeachDetailActivity.mYear and reads the household, then
 * getChargePerson fetches on a worker thread and getConditionHandler renders the result on the
 * main thread. The data is a list of groups, each a list of item maps. iniView adds a spacer per
 * group and initUIItem adds one row per type-2 item. Tapping the phone row opens a confirmation
 * dialog, and confirming asks for CALL_PHONE before the call starts.
 */
package com.bribetor.jzfp.ui.family;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonInChargeActivity extends BaseActivity{
	private LinearLayout itemsView;
	LayoutInflater inflater;
    private FamilyClient familyClient = new FamilyClient();
    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    private Map<String, Object> dataMap = new HashMap<String, Object>();   
    private HouseHoldInfo  houseHoldInfo;
    private ImageView emptyIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_in_charge_activity);
        initTopPanel(R.id.topPanel, "帮扶责任人", 0, 2);
        inflater = getLayoutInflater();
        itemsView = (LinearLayout)findViewById(R.id.items_ll);
        emptyIV = (ImageView)findViewById(R.id.empty_iv);
        this.activity=this;
        if(getIntent() != null) {
            // This writes a static field of another activity, and the request below reads it back
            // from there, so the year is shared with any other code using that field. A missing
            // extra sets it to null.
            FSeachDetailActivity.mYear = getIntent().getStringExtra("mYear");
            Serializable serializableExtra = getIntent().getSerializableExtra("HouseHoldInfo");
            if (serializableExtra != null) {
                houseHoldInfo = (HouseHoldInfo) serializableExtra;
            }
        }
        getChargePerson();
    }

	/**
	 * 获取接口数据
	 */
	@SuppressWarnings("unchecked")
	private void getChargePerson() {
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		// 把网络访问的代码放在这里			
		new Thread() {
			@Override
			public void run() {
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is shared with the handler, which reads it only after this thread has
					// assigned it and sent the message.
					resMap = familyClient.familyPersonInCharge(houseHoldInfo.PK_ID,FSeachDetailActivity.mYear);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
    /**
     * Bound to the main thread because it is created during construction without a Looper. what 0
     * means the request returned, and 1 means it threw.
     */
    Handler getConditionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							dataList = (List<Map<String,Object>>)resMap.get("data");
							iniView(dataList);
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	public void iniView(List list){
		// A non-empty list hides the empty-state image. An empty list shows it and adds no rows.
		if(list.size()>0){
			emptyIV.setVisibility(View.GONE);
			for(int i = 0 ; i < list.size() ; i++){
				LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
                itemsView.addView(line);
                // Each group is itself a list of item maps.
                List itemList = (List)list.get(i);
                for (int j=0;j<itemList.size();j++){
                    // A fresh row is inflated per item. initUIItem attaches it only when the item
                    // is type 2.
                    LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);
                    initUIItem(blockLL, (Map) itemList.get(j));
                }
            }
        }else{
			emptyIV.setVisibility(View.VISIBLE);
		}
		Log.i(this.getClass().getName(), "--"+list.size());
	}
	
	public void initUIItem(LinearLayout blockLL,Map map){
    	// Any other itemType is ignored, and the inflated row is discarded.
    	if(map.get("itemType").toString().equals("2")){
			TextView name = (TextView) blockLL.findViewById(R.id.row_name);
			TextView info = (TextView) blockLL.findViewById(R.id.row_info);
			name.setText(map.get("itemName")==null?"":String.valueOf(map.get("itemName")));
			info.setText(map.get("itemValue")==null?"":String.valueOf(map.get("itemValue")));
            // Only the row whose name is this exact label gets a click listener. The number is
            // copied into a final local so the listener can capture it.
            if (map.get("itemName").toString().equals("联系电话")){
                final String tel = map.get("itemValue").toString();
                blockLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            showDialog(tel);
                    }
                });
            }
			// A divider follows each row.
			LinearLayout line1 = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
			itemsView.addView(blockLL);
			itemsView.addView(line1);
		}
    }

    /**
     * The dialog cannot be cancelled by Back or by an outside touch, so only the two buttons close
     * it. It is built on the inherited context.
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
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first. The call intent starts only in the success callback,
                // after CALL_PHONE is granted.
                PermissionUtils.getInstance().init(PersonInChargeActivity.this).Permission(new PermissionCallBack() {
                    @Override
                    public void OnPermissionSuccess(List<String> permissions) {
                        // "android.intent.action.CALL" is Intent.ACTION_CALL, which places the
                        // call directly and requires the CALL_PHONE permission.
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                        startActivity(phoneIntent);
                    }
                    @Override
                    public void OnPermissionFail(List<String> permissions) {
                        showToast("拒绝该权限可能导致功能无法正常使用！");
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
