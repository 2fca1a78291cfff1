/*
 * Shows the detail screen for one village: the name, leader and a third value come straight from
 * the launching intent's extras, while the remaining figures and the list are fetched in the
 * background by area code. onCreate reads the extras into bundle and areaCode before initView
 * runs, because initView fills the header from bundle and starts GetVillage, which needs areaCode.
 * GetVillage shows a progress dialog and calls the client off the main thread. Back on the main
 * thread it copies three coded rows into the number fields and hands the whole row list to the
 * list adapter.
 */
package com.bribetor.jzfp.ui.fpcs.village.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageDitalListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageSearchDetalActivity extends BaseActivity {
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	/**
	 * Rows from the response's village list; replaced as a whole on each successful load and
	 * handed to the adapter.
	 */
	private List<Map> date = new ArrayList<Map>();
	private Intent intent1;
	private VillageDitalListAdapter adapter;
	private ListView list;
	/**
	 * True while a GetVillage task is between onPreExecute and the end of onPostExecute.
	 */
	private boolean lock;
	private String areaCode;
	private TextView VDPNumber2;
	private TextView VDPNumber3;
	private TextView  VDPNumber4;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.fpcs_village_detal); 
		// 设置视图里的top
		initTopPanel(R.id.topPanel, R.string.village_dital, 0, 2);
		// The launching intent must carry extras with area_code, area_name, area_people and
		// area_value, since getExtras returns null when an intent has none.
		intent1 = getIntent();
		bundle = intent1.getExtras();
		areaCode = bundle.getString("area_code");
		initView();
	}

	public void initView() {
		TextView VillageDitalName = (TextView) findViewById(R.id.village_dital_name);
		TextView VillageDitalPrincipal = (TextView) findViewById(R.id.village_dital_principal);
		TextView VillageDitalproperty1 = (TextView) findViewById(R.id.village_dital_property1);
		TextView villageFpcsTV = (TextView) findViewById(R.id.fpcs_tv);
		villageFpcsTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				Intent intent = new Intent();
			}
		});
		VDPNumber2 = (TextView) findViewById(R.id.village_dital_property2_number);
		VDPNumber3 = (TextView) findViewById(R.id.village_dital_property3_number);
		VDPNumber4 = (TextView) findViewById(R.id.village_dital_property4_number);
		list=(ListView)findViewById(R.id.village_dital_list);

		VillageDitalName.setText(bundle.getString("area_name"));
		VillageDitalPrincipal.setText(bundle.getString("area_people"));//"村领导"
		VillageDitalproperty1.setText(bundle.getString("area_value"));//"贫困程度"
		// The header texts above are set synchronously; only the number fields and the list wait
		// for the network.
		new GetVillage().execute("");
	}

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			lock = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			// Runs on a background thread; any exception from the client becomes false, so
			// onPostExecute takes its error branch instead of the task failing.
			try {

					resInfo = client.getVillageDital(areaCode);
			

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only resCode "000" counts as success; any other code, or a missing one,
					// shows the no-data toast.
					if ("000".equals(resInfo.get("resCode"))) {
						Map map=(Map) resInfo.get("data");
						if (map == null) {
							Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();					
						} else {
							date = (List<Map>) map.get("village");
						    // Each row is matched on DictValue: B2a, B2b and B2c fill the second,
						    // third and fourth number fields with basicValue, and rows with other
						    // codes only appear in the list. If two rows share a code, the later
						    // row's value is the one left shown.
						    for (int i = 0; i < date.size(); i++) {
						    	Map maps=(Map)date.get(i);
						    	 if("B2a".equals(maps.get("DictValue"))){
						    		 VDPNumber2.setText(StringHelper.convertToString(maps.get("basicValue")));
						    	 }
						    	 else if("B2b".equals(maps.get("DictValue"))){
						    		 VDPNumber3.setText(StringHelper.convertToString(maps.get("basicValue")));
						    	 }
						    	 else if("B2c".equals(maps.get("DictValue"))){
						    		 VDPNumber4.setText(StringHelper.convertToString(maps.get("basicValue")));
						    	 }
								
							}
						    
						    // A new adapter is built on every successful load, so the list shows
						    // only the latest rows.
						    adapter=new VillageDitalListAdapter(VillageSearchDetalActivity.this, date);
						    list.setAdapter(adapter);
								
					   }
					} else {
						Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
					
					}
				} else {						
					Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {				
				// Runs even if parsing threw, so the lock is released and the dialog dismissed
				// however the response was handled.
				lock = false;
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}

	}
}
