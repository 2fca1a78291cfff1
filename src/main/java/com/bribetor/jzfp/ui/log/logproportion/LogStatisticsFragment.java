/*
 * Shows a pie chart of log-volume shares plus province, city and county ranks for the month picked
 * in a horizontal month strip. onCreateView inflates the layout and calls initLayout, which wires
 * the strip and chart and then calls getChartData. getChartData shows a progress dialog and
 * fetches on a background thread into resMap, then messages getBannerHandler. The handler reads
 * resMap, fills the rank texts through upDataUi and draws the chart through updateChart. The month
 * field is shared between the click listener and the fetch thread, and resMap between the thread
 * and the handler.
 */
package com.bribetor.jzfp.ui.log.logproportion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HorizontalAdapter;
import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.ValueFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.log.LogRecordActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LogStatisticsFragment
 * @Description: 日志量统计
 */
public class LogStatisticsFragment extends BaseFragment {

	private String id;
	private TextView textDesTV;
	LayoutInflater inflater;

	private Map<String,Object> resMap = new HashMap<String, Object>();
	private Map<String,Object> dataMap ;
	private Map<String,Object> rankMap = new HashMap<String, Object>();
	private SysClient sysClient;
	private HorizontalListView mHtListView;
	private HorizontalAdapter mAdapter;
	/**
	 * Index 0 means the whole year; indexes 1 to 12 are the months, and the click listener turns
	 * each into the month code.
	 */
	private String[] Month = { "全部", "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" };
	private ArrayList<String> MonthList = new ArrayList<String>();
	private PieChart mChart;
	private PieDataSet set;
	private String chartId = "01";
	/**
	 * Holds "0" for the whole year, otherwise a two-digit month such as "03" or "11"; getChartData
	 * appends it to the year.
	 */
	private String month = "0";
	private String time;
	private TextView mRankSheng;
	private TextView mRankShi;
	private TextView mRankXian;
	private LinearLayout rank;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by the superclass is replaced at once by the inflated layout below.
		this.contentView = super.onCreateView(inflater, container,
				savedInstanceState);
		this.contentView = inflater.inflate(R.layout.activity_log_statistics,
				container, false);
		this.inflater = inflater;
		initLayout();
		return contentView;

	}

	private void initLayout() {
		textDesTV = (TextView) findViewById(R.id.text_des_tv);
		mHtListView = (HorizontalListView)findViewById(R.id.ht_listview);
		rank = (LinearLayout)findViewById(R.id.ll_rank);
		mRankSheng = (TextView)rank.findViewById(R.id.tv_rank_sheng);
		mRankShi = (TextView)rank.findViewById(R.id.tv_rank_shi);
		mRankXian = (TextView)rank.findViewById(R.id.tv_rank_xian);
		
		MonthList.clear();
		for (String mMonths : Month) { 
			MonthList.add(mMonths);
		}
		
		mAdapter = new HorizontalAdapter(MonthList, getActivity());
		mHtListView.setAdapter(mAdapter);
		mHtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setCurrentItemPosition(position);
				mHtListView.setSelection(position);
				mAdapter.notifyDataSetChanged();
				 // Position 3 gives "3月".substring(0, 1) = "3", padded to "03"; position 9 gives
				 // "09"; position 11 takes two characters, "11".
				 if (position == 0) {
					 month = "0";
				} else if (position <= 9) {
					month = "0"+MonthList.get(position).substring(0, 1);
				}else {
					month =MonthList.get(position).substring(0, 2);
				}
				 // Each click starts a new fetch and shows a new progress dialog.
				 getChartData();
			}
		});
		
		// 饼表
		mChart = (PieChart) findViewById(R.id.chart1);
		mChart.setUsePercentValues(false);
		// 设置无数据时显示的文字
		mChart.setNoDataText("数据加载中~");
		// 设置中间洞的颜色透明
		mChart.setHoleColorTransparent(true);
		// 设置中间半径大小
		mChart.setHoleRadius(0f);
		// 设置中间的颜色
		mChart.setHoleColor(getResources().getColor(R.color.font_size_blue));
		// 设置描述文字
		mChart.setDescription("");
		// true则渲染中间的文字，否则不渲染
		mChart.setDrawCenterText(true);
		
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0);
		// 设置可以旋转
		mChart.setRotationEnabled(true);

		// add a selection listener
		// 添加选择监听器
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex,
					Highlight h) {
				if (e == null)
					return;

			}

			@Override
			public void onNothingSelected() {

			}
		});
		
		mChart.setCenterText("占比统计");
		mChart.setCenterTextSize(18);

		// The first load runs with month "0", the whole year.
		getChartData();
		mChart.animateXY(1500, 1500);
		
		
		
	}
	
	private void upDataUi() {
		// Reads the keys rankSheng, rankShi and rankxian from the rank map of the last successful
		// response.
		mRankSheng.setText(StringHelper.convertToString("省排名："+rankMap.get("rankSheng")));
		mRankShi.setText(StringHelper.convertToString("市排名："+(rankMap.get("rankShi"))));
		mRankXian.setText(StringHelper.convertToString("县排名："+(rankMap.get("rankxian"))));
	}

	/**
	 * 查询图表的数据
	 */
	private void getChartData() {

		progressDialog = CustomProgressDialog.show(getActivity(), "",
				"数据加载中,请稍候...", true);

		new Thread() {
			@Override
			public void run() {

				Message msg = getBannerHandler.obtainMessage();
				try {
					sysClient = new SysClient();
					// Joins the year string from LogRecordActivity, a hyphen and the month code,
					// so picking 3月 sends year-03 and 全部 sends year-0.
					time = LogRecordActivity.currYearStr + "-" + month;
					resMap = sysClient.getLogChartData(Cache.USER_ID, time);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// The message is sent on success and failure alike, so the handler always runs and
				// dismisses the dialog.
				getBannerHandler.sendMessage(msg);
			}
		}.start();

	}

	Handler getBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler uses the looper of the thread that creates the fragment, so
			// the view updates below run on that thread.
			try {
				if (msg.what == 0) {
					// A failed fetch, a null result or any code other than "000" draws nothing. A
					// wrong type in the data map throws ClassCastException, which is caught below.
					if (resMap != null && resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						
						/**
						 * 日志量分析数据
						 */
						dataMap =  (Map<String, Object>) resMap.get("data");
						rankMap = (Map<String, Object>) dataMap.get("rank");
						upDataUi();//排名数据
						updateChart(StringHelper.convertToString(dataMap.get("title")), 
								(Map<String, Object>)dataMap.get("num"),(List<Map<String, Object>>)dataMap.get("name"),
								(List<String>) dataMap.get("value"));
					}
				} 
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissing in finally closes the dialog even when parsing or drawing throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Receives the title for the description, the name list for slice labels and the value strings
	 * for slice sizes.
	 */
	private void updateChart(String xVals,Map<String, Object> yVals,List<Map<String,Object>> yValff,
			List<String> chartDataList) {
		mChart.setDescription(xVals);
		
		textDesTV.setText("");
		textDesTV.setTypeface(customFont);
		textDesTV.append("    ");
		// Eight fixed ARGB slice colors.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(0xfff7a35b);
		colors.add(0xff90ec7d);
		colors.add(0xff444349);
		colors.add(0xff7cb5ec);
		colors.add(0xff8d4654);
		colors.add(0xff8086e8);
		colors.add(0xffe5d355);
		colors.add(0xfff25c81);
		 
		if (chartDataList != null && chartDataList.size() > 0) {
			ArrayList<String> xValsStr = new ArrayList<String>();
			// Each label is String.valueOf of a whole name map. Label i pairs with value i by
			// index, so both lists must be in the same order.
			for (int i = 0; i < yValff.size(); i++) {
				 xValsStr.add(""+String.valueOf(yValff.get(i)));
			}
			
			ArrayList<Entry> yValsList = new ArrayList<Entry>();
			for (int i = 0; i < chartDataList.size(); i++) {
				// parseFloat throws on a non-numeric value, and the handler's catch then stops the
				// update.
				yValsList.add(new Entry(Float.parseFloat(chartDataList.get(i)), i));

			}
			
			set = new PieDataSet(yValsList, "");
			set.setColors(colors);
			set.setValueTextSize(14);
			
			// Percent values are off on the chart, so the raw value reaches here and is read as a
			// fraction: 0.256 prints as "25.60%".
			ValueFormatter customFormatter = new ValueFormatter() {  
			   @Override
			    public String getFormattedValue(float value) {
			    	DecimalFormat df1 = new DecimalFormat("#0.00%");
			        return df1.format(value);
			    }  
			};
			
			set.setValueFormatter(customFormatter);  
			set.setValueTextColor(getResources().getColor(R.color.white));
			PieData data = new PieData(xValsStr, set);
			
			mChart.setData(data);
			mChart.invalidate();
			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
			l.setFormSize(12f);
			l.setXEntrySpace(2f);
			l.setYEntrySpace(2f);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
			l.setForm(Legend.LegendForm.SQUARE);
		
		} else {
			// A null or empty value list shows an error toast and leaves the previous chart in
			// place.
			showToast("获取数据失败,请稍候再试");
		}
	}
	
}
