/*
 * Lists the items returned by getMeasuresMap for the "id" passed in the intent, in a RecyclerView.
 * onCreate sets up the title bar and the list with an empty adapter, then starts
 * AsycnTaskGetProject. The task fetches off the main thread and, in onPostExecute, hands the
 * response's DATA_LIST to the adapter or shows a toast. The progress dialog opened in onPreExecute
 * is dismissed in a finally block, so it closes on each outcome that reaches onPostExecute.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.MeasuresInfoAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasuresInfoActivity extends BaseActivity implements View.OnClickListener {
	private FamilyClient familyClient = new FamilyClient();
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	private MeasuresInfoAdapter infoAdapter;
	private RecyclerView recyclerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws. Here it also
		// runs before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measures_info);
		((TextView) findViewById(R.id.tvTitle)).setText("帮扶措施");
		// INVISIBLE hides the search control but keeps its space in the title bar.
		findViewById(R.id.layout_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_back).setOnClickListener(this);
		String id = getIntent().getStringExtra("id");
		initRecyclerview();
		initData(id);

	}

	private void initRecyclerview() {
		recyclerView = (RecyclerView) findViewById(R.id.projectRecyclerView);
		// The adapter starts with null data, and the list is filled later through setNewData.
		infoAdapter = new MeasuresInfoAdapter(null);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(infoAdapter);
	}
    /**
     * 初始化数据
     */
	private void initData(String id) {
		// Only params[0] is read by doInBackground. The second argument is ignored.
		new AsycnTaskGetProject().execute(id,"");
	}
	public class AsycnTaskGetProject extends AsyncTask<String, Integer, String> {
		/**
		 * Starts empty and is local to the task. If the fetch throws, it stays empty, so
		 * onPostExecute finds no resCode and shows the failure toast with a null resMsg.
		 */
		Map<String, Object> resMap = new HashMap<String, Object>();
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(MeasuresInfoActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// The returned "001" or "000" is not used by onPostExecute, which decides only from
			// resMap.
			String result = "001";
			try {
				resMap = familyClient.getMeasuresMap(params[0]);
				
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (resMap.get("resCode")!=null && resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					if (dataMap != null) {
						dataList = (List<Map<String, Object>>) dataMap.get("DATA_LIST");
						// A missing or empty DATA_LIST leaves the adapter unchanged and shows a
						// toast instead.
						if(dataList!=null&&dataList.size()>0){
							infoAdapter.setNewData(dataList);
						}else{
							showToast("暂无信息！");
						}
					}
				} else {
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			this.finish();
			break;
		case R.id.layout_search:
			break;
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	protected int dip2px(float dpValue) {
		// Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
		// 16 dp at density 2.0 gives 16 × 2 + 0.5 = 32.5, which truncates to 32.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
