/*
 * Collects search filters for notices or policies (typed title, start and end dates, category and,
 * for policies, an administrative level) and hands them back to the calling screen as result
 * extras. onCreate reads the "type" extra, sets up the rows and starts a background task that
 * loads the category list into typeList, which the category dialog reads later. Each row opens its
 * own dialog, and that dialog writes the user's choice into a field. The search button checks the
 * date order and packs those fields into the result intent before finishing.
 */
package com.bribetor.jzfp.ui.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.AssortmentAdapter;
import com.bribetor.jzfp.adapter.YearListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.AlertDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.ScreenInfo;
import com.bribetor.jzfp.view.dateWider.JudgeDate;
import com.bribetor.jzfp.view.dateWider.WheelMain;
import com.bribetor.jzfp_jx.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selections live in plain fields that the dialogs fill in; the search button reads them as they
 * stand, so a row left untouched keeps its initial value.
 */
public class NoticeSearchActivity extends BaseActivity{

	private Button btSearch; //查询
	private RelativeLayout  row_assortment;
	private RelativeLayout  row_title;
	private RelativeLayout  row_startime;
	private RelativeLayout  row_endtime;
	private RelativeLayout  row_affiliation;


	private String selected_titleName; //选中的标题名
	private String title;
	/**
	 * An empty string means no bound. The search button skips the date check unless both dates are
	 * set, and the cancel button in the picker resets the field to empty.
	 */
	private String starttime = ""; // 开始时间
	private String endtime = "" ; //结束时间
	private String intentType; //页面类型，为 policy 时按政策查询
	/**
	 * Stays null until a level is picked, and is passed on as it is.
	 */
	private String affiliation;//隶属关系：{0:中央，1:省，2:市，3:县，4:乡，5:村}

	WheelMain wheelMain;
	/**
	 * Used both to parse the row text that seeds the picker and to reformat the picker's chosen
	 * time for display.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	AlertDialog customDialog;
	private Date dt1;
	private Date dt2;

	/**
	 * Raw response from the client; onPostExecute reads its "resCode" and "data" entries.
	 */
	private Map<String, Object> typeMap;
	/**
	 * Starts empty and is replaced only by a successful response, so the category dialog closes at
	 * once until loading succeeds.
	 */
	private List<Map<String, Object>> typeList;
	/**
	 * Sent to the client in doInBackground. The task starts from onCreate before any category is
	 * chosen, so that request carries the initial empty key.
	 */
	private String categoryKey = "";  //分类筛选条件
	private String titleName;  //分类筛选条件名称
  	private AssortmentAdapter assortmentAdapter;
  	/**
  	 * Rebuilt from Affiliation each time the level dialog opens.
  	 */
  	private ArrayList<String> mAffiliationList=new ArrayList<String>();
	private YearListAdapter affiliationAdapter;
	/**
	 * Order matters: the list index of a kept entry becomes the affiliation code sent back.
	 */
	String[] Affiliation = new String[] {
			"中央", "省", "市", "县","乡","村"};
	private int result;

	public Map<String, Object> resInfo = new HashMap<String, Object>();
	private Map<String, Object> data = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_search);
		initTopPanel(R.id.topPanel,"查询", 0,2);
		// A missing extra becomes "" so the later intentType.equals call in doInBackground cannot
		// hit null.
		intentType = (getIntent().getStringExtra("type")==null)?"":getIntent().getStringExtra("type");
		typeList = new ArrayList<Map<String,Object>>();
		initViews();
		// The argument is ignored by doInBackground.
		new getSearchCondition().execute("");
	}
	private void initViews(){

		row_affiliation = (RelativeLayout)this.findViewById(R.id.row_affiliation);
		((TextView) row_affiliation.findViewById(R.id.row_name)).setText("隶属关系");
		((TextView) row_affiliation.findViewById(R.id.row_info)).setText("请选择");
		row_affiliation.setOnClickListener(new affiliation_click());



		row_assortment = (RelativeLayout)this.findViewById(R.id.row_assortment);
		((TextView) row_assortment.findViewById(R.id.row_name)).setText("分类");
		((TextView) row_assortment.findViewById(R.id.row_info)).setText("请选择");
		row_assortment.setOnClickListener(new assortment_click());


		row_title = (RelativeLayout)this.findViewById(R.id.row_title);
		((TextView) row_title.findViewById(R.id.row_name)).setText("标题名称");
		((TextView) row_title.findViewById(R.id.row_info)).setText("请选择");
		row_title.setOnClickListener(new title_click());

		row_startime = (RelativeLayout)this.findViewById(R.id.row_starttime);
		((TextView) row_startime.findViewById(R.id.row_name)).setText("开始时间");
		((TextView) row_startime.findViewById(R.id.row_info)).setText("请选择开始时间");
		row_startime.setOnClickListener(new starttime_click());

		row_endtime = (RelativeLayout)this.findViewById(R.id.row_endtime);
		((TextView) row_endtime.findViewById(R.id.row_name)).setText("结束时间");
		((TextView) row_endtime.findViewById(R.id.row_info)).setText("请选择结束时间");
		row_endtime.setOnClickListener(new endtime_click());

		// Only the policy search shows the level row. Other types hide both the level and category
		// rows, though their fields are still sent back.
		if ("policy".equals(intentType)) {
			row_affiliation.setVisibility(View.VISIBLE);
		} else {
			row_affiliation.setVisibility(View.GONE);
			row_assortment.setVisibility(View.GONE);
		}

		btSearch = (Button) this.findViewById(R.id.searchBtn);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The compare runs only when both dates are set. A result of -1 is taken as
					// the end falling before the start, which keeps the screen open.
					if(!endtime.equals("")&&!starttime.equals("")){
						if(TimeHelper.compareToDate(endtime, starttime, "yy-MM-dd")==-1){
							Toast.makeText(getApplicationContext(),"时间区间选择不正确", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// A null or blank title is sent back as "" rather than null.
					if (StringHelper.isBlank(selected_titleName)) {
						title = "";
					} else {
						title = selected_titleName;
					}
					Intent intent = new Intent();
					intent.putExtra("selected_titleName", title);
					intent.putExtra("starttime", starttime);
					intent.putExtra("endtime", endtime);
					intent.putExtra("categoryKey", categoryKey);
					intent.putExtra("type", intentType);
					intent.putExtra("titleName", titleName);
					intent.putExtra("affiliation", affiliation);
					// setResult must come before finish for the caller to receive these extras.
					NoticeSearchActivity.this.setResult(RESULT_OK, intent);
					NoticeSearchActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 标题弹出层
	private void showTextInputDialAlert(final TextView curInputView) {
		// The dialog is shown first and its window content is replaced afterwards, then sized with
		// the base-class screen helpers.
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));

		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		inputView.setHint("政策标题");

		// Pre-fills the previous title so reopening the dialog edits it instead of starting over.
		if (StringHelper.isNotBlank(selected_titleName)) {
			selected_titleName = selected_titleName.replace("", "");
			inputView.setText(selected_titleName);
			
		} else {
			inputView.setText("");
		}
		Button cancelButton = (Button) window.findViewById(R.id.closeBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		final Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// 设置标题信息
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				selected_titleName = inputView.getText().toString();
			}
		});
		// Clearing these flags lets the dialog take focus for the keyboard. Mode 4 is
		// SOFT_INPUT_STATE_VISIBLE, which opens the keyboard with the dialog.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(4);
	}

	/** 分类框**/
	private void showAssortmentDialAlert() {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// The window takes 60% of the display height and 80% of its width; for example, a
		// 1920×1080 display gives 1152 by 864.
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.assortment_select);
		Button cancelButton = (Button) window.findViewById(R.id.closeBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		final ListView assortmentListView = (ListView) window.findViewById(R.id.assortment_list);
		// If categories have not loaded or the request failed, the list is empty and the dialog
		// closes immediately.
		if (typeList.size() <= 0) {
			dlg.cancel();
		}
		assortmentAdapter = new AssortmentAdapter(context, typeList);
		assortmentListView.setAdapter(assortmentAdapter);
		assortmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The clicked position indexes typeList directly. The map's "categoryKey" becomes
				// the filter and "categoryName" becomes the label.
				Map<String, Object> map = typeList.get(position);
				((TextView) row_assortment.findViewById(R.id.row_info)).setText(StringHelper.convertToString(map.get("categoryName")));
				categoryKey = StringHelper.convertToString(map.get("categoryKey"));
				// titleName holds the category's display name, not the typed title, which lives in
				// selected_titleName.
				titleName = StringHelper.convertToString(map.get("categoryName"));	
				dlg.cancel();
			}
		});
	}



	/**
	 * Loads the category list off the main thread while a progress dialog blocks the screen.
	 */
	class getSearchCondition extends AsyncTask<String, Integer, String> {
		/**
		 * Nothing in this class assigns msg before onPostExecute, so failures show the default
		 * text.
		 */
		private String msg = "";

		public getSearchCondition() {
			super();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(context,
					"",
					"数据同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// Policy searches load rule categories; every other type loads notice categories.
				if(intentType.equals("policy")){ //查询政策分类
					typeMap=familyClient.getRuleLableList(categoryKey);
				}else{ //查询通知公告分类
					typeMap=familyClient.getNoticeLableList(categoryKey);
					
				}
				// "000" here only means the call did not throw. Server-level success is checked
				// separately through resCode.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// A list is adopted only when the response exists and its resCode is "000".
					// The "data" entry is cast unchecked to a list of maps.
					if (typeMap != null&& "000".equals(typeMap.get("resCode"))) {
						typeList = (List<Map<String, Object>>) typeMap.get("data");

					} else {
						if (StringHelper.isNotBlank(msg)) {
							showToast(msg);
						}else{
							msg = "查询条件获取失败！";
							showToast(msg);
						}
					}
				} else {
					if (StringHelper.isNotBlank(msg)) {
						showToast(msg);
					}else{
						msg = "查询条件获取失败！";
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs in finally so the progress dialog closes even if handling the result
				// throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}
	public class affiliation_click implements View.OnClickListener{ //隶属关系

		@Override
		public void onClick(View v) {
				showAffiliationDialAlert();
			
		}

	}
	
	 //隶属关系
		private void showAffiliationDialAlert() {
			final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lParams = window.getAttributes();
			lParams.height = (int) (display.getHeight() * 0.6);
			lParams.width = (int) (display.getWidth() * 0.8);
			window.setAttributes(lParams);
			window.setContentView(R.layout.assortment_select);
			Button cancelButton = (Button) window.findViewById(R.id.closeBtn);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			final ListView affiliationListView = (ListView) window.findViewById(R.id.assortment_list);
			mAffiliationList.clear();
			// Each level is added, then the levels below the user's area are removed again on
			// every pass. The ten-zero check must come first because such a code also ends in
			// eight zeros. An area code ending in ten zeros leaves 中央 and 省. Eight zeros keeps up
			// to 市, six keeps up to 县, three keeps up to 乡, and any other code keeps all six.
			for (String Affiliations : Affiliation) { // 按用户区域级别去掉更低级别的选项
				mAffiliationList.add(Affiliations);
				if(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")).endsWith("0000000000")){
					mAffiliationList.remove("市");
					mAffiliationList.remove("县");
					mAffiliationList.remove("乡");
					mAffiliationList.remove("村");
				}else if(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")).endsWith("00000000")){
					mAffiliationList.remove("县");
					mAffiliationList.remove("乡");
					mAffiliationList.remove("村");
				}else if(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")).endsWith("000000")){
					mAffiliationList.remove("乡");
					mAffiliationList.remove("村");
				}else if(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")).endsWith("000")){
					mAffiliationList.remove("村");
				}
			}
			if (mAffiliationList.size() <= 0) {
				dlg.cancel();
			}
			affiliationAdapter = new YearListAdapter(context, mAffiliationList);
			affiliationListView.setAdapter(affiliationAdapter);
			affiliationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					((TextView) row_affiliation.findViewById(R.id.row_info)).setText(StringHelper.convertToString(mAffiliationList.get(position)));
					// The filtered list is always a prefix of Affiliation, so the position equals
					// the level code; for example, position 2 is 市 and gives "2".
					if (position==0) {
						affiliation = "0";
					} else if (position==1) {
						affiliation="1";
					} else if (position==2) {
						affiliation="2";
					} else if (position==3) {
						affiliation="3";
					}else if (position==4) {
						affiliation="4";
					}
					else if (position==5) {
						affiliation="5";
					}
					dlg.cancel();
				}
			});
		}
	
	public class assortment_click implements View.OnClickListener{ //分类

		@Override
		public void onClick(View view) {
			showAssortmentDialAlert();
		}
		
	}
	public class title_click implements View.OnClickListener{ //标题
		@Override
		public void onClick(View view) {
			// Passes the row's info text so the dialog can show the entered title there.
			showTextInputDialAlert((TextView)row_title.findViewById(R.id.row_info));
		}
	}
	public class starttime_click implements View.OnClickListener{//选择开始时间
		public void onClick(View view) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View timepickerview = inflater.inflate(R.layout.timepicker,null);
			ScreenInfo screenInfo = new ScreenInfo(activity);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			// The row's current text seeds the picker. The initial prompt is not blank but fails
			// the date check, so the picker then opens on today.
			String time = ((TextView)row_startime.findViewById(R.id.row_info)).getText().toString();
			// The fallback date is built without zero padding for month and day.
			if (StringHelper.isBlank(time)) {
				Calendar calendar = Calendar.getInstance();
				time = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
			}
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, and the picker is given them in that form.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);
			// The left button confirms and the right button cancels.
			customDialog = new AlertDialog(activity)
					.setCustomView(timepickerview).setTitle("选择时间")
					.setLeftBtnText("确定").setRightBtnText("取消")
					.setLeftBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The field takes the picker text as is, and the row shows it
							// re-parsed through dateFormat. If that parse fails, the row keeps its
							// old text while the field is still updated.
							starttime = wheelMain.getTime();
							if (StringHelper.isNotBlank(starttime)) {
								try {
									((TextView) row_startime.findViewById(R.id.row_info))
											.setText(dateFormat.format(dateFormat.parseObject(wheelMain.getTime())));
								} catch (Exception e) {}
							}
							customDialog.dismiss();
						}
					}).setRightBtnListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (customDialog != null) {
								customDialog.dismiss();
							}
							// Cancelling clears the bound, but the row keeps whatever date it
							// showed before.
							starttime = "";
						}
					});

		}
	}
	
	/**
	 * Mirrors the start-time picker, but writes endtime and the end row.
	 */
	public class endtime_click implements View.OnClickListener{//选择结束时间
		public void onClick(View view) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View timepickerview = inflater.inflate(R.layout.timepicker,null);
			ScreenInfo screenInfo = new ScreenInfo(activity);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			// convertToString turns the row's CharSequence into a String before the blank check.
			String time = StringHelper.convertToString(((TextView) row_endtime.findViewById(R.id.row_info)).getText());

			if (StringHelper.isBlank(time)) {
				Calendar calendar = Calendar.getInstance();
				time = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
			}
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);

			customDialog = new AlertDialog(activity)
					.setCustomView(timepickerview).setTitle("选择时间")
					.setLeftBtnText("确定").setRightBtnText("取消")
					.setLeftBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// As with the start time, the raw picker text is stored, and the later
							// compare uses it with a "yy-MM-dd" pattern.
							endtime = wheelMain.getTime();
							if (StringHelper.isNotBlank(endtime)) {
								try {
									((TextView) row_endtime.findViewById(R.id.row_info)).setText(dateFormat.format(dateFormat.parseObject(wheelMain.getTime())));
								} catch (Exception e) {}
							}
							customDialog.dismiss();
						}
					}).setRightBtnListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (customDialog != null) {
								customDialog.dismiss();
							}
							// Cancelling removes the end bound, so the search button then skips
							// the date-order check.
							endtime = "";
						}
					});
		}
	}
	
	
	
}
