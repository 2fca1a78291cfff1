/*
 * Lists the help-effect records of one household. onCreate takes a HouseHoldInfo from the intent,
 * and initView binds the three summary TextViews and the ListView with its click handler.
 * AsyGetList then calls getFamilyBfcxList with the household's PK_ID. The response's "data" map
 * carries "listMap", the rows, and "totalMap", holding year, total and average. The totals fill
 * the header through initTopText, and the rows replace the adapter. Tapping a row opens
 * FamilyBfcxDetailActivity with that row's familyId, datanum and datayear.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FamilyBfcxListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶成效-列表
 * 
 */

public class FamilyBfcxListActivity extends BaseActivity {

	private ListView mListView;
	private FamilyBfcxListAdapter mAdapter;
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Reassigned in onPostExecute. The click handler reads this field at click time, so positions
	 * index the same list the current adapter was built from.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Keys read are "year", "total" and "average".
	 */
	private Map<String, Object> totalMap = new HashMap<String, Object>();

	/**
	 * Stays null when the extra is absent; doInBackground then throws on PK_ID and returns "001".
	 */
	private HouseHoldInfo houseHoldInfo;
	private TextView averageIncomeTV, yearTV, allIncomeTV;
	private LinearLayout itemsView;
	private ImageView emptyIV;
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_bfcx_list);
		initTopPanel(R.id.topPanel, "帮扶成效", 0, 2);
		inflater = getLayoutInflater();
		emptyIV = (ImageView) findViewById(R.id.empty_iv);

		activity = this;

		if (getIntent() != null) {
			Serializable s = getIntent()
					.getSerializableExtra("HouseHoldInfo");
			if (s != null) {
				houseHoldInfo = (HouseHoldInfo) s;
			}

		}

		initView();
		new AsyGetList().execute(new String[] { "" });
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		averageIncomeTV = (TextView) findViewById(R.id.bfcx_average_income_tv);
		yearTV = (TextView) findViewById(R.id.bfcx_year_tv);
		allIncomeTV = (TextView) findViewById(R.id.bfcx_all_income_tv);

		averageIncomeTV.setTypeface(customFont);
		yearTV.setTypeface(customFont);
		allIncomeTV.setTypeface(customFont);

		mListView = (ListView) findViewById(R.id.listView);

		// The initial adapter wraps the empty list, so the ListView has an adapter before data
		// arrives.
		mAdapter = new FamilyBfcxListAdapter(activity, dataList);
		mListView.setAdapter(mAdapter);

		/*
		 * 点击
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The row keys are lowercase "datanum" and "datayear" but are sent as "dataNum"
				// and "dataYear". String.valueOf turns a missing key into the text "null".
				String familyId = String.valueOf(dataList.get(arg2).get(
						"familyId"));
				String dataNum = String.valueOf(dataList.get(arg2)
						.get("datanum"));
				String dataYear = String.valueOf(dataList.get(arg2).get(
						"datayear"));

				Intent intent = new Intent(activity,
						FamilyBfcxDetailActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("dataNum", dataNum);
				intent.putExtra("dataYear", dataYear);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds the three header texts, each with only its number enlarged 1.4 times, coloured and
	 * bolded. A missing key gives an empty number and a zero-length span. For example, an average
	 * of "3500" gives "人均收入3500元", styled from index 4 to 8.
	 */
	private void initTopText() {
		String year_num = String.valueOf(totalMap.get("year") == null ? ""
				: totalMap.get("year"));
		String allIncome_num = String.valueOf(totalMap.get("total") == null ? ""
				: totalMap.get("total"));
		String averageIncome_num = String.valueOf(totalMap.get("average") == null ? ""
				: totalMap.get("average"));

		String year = new StringBuffer().append(year_num).append("年")
				.toString();
		String averageIncome = new StringBuffer().append("人均收入")
				.append(averageIncome_num).append("元").toString();
		String allIncome = new StringBuffer().append("总收入")
				.append(allIncome_num).append("元").toString();

		Spannable span = new SpannableString(year);
		Spannable rankSpan = span;
		// Spans 0..year_num.length() cover just the digits, leaving the trailing "年" plain.
		rankSpan.setSpan(new RelativeSizeSpan(1.4f), 0, year_num.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)),0, year_num.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, year_num.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		yearTV.setText(rankSpan);

		Spannable span3 = new SpannableString(averageIncome);
		Spannable rankSpan3 = span3;
		// Offset 4 is the length of the "人均收入" prefix.
		rankSpan3.setSpan(new RelativeSizeSpan(1.4f), 4,
				averageIncome_num.length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)),4,averageIncome_num.length() + 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan3.setSpan(new StyleSpan(Typeface.BOLD), 4,
				averageIncome_num.length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		averageIncomeTV.setText(rankSpan3);

		Spannable span2 = new SpannableString(allIncome);
		Spannable rankSpan2 = span2;
		// Offset 3 is the length of the "总收入" prefix.
		rankSpan2.setSpan(new RelativeSizeSpan(1.4f), 3,
				allIncome_num.length() + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)),3,allIncome_num.length() + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rankSpan2.setSpan(new StyleSpan(Typeface.BOLD), 3,
				allIncome_num.length() + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		allIncomeTV.setText(rankSpan2);

	}

	/**
	 * 获取数据线程
	 *
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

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
				// The second argument is always sent as an empty string.
				resMap = familyClient.getFamilyBfcxList(
						houseHoldInfo.PK_ID, "");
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
						// A missing "data" map throws here; the catch leaves the list and header
						// unchanged.
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						dataList = (List<Map<String, Object>>) dataMap.get("listMap");
						totalMap =  (Map<String, Object>) dataMap.get("totalMap");
						// The header is updated only when totals are present and non-empty.
						if(totalMap != null && totalMap.size() > 0){
							initTopText();
						}
						
						if(dataList != null && dataList.size() > 0){
							// A new adapter is needed because dataList now points to a new list,
							// while the old adapter still holds the initial one.
							mAdapter = new FamilyBfcxListAdapter(activity, dataList);
							mListView.setAdapter(mAdapter);
							emptyIV.setVisibility(View.GONE);
						}else{
							// The empty-state image shows whenever the returned list is null or
							// empty.
							emptyIV.setVisibility(View.VISIBLE);
						}
					}else{
						if(resMap != null && resMap.get("resMsg") != null )
							resMap.get("resMsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissed in finally, so the dialog closes on every outcome.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}

	}

}
