/*
 * Shows poverty-relief target statistics for one area and lists its child areas, with a horizontal
 * breadcrumb of the area levels visited above the list. The current area lives in mAreaCode.
 * Tapping a child row, tapping a breadcrumb entry, or going back each change mAreaCode and start
 * AsyGetList. On success AsyGetList starts AsyGetChildList, so each reload is two requests in a
 * row that share the resMap field and one progress dialog. A child whose code is not an
 * upper-level code opens the household list instead of drilling further.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扶贫对象—list
 */

public class FpdxListActivity extends BaseActivity {

	private int phoneWidth;
	private TextView mAreaInfoTV;
	/** 扶贫对象list */
	private ListView mPulltoRefreshListView;
	/** 扶贫对象适配器 */
	private FpdxListAdapter mAdapter;
	/** 横向List */
	private HorizontalListView horizontalListView;
	private LinearLayout horizontalRight;
	private HorizontalListViewAdapter hListViewAdapter;
	/** 页面显示数据源 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	/** 从后台获取的数据 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/** 区域名称 */
	private String mAreaName;
	/** 区域编码 */
	private String mAreaCode;
	/** 贫困类型 */
	private String mPoorType = "P";

	/**
	 * Year taken from the launch extras; it goes into the title, selects the matching statistics
	 * row, is sent with the child-list request and is passed on to the search and household
	 * screens.
	 */
	private String year;
	/**
	 * Launch flag that is only handed to FpdxListAdapter.
	 */
	private String isNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fpdx_list);
		activity = this;

		// Without extras, year and isNew stay null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && !bundle.equals("")) {
			year = bundle.getString("year");
			isNew = bundle.getString("isNew");
		}
		init();
	}

	private void init() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		phoneWidth = wm.getDefaultDisplay().getWidth();

		initTopPanel(R.id.topPanel, "帮扶对象-"+year, 1, 2);

		// Set after initTopPanel so this listener replaces any listener the panel setup put on
		// searchBtn.
		topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn_white);
		topPanel_.searchBtn.setVisibility(View.VISIBLE);
		topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,HouseholdSearchActivity.class);
				intent.putExtra("searchType", "");
				intent.putExtra("year",year);
				startActivity(intent);
			}
		});

		//横向页面
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		// The breadcrumb starts with the cached user-area map itself, not a copy, so later writes
		// such as the "del" flag in dispHorizontal also land in Cache.USER_AREA_CODE.
		hUserAreaList.add(Cache.USER_AREA_CODE);
		mAreaInfoTV = (TextView) findViewById(R.id.fpdx_all_tv);
		mAreaInfoTV.setTypeface(customFont);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		horizontalRight = (LinearLayout)findViewById(R.id.horizontalRight);


		// The adapter is built on the same hUserAreaList instance, so every later change to that
		// list only needs notifyDataSetChanged to show.
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();

				dispHorizontal(pos);
				hListViewAdapter.notifyDataSetChanged();
				// Scrolls to the last item so the deepest level stays in view.
				horizontalListView.setSelection(hListViewAdapter.getCount() - 1);

				// Codes longer than 11 characters that end in "000" count as upper levels and
				// reload in place. Any code ending in ten, eight or six zeros also ends in "000",
				// so that suffix alone decides. For example "123456789000" reloads and
				// "123456789012" does nothing. In that second case the breadcrumb has still been
				// trimmed above.
				if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
					if ( mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") ||
							mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {
						new AsyGetList().execute();
					}
				}
			}
		});

		//纵向页面
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Child rows use upper-case keys (AREA_CODE, AREA_NAME), unlike the lower-case
				// keys in breadcrumb maps.
				mAreaCode = resultList.get(position).get("AREA_CODE").toString();
				mAreaName = resultList.get(position).get("AREA_NAME").toString();

				// String.valueOf turns a missing count into the text "null".
				String allFamily = String.valueOf(resultList.get(position).get("QK_FAMILY"));
				String allMember = String.valueOf(resultList.get(position).get("QK_MEMBER"));

				if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
					if ( mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") ||
							mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {
						// addToHorizontal still reads the current resultList safely, because
						// onPostExecute runs on the main thread only after this handler returns.
						new AsyGetList().execute();
						addToHorizontal(position);
					} else {
						// Lowest-level area: opens the household list with every filter empty,
						// plus the counts shown in the tapped row.
						Intent intent = new Intent(activity, HouseholdListActivity.class);
						intent.putExtra("areaCode", mAreaCode);
						intent.putExtra("areaName", mAreaName);
						intent.putExtra("from","fpdx");
						intent.putExtra("fpMeasureId","");
						intent.putExtra("searchType","");
						intent.putExtra("type","");
						intent.putExtra("houseCode","");
						intent.putExtra("personName","");
						intent.putExtra("state","");
						intent.putExtra("way","");
						intent.putExtra("allFamily", allFamily);
						intent.putExtra("allMember", allMember);
						intent.putExtra("year",year);
						startActivity(intent);
					}
				}
			}
		});

		//扶贫页面List
		new AsyGetList().execute();
	}

	/**
	 * 保留横向列表中position及之前的层级，移除之后的层级
	 */
	@SuppressWarnings("unused")
	private void dispHorizontal(int position) {
		// Flags each entry after position with "del"="t", then removes the flagged ones in a
		// second pass, which avoids changing the list while iterating it. removeAll matches by map
		// equality, and the differing flag keeps kept entries from ever equalling removed ones.
		// For example, size 4 and position 1 leaves entries 0 and 1.
		if (hUserAreaList != null && hUserAreaList.size() > 0) {
			for (int i = 0; i < hUserAreaList.size(); i++) {
				if (i <= position) {
					hUserAreaList.get(i).put("del", "f");
				} else {
					hUserAreaList.get(i).put("del", "t");
				}
			}
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> map : hUserAreaList) {
				if (map.get("del").equals("t")) {
					tempList.add(map);
				}
			}
			hUserAreaList.removeAll(tempList);
		}
	}

	/**
	 * 将当前Pos的区域加入横向列表（与末项同名时不加入）
	 */
	@SuppressWarnings("unused")
	private void addToHorizontal(int pos) {
		// Adds the tapped child as a new breadcrumb level unless its name equals the last entry's
		// name, so repeated taps do not stack duplicates.
		Map<String, Object> map = new HashMap<String, Object>();
		String areaName = StringHelper.convertToString(resultList.get(pos).get("AREA_NAME"));
		int last = hUserAreaList.size()-1 < 0 ? 0 : hUserAreaList.size()-1;
		String ArrayableName = StringHelper.convertToString(hUserAreaList.get(last).get("areaName"));
		if ( areaName.equals(ArrayableName) ) {

		} else {
			map.put("areaName", areaName);
			// Stored under the lower-case "areaCode" key that the breadcrumb handlers and
			// backToLast read.
			map.put("areaCode", resultList.get(pos).get("AREA_CODE"));
			hUserAreaList.add(map);
			hListViewAdapter.notifyDataSetChanged();
			horizontalListView.setSelection(hListViewAdapter.getCount() - 1);
		}
	}

	@Override
	public void initTopPanelButtons(int rightType, int leftType) {
		switch (leftType) {// 左侧按钮设置
		case 0:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		case 1: // 用户中心
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(context, IndividualCenterActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 2: // 返回
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Pops the deepest breadcrumb level and reloads its parent, the same as
					// backToLast. With only the root level left it closes the screen.
					if (hUserAreaList != null && hUserAreaList.size() > 1) {
						List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
						tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
						hUserAreaList.removeAll(tempList);
						hListViewAdapter.notifyDataSetChanged();

						mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
						new AsyGetList().execute();
					} else {
						finish();
					}
				}
			});
			break;
		default:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		}

		switch (rightType) {
		case 0: // 按钮都不显示
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		case 1: // 设置按钮
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, SettingActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 2: // 查询按钮
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				}
			});
			break;
		case 3: // 更多按钮
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});
			break;
		case 6:// 二维码扫描
			topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, ScanActivity.class);
					startActivity(intent);
				}
			});
			break;
		default:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 获取当前区域的扶贫对象统计（全部户数/人数）
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		/**
		 * Opens the progress dialog, which stays up until AsyGetChildList finishes or this task
		 * fails.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(FpdxListActivity.this, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// Writes the shared resMap on the background thread. AsyGetChildList later
				// overwrites the same field, so the statistics are parsed here before the child
				// task starts in finally.
				resMap = familyClient.getFpdxList(mAreaCode);
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
			return "000";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");
						Map<String, Object> dataMap = new HashMap<String, Object>();
						// 取与当前年度对应的统计数据
						if (dataList != null && dataList.size() > 0) {
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).get("YEAR") != null
										&& ("" + dataList.get(i).get("YEAR")).equals("" + year)) {
									dataMap = dataList.get(i);
									break;
								}
							}
						}
						String allFamily = String.valueOf(dataMap.get("QK_FAMILY"));
						String allMember = String.valueOf(dataMap.get("QK_MEMBER"));
						StringBuffer sb = new StringBuffer();
						sb.append("全部");
						sb.append(allFamily);
						sb.append("户/");
						sb.append(allMember);
						sb.append("人");
						String areaInfo = sb.toString();
						// 户数与人数放大加粗显示
						Spannable rankSpan = new SpannableString(areaInfo);
						// "全部" is 2 characters, so the family count spans [2, 2+len). With family
						// "120" and member "450", the text "全部120户/450人" has length 11. That gives
						// spans [2,5) for the family count and [11-3-1, 11-1) = [7,10) for the
						// member count, which leaves out the trailing "人".
						rankSpan.setSpan(new RelativeSizeSpan(1.2f), 2, allFamily.length() + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						rankSpan.setSpan(new RelativeSizeSpan(1.2f), areaInfo.length() - allMember.length() - 1,
								areaInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, allFamily.length() + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						rankSpan.setSpan(new StyleSpan(Typeface.BOLD), areaInfo.length() - allMember.length() - 1,
								areaInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mAreaInfoTV.setText(rankSpan);
					} else if (resMap != null && resMap.get("resMsg") != null) {
						resMap.get("resMsg");
					} else {
						/** 调用接口获取数据失败 */
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only the task result decides the chaining, so the child list loads even when
				// resCode was not "000". The dialog is passed on rather than dismissed here.
				if (result.equals("000")) {
				    AsyGetChildList list = new AsyGetChildList(); //加载下级区域列表
				    list.execute(""); //等待框在下级列表加载结束后隐藏
				} else {		//失败隐藏dialog
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * 获取当前区域的下级区域列表
	 */
	private class AsyGetChildList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// Unlike the statistics call, this request also sends the year.
				resMap = familyClient.getFpdxChildList(mAreaCode, year);
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
			return "000";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {

						if (resultList != null && resultList.size() > 0) {
							resultList.clear();
						}
						// resultList is replaced by the response list, and a new adapter is built
						// each time, so row clicks read the freshly shown data.
						resultList = (List<Map<String, Object>>) resMap.get("data");

						mAdapter = new FpdxListAdapter(activity, resultList, isNew);
						mPulltoRefreshListView.setAdapter(mAdapter);
					} else if (resMap != null && resMap.get("resMsg") != null) {
						resMap.get("resMsg");
					} else {
						/** 调用接口获取数据失败 */
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the dialog opened by AsyGetList, whether this request succeeded or not.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and routed to backToLast instead of closing the screen
		// directly.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		backToLast();
	}

	/**
	 * 跳转到上一级
	 */
	private void backToLast() {
		// Goes up one breadcrumb level and reloads that area. With only the starting level left it
		// finishes the activity.
		if (hUserAreaList != null && hUserAreaList.size() > 1) {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();

			mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
			new AsyGetList().execute();
		} else {
			finish();
		}
	}
}
