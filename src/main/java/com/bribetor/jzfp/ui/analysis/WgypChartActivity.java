/*
 * Shows a bar chart of per-category percentages for the user's area, with household and person
 * counts above it, for a chosen year and pool type. onCreate loads the cache if needed, takes the
 * year from Cache, builds the title bar and then the chart, and the chart setup ends with
 * getChartData. getChartData fetches on a worker thread through SysClient, stores the reply in
 * resMap and posts a message. getBannerHandler then reads resMap, passes its parts to updateChart
 * and closes the progress dialog. The pool-type icon and the year popup each change a query field
 * and call getChartData again.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class WgypChartActivity extends BaseActivity  implements OnChartValueSelectedListener {
    private BarChart mChart;
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;

    private ImageView pooltypeIV;
    private TextView areanameTv;
    private TextView mtotal;
    private TextView mfzsc;
    private TextView mydbq;
    private TextView mstbc;
    private TextView mshbz;
    private TextView mfzjy;
    private String mYear;
    private String id;

    /**
     * Pool type sent with each query. The icon toggles it between "P" and "Y", and every toggle
     * triggers a new fetch.
     */
    private String poolTypeVal = "P";

    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private SysClient sysClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wgyp_chart_bar);
        // The popup's SimpleAdapter uses this field as its context.
        activity = this;
        mInflater = LayoutInflater.from(this);
        //没有缓存，重新获取
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }
        // mYear must be set before initTopView, which displays it, and before initView, whose
        // getChartData sends it.
        mYear = Cache.collectYear;
        initTopView("五个一批");
        initView();
    }
    private void initView() {
        mtotal= (TextView) findViewById(R.id.row_count);
        areanameTv= (TextView) findViewById(R.id.row_name);
        mfzsc= (TextView) findViewById(R.id.item_wgyp_fzsc);
        mydbq= (TextView) findViewById(R.id.item_wgyp_ydbq);
        mstbc= (TextView) findViewById(R.id.item_wgyp_stbc);
        mshbz= (TextView) findViewById(R.id.item_wgyp_shbz);
        mfzjy= (TextView) findViewById(R.id.item_wgyp_fzjy);
        pooltypeIV = (ImageView) findViewById(R.id.pool_type_iv);
        // poolTypeVal starts as "P", so the poor icon shows first. The same test in the click
        // handler picks the next value and icon.
        if(poolTypeVal !=null && poolTypeVal.equals("P")){
            pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
        }else{
            pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
        }
        pooltypeIV.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(poolTypeVal !=null && poolTypeVal.equals("P")){
                    poolTypeVal = "Y";
                    pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
                }else{
                    poolTypeVal = "P";
                    pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
                }
                // 重新获取数据
                getChartData();
            }
        });
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        // Text the chart shows until data is set, for example while the first request is still
        // loading.
        mChart.setNoDataText("暂无数据~");


        mChart.setDescription("");//设置图标名称
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        // +************** mChart 自定义属性_Begin_*********************8+//
        Legend l = mChart.getLegend();
        if(l != null){
            l.setForm(Legend.LegendForm.LINE);  //图例样式
            l.setTextSize(11f);                    //图例文字大小
            l.setTextColor(Color.BLUE);         //图例字体颜色
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);//图例位置
        }
        XAxis xl = mChart.getXAxis();
        xl.setAdjustXLabels(true);   //如果为 true，图表会尝试通过禁止一部分标签的方式以避免 label 间的重叠
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);   //设置 x 坐标轴的位置
        YAxis leftAxis = mChart.getAxisLeft();
        // Left-axis labels treat each value as a fraction: 0.1234 prints as "12.34%" and 1.5 as
        // "150.00%".
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat df1 = new DecimalFormat("#0.00%");
                return df1.format(value);
            }
        });
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(25f);
        // +************** mChart 自定义属性_End_*********************8+//

        getChartData();

        // The right axis is turned off after the request has started, and updateChart turns it off
        // again once data arrives.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);//设置右侧y轴是否可用
    }

    private void initTopView(String title) {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        // The year label uses customFont and shows mYear. A pick in the year popup replaces its
        // text.
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText(mYear);
        topTitleTV.setText(StringHelper.convertToString(title));
        //返回
        topBackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        topRightLL.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so its list reflects Cache.searchYearList as
                // it is at that moment.
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }

        });
    }

    /**
     * Builds a focusable popup listing each entry of Cache.searchYearList as a string under the
     * key "value". A null or empty year list gives an empty popup. Picking a row makes that year
     * the query year and starts a new fetch.
     */
    protected void initPopuptWindow() {

        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list,
                null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        // 时间数据源
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (Cache.searchYearList != null && Cache.searchYearList.size() > 0){
            for (int i=0;i<Cache.searchYearList.size();i++){
                String value = String.valueOf(Cache.searchYearList.get(i));
                Map<String, String> map = new HashMap<String,String>();
                map.put("value", value);
                list.add(map);
            }
        }
        // 生成适配器，数组===》ListItem
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
                R.layout.fpcx_popwindow_list_item, new String[] { "value" },
                new int[] { R.id.item_tv });
        mListView.setAdapter(mAdapter);

        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.Animations);
        // 点击时关闭弹出框
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup view closes the popup and drops the reference to it.
                // Returning false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps back into list, so the picked string becomes mYear and is
                // sent by the next fetch.
                mYear = list.get(i).get("value");
                topSearchTV.setText(mYear);
                // 重新获取数据
                getChartData();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a progress dialog, then queries SysClient on a new thread with the area code from
     * Cache.USER_AREA_CODE, poolTypeVal and mYear. The reply goes into resMap, and msg.what
     * records the outcome: 0 when the call returns, 1 on any exception. The handler, not this
     * thread, updates the views and dismisses the dialog.
     */
    private void getChartData() {

        progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...",
                true);
        new Thread() {
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    sysClient = new SysClient();
                    // The query fields are read when the thread runs, so a toggle or year pick
                    // made just before is included.
                    resMap = sysClient.getWgypChartData(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")),poolTypeVal,mYear);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there rather than
     * on the fetch thread.
     */
    Handler getBannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Only what 0 with resCode "000" reaches updateChart. A failed request, another
                // code, or an exception thrown while casting or charting all end in the same
                // toast, and the finally block closes the dialog in every case.
                if (msg.what == 0) {
                    if (resMap != null && resMap.get("resCode") != null
                            && resMap.get("resCode").equals("000")) {
                        // The data map holds unit, title, des (the counts), xValue (whose "value"
                        // list gives the bar labels) and data (one map per series, each with
                        // "name" and a "value" list).
                        Map<String,Object> dataMap = (Map<String, Object>) resMap.get("data");
                        String unit = StringHelper.convertToString(dataMap.get("unit"));
                        String title = StringHelper.convertToString(dataMap.get("title"));
                        Map<String,Object> desMap = (Map<String, Object>) dataMap.get("des");
                        Map<String,Object> xValMap = (Map<String, Object>) dataMap.get("xValue");
                        List<Map<String,Object>> chartDataList = (List<Map<String, Object>>) dataMap.get("data");

                        updateChart(unit ,title ,desMap, xValMap,chartDataList);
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
        };
    };

    /**
     * Fills the header counts and rebuilds the chart from the parsed reply. With unit "%" and
     * title T, the description reads "T[单位：%]"; an empty unit leaves just T.
     */
    private void updateChart(String unit, String title,Map<String,Object> desMap, Map<String,Object> xValMap,List<Map<String,Object>> chartDataList) {
        if(!unit.equals("")) {
            mChart.setDescription(title + "[单位：" + unit + "]");//设置图标名称
        }else{
            mChart.setDescription(title);//设置图标名称
        }

        // The area name comes from the cache, not from the reply.
        areanameTv.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
        // Each row joins a household count and a person count from des: PKHS 120 and PKRS 450 show
        // as "120户/450人".
        mtotal.setText(StringHelper.convertToString(desMap.get("PKHS")) + "户/"+StringHelper.convertToString(desMap.get("PKRS")) + "人");
        mfzsc.setText(StringHelper.convertToString(desMap.get("SCJYHS"))+ "户/"+ StringHelper.convertToString(desMap.get("SCJYRS")) + "人");
        mydbq.setText(StringHelper.convertToString(desMap.get("YMJYHS"))+ "户/"+ StringHelper.convertToString(desMap.get("YMJYRS")) + "人");
        mstbc.setText(StringHelper.convertToString(desMap.get("STJYHS"))+ "户/"+ StringHelper.convertToString(desMap.get("STJYRS")) + "人");
        mshbz.setText(StringHelper.convertToString(desMap.get("YLJYHS"))+ "户/"+ StringHelper.convertToString(desMap.get("YLJYRS")) + "人");
        mfzjy.setText(StringHelper.convertToString(desMap.get("JYJYHS"))+ "户/"+ StringHelper.convertToString(desMap.get("JYJYRS")) + "人");

        // The six count labels are switched to customFont each time data arrives.
        mtotal.setTypeface(customFont);
        mfzsc.setTypeface(customFont);
        mydbq.setTypeface(customFont);
        mstbc.setTypeface(customFont);
        mshbz.setTypeface(customFont);
        mfzjy.setTypeface(customFont);


        int blueColor  = getResources().getColor(R.color.font_size_orange);
        int blackColor = getResources().getColor(R.color.common_blue);

        List<String> xValList = (List<String>)xValMap.get("value");
        // The first series' values are read here; each data set built below reads its own series'
        // values.
        List<String> dataList = chartDataList.size() > 0 ? (List<String>) chartDataList.get(0).get("value") : null;

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.common_blue));
        colors.add(getResources().getColor(R.color.font_size_green));
        colors.add(getResources().getColor(R.color.font_size_orange));
        colors.add(getResources().getColor(R.color.font_size_red));
        colors.add(Integer.valueOf(ColorTemplate.getHoloBlue()));
        // An empty series list leaves the previous chart in place and shows the failure toast.
        if(chartDataList.size()>0){

            // The x labels come from xValue and are shared by every series.
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < xValList.size(); i++) {
                xVals.add("" + xValList.get(i));
            }
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            // Builds one BarDataSet per series, named by its "name" entry. Entry j sits at x index
            // j, matching label j of xVals. A value string that Float.parseFloat cannot read
            // throws, and the handler's catch then shows the failure toast.
            for(int i = 0 ;i < chartDataList.size() ;i++) {
                dataList = (List<String>) chartDataList.get(i).get("value");
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                for (int j = 0; j < dataList.size(); j++) {
                    yVals.add(new BarEntry(Float.parseFloat(dataList.get(j)), j));}
                BarDataSet set = new BarDataSet(yVals,StringHelper.convertToString(chartDataList.get(i).get("name")));

                int[] colors1 = {R.color.font_size_grag, R.color.font_size_blue, R.color.font_size_green,
                        R.color.font_size_red, R.color.font_size_orange, R.color.khaki, R.color.darksalmon,
                        R.color.peru, R.color.mediumorchid, R.color.slateblue};

                // Every series gets the same blue bars and blue value text at size 12.
                set.setColor(getResources().getColor(R.color.font_size_blue));
                set.setValueTextSize(12f);   //数值文字大小
                // Bar values use the same fraction-to-percent format as the left axis, so 0.5
                // shows as "50.00%".
                ValueFormatter valueFormatter = new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        DecimalFormat df1 = new DecimalFormat("#0.00%");
                        return df1.format(value);
                    }
                };
                set.setValueFormatter(valueFormatter);
                set.setValueTextColor(getResources().getColor(R.color.font_size_blue));
                dataSets.add(set);
            }


            // The left axis is set to start at zero before the new data replaces the old, and
            // invalidate then redraws the chart.
            BarData data = new BarData(xVals, dataSets);
            YAxis rightAxis = mChart.getAxisLeft();
            rightAxis.setStartAtZero(true);
            mChart.getAxisRight().setEnabled(false);//是否使用右侧y轴
            mChart.setData(data);
            mChart.invalidate();

        }else{
            showToast("获取数据失败,请稍候再试");
        }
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
