/*
 * Shows a ranked list of supervision progress for areas, filtered by a poor-state segment, a sort
 * order, a year and the area chosen by drilling down through a breadcrumb bar. onCreate wires the
 * views in init and starts AsyGetYearData, which picks the first year returned and then starts
 * AsyGetList. AsyGetList reads the shared fields mAreaCode, poorState, mYear and order when its
 * background step runs, and refills resultList in place. Every control (segment, sort toggle, year
 * popup, breadcrumb item, list row, back key) changes one of those fields and then starts a new
 * AsyGetList.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgProgressListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxjgProgressListActivity extends BaseActivity {
	private TextView topTitleTV, topSearchTV;
	private LinearLayout topBackLL, topRightLL;
	private LinearLayout topRightBtn;
	private LayoutInflater mInflater;
	private SegmentControl mSegmentHorzontal;
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView horizontalListView;
	/**
	 * Breadcrumb of areas shown in the horizontal bar. The first entry is the cached user area map
	 * itself, and later entries come from addToHorizontal. The last entry is the area whose list
	 * is shown.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	private PopupWindow popupWindow;
	private ListView mListView;
	private DxjgProgressListAdapter mAdapter;
	private ImageView nodataIV;
	private TextView poorStateTv;

	private String mAreaCode;
	private String mAreaName;
	/**
	 * "4" is the value for segment index 0, so the default matches the first segment.
	 */
	private String poorState = "4";
	/**
	 * Kept in step with status: "1" while status is true, "2" while it is false.
	 */
	private String order = "1";
	private boolean status = true;
	private TextView mText;
	/**
	 * Stays empty until the year fetch succeeds or a year is picked in the popup, and is sent as
	 * the year filter either way.
	 */
	private String mYear = "";
	/**
	 * Refilled in place by AsyGetList, so row clicks index into the same rows the adapter shows.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**
	 * Written by AsyGetList in the background and read back in its onPostExecute.
	 */
	private Map<String, Object> resMap = new HashMap<String, Object>();
	/**
	 * Null until AsyGetYearData succeeds, in which case the year popup opens with no rows.
	 */
	private List<String> yearList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dxjg_quality_progress_list);
		activity = this;
		// init must run before the year task, because that task's onPostExecute writes to
		// topSearchTV.
		init();
		new AsyGetYearData().execute();

	}

	private void init() {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);

		topTitleTV.setText("监管进度排行");
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DxjgProgressListActivity.this.finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
		
		topRightBtn.setVisibility(View.VISIBLE);
		mText = (TextView) findViewById(R.id.tv_dxjg);
		topRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between order "2" and order "1", updates the label and reloads
				// the list with the new order.
				if(status){
					mText.setText("降序");
					order = "2";
					status = false;
					new AsyGetList().execute();
				}else{
					mText.setText("升序");
					order = "1";
					status = true;
					new AsyGetList().execute();
				}
			}
		});
		mInflater = LayoutInflater.from(this);
		// The cache is reloaded before the area code is read from Cache.USER_AREA_CODE below.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
		mSegmentHorzontal
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
					@Override
					public void onSegmentControlClick(int index) {
						// Maps the segment index to poorState: 0→"4", 1→"1", 2→"0", 3→"-1". Any
						// other index keeps the previous value but still reloads.
						if (index == 0) {
							poorState = "4";
						} else if (index == 1) {
							poorState = "1";
						} else if (index == 2) {
							poorState = "0";
						} else if (index == 3) {
							poorState = "-1";
						}
						new AsyGetList().execute();
					}
				});
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		// The cached map object is added, so the "del" marks that dispHorizontal writes also land
		// in Cache.USER_AREA_CODE.
		hUserAreaList.add(Cache.USER_AREA_CODE);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter =new HorizontalListViewAdapter(activity, hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long l) {
                // Clicking a breadcrumb selects that area and drops every entry after it.
                mAreaCode = String.valueOf(hUserAreaList.get(pos).get("areaCode"));
                dispHorizontal(pos);
                hListViewAdapter.notifyDataSetChanged();
                
				// Since every suffix tested ends in "000", the test reduces to a code longer than
				// 11 characters ending in "000". For example, a 12-character code ending in "000"
				// reloads, while one ending in "012" only trims the bar.
				if (StringHelper.isNotBlank(mAreaCode)
						&& 11 < mAreaCode.length()
						&& (mAreaCode
								.endsWith("0000000000")
								|| mAreaCode
										.endsWith("00000000")
								|| mAreaCode
										.endsWith("000000")
								|| mAreaCode
										.endsWith("000"))) {
					new AsyGetList().execute();
				}
            }
        });
		nodataIV = (ImageView) findViewById(R.id.nodata_iv);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's CCODE becomes the candidate area.
				String areaCode = StringHelper.convertToString(resultList.get(position).get("CCODE"));
				if (StringHelper.isNotBlank(areaCode)) {
					mAreaCode = areaCode;
					// 村级区域不再下钻，恢复为镇级编码
					if(mAreaCode.endsWith("0000000000")
	            				||mAreaCode.endsWith("00000000")
	            				||mAreaCode.endsWith("000000")
	            				|| mAreaCode.endsWith("000")){
						// The row is appended to the breadcrumb before loading, so the bar's last
						// entry matches mAreaCode. The same suffix test reduces to ending in
						// "000".
						addToHorizontal(position);
			            hListViewAdapter.notifyDataSetChanged();
			            new AsyGetList().execute();
					} else {
						// A code without trailing zeros does not drill down, so the area goes back
						// to the last breadcrumb entry, whose list is shown.
						mAreaCode = String.valueOf(hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode"));
					}
				}
			}
		});
	}
	
	/**
	 * Rebinds the same top-bar views and listeners as init, but takes the title from the argument.
	 */
	private void initTopView(String titleName){
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		
		topTitleTV.setText(titleName);
		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DxjgProgressListActivity.this.finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
	}
	
	/**
	 * Builds a new popup on each call, with one row per entry of yearList, and replaces the
	 * popupWindow field.
	 */
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {
		// 获取年度弹窗布局的视图
		View popupWindow_view = mInflater.inflate(
				R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
		final List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		if(yearList!=null && yearList.size()>0){
			for (int i=0;i<yearList.size();i++) {
				String value = String.valueOf(yearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item,
				new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// The third argument makes the popup focusable while shown.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// A touch on the popup's root view dismisses it and clears the field. Returning false
		// leaves the event unconsumed.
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Picking a year reloads with the current area, state and order.
				mYear = StringHelper.convertToString(list.get(i).get("value"));
				topSearchTV.setText(mYear);
				new AsyGetList().execute("");
				popupWindow.dismiss();
			}
		});
	}

    /**
     * Dismisses an existing popup without clearing the field. Otherwise it only builds a popup and
     * does not show it.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        }
        initPopuptWindow();
    }
	
	/**
	 * Marks entries up to position with "del"="f" and later ones with "t", then removes the "t"
	 * entries. For example, with 4 entries and position 1, entries 2 and 3 go and 2 remain.
	 */
	private void dispHorizontal(int position) {
        if(hUserAreaList!=null && hUserAreaList.size() > 0){
            for (int i = 0; i < hUserAreaList.size(); i++) {
                if (i <= position) {
                    hUserAreaList.get(i).put("del", "f");
                } else {
                    hUserAreaList.get(i).put("del", "t");
                }
            }
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : hUserAreaList) {
                if (map.get("del").equals("t")) {
                    tempList.add(map);
                }
            }
            hUserAreaList.removeAll(tempList);
        }
    }
	
	/**
	 * Copies the clicked row's CNAME and CCODE under the keys areaName and areaCode, which the
	 * breadcrumb code reads.
	 */
	private void addToHorizontal(int pos) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaName", resultList.get(pos).get("CNAME"));
        map.put("areaCode", resultList.get(pos).get("CCODE"));
        hUserAreaList.add(map);
    }
	
	@Override
    public void onBackPressed() {
        if (null != hUserAreaList && hUserAreaList.size() > 1) {
            List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();
            mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
            new AsyGetList().execute();
        } else {
            finish();
        }
    }
	
	 /**
     * 查询年度
     * 
     */
    private class AsyGetYearData extends AsyncTask<String, Integer, String> {
    	/**
    	 * Shadows the activity's resMap, so the year response never overwrites the list response.
    	 */
    	private Map<String, Object> resMap = new HashMap<String, Object>();
    	private boolean flag = false;
    	@Override
    	protected void onPreExecute() {
    		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
    		super.onPreExecute();
    	}

    			
    	@Override 
    	protected String doInBackground(String... params) {
    		
    		try {
    			FamilyClient familyClient = new FamilyClient();
				// If the call throws, this map stays empty, and onPostExecute takes the failure
				// branch and shows the toast.
				resMap = familyClient.getGetYear();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
    	}

    			
    	@SuppressWarnings("unchecked")
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		try {
    			if(resMap.get("resCode")!=null && resMap.get("resCode").equals("000")){
    				// The first returned year becomes the default filter and is shown in the top
    				// bar.
    				yearList = (List<String>)resMap.get("data");
    				if(yearList!=null && yearList.size()>0){
    					mYear = StringHelper.convertToString(String.valueOf(yearList.get(0)));
    					topSearchTV.setText(mYear);
    				}
    				flag = true;
    			}else{
    				showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
    				flag = false;
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    			flag = false;
    		}finally{
    			if(progressDialog!=null){
    				progressDialog.dismiss();
    			}
				// The list load is chained here, only after a successful year fetch and after this
				// dialog is dismissed.
				if (flag) {
					new AsyGetList().execute("");
				}
    		}
    	}
    }

    /**
     * 查询列表
     * 
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressDialog = CustomProgressDialog.show(DxjgProgressListActivity.this, "", "数据加载中,请稍候...", true);
    		// The no-data image is hidden at the start of every load and shown again only for an
    		// empty result.
    		nodataIV.setVisibility(View.GONE);
    	}

    	@Override
    	protected String doInBackground(String... params) {
    		
    		try {
    			SysClient sysClient = new SysClient();
    			// The four filter fields are read at the moment this runs, so a quick second tap
    			// can send the newer values.
    			resMap = sysClient.getDxdjProgressList(mAreaCode, poorState, mYear,order);
    			return "000";
    		} catch (Exception e) {
    			e.printStackTrace();
    			return "001";
    		}
    	}

    	@SuppressWarnings("unchecked")
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		try {
    			// "001" means the call threw, and the previous rows stay on screen.
    			if (result.equals("000")) {
    				if (resMap != null && "000".equals(resMap.get("resCode"))) {
    					// Clearing and refilling in place keeps resultList the same object that
    					// row clicks read.
    					if (resultList.size() > 0) {
    						resultList.clear();
    					}
    					resultList.addAll((List<Map<String, Object>>) resMap.get("data"));
    					// An empty result hides the list and shows the no-data image.
    					if (resultList != null && resultList.size()>0) {
    						mAdapter = new DxjgProgressListAdapter(activity, resultList);
    						mListView.setAdapter(mAdapter);
    						mListView.setVisibility(View.VISIBLE);
    					}else {
    						mListView.setVisibility(View.GONE);
							nodataIV.setVisibility(View.VISIBLE);
						}
    				} else {
    					if (resMap != null){
    						resMap.get("resMsg");
    					}
    				}
    		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}finally{
    			// Dismissed in finally, so the dialog closes even when parsing throws.
    			if(progressDialog!=null){
    				progressDialog.dismiss();
    			}
    		}
    	}
    }
}
