/*
 * Builds a search form for one project and opens FpcsFamilyListActivity with the chosen area and
 * criteria. The form has a four-level area picker (city, county, town, village) and dropdown
 * criteria fetched from the server. onCreate reads proId and proName, initViews sets up the area
 * rows and the search button, and getFpcsSearchItemAsy then adds one row for each server item
 * whose itemType is "2". The numeric Cache.USER_ORG_TYPE fixes the user's own area at each level
 * below it and blocks changes there. Area choices chain from one level's dialog to the next, while
 * whereJsonMap collects the criterion values that the search button serializes.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.SearchItemListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcsSearchActivity extends BaseActivity {
	private String proIdVal;
	private String proNameVal;
	private Activity activity;
	/**
	 * 9999 is the sentinel left when Cache.USER_ORG_TYPE can't be parsed; the search button
	 * refuses to proceed while it holds.
	 */
	private int USER_ORG_TYPE = 9999;
	private CityListAdapter cityAdapter;
	private AreaCodeService areaCodeDB;
	/**
	 * selected_areaCode is the code prefix passed to the list screen and selected_areaName its
	 * label; each deeper level that is locked or picked overwrites both.
	 */
	private String selected_areaCode, selected_areaName;
	/**
	 * Full area codes per level; an empty string means a click on a higher level has cleared it.
	 */
	private String selected_shi, selected_xian, selected_xiang, selected_cun;
	/**
	 * houseCode and personName are read and written only by showTextInputDialAlert.
	 */
	private String selected_houseCode, selected_personName, selected_type;
	private RelativeLayout row_shi, row_xian, row_bianma, row_xiang, row_cun, row_xing;
	private LinearLayout fpcsSearchItemLL;
	/**
	 * Keyed by each server item's itemKey and holding the chosen dict value; serialized to JSON
	 * when searching, and its "reportDate" entry is also sent as a separate extra.
	 */
	private Map<String, String> whereJsonMap = new HashMap<String, String>();
	private Button searchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this
		// comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_search);
		activity = this;
		if (this.getIntent() != null) {
			proIdVal = getIntent().getStringExtra("proId");
			proNameVal = getIntent().getStringExtra("proName");
		}
		// 实例化头部,设置标题
		initTopPanel(R.id.topPanel, proNameVal + "查询", 0, 2);
		// initViews looks up area names through areaCodeDB, so it must exist before that call.
		areaCodeDB = new AreaCodeService(activity);
		initViews();
		// Started after initViews so that fpcsSearchItemLL is already found when onPostExecute
		// appends rows to it.
		new getFpcsSearchItemAsy().execute();

	}

	private void initViews() {
		if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		// A blank or non-numeric value makes parseInt throw; the exception is only printed, so
		// USER_ORG_TYPE keeps 9999.
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		fpcsSearchItemLL = (LinearLayout) findViewById(R.id.fpcs_search_item_ll);

		// 地区-市
		row_shi = (RelativeLayout) findViewById(R.id.row_shi);
		((TextView) row_shi.findViewById(R.id.row_name)).setText("市");
		((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// For a locked city, zero runs are stripped to get the prefix, e.g.
		// "361000000000".replace("00000000", "") gives "3610". The row is hidden because the user
		// can't change it.
		if (USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
			selected_shi = Cache.USER_CITY_CODE;
			selected_areaCode = selected_shi.replace("00000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
			((TextView) row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
			row_shi.setVisibility(View.GONE);
		}
		// 地区-县
		row_xian = (RelativeLayout) findViewById(R.id.row_xian);
		((TextView) row_xian.findViewById(R.id.row_name)).setText("县区");
		((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());
		// Same pattern one level down, e.g. "361002000000" loses "000000" to give "361002";
		// because it runs after the city block, the deepest locked level wins.
		if (USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
			selected_xian = Cache.USER_COUNTY_CODE;
			selected_areaCode = selected_xian.replace("000000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
			((TextView) row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
			row_xian.setVisibility(View.GONE);
		}
		// 地区-乡
		row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
		((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡镇");
		((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if (USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
			selected_xiang = Cache.USER_TOWN_CODE;
			selected_areaCode = selected_xiang.replace("000", "");
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
			((TextView) row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
			row_xiang.setVisibility(View.GONE);
		}
		// 地区-村
		row_cun = (RelativeLayout) findViewById(R.id.row_cun);
		((TextView) row_cun.findViewById(R.id.row_name)).setText("村");
		((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
		row_cun.setOnClickListener(new cun_click());
		// A locked village is used as the area code whole, and unlike the other levels its row
		// stays visible.
		if (USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
			selected_cun = Cache.USER_VILLAGE_CODE;
			selected_areaCode = selected_cun;
			selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
			((TextView) row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
		}
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 9999 means the org type was never parsed.
				if (USER_ORG_TYPE == 9999) {
					showToast("没有检测到您的系统权限，请重新登录");
				} else {
					Intent intent = new Intent(context, FpcsFamilyListActivity.class);
					intent.putExtra("proId", proIdVal);
					intent.putExtra("proName", proNameVal);
					intent.putExtra("areaCode", selected_areaCode);
					intent.putExtra("areaName", selected_areaName);
					intent.putExtra("whereJson", JSONUtil.writeMapSJSON(whereJsonMap));
					// The list screen always gets a reportDate extra, set to an empty string when
					// no criterion uses that key.
					if (null != whereJsonMap.get("reportDate")) {
						intent.putExtra("reportDate", whereJsonMap.get("reportDate"));
					} else {
						intent.putExtra("reportDate", "");
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fetches the criteria off the UI thread; resMap and progressDialog are inherited fields
	 * shared between the background and UI steps.
	 */
	class getFpcsSearchItemAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcsSearchActivity.this, "", "正在加载查询条件,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				SysClient sysClient = new SysClient();
				// Any exception makes doInBackground return false, which onPostExecute reports as
				// a connection error.
				resMap = sysClient.getFpcsSearchItem(proIdVal);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only resCode "000" is treated as success; any other code or a missing one
					// shows the fetch-failed toast.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");
						if (dataList != null) {
							for (int i = 0; i < dataList.size(); i++) {
								if (null != dataList.get(i)) {
									// Items of any other type get no row. The first dict entry
									// becomes the shown default and is stored in whereJsonMap, so
									// every such criterion is sent even if never touched.
									if (dataList.get(i).get("itemType").toString().equals("2")) {
										RelativeLayout searchItem = (RelativeLayout) LayoutInflater.from(context).inflate(
												R.layout.house_hold_row_style_1, null);
										TextView rowNameTV = (TextView) searchItem.findViewById(R.id.row_name);
										final TextView rowInfoTV = (TextView) searchItem.findViewById(R.id.row_info);
										rowNameTV.setText(StringHelper.convertToString(dataList.get(i).get("itemName")));
										final List<Map<String, Object>> dectMapList = (List<Map<String, Object>>) dataList.get(i)
												.get("dicts");
										// An empty or missing dicts list throws here; the outer
										// catch then ends the loop, so later items get no row.
										rowInfoTV.setText(StringHelper.convertToString(dectMapList.get(0).get("name")));
										rowInfoTV.setTag(StringHelper.convertToString(dectMapList.get(0).get("value")));

										// These locals are final so that each row's click listener
										// keeps its own item's key, dict list and text view.
										final String tempItemKey = StringHelper.convertToString(dataList.get(i).get("itemKey"));
										whereJsonMap.put(tempItemKey,
												StringHelper.convertToString(dectMapList.get(0).get("value")));
										searchItem.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												showSearchItemAlert(dectMapList, rowInfoTV, tempItemKey);
											}
										});
										// Every criterion row is full width with a fixed height
										// taken from margin_space_50.
										RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(
														R.dimen.margin_space_50)));
										fpcsSearchItemLL.addView(searchItem, llParams);

									}
								}
							}
						}
					} else {
						showToast("数据获取失败请稍候再试");
					}
				} else {
					showToast("连接服务器异常请稍候再试", 3000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including exceptions, so the loading dialog never stays
				// open.
				if (null != progressDialog)
					progressDialog.dismiss();
			}
		}
	}

	private class shi_click implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// For org type above 0 the city is fixed: after the toast the row is reset to the
			// cached city's name. Otherwise all four levels are cleared, since lower codes depend
			// on the city, and the city picker opens. selected_areaCode keeps its old value until
			// a choice or close in the dialog.
			if (USER_ORG_TYPE > 0) {
				showToast("您不能修改该数据！");
				if (StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					return;
				}
				selected_shi = Cache.USER_CITY_CODE;
				((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
			} else {
				((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				selected_shi = selected_xian = selected_xiang = selected_cun = "";
				showCityDialAlert(0);
			}

		}
	}

	private class xian_click implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Locked for org type above 1. When unlocked, this level and the two below are
			// cleared, and the picker opens only once a city is selected.
			if (USER_ORG_TYPE > 1) {
				showToast("您不能修改该数据！");
				if (StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					return;
				}
				selected_xian = Cache.USER_COUNTY_CODE;
				((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
			} else {
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				selected_xian = selected_xiang = selected_cun = "";
				if (StringHelper.isBlank(selected_shi)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择市");
					toastUtil.showToast(2000L);
				} else {
					showCityDialAlert(1);
				}
			}

		}
	}

	private class xiang_click implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Locked for org type above 2. When unlocked, the town and village are cleared, and
			// the picker needs a county first.
			if (USER_ORG_TYPE > 2) {
				showToast("您不能修改该数据！");
				if (StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
					return;
				}
				selected_xiang = Cache.USER_TOWN_CODE;
				((TextView) row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
			} else {
				((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				selected_xiang = selected_cun = "";
				if (StringHelper.isBlank(selected_xian)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择县");
					toastUtil.showToast(2000L);
				} else {
					showCityDialAlert(2);
				}
			}

		}
	}

	private class cun_click implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Locked for org type above 3. When unlocked, only the village is cleared, and the
			// picker needs a town first.
			if (USER_ORG_TYPE > 3) {
				showToast("您不能修改该数据！");
				if (StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
					return;
				}
				selected_cun = Cache.USER_VILLAGE_CODE;
				((TextView) row_cun.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_cun));
			} else {
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				selected_cun = "";
				if (StringHelper.isBlank(selected_xiang)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择乡");
					toastUtil.showToast(2000L);
				} else {
					showCityDialAlert(3);
				}
			}

		}
	}

	/**
	 * level 0 to 3 means city, county, town, village. Each level lists the children of the level
	 * above, and picking one opens the next level until the village.
	 */
	private void showCityDialAlert(final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		// Closing ends the chain and points the search at the parent of this level: at level 2,
		// for example, it uses the county prefix and name. At level 0 it sets a fixed prefix with
		// an empty name.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (level == 0) {
					selected_areaName = "";
					selected_areaCode = "36";
				} else if (level == 1) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000", "");
				} else if (level == 2) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
					selected_areaCode = selected_xian.replace("000000", "");
				} else if (level == 3) {
					selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang.replace("000", "");
				}

				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		AreaCode entity;
		List<AreaCode> templist;
		// Each branch loads the children and builds a "全部" entry whose code is the parent's own
		// code (a fixed full code at level 0). Choosing it therefore selects the whole parent.
		if (level == 0) {
			AreaCodeService dao = new AreaCodeService(this);
			templist = dao.findCityList();
			entity = new AreaCode();
			entity.setAreaName("全部");
			entity.setAreaCode("360000000000");
		} else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
			AreaCodeService dao = new AreaCodeService(this);
			templist = dao.findCountyList(selected_shi);
			entity = new AreaCode();
			entity.setAreaName("全部");
			if (null != selected_shi && !selected_shi.equals("")) {
				entity.setAreaCode(selected_shi);
			} else {
				entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			}
			// With no children the dialog closes at once, leaving the chain and selected_areaCode
			// as they were.
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else if (level == 2 && StringHelper.isNotBlank(selected_xian)) {
			AreaCodeService dao = new AreaCodeService(this);
			templist = dao.findTownList(selected_xian);
			entity = new AreaCode();
			entity.setAreaName("全部");
			if (null != selected_xian && !selected_xian.equals("")) {
				entity.setAreaCode(selected_xian);
			} else {
				entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			}
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else if (level == 3 && StringHelper.isNotBlank(selected_xiang)) {
			AreaCodeService dao = new AreaCodeService(this);
			templist = dao.findVillageList(selected_xiang);
			entity = new AreaCode();
			entity.setAreaName("全部");
			if (null != selected_xiang && !selected_xiang.equals("")) {
				entity.setAreaCode(selected_xiang);
			} else {
				entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
			}
			if (templist.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else {
			dlg.cancel();
			return;
		}
		final List<AreaCode> list = templist;
		// Putting "全部" at index 0 keeps positions in onItemClick equal to list indexes.
		list.add(0, entity);
		cityAdapter = new CityListAdapter(this, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaCode areaCodeObj = (AreaCode) list.get(position);
				switch (level) {
				case 0:
					((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCodeObj.getAreaName());
					selected_shi = areaCodeObj.getAreaCode();
					// "全部" at this level holds a code of "36" followed by ten zeros, which strips
					// to "36". A city such as "361000000000" has only nine zeros in a row, so the
					// else branch gives "3610".
					if (selected_shi.contains("0000000000")) {
						selected_areaCode = selected_shi.replace("0000000000", "");
					} else {
						selected_areaCode = selected_shi.replace("00000000", "");
					}
					break;
				case 1:
					((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCodeObj.getAreaName());
					selected_xian = areaCodeObj.getAreaCode();
					// "全部" here holds the city code, e.g. "361000000000", which contains eight
					// zeros and reduces to the city prefix "3610". A county "361002000000" has
					// six, giving "361002".
					if (selected_xian.contains("00000000")) {
						selected_areaCode = selected_xian.replace("00000000", "");
					} else {
						selected_areaCode = selected_xian.replace("000000", "");
					}
					break;
				case 2:
					((TextView) row_xiang.findViewById(R.id.row_info)).setText(areaCodeObj.getAreaName());
					selected_xiang = areaCodeObj.getAreaCode();
					// "全部" holds the county code and reduces to the county prefix; a town like
					// "361002001000" has no six-zero run, so removing "000" gives "361002001".
					if (selected_xiang.contains("000000")) {
						selected_areaCode = selected_xiang.replace("000000", "");
					} else {
						selected_areaCode = selected_xiang.replace("000", "");
					}
					break;
				case 3:
					((TextView) row_cun.findViewById(R.id.row_info)).setText(areaCodeObj.getAreaName());
					selected_cun = areaCodeObj.getAreaCode();
					// Village codes are used whole as the area code, with no trailing zeros
					// removed. The "全部" entry holds the town code, so it gets the town prefix.
					if (position == 0) {
						selected_areaCode = selected_cun.replace("000", "");
					} else {
						selected_areaCode = selected_cun;
					}
					break;
				}

				// The label is the chosen entry's name, so choosing "全部" shows "全部" as the area
				// name.
				selected_areaName = areaCodeObj.getAreaName();
				dlg.cancel();
				// Levels 0 to 2 open the next picker at once, so one city click can walk the user
				// down to the village.
				if ((level + 1) < 4)
					showCityDialAlert(level + 1);
			}
		});
	}

	/**
	 * 查询条件对话框
	 * 
	 * @param dictMapList
	 * @param tv
	 * @param itemKey
	 */
	private void showSearchItemAlert(final List<Map<String, Object>> dictMapList, final TextView tv, final String itemKey) {
		// Uses the same list dialog layout as the area picker. A choice updates the row's text,
		// its tag and whereJsonMap under itemKey, while closing leaves the previous value in
		// place.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});
		ListView selectListView = (ListView) window.findViewById(R.id.city_list);
		SearchItemListAdapter searchItemAdapter = new SearchItemListAdapter(this, dictMapList);
		selectListView.setAdapter(searchItemAdapter);
		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> dictMapObj = (Map<String, Object>) dictMapList.get(position);
				tv.setText(StringHelper.convertToString(dictMapObj.get("name")));
				tv.setTag(StringHelper.convertToString(dictMapObj.get("value")));
				whereJsonMap.put(itemKey, StringHelper.convertToString(dictMapObj.get("value")));
				dlg.cancel();

			}
		});
	}

	/**
	 * 输入对话框
	 * 
	 * @param curInputView
	 * @param level
	 */
	private void showTextInputDialAlert(final TextView curInputView, final int level) {
		// level 0 edits the house code with a numeric keyboard and level 1 the person's name, each
		// prefilled with its last value; any other level starts empty.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(this.getEqumentWidth(this), this.getEqumentHeight(this));
		final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
		if (level == 0) {
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (StringHelper.isNotBlank(selected_houseCode)) {
				inputView.setText(selected_houseCode);
			}
		} else if (level == 1) {
			if (StringHelper.isNotBlank(selected_personName)) {
				inputView.setText(selected_personName);
			}
		} else {
			inputView.setText("");
		}

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
				// Blank input shows the "请输入" placeholder, but the blank text is still stored
				// below.
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				// level + 1 == 1 is level 0 and 2 is level 1; any other level only updates the
				// shown text.
				if ((level + 1) == 1) {
					selected_houseCode = inputView.getText().toString();

				} else if ((level + 1) == 2) {
					selected_personName = inputView.getText().toString();
				}
			}
		});
		// 显示软键盘方法，不然无法显示
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

}
