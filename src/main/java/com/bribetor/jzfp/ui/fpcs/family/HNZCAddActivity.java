/*
 * Provides an Android form for adding or editing one policy-subsidy record for a household. The
 * form's rows are built first; if operateType is "edit", they are then filled from the "subMap"
 * extra. AsyGetSelectVals loads the policy-type options into listItem in the background, and in
 * edit mode it also shows the stored type's name. On save, verifyMessage checks the rows and fills
 * the shared map. That map is turned into JSON and sent by AsySaveInfo, which closes the screen
 * only when the server returns resCode "000".
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.SelectListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HNZCAddActivity  extends BaseActivity{
	
	private RelativeLayout reportUser, reportPhone, reportTime;
	private Button save;
	private Map<String,Object> saveResult,selectVals;
	private RelativeLayout zhengCeXXSJ,zhengCeLX,ziJinFFSJ,buTieJE,beiZhu;
	/**
	 * Used only to format today's date as the pickers' default value.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Refilled by verifyMessage on every save click and then turned into JSON, so it holds only
	 * the fields of the latest check.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	//操作类型
	private String operateType;
	//默认值
	private Map<String, Object> dataMap;
	/**
	 * Policy-type options, each a map with "key" (code) and "value" (display name). Filled by
	 * AsyGetSelectVals and read by position in the selection dialog.
	 */
	ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	private FamilyClient client=new FamilyClient();
	//主键
	private String id;
	/**
	 * Its PK_ID becomes bussId, which is sent with both the option request and the save.
	 */
	private HouseHoldInfo houseHoleInfo;
	//公用字段（业务主键、项目ID）
	private String bussId, projectId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_hnzc_add);
		
		//初始化页面元素
		initView();
		//加载默认值
		if (getIntent().getSerializableExtra("subMap") != null) {
			// dataMap and id are set only when "subMap" is present, so edit mode needs this extra.
			// Otherwise editView and the edit branch of option loading would read a null map.
			dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		
		//获取项目ID，页面类型
		if (getIntent().getExtras() != null) {
			// The extras must carry a HouseHoldInfo here, because PK_ID is read from it directly.
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
			operateType = getIntent().getExtras().getString("operateType");
			// Runs after initView, so the rows already exist. The policy-type row is left for
			// AsyGetSelectVals, which needs the loaded options to turn the stored code into a
			// name.
			if(operateType!=null&&operateType.equals("edit")){
				editView(dataMap);
			}
		}
		// Loaded once projectId and bussId are read: its request is made on another thread.
		new AsyGetSelectVals().execute("");
		
		
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "惠农政策录入", 0, 2);
		zhengCeXXSJ = (RelativeLayout) this.findViewById(R.id.zhengCeXXSJ);
		((TextView)zhengCeXXSJ.findViewById(R.id.row_name)).setText("政策享受时间");
		zhengCeLX = (RelativeLayout) this.findViewById(R.id.zhengCeLX);
		((TextView) zhengCeLX.findViewById(R.id.row_name)).setText("政策类型");
		ziJinFFSJ = (RelativeLayout) this.findViewById(R.id.ziJinFFSJ);
		((TextView)ziJinFFSJ.findViewById(R.id.row_name)).setText("资金发放时间");
		buTieJE = (RelativeLayout) this.findViewById(R.id.buTieJE);
		((TextView)buTieJE.findViewById(R.id.row_name)).setText("补贴金额（元）");
		((TextView)buTieJE.findViewById(R.id.row_info)).setInputType(8192);
		beiZhu = (RelativeLayout) this.findViewById(R.id.beiZhu);
		((TextView)beiZhu.findViewById(R.id.row_name)).setText("备注：");
		reportUser = (RelativeLayout) this.findViewById(R.id.reportUser);
		((TextView)reportUser.findViewById(R.id.row_name)).setText("填表责任人");
		((TextView)reportUser.findViewById(R.id.row_info)).setText(Cache.USER_NAME);
		reportPhone = (RelativeLayout) this.findViewById(R.id.reportPhone);
		((TextView)reportPhone.findViewById(R.id.row_name)).setText("填表人联系电话");
		reportTime = (RelativeLayout) this.findViewById(R.id.reportTime);
		((TextView)reportTime.findViewById(R.id.row_name)).setText("填表时间");
		((TextView)reportTime.findViewById(R.id.row_info)).setText("由系统生成");

		
		((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只选择年月
				DateTimePickerDialog picker = new DateTimePickerDialog(
						HNZCAddActivity.this.activity,
						4,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							// Shows only year and month, padding the month, so month 7 becomes
							// "07".
							@Override
							public void onDateSet(String datetime, int year,
									int month, int day, int hour, int minute) {
								((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setText(new StringBuilder()
										.append(year).append("-")
										.append((month < 10) ? ("0" + month) : month));
							}
						});
				// Starts the picker at today's date, formatted with df.
				picker.setDefaultValue(df.format(new Date()));
				picker.show();
				
			}

		});

		((TextView)zhengCeLX.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listItem stays empty until the options request succeeds; in that case the dialog
				// closes itself at once.
				showSelectDialAlert(listItem);

			}

		});
		((TextView) ziJinFFSJ.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickerDialog picker = new DateTimePickerDialog(
						HNZCAddActivity.this.activity,
						1,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							// Builds a yyyy-MM-dd text. The month pads when below 10 and the day
							// pads unless above 9, so day 9 becomes "09" and day 10 stays "10".
							@Override
							public void onDateSet(String datetime, int year,
									int month, int day, int hour, int minute) {
								((TextView) ziJinFFSJ.findViewById(R.id.row_info)).setText(new StringBuilder()
										.append(year).append("-")
										.append((month < 10) ? ("0" + month) : month)
										.append("-")
										.append((day > 9) ? day : ("0" + day)));
							}
						});
				picker.setDefaultValue(df.format(new Date()));
				picker.show();
				
			}

		});

		save = (Button) this.findViewById(R.id.save_member_information);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyMessage fills map as a side effect, so it must run before writeMapJSON.
				// When it returns false, nothing is sent.
				if(verifyMessage()) {
					String dataInfo = JSONUtil.writeMapJSON(map);
					// id is null for a new record because it only comes from "subMap". Reporter
					// name and phone go as separate arguments, not inside the JSON.
					new AsySaveInfo(id, bussId, projectId, ((TextView)reportUser.findViewById(R.id.row_info)).getText().toString(),
							((TextView)reportPhone.findViewById(R.id.row_info)).getText().toString(), dataInfo)
					.execute("");
				}
			}
		});
	}

	private void editView(Map<String, Object> dataMap){
		// Copies the stored values into the rows as text; the amount is not checked again until
		// save.
		initTopPanel(R.id.topPanel, "惠农政策编辑", 0, 2);
		((TextView)zhengCeXXSJ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("zhengCeXXSJ")));
		((TextView)ziJinFFSJ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("ziJinFFSJ")));
		((TextView)buTieJE.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("buTieJE")));
		((TextView)beiZhu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("beiZhu")));
		((TextView)reportUser.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportUser")));
		((TextView)reportPhone.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportPhone")));
		((TextView)reportTime.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportTime")));
	}
	
	private boolean verifyMessage() {
		// Clears earlier values so a failed check cannot leave stale fields for a later save.
		map.clear();
		if(StringHelper.convertToString(((TextView)zhengCeXXSJ.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("政策享受时间不能为空!");
			return false;
		}
		else {
			map.put("zhengCeXXSJ", StringHelper.convertToString(((TextView)zhengCeXXSJ.findViewById(R.id.row_info)).getText()));
		}
		if(StringHelper.convertToString(((TextView)zhengCeLX.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("政策类型不能为空!");
			return false;
		}
		else {
			// Stores the tag (the option code), not the shown name. The tag is set by picking in
			// the dialog or by the edit load.
			map.put("zhengCeLX", ((TextView)zhengCeLX.findViewById(R.id.row_info)).getTag());
		}
		if(StringHelper.convertToString(((TextView)ziJinFFSJ.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("资金发放时间不能为空");
			return false;
		}else{
			map.put("ziJinFFSJ",((TextView)ziJinFFSJ.findViewById(R.id.row_info)).getText());
		}
		
		if(StringHelper.convertToString(((TextView)buTieJE.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("补贴金额不能为空");
			return false;
		}
		else {
			// Accepts digits optionally followed by a dot and more digits. "12" and "12.50" pass,
			// while ".5", "12." and "-3" fail.
			if(StringHelper.convertToString(((TextView)buTieJE.findViewById(R.id.row_info)).getText()).toString().matches("^\\d+(\\.\\d+)?$")) {
				map.put("buTieJE",StringHelper.convertToString(((TextView)buTieJE.findViewById(R.id.row_info)).getText()));
			}
			else {
				showToast("补贴金额输入不合法");
				return false;
			}
		}
		// The remark is optional and may be saved as an empty string.
		map.put("beiZhu",StringHelper.convertToString(((TextView)beiZhu.findViewById(R.id.row_info)).getText()));
		// Checked but not put into map, because the reporter is sent outside the JSON.
		if(StringHelper.convertToString(((TextView)reportUser.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("填表责任人不能为空");
			return false;
		}
		return true;
	}
	
	/** 保存信息 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {
		/**
		 * Copies the values captured at click time, so edits made during the request do not change
		 * what is sent.
		 */
		private String id, bussId, projectId,	reportUser, reportPhone, dataInfo;

		public AsySaveInfo(String id, String bussId, String projectId, String reportUser, String reportPhone, String dataInfo) {
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					HNZCAddActivity.this.activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			try {
					FamilyClient familyClient = new FamilyClient();
					// The response map is kept in the outer saveResult for onPostExecute to read
					// on the UI thread.
					saveResult = familyClient.saveFamilyFpcs(id, bussId, projectId,
							reportUser, reportPhone, dataInfo);
					// "000" only means the call did not throw; the server's own result is checked
					// through resCode afterwards.
					return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A save counts as successful only when the call did not throw and the server also
				// replied resCode "000".
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(HNZCAddActivity.this.activity);
					if (saveResult != null
							&& "000".equals(saveResult.get("resCode"))) {
						toast.setText("保存成功");
						// The screen finishes only on success, so after a failure the form stays
						// filled for another try.
						HNZCAddActivity.this.finish();
					} else {
						toast.setText("保存失败");
					}
					toast.showToast(4000);
				} else {
					HNZCAddActivity.this.showToast("保存失败");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs after any outcome, including a caught exception, so the progress dialog is
			// always dismissed.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/** 获取选项值 */
	private class AsyGetSelectVals extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					HNZCAddActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// The request is skipped unless the intent carries a "projectId" string extra. In
				// that case "001" makes onPostExecute show the options error.
				if(getIntent().getStringExtra("projectId")!=null){
					selectVals = client.getDictVals(projectId, bussId);
					return "000";
				}else{
					return "001";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// Expects data.zhengCeLX to be a map from option code to display name. If it
					// is missing, the cast or entrySet throws and the catch only logs the error.
					if (selectVals != null&& "000".equals(selectVals.get("resCode"))) {
						//返回数据
						Map<String, Object> returnMap = (Map<String, Object>) selectVals.get("data");
						Map<String, Object> tempMap = (Map<String, Object>) returnMap.get("zhengCeLX");
						Set<Map.Entry<String, Object>> entryseSet = tempMap.entrySet();
						// Clears before refilling so a repeated load cannot duplicate options. The
						// list order follows the returned map's iteration order.
						HNZCAddActivity.this.listItem.clear();
						for(Map.Entry<String, Object> entry : entryseSet){
							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("key", entry.getKey());
							map1.put("value", entry.getValue());
							HNZCAddActivity.this.listItem.add(map1);
						}
						
						//初始化默认数据
						if(operateType!=null&&operateType.equals("edit")){
							String typeName = "";
							for(int i=0;i<listItem.size();i++){
								// Compares with equals, so the stored code must be a String equal
								// to the key. If nothing matches, the row shows "" but still keeps
								// the code as its tag.
								if(listItem.get(i).get("key").equals(dataMap.get("zhengCeLX"))){
									typeName = (String) listItem.get(i).get("value");
									break;
								}
							}
							((TextView)zhengCeLX.findViewById(R.id.row_info)).setText(StringHelper.convertToString(typeName));
							((TextView)zhengCeLX.findViewById(R.id.row_info)).setTag(dataMap.get("zhengCeLX"));
						}
					}
				}else{
					HNZCAddActivity.this.showToast("获取选项出错");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows the dialog before checking the list, then closes it at once if the list is empty.
	 */
	private void showSelectDialAlert(List list1) {
		final AlertDialog dlg = new AlertDialog.Builder(HNZCAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		/** 设置窗口里的内容,编辑框,按键等 **/
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		
		if(list1.size()<1){
			dlg.cancel();
			return;
		}
		SelectListAdapter Adapter = new SelectListAdapter(
				HNZCAddActivity.this, list1);

		cityListView.setAdapter(Adapter);
		cityListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Reads listItem rather than list1. The only caller passes listItem, so
						// the position lines up with the adapter's rows.
						Map<String,Object> map = listItem.get(arg2);
						((TextView)zhengCeLX.findViewById(R.id.row_info)).setText(map.get("value").toString());
						((TextView)zhengCeLX.findViewById(R.id.row_info)).setTag(map.get("key"));
						dlg.cancel();
					}

				});
	}
}
