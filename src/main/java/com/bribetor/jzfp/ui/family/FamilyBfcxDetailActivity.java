/*
 * Shows the details of one help-effect record. onCreate reads familyId, dataNum and dataYear from
 * the intent and starts AsyGetDetail, which shows a progress dialog and calls
 * FamilyClient.getFamilyBfcxDetail on a background thread. Back on the UI thread, each map in the
 * response's "data" list becomes one row appended to measure_view, in list order. initUIItem picks
 * the row style from itemType: "1" is a header row with a spacer line above it, and "2" is a
 * name/value row. doInBackground returns "000" when the call did not throw and "001" when it did,
 * while the response's resCode separately decides whether rows are drawn.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶成效-详情
 */

public class FamilyBfcxDetailActivity extends BaseActivity {

	/**
	 * Replaced by a fresh client in each doInBackground run.
	 */
	private FamilyClient familyClient = new FamilyClient();
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Passed to getFamilyBfcxDetail in the order familyId, dataYear, dataNum, which differs from
	 * the declaration order here.
	 */
	private String familyId, dataNum, dataYear;

	/**
	 * Receives every row that initUIItem builds.
	 */
	private LinearLayout measuresView;
	
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_bfcx_detail);
		initTopPanel(R.id.topPanel, "帮扶成效详情", 0, 2);
		activity=this;
		inflater = getLayoutInflater();
		if(getIntent()!=null){
			familyId=getIntent().getStringExtra("familyId");
			dataNum=getIntent().getStringExtra("dataNum");
			dataYear=getIntent().getStringExtra("dataYear");
		}else{
			showToast("参数传递错误! ");
			finish();
		}
		
		// Must run before the task starts so that measuresView is set when onPostExecute adds
		// rows.
		initView();

		new AsyGetDetail().execute("");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		measuresView = (LinearLayout) findViewById(R.id.measure_view);
	}
	
	/**
	 * Fills blockLL with one row and appends it to measuresView; an itemType other than "1" or "2"
	 * adds nothing. A map without itemType or itemName throws on toString; onPostExecute's catch
	 * absorbs that, and the remaining items are skipped.
	 */
	public void initUIItem(LinearLayout blockLL, Map maps) {
		LinearLayout line = null;

		int screenWidth=getScreenWidth(activity);

			if(maps.get("itemType").toString().equals("1")){
				
				blockLL.setBackgroundResource(R.drawable.user_reg_input);
				
				// The spacer is added to measuresView just before the header block, so each header
				// group is visually separated from the rows above it.
				line = (LinearLayout) inflater
						.inflate(R.layout.family_measure_view_height20_line, null);

				LinearLayout linearLayout = (LinearLayout) inflater
						.inflate(
								R.layout.family_messure_view_row_block, null);
				TextView key = (TextView) linearLayout
						.findViewById(R.id.key);
				key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
				key.setTextSize(16);
				TextView value = (TextView) linearLayout
						.findViewById(R.id.value);
				key.setText(maps.get("itemName").toString());
				value.setText("金额(元)");
				// Header rows show left_line; value rows hide it.
				linearLayout.findViewById(R.id.left_line).setVisibility(
						View.VISIBLE);

				blockLL.addView(linearLayout);
				measuresView.addView(line);
				measuresView.addView(blockLL);
			
		}else if(maps.get("itemType").toString().equals("2")){
			LinearLayout linearLayout = (LinearLayout) inflater
					.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) linearLayout
					.findViewById(R.id.key);
			TextView value = (TextView) linearLayout
					.findViewById(R.id.value);
			// Bounds both columns to between one third and two thirds of the screen. For a 1080 px
			// screen, key and value are each 360 to 720 px wide.
			key.setMaxWidth(screenWidth*2/3);
			key.setMinWidth(screenWidth/3);
			value.setMinWidth(screenWidth/3);
			value.setMaxWidth(screenWidth*2/3);
			key.setText(maps.get("itemName").toString());
			// A missing itemValue is shown as an empty cell.
			String itemValue = "";
			if(maps.get("itemValue") != null ){
				itemValue = maps.get("itemValue").toString();
			}
			value.setText(itemValue);
			linearLayout.findViewById(R.id.left_line).setVisibility(
					View.GONE);

			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}
		
	}
	
	
	/**
	 * Reads the default display's width in pixels through the window manager.
	 */
	public static int getScreenWidth(Context context) {  
        WindowManager manager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        Display display = manager.getDefaultDisplay();  
        return display.getWidth();  
    }  
	
	
	

	/**
	 * 获取数据线程
	 *
	 */
	private class AsyGetDetail extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				familyClient = new FamilyClient();
				resMap = familyClient.getFamilyBfcxDetail(familyId,dataYear,dataNum);
				// "000" only means no exception was thrown; the server's outcome is in resMap's
				// resCode.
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
				if (result.equals("000")) {
					if(resMap != null && "000".equals(resMap.get("resCode"))){
						dataList = (List<Map<String, Object>>) resMap.get("data");
						
						if(dataList != null && dataList.size() > 0){
							for(int i =0;i<dataList.size();i++){
								// A new block is inflated per item because initUIItem attaches it
								// to measuresView, and a view can have only one parent.
								LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
								 Map map = dataList.get(i);
	                             initUIItem(blockLL, map);
							}
						}
					}else{
						if(resMap != null && resMap.get("resMsg") != null )
							resMap.get("resMsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block dismisses the dialog even when building the rows throws.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}

	}

}
