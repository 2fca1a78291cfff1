/*
 * Shows a single level of help-card statistics for the cached user's area, loaded once on start
 * through LogClient.getHelpCardData with flag "0". Tapping a row opens HelpCardesListActivity with
 * that row's YEAR and AREA_CODE, and that screen starts from this area code. The area bar of the
 * shared layout is hidden here.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HelpCardListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpCardesYearListActivity extends BaseActivity
{

	private String mAreaCode;

	private TextView mAreaInfoTV;
	private HelpCardListAdapter mAdapter;
	private LinearLayout mAreaLL;
	private ListView mPulltoRefreshListView;
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_card_list);
		activity = this;
		init();
	}

	private void init()
	{
		initTopPanel(R.id.topPanel, "帮扶干部开通统计", 0, 2);

		// The area always comes from the cache here; toString throws if the cached map has no
		// areaCode.
		mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
		mAreaLL = (LinearLayout) findViewById(R.id.area_ll);
		mAreaLL.setVisibility(View.GONE);
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
		mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row data is read from resultList at position, so the list must match the adapter
				// last set in onPostExecute.
				Intent intent = new Intent();
					intent.setClass(activity, HelpCardesListActivity.class);
					intent.putExtra("year", StringHelper.convertToString(resultList.get(position).get("YEAR")));
					intent.putExtra("areaCode", StringHelper.convertToString(resultList.get(position).get("AREA_CODE")));

				startActivity(intent);
			}
		});
		new AsyGetChildList().execute("");
	}

	private class AsyGetChildList extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{

				LogClient logClient = new LogClient();
				// The flag is fixed at "0"; this screen has no segment control to change it.
				resMap = logClient.getHelpCardData(mAreaCode, "0");
				return "000";
			}
			catch (Exception e)
			{
				Logger.info(e);
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				if (result.equals("000"))
				{
					// On success the server's data list replaces resultList and a new adapter with
					// "main" as its third argument is set. When resCode is not "000" or the
					// request threw, the previous adapter and rows stay in place.
					if (resMap != null && ("000").equals(resMap.get("resCode")))
					{
						if (resultList != null && resultList.size() > 0)
						{
							resultList.clear();
						}
						resultList = (List<Map<String, Object>>) resMap.get("data");
						// 设置adapter
						mAdapter = new HelpCardListAdapter(activity, resultList, "main");
						mPulltoRefreshListView.setAdapter(mAdapter);

					}
					else if (resMap != null && resMap.get("resMsg") != null)
					{
						resMap.get("resMsg");
					}
				}

			}
			catch (Exception e)
			{
				Logger.info(e);
			}
			finally
			{
				// Dismissing in finally closes the dialog whether handling succeeded or threw.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
	}

}
