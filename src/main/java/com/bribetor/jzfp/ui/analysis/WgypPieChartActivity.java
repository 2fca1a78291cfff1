/*
 * Shows a pie chart and a styled text summary of households and people in five categories for the
 * user's area, filtered by pool type and year. onCreate reads the intent and the cached year, then
 * initView wires the widgets and calls getChartData. That method fetches on a worker thread
 * through SysClient and stores the reply in the shared resMap field. The worker posts a message to
 * getBannerHandler, which checks the result code on the main thread and passes the unpacked maps
 * to updateChart. Tapping the pool-type icon or picking a year from the popup changes poolTypeVal
 * or mYear and repeats the same fetch path.
 */
package com.bribetor.jzfp.ui.analysis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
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

public class WgypPieChartActivity extends BaseActivity implements OnChartValueSelectedListener{

	private PieChart mChart;
	private String id;
	/**
	 * Replaced by a new instance on every fetch, inside the worker thread.
	 */
	private SysClient sysClient;
	private TextView topTitleTV,topSearchTV,textDesTV,
		areaname,mtotal,mfzsc,mydbq,mstbc,mshbz,mfzjy;
	private LinearLayout topBackLL,topRightLL;
	private LayoutInflater mInflater;
	/**
	 * Rebuilt on each tap of the top-right area, and set back to null when a touch on its content
	 * dismisses it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Year sent with each fetch and shown in the top-right label; it starts as Cache.collectYear
	 * and changes when a popup item is picked.
	 */
	private String mYear;
	/**
	 * Holds either "P" or "Y"; the icon click flips between them, and the current value is sent as
	 * the pool type with each fetch.
	 */
	private String poolTypeVal = "P";
	private String chartId = "01";
	private ImageView pooltypeIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wgyp_chart_pie);
		this.id = getIntent().getStringExtra("id");
		activity = this;
		mInflater = LayoutInflater.from(this);
		if(getIntent().getStringExtra("chartId") != null){
			chartId = getIntent().getStringExtra("chartId");
		}
		// mYear must be set before initView, because initTopView writes it into the label and the
		// first fetch in initView sends it.
		mYear = Cache.collectYear;
		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		initTopView();
		textDesTV = (TextView)findViewById(R.id.text_des_tv);
		areaname = (TextView)findViewById(R.id.row_name);
		mtotal = (TextView)findViewById(R.id.row_count);
		mfzsc = (TextView)findViewById(R.id.item_wgyp_fzsc);
		mydbq = (TextView)findViewById(R.id.item_wgyp_ydbq);
		mstbc = (TextView)findViewById(R.id.item_wgyp_stbc);
		mshbz = (TextView)findViewById(R.id.item_wgyp_shbz);
		mfzjy = (TextView)findViewById(R.id.item_wgyp_fzjy);
		
		pooltypeIV = (ImageView)findViewById(R.id.pool_type_iv);
		// The starting value "P" selects the poor icon; any other value selects the prepoor one.
		if(poolTypeVal != null && poolTypeVal.equals("P"))
			pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
		else
			pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
		pooltypeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is flipped before getChartData runs, so the new request already
				// carries the new pool type.
				if(poolTypeVal != null && poolTypeVal.equals("P")){
					poolTypeVal = "Y";
					pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
				}else{
					poolTypeVal = "P";
					pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
				}
				getChartData();
			}
		});
		
		mChart = (PieChart) findViewById(R.id.chart1);
		mChart.setUsePercentValues(false);
		// This text is shown until updateChart calls setData, that is, while the first fetch is
		// still running.
		mChart.setNoDataText("数据加载中~");
		mChart.setHoleColorTransparent(true);
		mChart.setHoleRadius(0f);
		mChart.setHoleColor(getResources().getColor(R.color.font_size_blue));
		mChart.setDescription("");
		
		mChart.setDrawCenterText(true);
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setCenterText("五个一批");
		mChart.setCenterTextSize(18f);
		
		// The fetch is asynchronous, so the animation below starts on the empty chart and the data
		// arrives later through the handler.
		getChartData();
		mChart.animateXY(1500, 1500);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// A selection is only logged, and null entries are ignored.
		if (e == null) return;
		Log.i("VAL SELECTED","Value: " + e.getVal() + ", xIndex: " + e.getXIndex()+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	/**
	 * The handler is created as a field while the activity is constructed, so the no-argument
	 * constructor binds it to the main thread's looper, where views may be touched.
	 */
	Handler getBannerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	try {
				if(msg.what==0){
					// Only resCode "000" counts as success; a missing map, a missing code or any
					// other code shows the failure toast. The data map is expected to hold unit,
					// title, des, xValue and data entries, and a wrong type or a missing des
					// throws into the catch below.
					if(resMap!=null &&resMap.get("resCode")!=null && resMap.get("resCode").equals("000")){
						Map<String,Object> dataMap=(Map<String, Object>) resMap.get("data");
						updateChart(StringHelper.convertToString(dataMap.get("unit")),
								StringHelper.convertToString(dataMap.get("title")),
								(Map<String,Object>)dataMap.get("des"),
								(Map<String, Object>) dataMap.get("xValue"), 
								(List<Map<String, Object>>)dataMap.get("data"));
					}else{
						showToast("获取数据失败,请稍候再试");
					}
				}else{
					showToast("获取数据失败,请稍候再试");
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// This runs on every path, including exceptions thrown from updateChart, so the
				// dialog from getChartData is dismissed even when parsing fails.
				if(progressDialog!=null)progressDialog.dismiss();
			}
        }
	};
	
	/**
	 * 在后台线程中获取图表数据
	 */
	private void getChartData() {
		// Each call shows a new progress dialog and starts its own thread. The area code comes
		// from Cache.USER_AREA_CODE, and the pool type and year come from the current field
		// values.
		progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...",true);
	    new Thread(){
	    	@Override
			public void run(){
	    		// The message is obtained from the handler, so sendMessage below delivers it to
	    		// getBannerHandler.
	    		Message msg=getBannerHandler.obtainMessage();
				try{
					sysClient = new SysClient();
					resMap=sysClient.getWgypChartData(
							StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), poolTypeVal, mYear);
					// what 0 marks success and what 1 marks an exception. The handler updates the chart
					// only on 0, but either way the message is sent so the dialog gets dismissed.
					msg.what=0;
				}catch (Exception e) {
					e.printStackTrace();
					msg.what=1;
				}
				getBannerHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * 更新相应的图标信息
	 * 
	 * @param unit	单位
	 * @param chartDes	图表描述
	 * @param desMap	各项户数和人数
	 * @param xValMap	X轴值
	 * @param chartDataList	每个图表的y轴数据
	 */
	private void updateChart(String unit ,String chartDes,Map<String, Object> desMap,
			Map<String, Object> xValMap, List<Map<String, Object>> chartDataList) {
		//设置描述
		if(unit != null && !unit.equals(""))
			mChart.setDescription(chartDes + "[" + unit + "]");
		else
			mChart.setDescription(chartDes);
		
		// In the paragraph built below, orange marks the numbers and the area name, and blue marks
		// the surrounding words.
		int orangeColor = getResources().getColor(R.color.font_size_orange);
		int blueColor = getResources().getColor(R.color.common_blue);
		
		//顶部总户数和户数
		areaname.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		// Each row shows households, then people; for example, PKHS 45 and PKRS 120 give
		// "45户/120人". The six key pairs feed the six summary TextViews in order.
		mtotal.setText(StringHelper.convertToString(desMap.get("PKHS")) +"户/"+ StringHelper.convertToString(desMap.get("PKRS")) +"人");
		mfzsc.setText(StringHelper.convertToString(desMap.get("SCJYHS")) +"户/"+ StringHelper.convertToString(desMap.get("SCJYRS")) +"人");
		mydbq.setText(StringHelper.convertToString(desMap.get("YMJYHS")) +"户/"+ StringHelper.convertToString(desMap.get("YMJYRS")) +"人");
		mstbc.setText(StringHelper.convertToString(desMap.get("STJYHS")) +"户/"+ StringHelper.convertToString(desMap.get("STJYRS")) +"人");
		mshbz.setText(StringHelper.convertToString(desMap.get("YLJYHS")) +"户/"+ StringHelper.convertToString(desMap.get("YLJYRS")) +"人");
		mfzjy.setText(StringHelper.convertToString(desMap.get("JYJYHS")) +"户/"+ StringHelper.convertToString(desMap.get("JYJYRS")) +"人");
		mtotal.setTypeface(customFont);
		mfzsc.setTypeface(customFont);
		mydbq.setTypeface(customFont);
		mstbc.setTypeface(customFont);
		mshbz.setTypeface(customFont);
		mfzjy.setTypeface(customFont);
		
		//顶部段落描述
		float zoomNum = 1.5f;
		// The view is cleared first because updateChart runs after every fetch and the pieces
		// below are appended rather than replaced.
		textDesTV.setText("");
		textDesTV.setTypeface(customFont);
		textDesTV.append("    ");
		
		String valStr = "目前" + StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		SpannableString topMsp = new SpannableString(valStr);
		// Index 2 skips the two-character prefix "目前", so the enlargement, the horizontal squeeze
		// to 60% and the bold style cover only the area name.
		topMsp.setSpan(new RelativeSizeSpan(zoomNum), 2, valStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ScaleXSpan(0.6f), 2, valStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ForegroundColorSpan(blueColor), 0, valStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// This span is added after the blue span over the whole string, so orange takes over on
		// the area name.
		topMsp.setSpan(new ForegroundColorSpan(orangeColor), 2, valStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		topMsp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, valStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textDesTV.append(topMsp);
		
		// Spans are placed by counting characters of the fixed text: six before the people count,
		// two ("人、") between the counts and two ("户，") after. With PKRS "120" and PKHS "45", the
		// string has 15 characters; the people count spans 6 to 9 and the household count spans 11
		// to 13. Changing any literal text here means changing these offsets too.
		String pkrkStr = "脱贫人口共有" + StringHelper.convertToString(desMap.get("PKRS")) +"人、"+ StringHelper.convertToString(desMap.get("PKHS")) +"户，";
		SpannableString pkrkMsp = new SpannableString(pkrkStr);
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6, 6+StringHelper.convertToString(desMap.get("PKRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6+StringHelper.convertToString(desMap.get("PKRS")).length()+2, pkrkStr.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(blueColor), 0, pkrkStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6, 6+StringHelper.convertToString(desMap.get("PKRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6+StringHelper.convertToString(desMap.get("PKRS")).length()+2, pkrkStr.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(pkrkMsp);
		
		// Same pattern, but the tail "户），" is three characters, hence length minus 3; the
		// six-character prefix keeps the start offset at 6.
		String tgfzkStr = "通过发展生产"+ StringHelper.convertToString(desMap.get("SCJYRS")) +"人（"+StringHelper.convertToString(desMap.get("SCJYHS")) +"户），";
		SpannableString tgfzkMsp = new SpannableString(tgfzkStr);
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6, 6+StringHelper.convertToString(desMap.get("SCJYRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6+StringHelper.convertToString(desMap.get("SCJYRS")).length()+2, tgfzkStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(blueColor), 0, tgfzkStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6, 6+StringHelper.convertToString(desMap.get("SCJYRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6+StringHelper.convertToString(desMap.get("SCJYRS")).length()+2, tgfzkStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(tgfzkMsp);
		
		// This and the following three sentences use a four-character prefix, so the first span
		// starts at 4. The middle "人（" is still two characters and the tail is three.
		String ydbqStr = "易地搬迁"+ StringHelper.convertToString(desMap.get("YMJYRS")) +"人（"+StringHelper.convertToString(desMap.get("YMJYHS")) +"户），";
		SpannableString ydbqMsp = new SpannableString(ydbqStr);
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, 4+StringHelper.convertToString(desMap.get("YMJYRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum), 4+StringHelper.convertToString(desMap.get("YMJYRS")).length()+2, ydbqStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(blueColor), 0, ydbqStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, 4+StringHelper.convertToString(desMap.get("YMJYRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor), 4+StringHelper.convertToString(desMap.get("YMJYRS")).length()+2, ydbqStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(ydbqMsp);
		
		String stbcStr = "生态补偿"+ StringHelper.convertToString(desMap.get("STJYRS")) +"人（"+StringHelper.convertToString(desMap.get("STJYHS")) +"户），";
		SpannableString stjyhsMsp = new SpannableString(stbcStr);
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, 4+StringHelper.convertToString(desMap.get("STJYRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum), 4+StringHelper.convertToString(desMap.get("STJYRS")).length()+2, stbcStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(blueColor), 0, stbcStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, 4+StringHelper.convertToString(desMap.get("STJYRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor), 4+StringHelper.convertToString(desMap.get("STJYRS")).length()+2, stbcStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(stjyhsMsp);
		
		String jyjyStr = "发展教育"+ StringHelper.convertToString(desMap.get("JYJYRS")) +"人（"+StringHelper.convertToString(desMap.get("JYJYHS")) +"户），";
		SpannableString jyjyMsp = new SpannableString(jyjyStr);
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, 4+StringHelper.convertToString(desMap.get("JYJYRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum), 4+StringHelper.convertToString(desMap.get("JYJYRS")).length()+2, jyjyStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(blueColor), 0, jyjyStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, 4+StringHelper.convertToString(desMap.get("JYJYRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor), 4+StringHelper.convertToString(desMap.get("JYJYRS")).length()+2, jyjyStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(jyjyMsp);
		
		// The last sentence ends with "。" instead of "，", which keeps the same three-character
		// tail.
		String shbzStr = "社会保障"+ StringHelper.convertToString(desMap.get("YLJYRS")) +"人（"+StringHelper.convertToString(desMap.get("YLJYHS")) +"户）。";
		SpannableString shbzMsp = new SpannableString(shbzStr);
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, 4+StringHelper.convertToString(desMap.get("YLJYRS")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum), 4+StringHelper.convertToString(desMap.get("YLJYRS")).length()+2, shbzStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(blueColor), 0, shbzStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, 4+StringHelper.convertToString(desMap.get("YLJYRS")).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor), 4+StringHelper.convertToString(desMap.get("YLJYRS")).length()+2, shbzStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(shbzMsp);
		
		
		//指定颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Nine slice colors, each in ARGB with full alpha, are handed to the data set as a list.
        colors.add(0xff7d81e3);
        colors.add(0xfff7a35b);
        colors.add(0xff90ec7d);
        colors.add(0xff444349);
        colors.add(0xff7cb5ec);
        colors.add(0xff8d4654);
        colors.add(0xff8086e8);
        colors.add(0xffe5d355);
        colors.add(0xfff25c81);
        
        // An empty or missing data list shows the failure toast and does not call setData again;
        // the texts above have already been updated.
        if(chartDataList!=null&&chartDataList.size()>0){
        	// X轴的值
        	ArrayList<String> xVals = new ArrayList<String>();
			// The x labels come from the "value" list in xValMap; if that list is missing, the
			// call throws here and the handler's catch absorbs it.
			List<String> xValList = (List<String>) xValMap.get("value");
			for (int i = 0; i < xValList.size(); i++) {
				xVals.add("" + xValList.get(i));
			}
			// y轴的数据
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// Only the first series is drawn. Each value string is parsed as a float and its list
			// index becomes the entry's x index, so labels and values pair up by position. A
			// non-numeric string throws NumberFormatException, which the handler catches before
			// setData runs.
			List<String> dataList = (List<String>) chartDataList.get(0).get("value");
			for (int i = 0; i < dataList.size(); i++) {
				yVals.add(new Entry(Float.parseFloat(dataList.get(i)), i));
			}
			// y轴的标题
			PieDataSet set = new PieDataSet(yVals, StringHelper.convertToString(chartDataList.get(0).get("name")));
			// 指定列的颜色，注意集合
			int[] colorResIds = new int[]{R.color.font_size_grag,R.color.font_size_blue,R.color.font_size_green,
					R.color.font_size_red,R.color.font_size_orange};
			set.setColors(colors);
			set.setValueTextSize(14f);
			ValueFormatter valueFormatter = new ValueFormatter(){
				@Override
				public String getFormattedValue(float value) {
					// The "%" pattern multiplies by 100, so a slice value of 0.256 is shown as
					// "25.60%".
					DecimalFormat df1 = new DecimalFormat("#0.00%");    
					return df1.format(value); 
				}
			};
			set.setValueFormatter(valueFormatter);
			// 设置显示值的颜色
			set.setValueTextColor(getResources().getColor(R.color.white));
			// 添加列的集合，设置图表和显示在图表之下的标题内容
			PieData data = new PieData(xVals, set);
			// The chart holds the new PieData only from here, and the invalidate call that follows
			// makes it redraw with that data.
			mChart.setData(data);  
			// 提交
			mChart.invalidate();
        }else{
        	showToast("获取数据失败,请稍候再试");
        }
	}

	private void initTopView() {
		topBackLL = (LinearLayout)findViewById(R.id.layout_back);
		topRightLL = (LinearLayout)findViewById(R.id.layout_search);
		topTitleTV = (TextView)findViewById(R.id.tvTitle);
		topSearchTV = (TextView)findViewById(R.id.search);
		// This label shows the selected year, and a popup pick updates it.
		topSearchTV.setTypeface(customFont);
		topSearchTV.setText(mYear);
		topTitleTV.setText("五个一批");
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The popup is built anew on each tap, so it reflects the current contents of
		// Cache.searchYearList.
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
	}
	
	/***
	 * 弹出选择下拉框
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		// Each cached year becomes a map under the key "value", which the adapter binds to
		// item_tv; a null or empty cache gives an empty list.
		if(Cache.searchYearList!=null&&Cache.searchYearList.size()>0){
			for(int i=0;i<Cache.searchYearList.size();i++){
				String value = String.valueOf(Cache.searchYearList.get(i));
				Map<String,String> map = new HashMap<String,String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter=new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item, 
				new String[]{"value"}, new int[]{R.id.item_tv});
		mListView.setAdapter(mAdapter);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.Animations);
		// A touch on the popup's root view dismisses it and clears the field; returning false lets
		// the touch continue to the list.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		/**
		 * 设置第个Item点击时间
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row's map supplies the year string, which is stored in mYear before the
				// refetch so the request carries the new year.
				mYear = (String) list.get(i).get("value");
				topSearchTV.setText(mYear);
				getChartData();
				
				popupWindow.dismiss();
			}
		});
	}
	
}
