/*
 * Shows a ranking list for one area, year, type and sort order, and lets the user drill down
 * through areas. onCreate wires the views and starts AsyGetYearData, which loads the available
 * years. On success it picks the first year and starts AsyGetData, which fetches the ranking for
 * the current mAreaCode, currentYear, state and order and binds it to the list. Segment, sort,
 * year popup, breadcrumb and row clicks each change one of those fields and start a new
 * AsyGetData. hUserAreaList works as a breadcrumb stack: row clicks push a level, breadcrumb
 * clicks truncate it, and the back key pops it.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgRankListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp.view.SegmentControl.OnSegmentControlClickListener;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监管质量指数
 * 
 * @ClassName: JgzlzsIndexListActivity
 */
public class JgzlzsIndexListActivity extends BaseActivity {
	// 客户端请求类
	private FamilyClient familyClient = new FamilyClient();
	// 数据字典项map
	@SuppressWarnings("unused")
	private Map<String, Object> dictMap = new HashMap<String, Object>();
	// 指标排行列表适配器
	private DxjgRankListAdapter rankListAdapter;
	// 集合
	private List<Map<String, Object>> dataList;
	// 水平listview,用于导航栏
	private HorizontalListView horizontalListView;
	// 水平listviewAdapter
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Breadcrumb entries keyed by areaName and areaCode; the first entry is the user's own area
	 * from Cache.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	// 显示加载进度框标识
	private Boolean isFirst = false;
	// 数据未找到图片
	private ImageView nodataIV;
	// 列表listview
	private ListView listView;
	// 标题控件
	private TextView topTitleTV;
	// 返回按钮
	private LinearLayout topBackLL;
	// 右上搜索栏
	private LinearLayout topRightLL;
	// 右上搜索字体
	private TextView topSearchTV;
	// 菜单view
	private PopupWindow popupWindow;
	// 指标规则
	private String ruleDesc;
	// 脱贫类型
	private String state = "4";
	// 排序类型
	private String order = "1";
	// areacode镇级
	private String mAreaZhenCode = "";
	// 排序按钮
	private LinearLayout topRightBtn;
	// 排序按钮文字
	private TextView mText;
	// 行布局
	private LayoutInflater mInflater;
	// 升降序切换标识
	private boolean status = true;
	// 脱贫类型
	private SegmentControl mSegmentHorzontal;
	// 指标规则行布局
	private RelativeLayout dxjgFirstLine;
	// 查询年份
	private String currentYear;
	/**
	 * Filled by AsyGetYearData; its first entry becomes currentYear and all entries feed the year
	 * popup.
	 */
	private List<String> yearList;
	/**
	 * Area whose ranking AsyGetData requests; it is set from the cache, a breadcrumb click, a row
	 * click or the back key.
	 */
	private String mAreaCode;
	private String mAreaName;

	/** Called when the activity is first created. */
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_dxjg_zsrank);
		this.activity = this;
		mInflater = LayoutInflater.from(this);
		mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
		mSegmentHorzontal
				.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						// Maps the segment index to the state sent with the request: 0 → "4", 1 →
						// "1", 2 → "0", 3 → "-1". Any other index keeps the previous state but
						// still reloads.
						if (index == 0) {
							state = "4";
						} else if (index == 1) {
							state = "1";
						} else if (index == 2) {
							state = "0";
						} else if (index == 3) {
							state = "-1";
						}
						// isFirst is never set back to false, so after the first selection every
						// later AsyGetData shows its own progress dialog.
						isFirst = true;
						new AsyGetData().execute("");
					}

				});
		// 如果Cache中没有Userid加载Cache方法
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			// Must run before initLayout, which reads Cache.USER_AREA_CODE to seed mAreaCode and
			// the breadcrumb.
			loadCache();
		}
		// 初始化用户菜单
		initLayout();

		// 加载数据控件
		new AsyGetYearData().execute("");

	}

	/**
	 * Binds the title bar, sort toggle, rule row, breadcrumb and ranking list, and gives mAreaCode
	 * its first value before any load runs.
	 */
	private void initLayout() {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		topTitleTV.setText("监管质量排行");
		topBackLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 展现popwindow
				initPopuptWindow();
				// The popup is rebuilt on every tap, so it always lists the current yearList.
				popupWindow.showAsDropDown(topSearchTV, 0, 0);

			}
		});

		// 0 is View.VISIBLE.
		topRightBtn.setVisibility(0);
		mText = (TextView) findViewById(R.id.tv_dxjg);
		topRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// status true means the next tap switches to order "2" with the label 降序, and
				// false switches back to "1". Each tap flips the flag and reloads without setting
				// isFirst.
				if (status)

				{
					mText.setText("降序");
					order = "2";
					status = false;
					new AsyGetData().execute();
				} else {
					mText.setText("升序");
					order = "1";
					status = true;
					new AsyGetData().execute();
				}

			}
		});
		// 规则一行
		dxjgFirstLine = (RelativeLayout) findViewById(R.id.dxjg_first_line);
		dxjgFirstLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ruleDesc is only set by a successful AsyGetData, so it is null until the first
				// ranking arrives. The rule text goes in content, with an empty url.
				Intent intent = new Intent(context, WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		// 用户行政地区代码和行政区划名称从Cache中获取
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		// This adds the cached map itself, not a copy, so the del flags that dispHorizontal writes
		// also land in Cache.USER_AREA_CODE.
		hUserAreaList.add(Cache.USER_AREA_CODE);

		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);

		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long l) {
						mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
						// Truncates first; the query then runs only for codes longer than 11
						// characters that end in "000", since the longer zero suffixes all end in
						// "000" too. For example, "360100000000" reloads, while "360102001001"
						// only trims the breadcrumb.
						dispHorizontal(pos);
						hListViewAdapter.notifyDataSetChanged();
						// 市、县级别的数据查询
						if (StringHelper.isNotBlank(mAreaCode)
								&& 11 < mAreaCode.length()
								&& (mAreaCode.endsWith("0000000000")
										|| mAreaCode.endsWith("00000000")
										|| mAreaCode.endsWith("000000") || mAreaCode
										.endsWith("000"))) {
							isFirst = true;
							new AsyGetData().execute();
						}

					}
				});

		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// mAreaCode and mAreaName are overwritten for every clicked row, before the length
				// checks. A 12-character CCODE drills down, a longer one opens the detail screen,
				// and a blank or shorter one does nothing further.
				mAreaCode = StringHelper.convertToString(dataList.get(position)
						.get("CCODE"));
				mAreaName = StringHelper.convertToString(dataList.get(position)
						.get("CNAME"));
				// 如果areaCode为有效的，于是显示子地区数据
				if (StringHelper.isNotBlank(mAreaCode)
						&& 11 < mAreaCode.length()) {
					// 12位区划代码继续下钻查询，其它调出F_SEACH_DETAIL详情
					if (mAreaCode.length() == 12) {
						// The breadcrumb entry is read from this row before the reload replaces
						// dataList.
						addToHorizontal(position);
						isFirst = true;
						new AsyGetData().execute();
						hListViewAdapter.notifyDataSetChanged();
						// A 12-character code that does not end in "000" is remembered so that
						// later detail openings can restore it.
						if (!mAreaCode.endsWith("000")) {
							mAreaZhenCode = mAreaCode;
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(context, FSeachDetailActivity.class);
						intent.putExtra("QAAA001", mAreaCode);
						intent.putExtra("QYEAR", currentYear);
						context.startActivity(intent);
						// After the detail screen is launched, mAreaCode drops the detail row's
						// code and falls back to the remembered code or the user's own area, so
						// later reloads query an area level again.
						if (mAreaZhenCode == null || mAreaZhenCode.equals("")) {
							mAreaCode = Cache.USER_AREA_CODE.get("areaCode")
									.toString();
						} else {
							mAreaCode = mAreaZhenCode;
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a new year popup from yearList on each call and stores it in popupWindow; with no
	 * years the list is empty. A touch delivered to the popup's root view dismisses it and clears
	 * the field. Picking a year sets currentYear, updates the title, reloads with a dialog and
	 * closes the popup.
	 */
	protected void initPopuptWindow() {

		// 获取年份弹出列表布局的视图
		View popupWindow_view = mInflater.inflate(
				R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view
				.findViewById(R.id.list_view);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (yearList != null && yearList.size() > 0) {
			for (int i = 0; i < yearList.size(); i++) {
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// 创建PopupWindow实例,宽高均为自适应内容
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.Animations);
		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				currentYear = list.get(i).get("value");
				topSearchTV.setText(currentYear);
				isFirst = true;
				new AsyGetData().execute("");
				popupWindow.dismiss();
			}
		});
	}

	// 展示在横向listview上
	private void dispHorizontal(int pos) {
		// Keeps entries 0..pos and drops the rest by tagging each map with del and then removing
		// the tagged maps. For example, with three entries and pos 0, entries 1 and 2 are removed.
		if (hUserAreaList != null && hUserAreaList.size() > 0) {
			for (int i = 0; i < hUserAreaList.size(); i++) {
				if (i <= pos) {
					hUserAreaList.get(i).put("del", "f");
				} else {
					hUserAreaList.get(i).put("del", "t");
				}
			}
			// 是以del标志 true则删除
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
	 * 
	 * @method addToHorizontal
	 * @description 将选中的地区添加到导航列表
	 * @param pos 选中行的位置
	 */
	private void addToHorizontal(int pos) {
		// Only CNAME and CCODE are copied, under the same areaName and areaCode keys that the
		// breadcrumb click and the back key read.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", dataList.get(pos).get("CNAME"));
		map.put("areaCode", dataList.get(pos).get("CCODE"));
		hUserAreaList.add(map);
	}

	/**
	 * @method onBackPressed
	 * @description 重写后退
	 */
	@Override
	public void onBackPressed() {
		// With more than one level, removes the last breadcrumb entry and reloads for the new last
		// area. At the root, the back key closes the screen.
		if (hUserAreaList != null && hUserAreaList.size() > 1) {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1)
					.get("areaCode").toString();
			new AsyGetData().execute();
		} else {
			finish();
		}
	}

	/**
	 * 
	 * @ClassName: AsyGetYearData
	 * @Description: 异步请求年份数据类
	 */
	private class AsyGetYearData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// This dialog is dismissed here only on failure. The AsyGetData run started on success
			// closes it, since isFirst is still false and it keeps this dialog.
			progressDialog = CustomProgressDialog.show(
					JgzlzsIndexListActivity.this, "", "数据获取中,请稍候...", true);
			// 执行前显示提示
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// "000" means the request returned and "001" means it threw. onPostExecute here
			// ignores this flag and reads resMap directly.
			String flag = "000";
			try {
				resMap = familyClient.getGetYear();
			} catch (Exception e) {
				flag = "001";
				e.printStackTrace();
			}
			return flag;

		}

		// 执行后显示
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// data is cast to a list of years. AsyGetData starts even when the list is
					// empty, in which case currentYear stays unset.
					yearList = (List<String>) resMap.get("data");
					if (yearList != null && yearList.size() > 0) {
						currentYear = String.valueOf(yearList.get(0));
						topSearchTV.setText(currentYear);
					}
					new AsyGetData().execute("");

				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	}

	/**
	 * 
	 * @ClassName: AsyGetData
	 * @Description: 异步请求数据类
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		// 预加载
		@Override
		protected void onPreExecute() {
			// When isFirst is false, no dialog is shown and progressDialog keeps whatever it last
			// held.
			if (isFirst) {
				progressDialog = CustomProgressDialog.show(
						JgzlzsIndexListActivity.this, "", "数据获取中,请稍候...", true);
			}
			// 首先隐藏无数据图片
			nodataIV.setVisibility(View.GONE);
			// 执行前显示提示
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// onPostExecute checks "001" first, so a failed request never reads the resMap left by
			// an earlier request.
			String flag = "000";
			// 请求客户端 方法
			try {
				// 按地区、年份、类型和排序加载数据
				resMap = familyClient.getJgzsRankMap(mAreaCode, currentYear,
						state, order);
			} catch (Exception e) {
				flag = "001";
				e.printStackTrace();
			}
			return flag;

		}

		// 执行后，显示
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if ("001".equals(result)) {
					showToast("获取数据失败");
				} else if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// data holds dict (passed to the row adapter), DXJGRULE (URL-encoded rule
					// text) and list (ranking rows whose CCODE and CNAME the row click reads). The
					// local dictMap shadows the field of the same name.
					Map<String, Object> dataMap = (Map<String, Object>) resMap
							.get("data");
					if (dataMap != null) {
						Map<String, Object> dictMap = (Map<String, Object>) dataMap
								.get("dict");
						// 指标规则
						ruleDesc = EncodeUtils.urlDecode(StringHelper
								.convertToString(dataMap.get("DXJGRULE")));
						// 排行列表集合
						dataList = (List<Map<String, Object>>) dataMap
								.get("list");
						if (dataList != null && dataList.size() > 0) {
							// A new adapter is built for each response, using currentYear as it
							// stands when the response arrives.
							rankListAdapter = new DxjgRankListAdapter(activity,
									dataList, dictMap, currentYear);

							listView.setAdapter(rankListAdapter);
							// nodataIV was already hidden in onPreExecute, so only the list has to
							// be made visible.
							listView.setVisibility(View.VISIBLE);
						} else {
							// 隐藏listview,显示无数据图片
							nodataIV.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}

				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 取消进度框
			if (progressDialog != null) {
				// Runs on every outcome and closes whichever dialog progressDialog holds,
				// including one left from AsyGetYearData.
				progressDialog.dismiss();
			}
		}
	}

}
