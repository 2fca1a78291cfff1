/*
 * Loads a results summary for the logged-in user's area and year, shows it, and sends taps to
 * rule, list, rank or detail screens. onCreate reads the optional year, reloads cached user data
 * when the user id is empty, wires the views, and then starts AsyGetData, which fetches a map for
 * the cached area code. onPostExecute stores the rule text and village id in fields that the click
 * listeners read later. Until a load succeeds, those listeners pass null for both values.
 */
package com.bribetor.jzfp.ui.fpcx.village;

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
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.Map;

public class FpcxIndexVillageActivity extends BaseActivity {

	private RelativeLayout tpzbLayout, tpzbphLayout, htpzbph_second_line;
	private FamilyClient familyClient = new FamilyClient();
	private TextView dbl, wdbl, areaName, currentRank, currentScore,
			currentRankText;
	private ImageView zbgz, htpzbphRule;
	/**
	 * ruleDesc and villageId are set only by a successful load. mYear stays null when the
	 * launching intent has no "year" extra.
	 */
	private String ruleDesc, villageId, mYear;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_village_index);
		this.activity = FpcxIndexVillageActivity.this;
		
		// getStringExtra returns null for a missing key, and that null is passed on to the fetch
		// and to every screen launched from here.
		if (getIntent() != null) {
			mYear = getIntent().getStringExtra("year");
		}

		// This runs before initLayout, which calls equals on Cache.USER_ORG_TYPE and reads
		// Cache.USER_AREA_CODE. Both must therefore be filled before that point.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initLayout();
		// The task starts only after initLayout so that setData in onPostExecute finds the views
		// already bound.
		new AsyGetData().execute("");

	}

	private void initLayout() {
		initTopPanel(R.id.topPanel, "脱贫村成效", 0, 2);
		areaName = (TextView) findViewById(R.id.areaName);
		dbl = (TextView) findViewById(R.id.dbl);
		wdbl = (TextView) findViewById(R.id.wdbl);
		currentRank = (TextView) findViewById(R.id.current_rank);
		currentScore = (TextView) findViewById(R.id.current_score);
		currentRankText = (TextView) findViewById(R.id.current_rank_text);
		zbgz = (ImageView) findViewById(R.id.zbgz);
		htpzbphRule = (ImageView) findViewById(R.id.htpzbph_rule);
		tpzbLayout = (RelativeLayout) findViewById(R.id.tpzb_layout);
		tpzbphLayout = (RelativeLayout) findViewById(R.id.tpzbph_layout);
		htpzbph_second_line = (RelativeLayout) findViewById(R.id.htpzbph_second_line);
		// Both rule icons open the same web screen with an empty url, passing ruleDesc as its
		// content.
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
				// Org type "4" opens the detail screen for the single village whose id came from
				// the load. Any other type opens a village list for the cached area code.
				if (Cache.USER_ORG_TYPE.equals("4")) {
					Intent intent = new Intent(context,
							VillageSeachDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("village_id", villageId);
					mBundle.putString("village_name", StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaName")));
					mBundle.putString("year", mYear);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							FpcxIndexVillageListActivity.class);
					intent.putExtra("areacode", StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaCode")));
					intent.putExtra("areaname", StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaName")));
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
			}
		});
		tpzbphLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Org type "0" opens a rank list that takes only the year. Other types open a
				// detail screen with type "0" and the cached area.
				if (Cache.USER_ORG_TYPE.equals("0")) {
					Intent intent = new Intent(context,
							FpcxVillageRankListActivity.class);
					intent.putExtra("year", mYear);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							FpcxphVillageDetailActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("areaCode", StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaCode")));
					intent.putExtra("areaName", StringHelper
							.convertToString(Cache.USER_AREA_CODE
									.get("areaName")));
					intent.putExtra("year", mYear);
					startActivity(intent);
				}
			}
		});
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE
				.get("areaName")));
		// rank label depends on the user's organisation level
		String parentArea = "";
		// For type "0" the second rank line is hidden and the label stays empty. An unmatched type
		// also leaves the label empty.
		if (Cache.USER_ORG_TYPE.equals("0")) {
			htpzbph_second_line.setVisibility(View.GONE);
		} else if (Cache.USER_ORG_TYPE.equals("1")) {
			parentArea = "本省排名第";
		} else if (Cache.USER_ORG_TYPE.equals("2")) {
			parentArea = "本市排名第";
		} else if (Cache.USER_ORG_TYPE.equals("3")) {
			parentArea = "本县排名第";
		} else if (Cache.USER_ORG_TYPE.equals("4")) {
			parentArea = "本乡镇排名第";
		}
		currentRankText.setText(parentArea);
	}

	private void setData(Map<String, Object> dataMap) {
		// The raw value is concatenated with a percent sign, so 85.5 is shown as "85.5%". Rank and
		// score go through convertToString instead.
		dbl.setText(dataMap.get("dbl") + "%");
		wdbl.setText(dataMap.get("wdbl") + "%");
		currentRank.setText(StringHelper.convertToString(dataMap.get("rank")));
		currentScore.setText(StringHelper.convertToString(dataMap.get("zhzbdf")));
	}

	/**
	 * The "000"/"001" string returned by doInBackground is not what onPostExecute branches on. It
	 * checks resCode inside resMap instead.
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					FpcxIndexVillageActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// resMap and progressDialog are not declared in this class, so they come from the
				// BaseActivity hierarchy. Here resMap is written on the background thread and then
				// read on the UI thread.
				resMap = familyClient.getVillageFpcxMap(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), mYear);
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
			// Any exception while reading the result, such as a failed cast of "data", is caught
			// here. This ensures the dialog dismissal below still runs.
			try {
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap
							.get("data");

					// Both values are URL-decoded before they are stored. ruleDesc becomes the web
					// screen content, and villageId goes into the detail bundle.
					ruleDesc = EncodeUtils.urlDecode(StringHelper.convertToString(dataMap.get("zbgz")));
					villageId = EncodeUtils.urlDecode(StringHelper.convertToString(dataMap.get("village_id")));
					setData(dataMap);
				} else {
					// The server's resMsg is appended to the failure text. If the key is absent,
					// it prints as "null".
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
