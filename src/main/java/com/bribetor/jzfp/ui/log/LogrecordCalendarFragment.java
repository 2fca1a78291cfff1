/*
 * Fetches the current user's log entries for one month, marks them on a circle calendar and lists
 * the entries for the selected day below it. onResume binds the views and starts AsyGetList. Its
 * result goes to initData, which turns each record's reportTime into a CalendarInfo, hands the set
 * to the calendar and fills the list through loadCalendarView. Tapping a date filters the entries
 * already loaded. Changing month through setRefreshUi fetches again. The queried month comes from
 * currYearStr/currMonthStr once a month change has set them, and otherwise from
 * LogRecordActivity's static fields.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.adapter.SignInCalendarAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.calendarview.CalendarInfo;
import com.bribetor.jzfp.utils.calendarview.CircleCalendarView;
import com.bribetor.jzfp.utils.calendarview.MonthView;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 日历模式
 */

public class LogrecordCalendarFragment extends BaseFragment implements
		MonthView.refreshUi {

	private CircleCalendarView circleCalendarView;
	private SignInCalendarAdapter mAdapter;
	private ListView listView;
	private LogListAdapter adapter;
	private ImageView nodataIV;
	/**
	 * Stays 0 until initData first runs, which then sets it to today's date. A tapped date
	 * replaces it, and the value is kept across month changes.
	 */
	private int currDay;
	protected Map<String, Object> resMap;
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private boolean state = true;
	/**
	 * Empty until setRefreshUi runs; while empty, both the fetch parameter and the day key use
	 * LogRecordActivity's year and month instead.
	 */
	private String currYearStr = "";
	private String currMonthStr = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		// The superclass view is discarded and only this inflated layout is kept as contentView.
		contentView = inflater.inflate(R.layout.activity_circlelog_calendar_view, container, false);
		return contentView;
	}

	/**
	 * Called from onResume before each fetch, so the views exist by the time initData or
	 * loadCalendarView use them.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.list_view);
		nodataIV = (ImageView)findViewById(R.id.nodata_iv);
		circleCalendarView = (CircleCalendarView) findViewById(R.id.circleMonthView);
	}

	public void initData(List<Map<String, Object>> resultList) {
		final List<CalendarInfo> list = new ArrayList<CalendarInfo>();
		final List<Map> dataCalendarList = new ArrayList<Map>();
		list.clear();
		dataCalendarList.clear();
		for (int i = 0; i < resultList.size(); i++) {
			// reportTime is read as "yyyy-MM-dd…": chars 0–4 give the year, chars 4–8 ("-MM-")
			// with the dashes stripped give the month, and chars 8–10 give the day.
			String time = StringHelper.convertToString(resultList.get(i).get("reportTime"));
			int _year = Integer.valueOf(StringHelper.convertToString(time.substring(0, 4)));
			int _month = Integer.valueOf(StringHelper.convertToString(time.substring(4,8).replace("-", "")));
			int _day = Integer.valueOf(StringHelper.convertToString(time.substring(8,10)));
            list.add(new CalendarInfo(_year, _month, _day, resultList.get(i)));
        }
		circleCalendarView.setCalendarInfos(list, LogRecordActivity.currYearStr);
		circleCalendarView.setMonthRefresh(this);
		circleCalendarView.setCurrentYear(LogRecordActivity.currYearStr);
		circleCalendarView.setDateClick(new MonthView.IDateClick() {

			@Override
			public void onClickOnDate(int year, int month, int day) {
				// The click listener and the item listener share dataCalendarList, so refilling it
				// here keeps onItemClick positions in step with the adapter just shown.
				dataCalendarList.clear();
				
				currDay = day;
				for (int i = 0; i < list.size(); i++) {
					// Builds the key as year + two-digit month + unpadded day; for example, month
					// 3 and day 7 give the year followed by "037". This matches currentStr because
					// currDay is an int and is never padded either.
					String dataSourceStr = "" + list.get(i).year
							+ (list.get(i).month >= 10 ? StringHelper.convertToString(list.get(i).month) : "0"+ list.get(i).month)
							+ list.get(i).day;
					String currentStr = currYearStr.equals("") ? LogRecordActivity.currYearStr+LogRecordActivity.currMonthStr+currDay : currYearStr+currMonthStr+currDay;
					if (dataSourceStr.equals(currentStr)) {
						dataCalendarList.add(list.get(i).des);                
					}
				}
				loadCalendarView(dataCalendarList);
			}
		});
		Calendar calendar=Calendar.getInstance();
		// currDay is 0 only before any date has been chosen, so the list starts on today.
		if(StringHelper.convertToString(currDay).equals("0")){
        	currDay = calendar.get(Calendar.DATE);
        }
		for (int i = 0; i < list.size(); i++) {
			String dataSourceStr = "" + list.get(i).year
					+ (list.get(i).month >= 10 ? StringHelper.convertToString(list.get(i).month) : "0"+ list.get(i).month)
					+ list.get(i).day;
			String currentStr = currYearStr.equals("") ? LogRecordActivity.currYearStr+LogRecordActivity.currMonthStr+currDay : currYearStr+currMonthStr+currDay;
			if (dataSourceStr.equals(currentStr)) {
				dataCalendarList.add(list.get(i).des);
			}
		}
		loadCalendarView(dataCalendarList);  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataCalendarList directly. The record is handed over
				// through Cache.map rather than as an intent extra.
				Map map = dataCalendarList.get(position);
	    		Intent intent = new Intent(getActivity() ,LogDetailActivity.class);
	    		Cache.map = map;
				intent.putExtra("state", state);
	    		startActivity(intent);
			}
		});
	}

	/**
	 * On a null or empty list an empty adapter is still set, so the previous day's entries are
	 * cleared from view.
	 */
	public void loadCalendarView(List<Map> calendarList) {
		if (calendarList != null && calendarList.size() > 0) {
			adapter = new LogListAdapter(getActivity(),
					calendarList,state);
			listView.setAdapter(adapter);
		} else {
			List<Map> dataList = new ArrayList<Map>();
			adapter = new LogListAdapter(getActivity(), dataList,state);
			listView.setAdapter(adapter);
		}
	}
	
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(getActivity(), "",
					"数据获取中,请稍候...", true);
		}
		@Override
		protected String doInBackground(String... arg0) {
			SysClient sc = new SysClient();
			try {
				// The month is sent as "year-month" joined by a dash. "000" only means that no
				// exception was thrown; onPostExecute checks resMap itself.
				resMap = sc.getLogCalendarList(Cache.USER_ID, currYearStr.equals("") ? LogRecordActivity.currYearStr+"-"+LogRecordActivity.currMonthStr : currYearStr+"-"+currMonthStr);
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
				// If the request threw, resMap keeps its earlier value (null before the first
				// success). The resulting exception is caught below, and the dialog is still
				// dismissed.
				if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					resultList = (List<Map<String, Object>>) dataMap.get("pager");
					initData(resultList);
				} else {
					showToast("获取数据失败，失败原因："+ resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss(); // 关闭进度条
			}
		}
	}

	@Override
	public void setRefreshUi(int year,int month, int day) {
		// Pads the month to two digits (3 → "03", 12 → "12") so that the fetch parameter and the
		// day key agree.
		currMonthStr = month >= 10 ?  StringHelper.convertToString(month):  "0" + month;
		currYearStr = StringHelper.convertToString(year);
		new AsyGetList().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment resumes, so the calendar is rebuilt after returning from the
		// detail screen.
		init();
		new AsyGetList().execute();
	}
}
