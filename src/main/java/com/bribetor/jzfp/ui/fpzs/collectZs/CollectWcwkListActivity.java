/*
 * Shows a per-area list of collection progress for a chosen year and quarter, with a bar of areas
 * above it. Startup runs a background request for the available periods; its Handler fills the
 * year list and picks the period whose state is "1", and setRadioBtnByYear then enables the
 * quarter buttons and starts the first AsyGetList load. AsyGetList fetches rows for mAreaCode,
 * currtYearStr and currtJiStr and sets a new list adapter. Tapping a row drills into that area by
 * appending it to hUserAreaList, tapping a bar entry trims the bar back to it, and Back pops the
 * last entry; each of these reloads the list. Both requests write the shared resMap field.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CollectIndexListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 五查五看采集进度列表界面
 */
public class CollectWcwkListActivity extends BaseActivity {

    private LayoutInflater mInflater;
    
    private HorizontalListView horizontalListView;  //顶部行政区域条
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Area bar entries, each a map with areaCode; the first entry is the user's own area from
     * Cache, and entries added by drilling also carry areaName.
     */
    private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the current list; it is cleared and refilled in place on each successful load, and
     * the adapter is built over this same list.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private ListView mListView;
    private ImageView nodataIV;
    private CollectIndexListAdapter mAdapter;
    
    /**
     * Last server response, written by getSelData's thread and by AsyGetList's background step,
     * then read on the UI thread.
     */
    private Map<String, Object> resMap = new HashMap<String, Object>();
    /**
     * Periods from getSelData, one map per entry with collectYear, collectNum and state;
     * setRadioBtnByYear counts its entries per year.
     */
    private List<Map<String, Object>> selDataList = new ArrayList<Map<String, Object>>();
    
    private String mAreaZhenCode = "";
    
    /**
     * mAreaCode is the area sent with each list request; breadcrumb taps, row taps and Back change
     * it before reloading.
     */
    private String mAreaCode, mAreaName;  //当前地域编码和名称
    private TextView collectYearTV; //年度
    private RadioButton collectJi1RB,collectJi2RB,collectJi3RB,collectJi4RB; //季度
    private PopupWindow popupWindow; //年度下拉框
    /**
     * Distinct years for the popup, in the order they first appear in selDataList.
     */
    private List<String> yearList = new ArrayList<String>();
    /**
     * Year sent with the list request; it stays empty until a period with state "1" or a popup
     * pick sets it.
     */
    private String currtYearStr = ""; //当前年度
    /**
     * Quarter "1" to "4" sent with the list request.
     */
    private String currtJiStr = ""; //当前季度 
    private String selectedJiStr;  //选定页签


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_index_list);
        this.activity = this;
        init();
        // The handler of this request starts the first list load, so the two never share resMap.
        getSelData();
    }
    
    private void init() {
        initTopPanel(R.id.topPanel, "五查五看采集进度", 0, 2);
        topPanel_.menuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button goes through onBackPressed, so it pops one bar level before it
                // closes the screen.
                onBackPressed();
            }
        });
        
        mInflater = LayoutInflater.from(this);
        // The cache is reloaded when no user id is present, before Cache.USER_AREA_CODE is read
        // below.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        
        //初始选择条件
        collectYearTV = (TextView) findViewById(R.id.collect_year_tv);
        collectYearTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出框可选定年度
                getPopupWindow();
                // When popupWindow was null, getPopupWindow has just built it; the window is
                // anchored under the tapped year label at zero offset.
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
        collectJi1RB = (RadioButton) findViewById(R.id.collect_ji1_rb);
        collectJi2RB = (RadioButton) findViewById(R.id.collect_ji2_rb);
        collectJi3RB = (RadioButton) findViewById(R.id.collect_ji3_rb);
        collectJi4RB = (RadioButton) findViewById(R.id.collect_ji4_rb);

        //顶部行政区域条
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        // The cached area map is added by reference as the root entry, so the del flag written in
        // dispHorizontal lands in that cached map too.
        hUserAreaList.add(Cache.USER_AREA_CODE);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, this.hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // The tapped entry's code is taken first so that the reload below lists that area.
                mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
                dispHorizontal(pos);
                hListViewAdapter.notifyDataSetChanged();
                // The list is reloaded only for a non-blank code longer than 11 characters that
                // ends in one of the listed zero runs; otherwise the bar is trimmed but the list
                // stays as it was.
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length() && (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000"))) {
                    new AsyGetList().execute();
                }
            }
        });
        
        nodataIV = (ImageView) this.findViewById(R.id.nodata_iv);
        //列表
        mListView = (ListView) this.findViewById(R.id.mlistView);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's CCODE becomes the current area before the check below.
                mAreaCode = resultList.get(position).get("CCODE").toString();

                // Only codes ending in a zero run are drilled into; for example a row code ending
                // in 000 is appended to the bar and listed, while other codes do nothing further.
                if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {
                    addToHorizontal(position);
                    hListViewAdapter.notifyDataSetChanged();
                    new AsyGetList().execute();
                }
            }
        });
       
        
    }
    
    /**
     * Runs on the UI thread with the outcome of getSelData: what 0 means the request returned and
     * resMap holds its response, what 1 means it threw.
     */
    Handler getBannerHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // Only resCode "000" is parsed; any other code shows resMsg in a toast.
                    if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                        selDataList = (List<Map<String, Object>>) resMap.get("data");
                        
                        for (int i = 0; i < selDataList.size(); i++) {
                            // 将所有年度加入list
                            if (yearList.size() == 0) {
                                yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));
                            } else {
                                String years = "";
                                for (int j = 0; j < yearList.size(); j++) {
                                    years += yearList.get(j) + ",";
                                }
                                if (!years.contains(StringHelper.convertToString(selDataList.get(i).get("collectYear")))) {
                                    yearList.add(StringHelper.convertToString(selDataList.get(i).get("collectYear")));
                                }
                            }
                            // 设置默认选择状态为选中的那季度
                            if (((Map<String, Object>) selDataList.get(i)).get("state").equals("1")) {
                                currtYearStr = StringHelper.convertToString(selDataList.get(i).get("collectYear"));
                                currtJiStr = StringHelper.convertToString(selDataList.get(i).get("collectNum"));
                                collectYearTV.setText(currtYearStr);
                                // parseInt throws on a non-numeric collectNum, which the catch
                                // below swallows before the finally block runs; a number outside 1
                                // to 4 falls back to the first quarter.
                                switch (Integer.parseInt(currtJiStr)) {
                                case 1:
                                    collectJi1RB.setChecked(true);
                                    selectedJiStr = "1";
                                    break;
                                case 2:
                                    collectJi2RB.setChecked(true);
                                    selectedJiStr = "2";
                                    break;
                                case 3:
                                    collectJi3RB.setChecked(true);
                                    selectedJiStr = "3";
                                    break;
                                case 4:
                                    collectJi4RB.setChecked(true);
                                    selectedJiStr = "4";
                                    break;
                                default:
                                    collectJi1RB.setChecked(true);
                                    selectedJiStr = "1";
                                    break;
                                }
                            }
                        }
                    } else {
                        showToast("获取可选择时间失败，失败原因：" + resMap.get("resMsg"));
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, including what 1 and parse errors, so the quarter buttons
                // are set and the first list load starts even when currtYearStr is still empty.
                setRadioBtnByYear(currtYearStr);
            }
        }
    };
    /**
     * 查询可选的各年度已上报的季度 
     */
    private void getSelData() {
        // The network call runs off the UI thread and reports back through getBannerHandler.
        new Thread() {
            @Override
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    SysClient sysClient = new SysClient();
                    // resMap is replaced here, and AsyGetList is only started afterwards, from the
                    // handler.
                    resMap = sysClient.getSysSelData();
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
     * 初始化弹出框选择年度
     */
    protected void initPopuptWindow() {
        // 获取年度选择弹出框布局
        View popupWindow_view = mInflater.inflate(R.layout.activity_year_select_popwindow, null, false);
        LinearLayout contentLL = (LinearLayout) popupWindow_view.findViewById(R.id.content_ll);

        if (null != yearList && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                final TextView tv = new TextView(context);
                final String yearStr = yearList.get(i);
                tv.setText(yearList.get(i));
                tv.setTextSize(18f);
                // Each year entry is at least a fifth of the screen width less 1dp.
                tv.setMinWidth(getEqumentWidth(activity) / 5 - DensityUtil.dip2px(context, 1f));
                tv.setTextColor(getResources().getColor(R.color.font_color_dark_grag));

                tv.setBackgroundResource(R.drawable.mine_layout_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Picking a year resets the quarter buttons and reloads the list, then the
                        // popup is closed and nulled so the next label tap builds a new one.
                        setRadioBtnByYear(yearStr);
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
                tv.setPadding(DensityUtil.dip2px(context, 20), 20, DensityUtil.dip2px(context, 20), 20);
                contentLL.addView(tv);

                // 添加分割线
                if (i != yearList.size() - 1) {
                    View v = new View(context);
                    android.widget.LinearLayout.LayoutParams vParams = new android.widget.LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120), 1);
                    v.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    contentLL.addView(v, vParams);

                }

            }
        }
        // The true argument makes the popup focusable, so it takes touches until it is dismissed.
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.Animations);

        popupWindow_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the content view close and null the popup; returning false
                // leaves the event unconsumed.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();// 关闭
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * An existing window is dismissed and kept in the field; a new one is built only when the
     * field is null.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }
    /**
     * 年度修改,季度随之变化 
     * @param yearStr 年度
     */
    private void setRadioBtnByYear( String yearStr){
    	currtYearStr = yearStr;
    	collectYearTV.setText(yearStr);
    	// Listeners are reattached on every year change; each click sets the quarter and reloads.
    	// The quarter is kept in currtJiStr, which the list request sends with the year.
    	collectJi1RB.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				currtJiStr = "1";
				new AsyGetList().execute();
			}
		});
    	collectJi2RB.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				currtJiStr = "2";
				new AsyGetList().execute();
			}
		});
    	collectJi3RB.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				currtJiStr = "3";
				new AsyGetList().execute();
			}
		});
    	collectJi4RB.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				currtJiStr = "4";
				new AsyGetList().execute();
			}
		});
    	//循环上报列表匹配年份
    	int jiNum = 0;
    	// jiNum counts the entries for yearStr; quarters 1 to jiNum are enabled on white and the
    	// rest disabled on grey, and quarter jiNum becomes current, so three entries for a year
    	// check quarter 3 and grey out quarter 4.
    	for (int i = 0; i < selDataList.size(); i++) {
    		if(selDataList.get(i).get("collectYear").equals(yearStr)){
    			jiNum = jiNum+1;
    		}
    	}
    	switch (jiNum) {
    		case 1:
        		currtJiStr = "1";
        		collectJi1RB.setChecked(true);
    			collectJi1RB.setClickable(true);
    			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
    			collectJi2RB.setClickable(false);
        		collectJi2RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
        		collectJi3RB.setClickable(false);
        		collectJi3RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
        		collectJi4RB.setClickable(false);
        		collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
    			break;
    		case 2:
        		currtJiStr = "2";
    			collectJi2RB.setChecked(true);
    			collectJi1RB.setClickable(true);
    			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
    			collectJi2RB.setClickable(true);
        		collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
        		collectJi3RB.setClickable(false);
        		collectJi3RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
        		collectJi4RB.setClickable(false);
        		collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
    			break;
    		case 3:
        		currtJiStr = "3";
    			collectJi3RB.setChecked(true);
    			collectJi1RB.setClickable(true);
    			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
    			collectJi2RB.setClickable(true);
        		collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
        		collectJi3RB.setClickable(true);
        		collectJi3RB.setBackgroundColor(getResources().getColor(R.color.white));
        		collectJi4RB.setClickable(false);
        		collectJi4RB.setBackgroundColor(getResources().getColor(R.color.lightgray));
    			break;
    		case 4:
        		currtJiStr = "4";
    			collectJi4RB.setChecked(true);
    			collectJi1RB.setClickable(true);
    			collectJi1RB.setBackgroundColor(getResources().getColor(R.color.white));
    			collectJi2RB.setClickable(true);
        		collectJi2RB.setBackgroundColor(getResources().getColor(R.color.white));
        		collectJi3RB.setClickable(true);
        		collectJi3RB.setBackgroundColor(getResources().getColor(R.color.white));
        		collectJi4RB.setClickable(true);
    			collectJi4RB.setBackgroundColor(getResources().getColor(R.color.white));
    			break;
    		// With zero or more than four entries no button changes and currtJiStr keeps its
    		// earlier value.
    		default:
    			break;
    	}
    	// The list is reloaded for the new year on every call, including the default case.
    	new AsyGetList().execute();
    	
    }
    //管理顶部行政区域导航 
    private void dispHorizontal(int position) {
        // Trims the bar so the tapped entry is last: entries after position are flagged del "t"
        // and the rest "f"; for example tapping index 1 of four entries leaves two.
        if (null != hUserAreaList && 0 < hUserAreaList.size()) {
            for (int i = 0; i < hUserAreaList.size(); i++) {
                if (i <= position) {
                    hUserAreaList.get(i).put("del", "f");
                } else {
                    hUserAreaList.get(i).put("del", "t");
                }
            }
            // Flagged entries are gathered first and removed afterwards, since removing inside the
            // for-each loop would throw ConcurrentModificationException.
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : hUserAreaList) {
                if (map.get("del").equals("t")) {
                    tempList.add(map);
                }
            }
            hUserAreaList.removeAll(tempList);
        }
    }
    
    //添加顶部导航
    private void addToHorizontal(int pos) {
        // A new map is built from the row's CNAME and CCODE, so the row's own map is left
        // unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaName", resultList.get(pos).get("CNAME"));
        map.put("areaCode", resultList.get(pos).get("CCODE"));
        hUserAreaList.add(map);
    }
    
    @Override
    public void onBackPressed() {
        // With more than one entry, Back pops the last one and lists its parent; with only the
        // root left it closes the screen.
        if (null != hUserAreaList && 1 < hUserAreaList.size()) {
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();

            // After the pop, the new last entry is the area to list.
            mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
            new AsyGetList().execute();
        } else {
            finish();
        }
    }
    
    
    // 异步调用获取列表
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        /**
         * Shows the progress dialog and hides the no-data image before the request; onPostExecute
         * dismisses the dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(CollectWcwkListActivity.this, "", "数据加载中,请稍候...", true);
            nodataIV.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The returned string is a status for onPostExecute: "000" when the call returned,
            // "001" when it threw.
            try {
                SysClient sysClient = new SysClient();
                // The request sends mAreaCode with the selected year and quarter.
                resMap = sysClient.getCollectWcwhList(mAreaCode, currtYearStr, currtJiStr);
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
                // A thrown request ("001") leaves the list and the no-data image as they were.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // resultList is cleared and refilled in place, and a new adapter is set on
                        // each load.
                        if (resultList.size() > 0) {
                            resultList.clear();
                        }

                        resultList.addAll((List<Map<String, Object>>) resMap.get("data"));
                        // An empty data list hides the list and shows the no-data image that
                        // onPreExecute hid.
                        if (resultList != null && resultList.size() > 0) {
                            mAdapter = new CollectIndexListAdapter(activity, resultList);
                            mListView.setAdapter(mAdapter);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    } else if (resMap != null) {
                        resMap.get("resMsg");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is closed on every path, including exceptions while reading the
                // response.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
