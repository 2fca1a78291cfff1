/*
 * Shows one household's production and living conditions for a year, read-only, in four panels
 * switched by radio buttons. onCreate takes the year and the serialized household from the
 * launching intent, binds every view in init, then starts getConditionData. A background thread
 * queries FamilyClient and stores the reply in the activity's resMap field; getConditionHandler
 * then reads that same field on the main thread and copies each value from the first returned row
 * into its TextView. The getWfjb task is a second path to the same query, with its own resMap and
 * optional progress dialog.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.LoggerUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its view fields are filled only from the server row; nothing in this class reads them back or
 * submits them.
 */
public class ProductLivingActivity extends BaseActivity  {
	private FamilyClient familyClient = new FamilyClient();
	private TextView zfmjNumTV,
					 gdmzNumTV,
					 yxggmzNumTV,
					 ldmzNumTV,
					 tghlmzNumTV,
					 lgmzNumTV,
					 mcdmzNumTV,
					 smmzNumTV,
					 wfjbValTv,
					 yssfknValTV,
					 sftshydValTV,
					 sftgbdsValTV,
					 jlczglNumEt,
					 rhllxValTV,
					 zyzfsfwfValTV,
					 ywwscsValTV,
					 zyrllxValTV,
					 sfjrncxyhzsValTV,
					 ybyxjdValTV,
					 sfdtqyValTv,
					 sfdyrValTv,
					 jtncsrNumTV,
					 qjgzxsrNumTV,
					 jtnrjcsrNumTV,
					 jtnsrNumTV,
					 qjscjyxsrNumTV,
					 ccxsrNumTV,
					 jtscxzcNumTV,
					 qtzyxsrNumTV,
					 zlsrNumTV,
					 qtnumTv,
					 zcsyfpfhNumTv,
					 qtccxsrNumTv,
					 gdlbhbtNumTv,
					 glbtNumTV,
					 lqjhsyjNumTV,
					 lqdbjNumTV,
					 lqwbjNumTV,
					 lqylbxjNumTV,
					 stbcjNumTV,
					 cunNameView,
					 personNameView,
					 houseCodeView;
				
	private RadioButton itemFirstRB,itemSecondRB,itemThirdRB,itemfourthRB;
	private Button submitBTN;
	
	private LinearLayout contentFirstLL,contentSecondLL,contentThirdLL,contentFourthLL;
	
	private List<Map<String, Object>> dataList= new ArrayList<Map<String,Object>>();
	private PoolMaesuresListAdapter adapter;
	private HouseHoldInfo houseHoldInfo;
	/**
	 * Query year from the "mYear" intent extra; null if the extra is absent, and it is sent to the
	 * server unchanged.
	 */
	private String mYear;
	/**
	 * Starts at 1 and is overwritten only after a successful load: by the row's "memberNum" value,
	 * or 0 when that value is empty.
	 */
	private int memberNum=1;
	/**
	 * Holds the first row of the last successful load, or getWfjb's "data" map if that task
	 * finishes later; null until then.
	 */
	private Map<String, Object> dataMap=null;
	private Map<String, Object> saveMap=new HashMap<String, Object>();
	
	private Button poolMeasuresBTN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_living_activity);
		activity=this;
		// The household extra must be present, because init and both queries read its fields
		// without a null check.
		if (getIntent()!=null) {
			this.mYear = getIntent().getStringExtra("mYear");
			Serializable serializableExtra = getIntent().getSerializableExtra("HouseHoldInfo");
			if (serializableExtra != null) {
				houseHoldInfo = (HouseHoldInfo) serializableExtra;
			}
		}
		// Views must be bound before the load starts, since the handler writes into them when the
		// reply arrives.
		init();
		getConditionData();
	}

	/**
	 * Binds the views and sets the tab and navigation listeners, then fills the header from
	 * houseHoldInfo.
	 */
	private void init(){
		initTopPanel(R.id.topPanel, "生产生活条件", 0,
				2);
		this.submitBTN = (Button) findViewById(R.id.submit_btn);
		this.cunNameView = (TextView) findViewById(R.id.cunNameView);
		this.personNameView = (TextView) findViewById(R.id.personNameView);
		this.houseCodeView = (TextView) findViewById(R.id.houseCodeView);
	   
		this.poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);
		this.itemFirstRB = (RadioButton) findViewById(R.id.item_first_rb);
		this.itemSecondRB = (RadioButton) findViewById(R.id.item_second_rb);
		this.itemThirdRB = (RadioButton) findViewById(R.id.item_third_rb);
		this.itemfourthRB = (RadioButton) findViewById(R.id.item_fourth_rb);
		
		this.contentFirstLL = (LinearLayout) findViewById(R.id.content_first_ll);
		this.contentSecondLL = (LinearLayout) findViewById(R.id.content_second_ll);
		this.contentThirdLL = (LinearLayout) findViewById(R.id.content_third_ll);
		this.contentFourthLL = (LinearLayout) findViewById(R.id.content_fourth_ll);
		
		this.gdmzNumTV = (TextView) findViewById(R.id.gdmz_num_tv);
		this.yxggmzNumTV = (TextView) findViewById(R.id.yxggmz_num_tv);
		this.ldmzNumTV = (TextView) findViewById(R.id.ldmz_num_tv);
		this.tghlmzNumTV = (TextView) findViewById(R.id.tghlmz_num_tv);
		this.lgmzNumTV = (TextView) findViewById(R.id.lgmz_num_tv);
		this.mcdmzNumTV = (TextView) findViewById(R.id.mcdmz_num_tv);
		this.smmzNumTV = (TextView) findViewById(R.id.smmz_num_tv);
		
		this.wfjbValTv = (TextView) findViewById(R.id.wfjb_val_tv);
		this.yssfknValTV = (TextView) findViewById(R.id.yssfkn_val_tv);
		this.sftshydValTV = (TextView) findViewById(R.id.sftshyd_val_tv);
		this.sftgbdsValTV = (TextView) findViewById(R.id.sftgbds_val_tv);
		this.jlczglNumEt = (TextView) findViewById(R.id.jlczgl_num_tv);
		this.rhllxValTV = (TextView) findViewById(R.id.rhllx_val_tv);
		this.zfmjNumTV = (TextView) findViewById(R.id.zfmj_num_tv);
		this.zyzfsfwfValTV = (TextView) findViewById(R.id.zyzfsfwf_val_tv);
		this.ywwscsValTV = (TextView) findViewById(R.id.ywwscs_val_tv);
		this.zyrllxValTV = (TextView) findViewById(R.id.zyrllx_val_tv);
		this.sfjrncxyhzsValTV = (TextView) findViewById(R.id.sfjrncxyhzs_val_tv);
		this.ybyxjdValTV = (TextView) findViewById(R.id.wybyxjd_val_tv);
		this.sfdtqyValTv = (TextView) findViewById(R.id.sfdtqy_val_tv);
		this.sfdyrValTv = (TextView) findViewById(R.id.sfdyr_val_tv);
		
		this.jtncsrNumTV = (TextView) findViewById(R.id.jtncsr_num_tv);
		this.qjgzxsrNumTV = (TextView) findViewById(R.id.qjgzxsr_num_tv);
		this.jtnrjcsrNumTV = (TextView) findViewById(R.id.jtnrjcsr_num_tv);
		this.jtnsrNumTV = (TextView) findViewById(R.id.jtnsr_num_tv);
		this.qjscjyxsrNumTV = (TextView) findViewById(R.id.qjscjyxsr_num_tv);
		ccxsrNumTV = (TextView) findViewById(R.id.ccxsr_num_tv);
		this.jtscxzcNumTV = (TextView) findViewById(R.id.scjyxzc_num_tv);
		this.qtzyxsrNumTV = (TextView) findViewById(R.id.qtzyxsr_num_tv);
		this.zlsrNumTV = (TextView) findViewById(R.id.zlsr_num_tv);
		this.qtnumTv = (TextView) findViewById(R.id.qt_num_tv);
		this.zcsyfpfhNumTv = (TextView) findViewById(R.id.zcsyfpfh_num_tv);
		this.qtccxsrNumTv = (TextView) findViewById(R.id.qtccxsr_num_tv);
		this.gdlbhbtNumTv = (TextView) findViewById(R.id.gdlbhbt_num_tv);
		
		this.glbtNumTV = (TextView) findViewById(R.id.glbt_num_tv);
		this.lqjhsyjNumTV = (TextView) findViewById(R.id.lqjhsyj_num_tv);
		this.lqdbjNumTV = (TextView) findViewById(R.id.lqdbj_num_tv);
		this.lqwbjNumTV = (TextView) findViewById(R.id.lqwbj_num_tv);
		this.lqylbxjNumTV = (TextView) findViewById(R.id.lqylbxj_num_tv);
		this.stbcjNumTV = (TextView) findViewById(R.id.stbcj_num_tv);
		
		// The four tab listeners follow one pattern: check the tapped button, make its panel
		// VISIBLE and set the other three to GONE, so exactly one panel shows after any tap.
		this.itemFirstRB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				itemFirstRB.setChecked(true);
				contentFirstLL.setVisibility(View.VISIBLE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		this.itemSecondRB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				itemSecondRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.VISIBLE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		this.itemThirdRB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				itemThirdRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.VISIBLE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		this.itemfourthRB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				itemfourthRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.VISIBLE);
			}
		});
		
		// These read houseHoldInfo directly, so a launch without the "HouseHoldInfo" extra fails
		// here.
		this.cunNameView.setText(houseHoldInfo.AREA_AME);
		this.personNameView.setText(houseHoldInfo.PERSON_NAME);
		this.houseCodeView.setText(houseHoldInfo.FAMILY_NO);
		// Passes the same household object on to PoorMeasuresActivity under the key this activity
		// reads, "HouseHoldInfo".
		this.poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductLivingActivity.this, PoorMeasuresActivity.class);
				Bundle bundle = new Bundle();
			    bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
			    intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// loadCache runs only when Cache.USER_ID is null or empty; otherwise the cached user is
		// kept.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
	}
	
	/**
	 * Built during field initialization on the main thread, so this Handler uses the main looper
	 * and handleMessage may touch views even though getConditionData sends from a worker thread.
	 */
	Handler getConditionHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// what 0 means the client call returned without throwing; what 1, a failed call,
				// falls through, and the layout's default text stays.
				if (msg.what == 0) {
					// A resCode other than "000", or a missing "data" entry, also leaves every
					// view unchanged.
					if (resMap.get("resCode") != null&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) { 
							// Expects data to be a map whose "LIST" entry is a list of row maps. A
							// different shape raises ClassCastException, and an empty list raises
							// IndexOutOfBoundsException at get(0); the catch below swallows
							// either, leaving the views unchanged.
							Map<String, Object> data = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("LIST");
							dataMap=list.get(0);
							// Each line copies one column of the row into its view through
							// StringHelper.convertToString.
							gdmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE001")));
							yxggmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE002")));
							ldmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE003")));
							tghlmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE004")));
							lgmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE005")));
							mcdmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE006")));
							smmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE007")));
							yssfknValTV.setText(StringHelper.convertToString(dataMap.get("AAC091")));
							sftshydValTV.setText(StringHelper.convertToString(dataMap.get("AAE010")));
							sftgbdsValTV.setText(StringHelper.convertToString(dataMap.get("AAE900")));
							jlczglNumEt.setText(StringHelper.convertToString(dataMap.get("AAE011")));
							rhllxValTV.setText(StringHelper.convertToString(dataMap.get("AAE012")));
							// The tag keeps a copy of the same value next to the displayed text,
							// as it does for zyrllxValTV below.
							rhllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE012")));
							zfmjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE013")));
							zyzfsfwfValTV.setText(StringHelper.convertToString(dataMap.get("AAE014")));
							ywwscsValTV.setText(StringHelper.convertToString(dataMap.get("AAE015")));
							zyrllxValTV.setText(StringHelper.convertToString(dataMap.get("AAE016")));
							zyrllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE016")));
							sfjrncxyhzsValTV.setText(StringHelper.convertToString(dataMap.get("AAE017")));
							ybyxjdValTV.setText(StringHelper.convertToString(dataMap.get("YBYXJD")));
							sfdtqyValTv.setText(StringHelper.convertToString(dataMap.get("ISYLTQYDD")));
							sfdyrValTv.setText(StringHelper.convertToString(dataMap.get("ISYCYZFDTR")));
							wfjbValTv.setText(StringHelper.convertToString(dataMap.get("AAC322")));
							jtncsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE962")));
							qjgzxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE020")));
							jtnrjcsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE019")));
							jtnsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE963")));
							
							qjscjyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE021")));
							ccxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE964")));
							jtscxzcNumTV.setText(StringHelper.convertToString(dataMap.get("AAE965")));
							qtzyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("QTZYXSR")));
							zlsrNumTV.setText(StringHelper.convertToString(dataMap.get("ZLSR")));
							qtnumTv.setText(StringHelper.convertToString(dataMap.get("SROTHER")));
							zcsyfpfhNumTv.setText(StringHelper.convertToString(dataMap.get("ZCSYFPFHSR")));
							qtccxsrNumTv.setText(StringHelper.convertToString(dataMap.get("QTCCXSR")));
							gdlbhbtNumTv.setText(StringHelper.convertToString(dataMap.get("DLBHBT")));
							glbtNumTV.setText(StringHelper.convertToString(dataMap.get("AAE022")));
							lqjhsyjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE023")));
							lqdbjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE024")));
							lqwbjNumTV.setText(StringHelper.convertToString(dataMap.get("FIVE_PREMIUM")));
							lqylbxjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE025")));
							stbcjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE028")));
							
							// Read last, so a parse failure here comes after every view is filled
							// and only memberNum keeps its old value.
							String strNum = StringHelper.convertToString(list.get(0).get("memberNum"));
							// For example "4" gives memberNum 4, "" gives 0, and "4.0" throws
							// NumberFormatException, which the catch absorbs.
							if(strNum!=null&&!strNum.equals("")){
								memberNum = Integer.parseInt(strNum);
							} else {
								memberNum = 0 ;
							}
						} 
					} 
				} 
				// Skipped when any step above throws, since the exception jumps straight to the
				// catch.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	};
	
	/**
	 * Same query as getConditionData, run as an AsyncTask, taking a flag that controls the
	 * progress dialog; it updates dataMap only and refreshes no view.
	 */
	private class getWfjb extends AsyncTask<String, Integer, String>{
		private String isShowDialog;
		public getWfjb(String isShowDialog) {
			this.isShowDialog=isShowDialog;
		}
		/**
		 * Shadows the activity's resMap, so this task's reply never reaches getConditionHandler.
		 */
		Map<String, Object> resMap = new HashMap<String, Object>();
		protected void onPreExecute() {
			// The dialog opens only for the flag "1" and only while MainActivity.mactivity is set;
			// the same test in onPostExecute closes it, so the two calls stay paired.
			if(MainActivity.class!=null&&MainActivity.mactivity!=null&&isShowDialog!=null&&isShowDialog.equals("1")){
				MainActivity.mactivity.startDialog();
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			try {
				LoggerUtils.e("获取危房级别");
				Map<String,Object> reqMap = new HashMap<String,Object>();
				// This request sends the household id as "familyId" and the year as "year", where
				// getConditionData uses "QAAA001" and "QYEAR".
				reqMap.put("familyId", houseHoldInfo.PK_ID);
				reqMap.put("year", mYear);
				reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_PRODUCTLIVING_INFO3");
				// The returned map replaces the task's own resMap; if the client returns null,
				// onPostExecute skips the update.
				resMap = familyClient.getDataList(reqMap);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			} 
		}
		
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){
					if(resMap!=null){
						LoggerUtils.e("获取危房等级成功");
						// Unlike the handler, this takes the whole "data" value as dataMap, with
						// no resCode check and no LIST unwrapping; an empty-string data value is
						// skipped.
						if(resMap.get("data")!=null&&!resMap.get("data").equals("")){
							Log.e("pppp", "p&&&&");
							dataMap = (Map<String, Object>) resMap.get("data");
						}else{
							Log.e("pppp", "p%%%%%");
						}
					}
				}else {
					LoggerUtils.e("获取危房等级失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so the dialog is closed even if the cast above throws.
				if(MainActivity.class!=null&&MainActivity.mactivity!=null&&isShowDialog!=null&&isShowDialog.equals("1")){
					MainActivity.mactivity.dissDialog();
				}
			}
		}
	}
	
	/**
	 * The network call runs on a new thread and the outcome returns through the handler, so the
	 * main thread never blocks on FamilyClient.
	 */
	private void getConditionData() {
		new Thread() {
			public void run() {
				// The message is taken from the handler's pool before the call, so a message is
				// sent on both the success and failure paths.
				Message msg = getConditionHandler.obtainMessage();
				try {
					Map<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("QAAA001", houseHoldInfo.PK_ID);
					reqMap.put("QYEAR", mYear);
					reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_PRODUCTLIVING_INFO3");
					// Writes the activity's resMap before sending; the handler reads it after the
					// message arrives, so the reply is complete by then.
					resMap = familyClient.getDataList(reqMap);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// Delivers what 0 or 1 to getConditionHandler on the main thread, where the reply
				// is applied.
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
	
}
