/*
 * A search form where the user picks a city, a county, a year and a status, and the search button
 * then opens PoorCountyListActivity with those choices as extras. onCreate builds the four rows
 * and starts a background task that loads the year list and status map, which the year and status
 * dialogs read later. The cached organization type decides which rows are fixed to the cached city
 * or county code and which open pick-lists. Every selection is kept in fields shared by the click
 * handlers, the dialogs and the task.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 县市区查询
 */
public class PoorCountySearchActivity extends BaseActivity {

	private Activity activity;
	private AreaCodeService areaCodeDB;
	/**
	 * Full city code as stored by AreaCodeService; selected_areaCode holds the trimmed form that
	 * is actually sent.
	 */
	private String selected_shi;
	private String selected_xian;
	private RelativeLayout row_shi;// 市
	private RelativeLayout row_xian;// 县
	private RelativeLayout row_year;// 所属年份
	private RelativeLayout row_poor_state;// 状态
	private Button searchBtn;
	/**
	 * Trimmed code sent as "areaCode": replace removes every "00000000" (city) or "000000"
	 * (county), e.g. "360100000000" becomes "3601" and "360102000000" becomes "360102".
	 */
	private String selected_areaCode;
	private String selected_areaName;
	private String selected_year = "";// 年份
	/**
	 * Set only when the county row is locked to the cached county, so otherwise an empty string is
	 * sent as "countyName".
	 */
	private String selected_county = "";
	private String selected_poor_state = "";// 状态
	private CityListAdapter cityAdapter;
	private ToastUtil toastUtil;
	/**
	 * 9999 marks an organization type that could not be parsed; the search button refuses to run
	 * while it stays at this value.
	 */
	private int USER_ORG_TYPE = 9999;

	private FPUserTypeListAdapter typeAdapter;
	/**
	 * Written by the background task's doInBackground and read in onPostExecute; the expected keys
	 * are "resCode", "resMsg" and "data".
	 */
	public Map<String, Object> resInfo = new HashMap<String, Object>();
	private Map<String, Object> resMap;
	/**
	 * Filled from the response's "year" entry; its first element becomes the default year.
	 */
	private List yearList = new ArrayList();
	private List<Map<String, Object>> typeTempList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Status label to value, taken from the response's "nature" entry; the dialog rows follow this
	 * map's iteration order.
	 */
	private Map<String, String> xianStateMap = new HashMap<String, String>();

	/**
	 * 打开县市区列表页
	 * 
	 * @param activity
	 * @param selected_areaCode 区域编码
	 * @param selected_areaName 区域名称
	 * @param selected_countyName 县名称
	 * @param selected_year 年份
	 * @param selected_poor_state 状态
	 */
	private static void invoke(Activity activity, String selected_areaCode, String selected_areaName,String selected_countyName,
			String selected_year, String selected_poor_state) {
		// The extra keys here must match what PoorCountyListActivity reads; an unset selection is
		// sent as null or an empty string.
		Intent intent = new Intent(activity, PoorCountyListActivity.class);
		intent.putExtra("areaCode", selected_areaCode);
		intent.putExtra("areaName", selected_areaName);
		intent.putExtra("countyName", selected_countyName);
		intent.putExtra("poorState", selected_poor_state);
		intent.putExtra("year", selected_year);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.fragment_county_search);
		activity = this;
		String title = "县市区查询";
		initTopPanel(R.id.topPanel, title, 0, 2);
		areaCodeDB = new AreaCodeService(activity);
		// The rows must exist before the task starts, because onPostExecute writes the default
		// year and status into them.
		this.initViews();
		// The string argument is ignored by doInBackground.
		new getSearchCondition().execute("");
	}

	/**
	 * 初始化显示
	 */
	private void initViews() {
		// If the cache lost the organization type, loadCache is asked to refill it before parsing.
		if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			this.loadCache();
		}
		try {
			// A blank or non-numeric value throws here and is caught, leaving USER_ORG_TYPE at
			// 9999.
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		row_shi = (RelativeLayout) this.findViewById(R.id.row_shi);

		((TextView) row_shi.findViewById(R.id.row_name)).setText("市级");
		((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");

		row_shi.setOnClickListener(new shi_click());

		// 市级默认
		if (USER_ORG_TYPE == 0) {
			// Type 0 starts with the area code "36" and no name, so searching without picking
			// anything still sends a code.
			selected_areaCode = "36";
		}

		// Any positive type fixes the city to the cached one; the code is trimmed as described for
		// selected_areaCode.
		if (USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
			selected_shi = Cache.USER_CITY_CODE;
			selected_areaCode = selected_shi.replace("00000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
			((TextView) row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
		}

		row_xian = (RelativeLayout) this.findViewById(R.id.row_xian);
		((TextView) row_xian.findViewById(R.id.row_name)).setText("县级");
		((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");

		row_xian.setOnClickListener(new xian_click());

		// 区县级默认
		if (USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
			// This runs after the city block, so for types above 1 the county code overwrites the
			// city code and name as the values sent.
			selected_xian = Cache.USER_COUNTY_CODE;
			selected_areaCode = selected_xian.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
			((TextView) row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
		}

		row_year = (RelativeLayout) this.findViewById(R.id.row_year);
		((TextView) row_year.findViewById(R.id.row_name)).setText("年份");
		((TextView) row_year.findViewById(R.id.row_info)).setText("请选择");

		row_year.setOnClickListener(new year_click());

		row_poor_state = (RelativeLayout) this.findViewById(R.id.row_poor_state);
		((TextView) row_poor_state.findViewById(R.id.row_name)).setText("状态");
		((TextView) row_poor_state.findViewById(R.id.row_info)).setText("请选择");
		row_poor_state.setOnClickListener(new pinkunState_click());

		toastUtil = new ToastUtil(activity);
		// Default text for the shared toast shown when a locked row is tapped.
		toastUtil.setText("您不能修改该数据！");
		searchBtn = (Button) this.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 如果用户信息无效，则弹出toast
				if (USER_ORG_TYPE == 9999) {
					// This changes the shared toast's text, so later taps on locked rows show this
					// message instead.
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000);
					return;
				}

				invoke(activity, selected_areaCode, selected_areaName,selected_county,selected_year,
						selected_poor_state);

			}
		});

	}

	/**
	 * 显示市、县列表
	 * 分类 0 市 1 县
	 */
	private void showCityDialAlert(final int level) {
		// The custom layout is installed on the window after show(); installed before it, the
		// dialog's own layout would replace it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

		// 关键在下面的两个函数，
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing without a pick resets the sent values: at level 0 back to "36" with no
				// name, at level 1 back to the chosen city's trimmed code and name. Level 1 relies
				// on selected_shi being set.
				if (level == 0) {
					selected_areaName = "";
					selected_areaCode = "36";
				} else if (level == 1) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000", "");
				}
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		List<AreaCode> templist;
		// Level 0 lists all cities and level 1 lists the chosen city's counties; a city with no
		// counties, or any other level, closes the dialog at once.
		if (level == 0) {
			templist = new AreaCodeService(this).findCityList();
		} else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
			templist = new AreaCodeService(this).findCountyList(selected_shi);
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else {
			dlg.cancel();
			return;
		}
		final List<AreaCode> list = templist;

		cityAdapter = new CityListAdapter(this, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				AreaCode areaCode = list.get(position);
				switch (level) {
				case 0:
					((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
					selected_shi = areaCode.getAreaCode();
					selected_areaCode = selected_shi.replace("00000000", "");
					break;
				case 1:
					((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
					selected_xian = areaCode.getAreaCode();
					selected_areaCode = selected_xian.replace("000000", "");
					break;
				default:
				}

				// Whichever level was picked, its name becomes the single area name that is sent.
				selected_areaName = areaCode.getAreaName();
				dlg.cancel();
				// Picking a city opens the county dialog. Picking a county calls level 2, which
				// falls into the else branch above and closes at once, so the chain stops there.
				int nextLevel = level + 1;
				if (nextLevel < 4) {
					showCityDialAlert(nextLevel);
				}
			}
		});
	}

	/**
	 * 显示年份列表
	 */
	private void showYearDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		// 关键在下面的两个函数，
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		lParams.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		// Sizing example: on a 1080x1920 display the dialog becomes 864 wide and 1152 high.
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Each year is wrapped in a map under "text", the key the adapter and the click handler
		// read; before the task finishes, yearList is empty and so is the dialog.
		final List list = new ArrayList();

		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", yearList.get(i));
				list.add(map);
			}
		}

		typeAdapter = new FPUserTypeListAdapter(context, list, "");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Map map = (Map) list.get(position);
				((TextView) row_year.findViewById(R.id.row_info)).setText(String.valueOf(map.get("text")));
				// The stored year is the string form of whatever element the response supplied.
				selected_year = String.valueOf(map.get("text"));
				dlg.cancel();
			}
		});
	}

	/**
	 * 显示状态列表
	 */
	private void showStateDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		// 关键在下面的两个函数，
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);

		final List list = new ArrayList();

		// Labels become the visible "text" and their values go under "value", which is what gets
		// sent as "poorState".
		for (String arr : xianStateMap.keySet()) {
			Map<String, Object> linkedMap = new LinkedHashMap<String, Object>();
			linkedMap.put("text", arr);
			linkedMap.put("value", StringHelper.convertToString(xianStateMap.get(arr)));
			list.add(linkedMap);
		}

		typeAdapter = new FPUserTypeListAdapter(context, list, "00A");
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Map map = (Map) list.get(position);
				((TextView) row_poor_state.findViewById(R.id.row_info)).setText(String.valueOf(map.get("text")));
				// An empty value means the same as the task's default, whose label is "全部".
				selected_poor_state = StringHelper.convertToString(map.get("value"));
				dlg.cancel();
			}
		});
	}

	/**
	 * 获取查询条件（年份、状态）
	 */
	class getSearchCondition extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the exception message from doInBackground so onPostExecute can show it on the UI
		 * thread.
		 */
		private String msg = "";
		private CountyClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new CountyClient();
			progressDialog = CustomProgressDialog.show(context, "", "数据同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the UI thread; "000" and "001" are only this task's own success and
				// failure markers.
				resInfo = client.getCountySearchCondition();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		/**
		 * Runs on the UI thread, so it may touch the rows. Any cast error, or an empty year list
		 * at get(0), lands in the catch, and the finally still dismisses the progress dialog.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// The request succeeded, but the server's own "resCode" must also be "000"
					// before the data is used.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						data = (Map<String, Object>) resInfo.get("data");
						if (data != null && data.size() > 0) {
							yearList = (List) data.get("year");
							xianStateMap = (Map<String, String>) data.get("nature");
							((TextView) row_year.findViewById(R.id.row_info)).setText(String.valueOf(yearList.get(0)));

							((TextView) row_poor_state.findViewById(R.id.row_info)).setText("全部");
							// The defaults are status "" shown as "全部" and the first year in the
							// list.
							selected_poor_state = "";
							selected_year = String.valueOf(yearList.get(0));
						}
					} else {
						// When the server reports failure, its "resMsg" is shown, or a generic
						// message if that is blank.
						msg = (String) resInfo.get("resMsg");
						if (StringHelper.isNotBlank(msg)) {
							showToast(msg);
						} else {
							msg = "查询条件获取失败！";
							showToast(msg);
						}
					}
				} else {
					if (StringHelper.isNotBlank(msg)) {
						showToast(msg);
					} else {
						msg = "查询条件获取失败！";
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	private class shi_click implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// For a positive type the city cannot change: the toast is shown and the row goes back
			// to the cached city. Otherwise both rows and both selections are cleared and the city
			// picker opens, which leads on to the county picker.
			if (USER_ORG_TYPE > 0) {
				toastUtil.showToast(2000);
				if (StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					return;
				}
				selected_shi = Cache.USER_CITY_CODE;
				((TextView) row_shi.findViewById(R.id.row_info))
						.setText(areaCodeDB.getAreaNameByCode(selected_shi));
			} else {
				((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				selected_shi = selected_xian = "";
				showCityDialAlert(0);
			}
		}
	}

	private class xian_click implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// For types above 1 the county is locked the same way, which also fills
			// selected_county. Otherwise a city must be chosen before the county list can open.
			if (USER_ORG_TYPE > 1) {
				toastUtil.showToast(2000);
				if (StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					return;
				}
				selected_xian = Cache.USER_COUNTY_CODE;
				((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCodeDB
						.getAreaNameByCode(selected_xian));
				selected_county = areaCodeDB
						.getAreaNameByCode(selected_xian);;
			} else {
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				selected_xian = "";
				if (StringHelper.isBlank(selected_shi)) {
					// This local toast shadows the field, so the shared locked-row message is left
					// unchanged.
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择市");
					toastUtil.showToast(2000);
					return;
				}
				showCityDialAlert(1);
			}
		}
	}

	private class year_click implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Opens the year picker; its contents come from yearList as filled by the task.
			showYearDialAlert();
		}
	}

	private class pinkunState_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the status picker, built from xianStateMap as filled by the task.
			showStateDialAlert();
		}
	}

}
