/*
 * Shows one household's production and living conditions for a chosen year across four tabbed
 * panels. onCreate reads a query flag, the year and a HouseHoldInfo from the launching intent. It
 * then calls init to bind views and tab listeners before getConditionData starts a worker thread
 * that queries FamilyClient. The worker stores the reply in resMap and posts a Message to
 * getConditionHandler, which runs on the main thread and copies the first returned row into the
 * text views. A button opens PoorMeasuresActivity for the same household.
 */
package com.bribetor.jzfp.ui.byh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByhProductLivingActivity extends BaseActivity{
    
    /**
     * The four tab panels; each tab click leaves exactly one of them visible and sets the other
     * three to GONE.
     */
    private LinearLayout contentFirstLL,contentSecondLL,
	contentThirdLL,contentFourthLL;
    
    /**
     * Display-only fields, each filled by getConditionHandler from one key of the returned row.
     */
    private TextView gdmzNumTV,yxggmzNumTV,ldmzNumTV,tghlmzNumTV,lgmzNumTV,
    mcdmzNumTV,smmzNumTV,yssfknValTV,sftshydValTV,sftgbdsValTV,jlczglNumEt,
    rhllxValTV,zfmjNumTV,zyzfsfwfValTV,ywwscsValTV,zyrllxValTV,
    sfjrncxyhzsValTV,ybyxjdValTV, sfdtqyValTv, wfjbValTv, sfdyrValTv,
    jtncsrNumTV,qjgzxsrNumTV,jtnrjcsrNumTV,
    jtnsrNumTV,qjscjyxsrNumTV,ccxsrNumTV,jtscxzcNumTV,qtzyxsrNumTV,zlsrNumTV,qtnumTv,qtccxsrNumTv,gdlbhbtNumTv,
    glbtNumTV,lqjhsyjNumTV,lqdbjNumTV,lqwbjNumTV,lqylbxjNumTV,stbcjNumTV,
    zcsyfpfhNumTv;
    
    
    
    /**
     * Called only from the worker thread in getConditionData, never on the main thread.
     */
    private FamilyClient familyClient=new FamilyClient();
    private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
    /**
     * First row of the last successful reply; stays null until getConditionHandler accepts a
     * response.
     */
    private Map<String,Object> dataMap=null;
    private Map<String,Object> saveMap=new HashMap<String, Object>();
    
    private RadioButton itemFirstRB,itemSecondRB,itemThirdRB,itemfourthRB;
    private TextView cunNameView,personNameView,houseCodeView;
    private Button poolMeasuresBTN;
    
    private Button submitBTN;
    
    
    /**
     * Set only from the "HouseHoldInfo" extra; init and the worker thread both dereference it
     * without a null check, so the launching intent must supply it.
     */
    private HouseHoldInfo houseHoldInfo;
    /**
     * Sent to the server as QYEAR.
     */
    private String mYear;
    /**
     * Query selector from the "flag" extra; defaults to 0, which picks the same query as 1.
     */
    private int flag=0;
    
    private PoolMaesuresListAdapter adapter;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.product_living_activity);
	activity=ByhProductLivingActivity.this;
	if(getIntent()!=null){
	    flag=getIntent().getIntExtra("flag", 0);
	    mYear=getIntent().getStringExtra("mYear");
	    Serializable serializableExtra = getIntent().getSerializableExtra("HouseHoldInfo");
	    if(serializableExtra!=null){
		houseHoldInfo=(HouseHoldInfo) serializableExtra;
	    }
	}
	// init must run first: the handler writes into views that init binds, and both steps rely on
	// houseHoldInfo being set above.
	init();
	getConditionData();
    }
    private void init(){
	initTopPanel(R.id.topPanel, "生产生活条件", 0, 2);
	
	submitBTN=(Button) findViewById(R.id.submit_btn);
	cunNameView=(TextView) findViewById(R.id.cunNameView);
	personNameView=(TextView) findViewById(R.id.personNameView);
	houseCodeView=(TextView) findViewById(R.id.houseCodeView);
	poolMeasuresBTN=(Button) findViewById(R.id.pool_measures_btn);
	
	itemFirstRB=(RadioButton) findViewById(R.id.item_first_rb);
	itemSecondRB=(RadioButton) findViewById(R.id.item_second_rb);
	itemThirdRB=(RadioButton) findViewById(R.id.item_third_rb);
	itemfourthRB=(RadioButton) findViewById(R.id.item_fourth_rb);
	
	contentFirstLL=(LinearLayout) findViewById(R.id.content_first_ll);
	contentSecondLL=(LinearLayout) findViewById(R.id.content_second_ll);
	contentThirdLL=(LinearLayout) findViewById(R.id.content_third_ll);
	contentFourthLL=(LinearLayout) findViewById(R.id.content_fourth_ll);
	gdmzNumTV=(TextView) findViewById(R.id.gdmz_num_tv);
	yxggmzNumTV=(TextView) findViewById(R.id.yxggmz_num_tv);
	ldmzNumTV=(TextView) findViewById(R.id.ldmz_num_tv);
	tghlmzNumTV=(TextView) findViewById(R.id.tghlmz_num_tv);
	lgmzNumTV=(TextView) findViewById(R.id.lgmz_num_tv);
	mcdmzNumTV=(TextView) findViewById(R.id.mcdmz_num_tv);
	smmzNumTV=(TextView) findViewById(R.id.smmz_num_tv);
	yssfknValTV=(TextView) findViewById(R.id.yssfkn_val_tv);
	sftshydValTV=(TextView) findViewById(R.id.sftshyd_val_tv);
	sftgbdsValTV=(TextView) findViewById(R.id.sftgbds_val_tv);
	jlczglNumEt=(TextView) findViewById(R.id.jlczgl_num_tv);
	rhllxValTV=(TextView) findViewById(R.id.rhllx_val_tv);
	zfmjNumTV=(TextView) findViewById(R.id.zfmj_num_tv);
	zyzfsfwfValTV=(TextView) findViewById(R.id.zyzfsfwf_val_tv);
	wfjbValTv=(TextView) findViewById(R.id.wfjb_val_tv);
	ywwscsValTV=(TextView) findViewById(R.id.ywwscs_val_tv);
	zyrllxValTV=(TextView) findViewById(R.id.zyrllx_val_tv);
	sfjrncxyhzsValTV=(TextView) findViewById(R.id.sfjrncxyhzs_val_tv);
	ybyxjdValTV=(TextView) findViewById(R.id.wybyxjd_val_tv);
	sfdtqyValTv=(TextView) findViewById(R.id.sfdtqy_val_tv);
	sfdyrValTv=(TextView) findViewById(R.id.sfdyr_val_tv);
	jtncsrNumTV=(TextView) findViewById(R.id.jtncsr_num_tv);
	qjgzxsrNumTV=(TextView) findViewById(R.id.qjgzxsr_num_tv);
	jtnrjcsrNumTV=(TextView) findViewById(R.id.jtnrjcsr_num_tv);
	jtnsrNumTV=(TextView) findViewById(R.id.jtnsr_num_tv);
	qjscjyxsrNumTV=(TextView) findViewById(R.id.qjscjyxsr_num_tv);
	ccxsrNumTV=(TextView) findViewById(R.id.ccxsr_num_tv);
	jtscxzcNumTV=(TextView) findViewById(R.id.scjyxzc_num_tv);
	qtzyxsrNumTV=(TextView) findViewById(R.id.qtzyxsr_num_tv);
	zlsrNumTV=(TextView) findViewById(R.id.zlsr_num_tv);
	qtnumTv = (TextView) findViewById(R.id.qt_num_tv);
	zcsyfpfhNumTv = (TextView) findViewById(R.id.zcsyfpfh_num_tv);
	qtccxsrNumTv = (TextView) findViewById(R.id.qtccxsr_num_tv);
	gdlbhbtNumTv = (TextView) findViewById(R.id.gdlbhbt_num_tv);
	glbtNumTV=(TextView) findViewById(R.id.glbt_num_tv);
	lqjhsyjNumTV=(TextView) findViewById(R.id.lqjhsyj_num_tv);
	lqdbjNumTV=(TextView) findViewById(R.id.lqdbj_num_tv);
	lqwbjNumTV=(TextView) findViewById(R.id.lqwbj_num_tv);
	lqylbxjNumTV=(TextView) findViewById(R.id.lqylbxj_num_tv);
	stbcjNumTV=(TextView) findViewById(R.id.stbcj_num_tv);
	
	
	
	 
	// Each of the four tab listeners marks its own button checked and shows only its matching
	// panel, so the tabs switch content without reloading data.
	itemFirstRB.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View arg0) {
		itemFirstRB.setChecked(true);
		contentFirstLL.setVisibility(View.VISIBLE);
		contentSecondLL.setVisibility(View.GONE);
		contentThirdLL.setVisibility(View.GONE);
		contentFourthLL.setVisibility(View.GONE);
	    }
	});
	itemSecondRB.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View arg0) {
		itemSecondRB.setChecked(true);
		contentFirstLL.setVisibility(View.GONE);
		contentSecondLL.setVisibility(View.VISIBLE);
		contentThirdLL.setVisibility(View.GONE);
		contentFourthLL.setVisibility(View.GONE);
	    }
	});
	itemThirdRB.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View arg0) {
		itemThirdRB.setChecked(true);
		contentFirstLL.setVisibility(View.GONE);
		contentSecondLL.setVisibility(View.GONE);
		contentThirdLL.setVisibility(View.VISIBLE);
		contentFourthLL.setVisibility(View.GONE);
	    }
	});
	itemfourthRB.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View arg0) {
		itemfourthRB.setChecked(true);
		contentFirstLL.setVisibility(View.GONE);
		contentSecondLL.setVisibility(View.GONE);
		contentThirdLL.setVisibility(View.GONE);
		contentFourthLL.setVisibility(View.VISIBLE);
	    }
	});
	
	// Header shows the household's area name, person name and family number straight from the
	// intent's object; a missing extra would fail here.
	cunNameView.setText(houseHoldInfo.AREA_AME);
	personNameView.setText(houseHoldInfo.PERSON_NAME);
	houseCodeView.setText(houseHoldInfo.FAMILY_NO);
	
	// Forwards the same HouseHoldInfo under the same "HouseHoldInfo" key that this activity reads
	// in onCreate, so the next screen can read it the same way.
	poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View arg0) {
		Intent intent = new Intent(ByhProductLivingActivity.this, PoorMeasuresActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	    }
	});
	
	// A null or empty cached USER_ID triggers loadCache to refill the cached values before any
	// later use.
	if(Cache.USER_ID==null||Cache.USER_ID.equals("")) {
	    loadCache();
	}
    }
    
    private void getConditionData() {
	// The request runs off the main thread; results come back only through getConditionHandler,
	// never by touching views here.
	new Thread(){
	    public void run() {
		// Obtaining the Message from the handler sets it as the target, so sendMessage below
		// delivers it to handleMessage.
		Message msg=getConditionHandler.obtainMessage();
		try {
		    Map<String,Object> reqMap=new HashMap<String, Object>();
		    reqMap.put("QAAA001", houseHoldInfo.PK_ID);
		    reqMap.put("QYEAR", mYear);
		    // Chooses the server query by flag: 0 or 1 sends QUERY_PRODUCTLIVING_INFO, 2 sends
		    // QUERY_PRODUCTLIVING_INFO2, and any other value such as 3 sends no sqlKey at all.
		    if(flag==1||flag==0){
			reqMap.put("sqlKey","TBL_BYH_WJ_PKS.QUERY_PRODUCTLIVING_INFO");
		    }else if(flag==2){
			reqMap.put("sqlKey","TBL_BYH_WJ_PKS.QUERY_PRODUCTLIVING_INFO2");
		    }
		    // The reply goes into the shared resMap; because sendMessage comes after this
		    // assignment, the main thread sees the new map when it handles the message.
		    resMap=familyClient.getDataList(reqMap);
		    msg.what=0;
		} catch (Exception e) {
		    e.printStackTrace();
		    msg.what=1;
		}
		getConditionHandler.sendMessage(msg);
	    };
	}.start();
    }
    
    /**
     * Created with the no-argument constructor during field initialisation on the main thread, so
     * it binds to the main Looper and handleMessage may update views directly.
     */
    Handler getConditionHandler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
	    try {
		// Fills views only when the worker succeeded (what 0), the server returned resCode "000"
		// and a data object is present; any other reply leaves the screen unchanged.
		if(msg.what==0&&resMap.get("resCode")!=null&&resMap.get("resCode").equals("000")&&resMap.get("data")!=null) {
		    // The row list sits under data.LIST; these unchecked casts throw ClassCastException on
		    // an unexpected shape, which the catch below prints.
		    List<Map<String,Object>> list=(List<Map<String, Object>>) ((Map<String,Object>)resMap.get("data")).get("LIST");
		    
		    // Only the first row is shown; an empty LIST makes get(0) throw, so no view is updated
		    // and the exception is printed below.
		    dataMap=list.get(0);
		    // Each field is converted with StringHelper.convertToString before setText, so
		    // non-string values such as numbers from the map can be displayed.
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
		    // The tag keeps the same converted string as the displayed text, stored separately
		    // from what the view shows.
		    rhllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE012")));
		    zfmjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE013")));
		    zyzfsfwfValTV.setText(StringHelper.convertToString(dataMap.get("AAE014")));
		    ywwscsValTV.setText(StringHelper.convertToString(dataMap.get("AAE015")));
		    zyrllxValTV.setText(StringHelper.convertToString(dataMap.get("AAE016")));
		    // As with the field above, the tag mirrors the text just set.
		    zyrllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE016")));
		    sfjrncxyhzsValTV.setText(StringHelper.convertToString(dataMap.get("AAE017")));
		    ybyxjdValTV.setText(StringHelper.convertToString(dataMap.get("YBYXJD")));
		    sfdtqyValTv.setText(StringHelper.convertToString(dataMap.get("ISYLTQYDD")));
		    sfdyrValTv.setText(StringHelper.convertToString(dataMap.get("ISYCYZFDTR")));
		    jtncsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE962")));
		    qjgzxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE020")));
		    jtnrjcsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE019")));
		    jtnsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE963")));
		    qjscjyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE021")));
		    ccxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE964")));
		    jtscxzcNumTV.setText(StringHelper.convertToString(dataMap.get("AAE965")));
		    qtzyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("QTZYXSR")));
		    zlsrNumTV.setText(StringHelper.convertToString(dataMap.get("ZLSR")));
		    qtnumTv.setText(StringHelper.convertToString(dataMap.get("SROTHER")));//其他收入
		    zcsyfpfhNumTv.setText(StringHelper.convertToString(dataMap.get("ZCSYFPFHSR")));
		    qtccxsrNumTv.setText(StringHelper.convertToString(dataMap.get("QTCCXSR")));
		    gdlbhbtNumTv.setText(StringHelper.convertToString(dataMap.get("DLBHBT")));
		    glbtNumTV.setText(StringHelper.convertToString(dataMap.get("AAE022")));
		    lqjhsyjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE023")));
		    lqdbjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE024")));
		    lqwbjNumTV.setText(StringHelper.convertToString(dataMap.get("FIVE_PREMIUM")));
		    lqylbxjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE025")));
		    stbcjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE028")));
		    wfjbValTv.setText(StringHelper.convertToString(dataMap.get("AAC322")));
		    
		}
		// Runs only when no exception was thrown above; any exception skips it and is only
		// printed, so a bad reply never crashes the activity.
		super.handleMessage(msg);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	};
    };
}
