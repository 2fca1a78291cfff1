/*
 * Shows a bar chart and a per-category list of poverty causes for the cached user area and a
 * chosen year. onCreate restores the cache, takes the year from Cache.collectYear, builds the
 * header and chart, and calls getChartData. getChartData shows a progress dialog and fetches into
 * resMap on a worker thread. It then posts a message to getBannerHandler, which unpacks the
 * response on the UI thread, calls updateChart, and always dismisses the dialog. Choosing a year
 * from the header popup repeats the same fetch-and-draw path.
 */
package com.bribetor.jzfp.ui.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import com.bribetor.jzfp.chats.utils.ValueFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkhChartActivity extends BaseActivity implements OnChartValueSelectedListener {

    private LinearLayout dataListLL;
    private BarChart mChart;
    /**
     * chartId picks the zoom level and bar colouring. It is assigned only here, so this screen
     * always takes the "02" branches.
     */
    private String chartId = "02";
    private SysClient sysClient;
    private LinearLayout topBackLL; //返回按钮
    private LinearLayout topRightLL; //年份选择
    private TextView topTitleTV; //顶部标题
    private TextView topSearchTV; //年选择按按钮
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;

    private String mYear, id;

    /***************方法相关********************/
    // 处理图表数据
    Handler getBannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // A response counts as successful only when resCode equals "000".
                    if (resMap != null && resMap.get("resCode") != null
                            && resMap.get("resCode").equals("000")) {
                        // The payload must hold unit, title, xValue, data and percent. A missing
                        // entry or wrong type throws, and the catch below shows the failure toast.
                        Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                        updateChart(StringHelper.convertToString(dataMap.get("unit")),
                                StringHelper.convertToString(dataMap.get("title")),
                                (Map<String, Object>) dataMap.get("xValue"),
                                (List<Map<String, Object>>) dataMap.get("data"),
                                (List<Map<String, Object>>) dataMap.get("percent"));
                    } else {
                        showToast("获取数据失败,请稍候再试");
                    }
                } else {
                    showToast("获取数据失败,请稍候再试");
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取数据失败,请稍候再试");
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /***************事件相关********************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pkf_chart_bar);
        this.activity = this;
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // mYear has to be set before initTopView, which writes it into the year button.
        mYear =  Cache.collectYear;
        mInflater = LayoutInflater.from(this);
        initTopView("致贫原因");
        initView();
        //获取图形数据
        getChartData();
    }

    // 初始化图表
    private void initView() {
        dataListLL = (LinearLayout) findViewById(R.id.data_list_ll);
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription(""); // 设置图标的描述信息
        mChart.setPinchZoom(false);// 如果禁用,扩展可以在x轴和y轴分别完成
        mChart.setNoDataText("数据加载中~");
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        if (chartId.equals("03")) {//因子分析图
            mChart.zoom(7.2f, 1f, 0f, 0f);
        } else if (chartId.equals("02")) {//贫困户致贫原因
            // With chartId "02" the chart is stretched 1.8 times horizontally and left unscaled
            // vertically.
            mChart.zoom(1.8f, 1f, 0f, 0f);
        } else if (chartId.equals("05")) {
            mChart.zoom(1.2f, 1f, 0f, 0f);
        }
        // 图例样式
        Legend l = mChart.getLegend();
        if (l != null) {
            l.setForm(Legend.LegendForm.LINE);
            l.setTextSize(11f);
            l.setTextColor(Color.BLUE);
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        }
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAdjustXLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置x轴的显示位置

        YAxis leftAxis = mChart.getAxisLeft();
        // This formatter is replaced in updateChart once data arrives.
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(25f); // 顶部留白

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * 顶部控件
     *
     * @param title //顶部标题栏显示内容
     */
    private void initTopView(String title) {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText(mYear);
        topTitleTV.setText(StringHelper.convertToString(title));
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkhChartActivity.this.finish();
            }
        });
        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap, so it always reflects the current
                // Cache.searchYearList.
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });
    }

    /**
     * 布局顶部右侧按钮下拉框
     */
    protected void initPopuptWindow() {
        // 布局文件
        View popupView = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        // listview对应的控件
        ListView mListView = (ListView) popupView.findViewById(R.id.list_view);
        //布局显示的数据
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // A null or empty year list yields an empty popup.
        if (Cache.searchYearList != null && Cache.searchYearList.size() > 0) {
            for (int i = 0; i < Cache.searchYearList.size(); i++) {
                // String.valueOf turns any element type into display text.
                String value = String.valueOf(Cache.searchYearList.get(i));
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", value);
                list.add(map);
            }
        }

        SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
                R.layout.fpcx_popwindow_list_item, new String[]{
                "value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);// 为listview绑定适配器
        // The final true makes the popup focusable, so it takes touches until it is dismissed.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the popup's own view closes it and clears the field. Returning false
                // lets the list still receive the touch.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen year updates the header text and becomes the year parameter for the
                // reload.
                mYear = (String) list.get(position).get("value");
                topSearchTV.setText(mYear);
                // 重新获取数据
                getChartData();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 获取柱状图数据
     */
    private void getChartData() {
        // Shown before the thread starts; getBannerHandler dismisses it.
        progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
        new Thread() {
            public void run() {
                // Obtaining the message from the handler targets it, so sendMessage delivers it to
                // handleMessage.
                Message msg = getBannerHandler.obtainMessage();
                try {
                    sysClient = new SysClient();
                    // A missing cached area map throws here, which is caught and reported as what
                    // 1.
                    resMap = sysClient.getPkhChartData(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), mYear);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 更新柱状图
     *
     * @param xValMap      x轴标签
     * @param chartDataMap 图形数据数据
     * @param percentMap   占比
     */
    private void updateChart(String unit, String chartDes, Map<String, Object> xValMap, List<Map<String, Object>> chartDataMap, List<Map<String, Object>> percentMap) {
        //--------------------描述单位
        if(!unit.equals("")){
            // For example, title T with unit "户" gives the description "T[单位：户]".
            mChart.setDescription(chartDes+"[单位："+unit+"]");
        }else {
            mChart.setDescription(chartDes);
        }
        //--------------------添加数据列表布局
        dataListLL.removeAllViews();
        // One list row is added per value of the first series. xValList and percentMap are indexed
        // by the same i, so each needs at least that many entries. An empty percentMap shows "0"
        // in every row.
        List<String> xValList = (List<String>) xValMap.get("value");
        List<String> dataList = chartDataMap != null && chartDataMap.size() > 0
                ? (List<String>) chartDataMap.get(0).get("value") : new ArrayList<String>();
        for (int i = 0; i < dataList.size(); i++) {
            RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pkh_chart_item, null);
            TextView leftTV = (TextView) detailRL.findViewById(R.id.left_tv);
            TextView zbTV = (TextView) detailRL.findViewById(R.id.zb_tv);
            TextView rightTV = (TextView) detailRL.findViewById(R.id.right_tv);
            leftTV.setText(xValList.get(i));
            zbTV.setTypeface(customFont);
            zbTV.setText(StringHelper.convertToString(percentMap.size() == 0 ? "0" : percentMap.get(i)));
            rightTV.setTypeface(customFont);
            if(!unit.equals("")){
                rightTV.setText(dataList.get(i)+unit);
            }else {
                rightTV.setText(dataList.get(i));
            }
            rightTV.setTextColor(getResources().getColor(R.color.common_blue));

            dataListLL.addView(detailRL);
        }

        //--------------------更新数据图列表
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.common_blue));
        colors.add(getResources().getColor(R.color.font_size_green));
        colors.add(getResources().getColor(R.color.font_size_orange));
        colors.add(getResources().getColor(R.color.font_size_red));
        colors.add(ColorTemplate.getHoloBlue());
        if (chartDataMap != null && chartDataMap.size() > 0) {
            // 加载数据
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < xValList.size(); i++) {
                xVals.add("" + (String) xValList.get(i));
            }
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            // Each data set takes its label and its values from its own entry.
            for (int i = 0; i < chartDataMap.size(); i++) {
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                List<String> seriesList = (List<String>) chartDataMap.get(i).get("value");
                for (int j = 0; j < seriesList.size(); j++) {
                    // Each string becomes the bar height, and j is the x index. A non-numeric
                    // string throws NumberFormatException, which the handler catch turns into the
                    // failure toast.
                    yVals.add(new BarEntry(Float.parseFloat(seriesList.get(j)), j));// 第一个参数的y值，第二个是x的值
                }
                // Each data set takes its legend label from its own "name" entry.
                BarDataSet set = new BarDataSet(yVals, StringHelper.convertToString(chartDataMap.get(i).get("name")));

                //颜色随机
                int[] textColor = {R.color.font_size_blue, R.color.font_size_green,
                        R.color.font_size_red, R.color.font_size_orange,
                        R.color.khaki, R.color.darksalmon, R.color.peru, R.color.mediumorchid,
                        R.color.slateblue};
                int random = (int) (Math.random() * textColor.length);
                int colorValue = textColor[random];

                // Only chartId "03" cycles the palette; every other chart draws all bars in one
                // blue.
                if (chartId.equals("03")) {//所有户因子得分和对应收入图表
                    set.setColors(colors);
                } else {
                    set.setColor(getResources().getColor(R.color.font_size_blue));
                }
                //设置值的显示格式
                ValueFormatter valueFormatter = new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        // The "#" pattern prints whole numbers, so a bar value of 12.6 shows as
                        // "13".
                        DecimalFormat df1 = new DecimalFormat("#");
                        String format = df1.format(v);
                        return format;
                    }
                };
                set.setValueFormatter(valueFormatter);
                set.setValueTextSize(12f);
                set.setValueTextColor(getResources().getColor(R.color.font_size_blue));
                dataSets.add(set);
            }
            BarData data = new BarData(xVals, dataSets);
            YAxis leftAxis = mChart.getAxisLeft();
            // Anchoring the axis at zero keeps the bar heights proportional.
            leftAxis.setStartAtZero(true);
            leftAxis.setValueFormatter(new ValueFormatter() {
                String valueStr;

                @Override
                public String getFormattedValue(float v) {
                    // Axis labels are cut at the decimal point rather than rounded, so the text
                    // "12.6" shows as "12".
                    valueStr = StringHelper.convertToString(v);
                    if (valueStr.contains(".")) {
                        valueStr = valueStr.substring(0, valueStr.indexOf("."));
                    }
                    return valueStr;
                }
            });//设置图标左侧Y轴的数值格式
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            // setData installs the new sets, and invalidate forces the redraw.
            mChart.setData(data);// 显示柱状图
            mChart.invalidate();
        } else {
            // The list has already been cleared and the description updated, so only the chart
            // keeps its previous state.
            showToast("获取数据失败,请稍候再试");
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Selecting a bar only logs the entry and its data-set index; nothing on screen changes.
        Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }
}
