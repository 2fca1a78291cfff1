/*
 * Shows help-card statistics as a list of areas that the user can drill down through. The area
 * code comes from the launching intent or the cached user area, and the flag is sent with it to
 * LogClient.getHelpCardData on a background task. The returned rows replace resultList and the
 * list adapter. Tapping a row whose code ends in eight zeros appends it to the horizontal
 * breadcrumb list hUserAreaList and reloads for that code. Tapping a breadcrumb trims the trail
 * back to it, and the back key and back button pop one entry or close the screen.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HelpCardListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp.view.SegmentControl.OnSegmentControlClickListener;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpCardesListActivity extends BaseActivity
{

	/**
	 * Code sent with every load; replaced by row drill-down, breadcrumb taps, back navigation and
	 * segment index 0.
	 */
	private String mAreaCode;
	private String mAreaName;
	private SegmentControl mSegmentHorzontal;
	private TextView mAreaInfoTV;
	private ListView mPulltoRefreshListView;
	private ImageView nodataIv;
	/**
	 * Year from the launching intent; it is passed only to the search screen, not to the data
	 * request.
	 */
	private String year;
	/** 水平列表 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	/**
	 * Adapter over hUserAreaList; each change to that list is followed by notifyDataSetChanged so
	 * the breadcrumbs redraw.
	 */
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView horizontalListView;
	/**
	 * Rows of the last successful load. Row clicks and addToHorizontal index into it, so it must
	 * stay in step with the adapter set in onPostExecute.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**
	 * Second argument of getHelpCardData: "0" at start and after segment 0, "1" after segment 1.
	 * It keeps its value across drill-downs and back navigation.
	 */
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_card_list);
		activity = this;
		init();
	}

	private void init()
	{
		initTopPanel(R.id.topPanel, "帮扶干部统计", 0, 2);
		topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn_white);
		topPanel_.searchBtn.setVisibility(View.GONE);// 搜索
		topPanel_.searchBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The search screen receives an empty searchType and the year from the launching
				// intent.
				Intent intent = new Intent(activity, HelpCardSearchActivity.class);
				intent.putExtra("searchType", "");
				intent.putExtra("year", year);
				startActivity(intent);
			}
		});
		// A blank or missing areaCode extra falls back to the cached user area code, so the screen
		// can be opened without one.
		mAreaCode = StringHelper.isBlank(getIntent().getStringExtra("areaCode")) ? StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")) : getIntent().getStringExtra("areaCode");
		year = getIntent().getStringExtra("year");
		mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
		mSegmentHorzontal.setOnSegmentControlClickListener(new OnSegmentControlClickListener()
		{
			@Override
			public void onSegmentControlClick(int index)
			{
				// Index 0 resets to the cached user's own area before reloading; index 1 keeps the
				// current area and only changes the flag. The breadcrumb trail is left unchanged
				// in both cases.
				if (index == 0)
				{
					flag = "0";
					mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
					new AsyGetChildList().execute();
				}
				else if (index == 1)
				{
					flag = "1";
					new AsyGetChildList().execute();
				}
			}
		});

		// The segment control starts visible only when the starting code ends in ten zeros.
		if (mAreaCode.endsWith("0000000000"))
		{
			mSegmentHorzontal.setVisibility(View.VISIBLE);
		}
		else
		{
			mSegmentHorzontal.setVisibility(View.GONE);
		}
		// The cached user area map itself becomes the root breadcrumb, so dispHorizontal later
		// writes its "del" key into that same map.
		hUserAreaList.add(Cache.USER_AREA_CODE);
		nodataIv = (ImageView) findViewById(R.id.nodata_iv);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
			{
				// pos is the breadcrumb tapped, and every entry after it is removed; tapping the
				// third of five entries leaves three.
				mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
				dispHorizontal(pos);
				if (mAreaCode.endsWith("0000000000"))
				{
					mSegmentHorzontal.setVisibility(View.VISIBLE);
				}
				else if (mAreaCode.endsWith("00000000"))
				{
					mSegmentHorzontal.setVisibility(View.GONE);
				}
				hListViewAdapter.notifyDataSetChanged();

				// Reload only for codes longer than 11 characters that end in eight or ten zeros;
				// any other code updates mAreaCode and the trail without reloading.
				if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length() && (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000")))
				{
					new AsyGetChildList().execute("");
				}
			}
		});
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped item's code is checked first, and mAreaCode only takes it when the
				// item can be drilled into.
				String areaCode = StringHelper.convertToString(resultList.get(position).get("AREA_CODE"));
				mAreaName = StringHelper.convertToString(resultList.get(position).get("COUNTY"));
				if (areaCode.endsWith("00000000"))
				{
					mSegmentHorzontal.setVisibility(View.GONE);
				}
				else if (areaCode.endsWith("0000000000"))
				{
					mSegmentHorzontal.setVisibility(View.VISIBLE);
				}
				// Blank codes and codes of 11 characters or fewer fall through with no toast and
				// no change to mAreaCode.
				if (StringHelper.isNotBlank(areaCode) && 11 < areaCode.length())
				{
					// A code ending in ten zeros also ends in eight, so both kinds are drilled
					// into; all others show a toast and mAreaCode keeps its value.
					if (areaCode.endsWith("0000000000") || areaCode.endsWith("00000000"))
					{
						mAreaCode = areaCode;
						// addToHorizontal must run before the new task finishes, because it reads
						// resultList at position and onPostExecute replaces that list.
						addToHorizontal(position);
						new AsyGetChildList().execute("");
						hListViewAdapter.notifyDataSetChanged();
					}
					else
					{
						showToast("该项不能查看下级！");
						return;
					}
				}
			}
		});
		// First load runs for the starting area with flag "0"; doInBackground does not read the
		// string argument.
		new AsyGetChildList().execute("");
	}

	/**
	 * 移除水平列表中指定位置之后的项
	 * 
	 * @param position
	 */
	private void dispHorizontal(int position)
	{
		// Marks each entry "del" = "f" up to position and "t" after it, then removes every "t"
		// entry; for four entries and position 1, entries 2 and 3 are removed.
		if (hUserAreaList != null && hUserAreaList.size() > 0)
		{
			for (int i = 0; i < hUserAreaList.size(); i++)
			{
				if (i <= position)
				{
					hUserAreaList.get(i).put("del", "f");
				}
				else
				{
					hUserAreaList.get(i).put("del", "t");
				}
			}
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> map : hUserAreaList)
			{
				if (map.get("del").equals("t"))
				{
					tempList.add(map);
				}
			}
			hUserAreaList.removeAll(tempList);
		}
	}

	/**
	 * Builds a breadcrumb from row pos of resultList, copying COUNTY as areaName and AREA_CODE as
	 * areaCode, and appends it as the new last entry.
	 */
	private void addToHorizontal(int pos)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", resultList.get(pos).get("COUNTY"));
		map.put("areaCode", resultList.get(pos).get("AREA_CODE"));
		hUserAreaList.add(map);
	}
	
	/**
	 * leftType picks the left button: 0 hides it, 1 opens the personal centre, 2 steps back.
	 * rightType 1 opens settings and 6 opens the scanner; 2 and 3 show the right button with a
	 * listener that does nothing, and other values hide it.
	 */
	@Override
	public void initTopPanelButtons(int rightType, int leftType)
	{
		switch (leftType)
		{
			case 0:// 无
				topPanel_.menuBtn.setVisibility(View.GONE);
				break;
			case 1:// 个人中心
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(context, IndividualCenterActivity.class);
						startActivity(intent);
					}
				});
				break;
			case 2:// 返回
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Same steps as backToLast: drop the last breadcrumb and reload for the
						// new last one, or finish when only the root is left.
						if (hUserAreaList != null && hUserAreaList.size() > 1)
						{
							List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
							tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
							hUserAreaList.removeAll(tempList);
							hListViewAdapter.notifyDataSetChanged();
							mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
							if (mAreaCode.endsWith("0000000000"))
							{
								mSegmentHorzontal.setVisibility(View.VISIBLE);
							}
							else if (mAreaCode.endsWith("00000000"))
							{
								mSegmentHorzontal.setVisibility(View.GONE);
							}
							new AsyGetChildList().execute("");
						}
						else
						{
							finish();
						}
					}
				});
				break;
			default:
				topPanel_.menuBtn.setVisibility(View.GONE);
				break;

		}
		switch (rightType)
		{
			case 0:// 无
				topPanel_.searchBtn.setVisibility(View.GONE);
				break;
			case 1:// 设置
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(activity, SettingActivity.class);
						startActivity(intent);
					}
				});
				break;
			case 2:
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
				break;
			case 3:
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});
				break;
			// 扫一扫
			case 6:
				topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
				topPanel_.searchBtn.setVisibility(View.VISIBLE);
				topPanel_.searchBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is routed to back navigation; other keys keep their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Routing the key through onBackPressed makes it step back one area instead of closing
			// the screen at once; returning true marks the event as handled.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		backToLast();
	}

	/**
	 * 回退到上一层级，已在最上层时关闭页面
	 */
	private void backToLast()
	{
		// With more than one breadcrumb the last is dropped and the new last entry's areaCode
		// becomes mAreaCode; trail [root, A, B] becomes [root, A] and A is reloaded. With one
		// entry or none the activity finishes.
		if (hUserAreaList != null && hUserAreaList.size() > 1)
		{
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
			// Codes ending in eight but not ten zeros hide the segment control; other codes leave
			// its visibility unchanged.
			if (mAreaCode.endsWith("0000000000"))
			{
				mSegmentHorzontal.setVisibility(View.VISIBLE);
			}
			else if (mAreaCode.endsWith("00000000"))
			{
				mSegmentHorzontal.setVisibility(View.GONE);
			}
			new AsyGetChildList().execute("");
		}
		else
		{
			finish();
		}
		
	}

	/**
	 * Loads rows for mAreaCode and flag off the main thread. Both fields are read when
	 * doInBackground runs, so a change made before execute is picked up.
	 */
	private class AsyGetChildList extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is stored in progressDialog and dismissed in onPostExecute's finally
			// block, even when handling the result throws.
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{
				LogClient logClient = new LogClient();
				// resMap is written here on the worker thread and read later in onPostExecute.
				resMap = logClient.getHelpCardData(mAreaCode, flag);
				// "000" means the call returned and "001" means it threw; the exception itself is
				// only logged.
				return "000";
			}
			catch (Exception e)
			{
				Logger.info(e);
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				if (result.equals("000"))
				{
					// A resCode of "000" counts as success. Any other response with a resMsg shows
					// that message, and a response with neither leaves the list as it was.
					if (resMap != null && ("000").equals(resMap.get("resCode")))
					{
						if (resultList != null && resultList.size() > 0)
						{
							resultList.clear();
						}
						// The list is replaced by the server's data, or by an empty list when that
						// is null. Item clicks then read from this new list.
						resultList = (List<Map<String, Object>>) resMap.get("data");
						if (resultList == null)
						{
							resultList = new ArrayList<Map<String, Object>>();
						}
						if (resultList.size() > 0)
						{
							HelpCardListAdapter mAdapter = new HelpCardListAdapter(activity, resultList, "");
							mPulltoRefreshListView.setAdapter(mAdapter);
						}
						else
						{
							// An empty result also gets its own adapter, so the previous one is
							// not left in place.
							mPulltoRefreshListView.setAdapter(new HelpCardListAdapter(activity, resultList, ""));
							mPulltoRefreshListView.setEmptyView(nodataIv);
						}
					}
					else if (resMap != null && resMap.get("resMsg") != null)
					{
						if (resMap.get("resMsg") != null)
						{
							showToast(StringHelper.convertToString(resMap.get("resMsg")));
							mPulltoRefreshListView.setEmptyView(nodataIv);
						}
					}
				}
				else
				{
					// After a thrown request the list is emptied and an empty adapter is set, so
					// stale rows can no longer be clicked.
					resultList = new ArrayList<Map<String, Object>>();
					mPulltoRefreshListView.setAdapter(new HelpCardListAdapter(activity, resultList, ""));
					mPulltoRefreshListView.setEmptyView(nodataIv);
					showToast("数据加载失败，请稍后重试");
				}

			}
			catch (Exception e)
			{
				Logger.info(e);
			}
			finally
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
	}
}
