/*
 * Shows one village's details: the header text comes from the launching intent's extras, and the
 * indicator counts and list are loaded in the background by area code. onCreate copies the extras
 * into fields before initView runs. initView wires the measures button and starts GetVillage,
 * which fetches on a worker thread. Back on the UI thread, GetVillage fills the three number views
 * from entries whose DictValue matches and hands the whole list to the adapter. The lock flag is
 * true while a load is in progress and is cleared whatever the result.
 */
package com.bribetor.jzfp.ui.village;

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
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageDitalActivity extends BaseActivity {
	
	private TextView fpcsButton;
	private TextView VDPNumber2,VDPNumber3,VDPNumber4;//一类指标、二类指标、三类指标
	/**
	 * areaCode is the key for the server fetch; areaName, areaPeple and villageId are only passed
	 * on to the measures screen.
	 */
	private String areaCode,areaName,areaPeple;
	private String villageId;
	private Bundle bundle;
	private Intent intent1;
	
	/**
	 * Set true in onPreExecute and reset in the finally block of onPostExecute, so it is true only
	 * while a load is running.
	 */
	private boolean lock;//锁
	
	private ListView list;
	private VillageDitalListAdapter adapter;
	
	/**
	 * Replaced by the server's "village" list; the same list feeds both the three indicator views
	 * and the adapter.
	 */
	private List<Map> date = new ArrayList<Map>();	
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_dital);
		initTopPanel(R.id.topPanel, R.string.village_dital, 0, 2);
		intent1 = this.getIntent();
		bundle = intent1.getExtras();
		// The keys read here must match those the launching screen put in; "area_value" is read
		// straight from the bundle later in initView instead of being kept in a field.
		areaCode = bundle.getString("area_code");
		areaName = bundle.getString("area_name");
		areaPeple = bundle.getString("area_people");
		villageId = bundle.getString("village_id");
		initView();
	}
	
	@SuppressWarnings("deprecation")
	public void initView(){
		TextView VillageDitalName = (TextView) findViewById(R.id.village_dital_name);//村名
		TextView VillageDitalPrincipal = (TextView) findViewById(R.id.village_dital_principal);//党支部书记
		TextView VillageDitalproperty1 = (TextView) findViewById(R.id.village_dital_property1);//贫困村级别
		VDPNumber2 = (TextView) findViewById(R.id.village_dital_property2_number);//一类指标
		VDPNumber3 = (TextView) findViewById(R.id.village_dital_property3_number);//二类指标
		VDPNumber4 = (TextView) findViewById(R.id.village_dital_property4_number);//三类指标
		
		fpcsButton = (TextView) findViewById(R.id.fpcs_button);
		list=(ListView) findViewById(R.id.village_dital_list);
		
		VillageDitalName.setText(bundle.getString("area_name"));
		VillageDitalPrincipal.setText(bundle.getString("area_people"));
		VillageDitalproperty1.setText(bundle.getString("area_value"));
		
		fpcsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VillageMeasuresListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("area_name", VillageDitalActivity.this.areaName);
				bundle.putString("area_people", VillageDitalActivity.this.areaPeple);
				bundle.putString("village_id", VillageDitalActivity.this.villageId);
				intent.putExtras(bundle);				
				context.startActivity(intent);				
			}
		});
		
		// Started only after all views are bound, because onPostExecute writes to VDPNumber2–4 and
		// list.
		new GetVillage().execute("");
	}
	
	class GetVillage extends AsyncTask<String, Integer, Boolean>{
		
		String msg = "";
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Dismisses any dialog still showing before opening a new one, so a repeated load does
			// not stack dialogs; progressDialog and activity come from BaseActivity.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			lock = true;			
		}

		protected Boolean doInBackground(String... params) {
			
			client = new VillageClient();
			
			try {
				// Runs off the UI thread; on an exception its message is kept in msg for
				// onPostExecute to show.
				resInfo = client.getVillageDital(areaCode);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}
		
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {	
					// Only resCode "000" counts as success; any other code, like a missing "data"
					// map, ends in the same "no data" toast.
					if ("000".equals(resInfo.get("resCode"))){
						Map map=(Map) resInfo.get("data");
						if(map == null){
							Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();							
						}else{
							date = (List<Map>) map.get("village");
							// Example: an entry with DictValue "B2b" and basicValue 12 sets
							// VDPNumber3 to "12". Entries with other codes only appear in the
							// list, and a later entry with the same code overwrites the earlier
							// value.
							for(int i=0;i<date.size();i++){
								Map maps = date.get(i);
								if("B2a".equals(maps.get("DictValue"))){
									VDPNumber2.setText(StringHelper.convertToString(maps.get("basicValue")));
								}else if ("B2b".equals(maps.get("DictValue"))) {
									VDPNumber3.setText(StringHelper.convertToString(maps.get("basicValue")));
								}else if ("B2c".equals(maps.get("DictValue"))) {
									VDPNumber4.setText(StringHelper.convertToString(maps.get("basicValue")));
								}
							}							
							adapter = new VillageDitalListAdapter(VillageDitalActivity.this, date);
							list.setAdapter(adapter);
						}
						
						
				}else{
					Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				// A blank exception message is replaced by a generic failure text, so the user
				// always sees a toast.
				if (StringHelper.isBlank(msg)) {
					msg = "数据获取失败！";
					showToast(msg);
				}else{
					showToast(msg);
				}
			}
		
			} catch (Exception e) {
				// Errors such as a bad cast, or a null "village" list reaching date.size(), are
				// only printed, and the screen keeps its old content.
				e.printStackTrace();
			} finally {
				// Runs on every path, so the dialog closes and lock is cleared even after an
				// exception.
				lock = false;	
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	}

}
