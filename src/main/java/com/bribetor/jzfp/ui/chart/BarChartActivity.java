/*
 * Fetches the data for one chart, picked by chartId, from SysClient on a worker thread and draws
 * it as a bar chart. onCreate reads the optional "chartId" extra, which defaults to "02". initView
 * then sets up the legend and axes and calls getChartData. The worker stores the reply in the
 * inherited resMap and sends a message to getBannerHandler. On the main thread, the handler passes
 * the unit, title, x labels and series to updateChart when resCode is "000". initData instead
 * fills the chart with four fixed single-bar series.
 */
package com.bribetor.jzfp.ui.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bribetor.jzfp.chats.charts.BarChart;
import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.components.XAxis;
import com.bribetor.jzfp.chats.components.YAxis;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.LargeValueFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarChartActivity extends BaseActivity  implements OnChartValueSelectedListener {

	private BarChart mChart;
	private SysClient sysClient;
	private String id;
	/**
	 * Used as the request key and to choose zoom and colouring in updateChart; it is replaced only
	 * when the Intent carries a non-null "chartId".
	 */
	private String chartId="02";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature is requested after super.onCreate but still before setContentView,
		// which is the point at which the request must already be made.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_chart_bar);
		id = getIntent().getStringExtra("id");
		activity=this;
		if (getIntent().getStringExtra("chartId")!=null){
			chartId = getIntent().getStringExtra("chartId");
		}
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "数据分析图", 0, 2);
		mChart = (BarChart) findViewById(R.id.chart1);
		// Selection callbacks only write to the log.
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDescription("");


		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawBarShadow(false);

		mChart.setDrawGridBackground(false);

		Legend l = mChart.getLegend();
		if (l != null) {
			l.setForm(Legend.LegendForm.LINE);
			l.setTextSize(11f);
			l.setTextColor(Color.BLUE);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		}


		XAxis xl = mChart.getXAxis();
		xl.setAdjustXLabels(true);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setValueFormatter(new LargeValueFormatter());
		leftAxis.setDrawGridLines(false);
		leftAxis.setSpaceTop(25f);
		// The fetch runs on another thread, and its message is handled on the main thread only
		// after onCreate returns. So the right-axis setting below is in place before any data is
		// drawn.
		getChartData();
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
	}

	private void getChartData(){
		new Thread() {
			public void run() {
				// The Message is obtained from getBannerHandler, so sendMessage delivers it to
				// that handler's thread.
				Message msg = getBannerHandler.obtainMessage();
				try {
					sysClient=new SysClient();
					resMap = sysClient.getChartData(chartId);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// what is 1 when the request threw; the handler ignores that case, so the
					// chart stays empty and no toast is shown.
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}

	private void updateChart(String unit,String chartDes,Map<String,Object> xValMap,List<Map<String,Object>> chartDataList){
		// An empty unit leaves the title alone; otherwise the unit is appended in brackets, e.g.
		// title T and unit 户 give T[单位：户].
		if (!unit.equals("")){
			mChart.setDescription(chartDes+"[单位："+unit+"]");
		}else{
			mChart.setDescription(chartDes);
		}

		// The horizontal zoom depends on the chart: 7.2x for "03", 1.8x for "02", 1.2x for "05",
		// and none for others. The vertical scale stays at 1.
		if (chartId.equals("03")){
			float ratio = 7.2f;
			mChart.zoom(ratio, 1f, 0, 0);
		}
		else if (chartId.equals("02") ){
			float ratio = 1.8f;
			mChart.zoom(ratio, 1f, 0, 0);
		}
		else if (chartId.equals("05")){
			float ratio = 1.2f;
			mChart.zoom(ratio, 1f, 0, 0);
		}

		// The combined palette is used only for chart "03", where the whole list is given to each
		// series.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		if(chartDataList!=null && chartDataList.size()>0) {
			ArrayList<String> xVals = new ArrayList<String>();
			// Labels come from xValue's "value" list. Each series value at position j is placed at
			// x index j, so values line up with the labels by position.
			List<String> xValList=(List<String>) xValMap.get("value");
			for (int i = 0; i < xValList.size(); i++) {
				xVals.add("" +xValList.get(i));
			}
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			int textColorVal=0;
			for (int i = 0; i < chartDataList.size(); i++) {
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				List<String> dataList=(List<String>)chartDataList.get(i).get("value");
				for (int j = 0; j < dataList.size(); j++)
					yVals.add(new BarEntry(Float.parseFloat(dataList.get(j)), j));

				BarDataSet set = new BarDataSet(yVals, StringHelper.convertToString(chartDataList.get(i).get("name")));
				int textColor[]={R.color.font_size_blue,R.color.font_size_green,R.color.font_size_red,R.color.font_size_orange,R.color.khaki,R.color.darksalmon,R.color.peru,R.color.mediumorchid
				,R.color.slateblue};
				double random = Math.random();
				// Math.random() is in [0,1), so the index runs from 0 to 8. For example, 0.95 × 9
				// = 8.55 gives 8 (slateblue). Several series can get the same colour.
				textColorVal = textColor[(int) (textColor.length * random)];
				// Chart "03" colours its bars from the palette, while its value text still uses
				// the random colour.
				if (chartId.equals("03")){
					set.setColors(colors);
				}
				else{
					set.setColor(getResources().getColor(textColorVal));
				}
				set.setValueTextSize(12f);
				set.setValueTextColor(getResources().getColor(textColorVal));
				dataSets.add(set);
			}


			BarData data = new BarData(xVals, dataSets);

			// The left axis is not forced to start at zero, so it can begin at the smallest value.
			mChart.getAxisLeft().setStartAtZero(false);
			mChart.getAxisRight().setEnabled(false);


			mChart.setData(data);

			mChart.invalidate();
		}
		else {
			// A missing or empty series list shows a toast instead of drawing.
			showToast("获取数据失败,请稍候再试");
		}
	}

	/**
	 * Created as a field on the main thread, so its messages are handled there.
	 */
	Handler getBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0){
					// Only resCode "000" updates the chart; any other code does nothing and shows
					// no message.
					if(resMap != null && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						updateChart(StringHelper.convertToString(dataMap.get("unit")),
								StringHelper.convertToString(dataMap.get("title")),
								(Map<String,Object>)dataMap.get("xValue"),
								(List<Map<String,Object>>)dataMap.get("data"));
					}
				}
				super.handleMessage(msg);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};


    /**
     * Ignores dataSize and maxVal. It draws one label with four series of fixed values and
     * replaces any data already on the chart.
     */
    public void initData(int dataSize, float maxVal) {

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("2015");


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        float val1 = 11861;
        yVals1.add(new BarEntry(val1, 0));
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		val1 = 39679;
		yVals2.add(new BarEntry(val1, 0));
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
		val1 = 3587;
		yVals3.add(new BarEntry(val1, 0));
		ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
		val1 = 110093;
		yVals4.add(new BarEntry(val1, 0));


        BarDataSet set1 = new BarDataSet(yVals1, "扶贫户");
		set1.setColor(this.getResources().getColor(R.color.font_size_red));
		set1.setValueTextSize(12f);
		set1.setValueTextColor(this.getResources().getColor(R.color.font_size_red));
		BarDataSet set2 = new BarDataSet(yVals2, "五保户");
		set2.setColor(this.getResources().getColor(R.color.font_size_orange));
		set2.setValueTextSize(12f);
		set2.setValueTextColor(this.getResources().getColor(R.color.font_size_orange));
		BarDataSet set3 = new BarDataSet(yVals3, "低保困难户");
		set3.setColor(this.getResources().getColor(R.color.font_size_blue));
		set3.setValueTextSize(12f);
		set3.setValueTextColor(this.getResources().getColor(R.color.font_size_blue));
		BarDataSet set4 = new BarDataSet(yVals4, "低保户");
		set4.setColor(this.getResources().getColor(R.color.font_size_green));
		set4.setValueTextSize(12f);
		set4.setValueTextColor(this.getResources().getColor(R.color.font_size_green));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
		dataSets.add(set4);

        BarData data = new BarData(xVals, dataSets);
		// Unlike updateChart, these values are shown through LargeValueFormatter, with a group
		// space of 80.
		data.setValueFormatter(new LargeValueFormatter());
		data.setGroupSpace(80f);

		mChart.setData(data);



        mChart.invalidate();
    }

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		Log.i("Activity", "Nothing selected.");
	}


}
