/*
 * Shows two animated circular gauges for the user's area and the selected year, driven by the
 * rates hdbl and cdbl, and opens a detail screen for either gauge when the user has the matching
 * right. onCreate takes the year from Cache, builds the views, then starts AsyGetData. AsyGetData
 * fetches both rates off the main thread and, on success, hands them to startHProgress and
 * startCProgress. Each of those advances its gauge by a fortieth of the target and reschedules
 * itself through mUpdateHandler every 50 ms until the target is reached. Picking a year in the
 * drop-down popup replaces mYear and reruns the fetch.
 */
package com.bribetor.jzfp.ui.fpcx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxIndexVillageActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.AbCircleProgressBar;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseActivity for activity, context, customFont, progressDialog, resMap, loadCache,
 * getRightInfo and showToast, none of which are declared here.
 */
public class FpcxSplashActivity extends BaseActivity{

	private LinearLayout topBackLL,topRightLL;
	private AbCircleProgressBar hProgressBar;
	private AbCircleProgressBar cProgressBar;
	private TextView areaName;
	private TextView topTitleTV;
	private TextView topSearchTV;
	private LayoutInflater mInflater;
	private FamilyClient familyClient = new FamilyClient();
	private String mYear;
	private LinearLayout h_tpzb_layout;
	private LinearLayout c_tpzb_layout;
	/**
	 * Scale of both gauges, so progress values read as percentages out of 100.
	 */
	private float max = 100;
	/**
	 * Current animation position of the first gauge; it accumulates across calls to
	 * startHProgress, which compares it with the target on every step.
	 */
	private float hProgress = 0;
	private float cProgress = 0;
	/**
	 * Targets for the two gauges; the handler reads these fields each time it re-invokes an
	 * animation, and a successful fetch overwrites both.
	 */
	private float hDbl = 98;
	private float cDbl = 97;
	private TextView numberText;
	private TextView c_dblText;
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_splash);
		activity = this;
		mInflater = LayoutInflater.from(this);
		getIntent();
		// loadCache is called only when no user id is cached; the lines below read
		// Cache.USER_AREA_CODE and Cache.collectYear.
		if(Cache.USER_ID == null || Cache.USER_ID.equals(""))
		{
			loadCache();
		}

		// mYear must be set before initLayout, because initTopView writes it into the top-right
		// label.
		mYear = Cache.collectYear;
		initLayout();
		new AsyGetData().execute("");
		
	}
    private void initTopView(){
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		topSearchTV.setText(mYear);
		topTitleTV.setText("扶贫成效");
		
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every click, so the year list reflects
				// Cache.searchYearList at that moment.
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
	}
	
	private void initLayout() {
		initTopView();
		areaName = (TextView) findViewById(R.id.areaName);
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		hProgressBar = (AbCircleProgressBar) findViewById(R.id.circleProgressBar);
		cProgressBar = (AbCircleProgressBar) findViewById(R.id.c_progressBar);
		numberText = (TextView) findViewById(R.id.numberText);
		c_dblText = (TextView) findViewById(R.id.c_dbl);
		hProgressBar.setMax(max);
		hProgressBar.setProgress(hProgress);
		hProgressBar.setArcColors(new int[]{0xFF9DD98C, 0xFF44B525, 0XFF65C54A, 0XFF9DD98C});
		cProgressBar.setMax(max);
		cProgressBar.setProgress(cProgress);
		cProgressBar.setArcColors(new int[]{0xFFFFC174, 0xFFFF8E00, 0XFFFFA738, 0XFFFFC174});
		h_tpzb_layout = (LinearLayout) findViewById(R.id.h_tpzb_layout);
		h_tpzb_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the detail screen depends on the right returned for this code; the
				// chosen year travels as the "year" extra.
				RightInfo rightInfo = getRightInfo("16020101");
				if(rightInfo.isHasRight())
				{
					Intent intent = new Intent(FpcxSplashActivity.this.context, FpcxIndexActivity.class);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
				else
				{
					showToast(rightInfo.getMsg());
				}

			}
		});
		c_tpzb_layout = (LinearLayout) findViewById(R.id.c_tpzb_layout);
		c_tpzb_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RightInfo rightInfo = getRightInfo("16020102");
				if(rightInfo.isHasRight())
				{
					Intent intent = new Intent(FpcxSplashActivity.this.context, FpcxIndexVillageActivity.class);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
				else
				{
					showToast(rightInfo.getMsg());
				}

			}
		});
	}
    private class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcxSplashActivity.this,
					"", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the main thread; any exception from the client falls through to the
				// "001" result instead of reaching the UI.
				resMap = familyClient.getFpcxDbl(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), mYear);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// resMap is assigned on the background thread; if the request threw, it may hold
				// an earlier result or be null, so it is only read when the request completed.
				if (!"000".equals(result))
				{
					showToast("获取数据失败");
				}
				else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) 
				{
					@SuppressWarnings("unchecked")
					Map<String, Object> dataMap = (Map<String, Object>)resMap.get("data");
					// Both rates are parsed as floats; a missing or non-numeric value throws, the
					// catch below swallows it, and neither animation starts.
					hDbl = Float.parseFloat(StringHelper.convertToString(dataMap.get("hdbl")));
					cDbl = Float.parseFloat(StringHelper.convertToString(dataMap.get("cdbl")));
					startHProgress(hDbl);
					startCProgress(cDbl);
				} else {
					showToast("获取数据失败，失败原因："+ resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The dialog is dismissed after every outcome, including a swallowed exception.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	public void startHProgress(float dbl)
	{
		// Each step adds a fortieth of the target, so dbl = 80 takes 40 steps of 2 at 50 ms each,
		// about two seconds; the shown value is rounded to two decimals, e.g. 33.3333 becomes
		// 33.33.
		float temp = dbl / 40;
		hProgress += temp;
		// The increment comes before the check, so once the sum passes dbl the else branch shows
		// dbl exactly and stops rescheduling.
		if(hProgress <= dbl)
		{
			float b = (float) (Math.round(hProgress * 100)) / 100;
			numberText.setText(String.valueOf(b) + "%");
			hProgressBar.setProgress(b);
			mUpdateHandler.sendEmptyMessageDelayed(1, 50);
		}
		else
		{
			numberText.setText(String.valueOf(dbl) + "%");
			hProgressBar.setProgress(dbl);
		}
	}
	 /**
	  * Bound to the thread that creates the activity; message 1 continues the first gauge and
	  * message 2 the second, each with its current target field.
	  */
	 private Handler mUpdateHandler = new Handler()
     {
         public void handleMessage(Message msg)
         {
             switch (msg.what)
             {
             case 1:
            	 startHProgress(hDbl);
                 break;
             case 2:
            	 startCProgress(cDbl);
            	 break;
             }
             super.handleMessage(msg);
         }
     };
    public void startCProgress(float dbl)
	{
		float temp = dbl / 40;
		
		// Here the check comes before the increment, so the last animated frame can show a value
		// up to one step above dbl before the next call settles on dbl.
		if(cProgress < dbl)
		{
			cProgress += temp;
			float b = (float) (Math.round(cProgress * 100)) / 100;
			c_dblText.setText(String.valueOf(b) + "%");
			cProgressBar.setProgress(b);
			mUpdateHandler.sendEmptyMessageDelayed(2, 50);
		}
		else
		{
			c_dblText.setText(String.valueOf(dbl) + "%");
			cProgressBar.setProgress(dbl);
		}

	}
	/**
	 * Rebuilds the year list and popup from scratch; with a null or empty Cache.searchYearList the
	 * popup opens with no items.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list,
				null, false);
		ListView mListView = (ListView) popupWindow_view
				.findViewById(R.id.list_view);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String value;
		Map<String, String> map;
		if (Cache.searchYearList != null && Cache.searchYearList.size() > 0) {
			for (int i = 0; i < Cache.searchYearList.size(); i++) {
				value = String.valueOf(Cache.searchYearList.get(i));
				map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// The true argument makes the popup focusable so it receives touches and key events.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// 设置popWindow的显示和消失动画
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch continue to other handlers after the popup is
				// dismissed and the field cleared.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The selected year becomes the year for the label, the new fetch and any detail
				// screen opened later.
				mYear = list.get(i).get("value");
				topSearchTV.setText(mYear);
				new AsyGetData().execute("");
				popupWindow.dismiss();
			}
		});
	}
}
