/*
 * Shows a summary of poor-household figures for the user's area and year. onCreate reads the year
 * extra, loads the cache if no user id is set, wires the views in initLayout, then starts
 * AsyGetData. The task fetches a result map from FamilyClient using the cached area code and year.
 * onPostExecute stores the poor and pre-poor data maps and the decoded rule text, then shows the
 * poor map. The icon toggle switches between the stored maps without refetching, and poorType
 * carries the current choice, with mYear, into each detail screen.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

public class FpcxIndexActivity extends BaseActivity {

	private FamilyClient familyClient = new FamilyClient();
	private TextView areaName;
	private TextView dbl;
	private TextView wdbl;
	private TextView currentRank;
	private TextView currentScore;
	/**
	 * True while the poor map is shown; each poorIcon click flips it along with poorType and the
	 * icon.
	 */
	private boolean switche = true;
	private TextView currentRankText;
	private ImageView poorIcon;
	private ImageView zbgz;
	private ImageView htpzbphRule;
	
	private RelativeLayout tpzbLayout;  
	private RelativeLayout tpzbphLayout; 
	private RelativeLayout htpzbph_second_line;
	
	private String mYear;
	private String ruleDesc; //规则描述
	/**
	 * Empty until onPostExecute replaces it, so toggling before the data arrive shows "null%" for
	 * both rates.
	 */
	private Map<String, String> poorMap = new HashMap<String, String>();
	private Map<String, String> prePoorMap = new HashMap<String, String>();
	/**
	 * "P" pairs with poorMap and "Y" with prePoorMap; sent to detail screens as the "poorType"
	 * extra.
	 */
	private String poorType = "P";
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_index);
		activity = this;
		if(getIntent()!= null){
			mYear = getIntent().getStringExtra("year");
		}
		// Must run before initLayout, which reads Cache.USER_ORG_TYPE and Cache.USER_AREA_CODE.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initLayout();
		
		// 异步调用获取数据
		new AsyGetData().execute("");
	}

	private void initLayout() {
		// top panel
		initTopPanel(R.id.topPanel, "贫困户成效", 0, 2);
		areaName = (TextView) findViewById(R.id.areaName);
		dbl = (TextView) findViewById(R.id.dbl);
		wdbl = (TextView) findViewById(R.id.wdbl);
		currentRank = (TextView) findViewById(R.id.current_rank);
		currentScore = (TextView) findViewById(R.id.current_score);
		currentRankText = (TextView) findViewById(R.id.current_rank_text);
		poorIcon = (ImageView) findViewById(R.id.poor_icon);
		zbgz = (ImageView) findViewById(R.id.zbgz);
		htpzbphRule = (ImageView) findViewById(R.id.htpzbph_rule);
		
		tpzbLayout = (RelativeLayout) findViewById(R.id.tpzb_layout);
		tpzbphLayout = (RelativeLayout) findViewById(R.id.tpzbph_layout);
		htpzbph_second_line = (RelativeLayout) findViewById(R.id.htpzbph_second_line);
		
		poorIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (switche) {
					switche = false;
					poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
					poorType = "Y";
					setData(prePoorMap);
				} else {
					switche = true;
					poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
					poorType = "P";
					setData(poorMap);
				}
			}
		});
		// Both rule icons open the same page; ruleDesc stays null until the fetch succeeds.
		zbgz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		htpzbphRule.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		
		tpzbLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Org type "4" goes straight to the family list for the user's own area; every
				// other type opens AreaActivity with only poorType and year.
				if (Cache.USER_ORG_TYPE.equals("4")){
					Intent intent = new Intent(context,FpcxIndexFamilyListActivity.class);
					intent.putExtra("areacode",StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
					intent.putExtra("areaname",StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
					intent.putExtra("poorType", poorType);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context,AreaActivity.class);
					intent.putExtra("poorType", poorType);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
			}
		});
		
		tpzbphLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Org type "0" opens the rank list; any other type opens the detail screen fixed
				// to type "0" and the user's own area.
				if (Cache.USER_ORG_TYPE.equals("0")){
					Intent intent = new Intent(context,FpcxRankListActivity.class);
					intent.putExtra("poorType", poorType);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context,FpcxphDetailActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("areaCode",StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
					intent.putExtra("areaName",StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
					intent.putExtra("poorType", poorType);
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
			}
		});

		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));

		String parentArea = "";
		// Type "0" hides the second ranking line; types "1" to "4" set the prefix to province,
		// city, county or township rank; any other value leaves the prefix empty.
		if (Cache.USER_ORG_TYPE.equals("0")) {
			htpzbph_second_line.setVisibility(View.GONE);
		}else if (Cache.USER_ORG_TYPE.equals("1")) {
			parentArea = "本省排名第";
		}else if (Cache.USER_ORG_TYPE.equals("2")) {
			parentArea = "本市排名第";
		}else if (Cache.USER_ORG_TYPE.equals("3")) {
			parentArea = "本县排名第";
		}else if (Cache.USER_ORG_TYPE.equals("4")) {
			parentArea = "本乡镇排名第";
		}
		
		currentRankText.setText(parentArea);
	}
	/**
	 * The two rates get a percent sign appended, so a "dbl" value of "85.5" shows as "85.5%"; rank
	 * and score are shown as given.
	 */
	private void setData(Map<String,String> map) {
		dbl.setText(map.get("dbl")+"%");
		wdbl.setText(map.get("wdbl")+"%");
		currentRank.setText(map.get("rank"));
		currentScore.setText(map.get("zhzbdf"));
	}
	/**
	 * 异步获取数据
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcxIndexActivity.this,
					"", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Starts as "001" and becomes "000" only when getFpcxMap returns without throwing;
			// onPostExecute checks resMap's own "resCode" instead of this result.
			String resCode = "001";
			try {
				resMap = familyClient.getFpcxMap(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")),mYear);
				resCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The null check comes first so a missing "resCode" falls to the failure toast
				// instead of throwing.
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// A missing key or wrong type in the data throws here or below and is caught
					// at the end, so the dialog is still dismissed.
					Map<String, Map<String,String>> dataMap = (Map<String, Map<String,String>>) resMap
							.get("data");
					poorMap = dataMap.get("mapData");
					prePoorMap = dataMap.get("premapData");
					// The rule text arrives URL-encoded and is decoded once here before the rule
					// icons pass it to WebAppActivity.
					ruleDesc = EncodeUtils.urlDecode(dataMap.get("ruleDecMap").get("ruleDec"));
					setData(poorMap);
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try block whether or not parsing succeeded, so the dialog from
			// onPreExecute is always closed.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
