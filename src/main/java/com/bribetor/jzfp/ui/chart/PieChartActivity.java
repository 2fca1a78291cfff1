/*
 * Shows a pie chart of figures fetched from the server for a chart ID. onCreate takes the chart ID
 * from the "chartId" extra, or keeps "01", and initView sets up the chart and calls getChartData.
 * getChartData makes the request on a new thread, stores the reply in resMap and posts a message
 * to getBannerHandler. The handler runs on the main thread and, when what is 0 and resCode is
 * "000", passes the reply's unit, title, label map and rows to updateChart. updateChart builds
 * slices from them and sets them on mChart, or shows a toast when no rows came back.
 */
package com.bribetor.jzfp.ui.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.PercentFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 饼状图
 */
public class PieChartActivity extends BaseActivity implements OnChartValueSelectedListener {

    /**
     * Chart view from the layout; initView sets it up, but it gets data only later, in
     * updateChart.
     */
    private PieChart mChart;

    private SysClient sysClient;

    private String id;

    /**
     * Chart ID sent with the request; the "chartId" intent extra replaces it when present.
     */
    private String chartId = "01";

    /**
     * The handler is built during field initialization on the main thread, so handleMessage runs
     * there and may touch views. A failed request arrives as what = 1, and the chart is left as it
     * was.
     */
    Handler getBannerHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The casts and get calls below throw on a reply of an unexpected shape, for example
            // when "data" is not a map; the catch prints the trace instead of crashing the
            // activity.
            try {
                if (msg.what == 0) {
                    if (resMap != null && resMap.get("resCode") != null
                            && resMap.get("resCode").equals("000")) {
                        // Expected reply shape: "data" holds "unit", "title", "xValue" (a map
                        // whose "value" is the label list) and "data" (the row list).
                        Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                        updateChart(StringHelper.convertToString(dataMap.get("unit")),
                                StringHelper.convertToString(dataMap.get("title")),
                                (Map<String, Object>)dataMap.get("xValue"),
                                (List<Map<String, Object>>)dataMap.get("data"));
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_pie);
        id = getIntent().getStringExtra("id");
        activity = this;
        if (getIntent().getStringExtra("chartId") != null)
            this.chartId = getIntent().getStringExtra("chartId");
        initView();
    }

    private void initView() {
        this.initTopPanel(R.id.topPanel, "数据分析图", 0, 2);
        mChart = (PieChart) findViewById(R.id.chart1);
        mChart.setUsePercentValues(false); // 不显示百分比
        mChart.setHoleColorTransparent(true); // 设置piechart圆中心是否是透明的
        mChart.setHoleRadius(0f);
        mChart.setHoleColor(getResources().getColor(R.color.font_size_blue));
        mChart.setDescription("");
        mChart.setDrawCenterText(true);// 显示圆中心文字
        mChart.setDrawHoleEnabled(true);// 显示圆中心的洞

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);// 可手动旋转

        mChart.setOnChartValueSelectedListener(this);
        mChart.setCenterText("致贫原因");
        mChart.setCenterTextSize(18);
        // Returns at once; the chart is filled later, when the handler receives the reply.
        this.getChartData();

        mChart.animateXY(1500, 1500);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
        // A null entry is ignored; otherwise the selection is only logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }




    /**
     * 后台获取图表数据
     *
     */
    private void getChartData() {
        // The request runs off the main thread, and its result reaches the UI only through the
        // handler message.
        new Thread() {
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    sysClient = new SysClient();
                    // resMap is assigned before sendMessage below, so the handler reads the new
                    // reply.
                    resMap = sysClient.getChartData(chartId);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // what = 1 tells the handler to skip the update.
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 设置PieChart对象值
     */
    @SuppressWarnings("unchecked")
    private void updateChart(String unit, String chartDes, Map<String, Object> xValMap, List<Map<String, Object>> chartDataList){
        // The description is the title followed by the unit in brackets, so title "Cases" and unit
        // "persons" give "Cases[persons]".
        mChart.setDescription(chartDes + "[" + unit + "]");
        // One combined color list: the five template palettes in order, then holo blue, given to
        // the data set as its slice colors.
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

        // A null or empty row list shows a toast and keeps the current chart.
        if (chartDataList != null && chartDataList.size() > 0) {
            ArrayList<String> xVals = new ArrayList<String>();
            // Label i from xValMap's "value" list names the slice built from row i.
            List<String> xValList = (List<String>)xValMap.get("value");
            for (int i = 0; i < xValList.size(); i++)
                xVals.add( "" + (String)xValList.get(i));

            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int i = 0; i < chartDataList.size(); i++) {
                // Only the first string in each row's "value" list becomes the slice value. Row 2
                // with ["12.5"] becomes Entry(12.5f, 2). A non-numeric string makes parseFloat
                // throw, and the handler's catch takes the exception.
                List<String> dataList = (List<String>)chartDataList.get(i).get("value");
                yVals.add(new Entry(Float.parseFloat(dataList.get(0)), i));
            }

            // The data set's label is taken from the first row's "name".
            PieDataSet set = new PieDataSet(yVals, StringHelper.convertToString(chartDataList.get(0).get("name")));
            // These are color resource IDs; only the one picked below is resolved to a color.
            int[] textColor = { R.color.font_size_blue, R.color.font_size_green,
                    R.color.font_size_red, R.color.font_size_orange};
            set.setColors(colors);
            set.setValueTextSize(12f);
            Random random = new Random();
            // nextInt(4) returns 0 to 3, so each update picks one of the four colors for all value
            // texts.
            set.setValueTextColor(getResources().getColor(textColor[random.nextInt(textColor.length)]));      //统计文字颜色
            PieData data = new PieData(xVals, set);
            mChart.setData(data);
            // Redraws the chart with the new data.
            mChart.invalidate();
        } else {
            showToast("获取数据失败,请稍候再试");
        }
    }

    private void setData(int count, float range) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        String[] causeItem = { "因病", "因残", "因学", "因灾", "缺土地", "缺水", "缺技术",
                "缺劳动","缺资金", "交通条件落后", "自身发展动力不足" , "其他"};
        int[] numArr = { 75060, 9759, 4525, 1506, 2808, 256, 14332, 33177, 14441, 1022, 4624, 3684 };
        for (int i = 0; i < numArr.length; i++) {
            yVals1.add(new Entry(numArr[i], i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < causeItem.length; i++)
            xVals.add(causeItem[i]);

        PieDataSet dataSet = new PieDataSet(yVals1, "图例");
        dataSet.setSliceSpace(3f);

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
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        final int[] MY_COLORS = { -820537354, -805991936, -818038778, -805740212 };
        Random random = new Random();
        data.setValueTextColor(MY_COLORS[random.nextInt(MY_COLORS.length)]);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }



}
