/*
 * Shows monitoring details for one household picked on an earlier screen. onCreate reads the flag,
 * year and HouseHoldInfo from the Intent, initView binds every TextView and the two tab buttons,
 * and getConditionData then queries FamilyClient on a worker thread. The worker stores the reply
 * in resMap and signals getConditionHandler, which runs on the thread that created the activity.
 * The handler copies fields from the first returned row into the views, formatting them with
 * intAndDouble2Str, zero2True, showTime and showMsg, while the two radio buttons switch between
 * two panels.
 */
package com.bribetor.jzfp.ui.byh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorInfoActivity extends BaseActivity {

	private TextView cunNameView; // 村名
	private TextView personNameView; // 贫困户姓名
	private RadioButton itemFirstRB; // 生产条件
	private RadioButton itemSecondRB; // 生活条件
	private LinearLayout contentFirstLL; // 第一个item的内容
	private LinearLayout contentSecondLL; // 第二个item的内容
	
	private TextView fxbzsjNum; // 风险标注时间
	private TextView zfaqwtNum; // 住房安全问题
	private TextView sxcxNum;
	private TextView ysaqwtNum;
	private TextView jbylbxNum; // 基本医疗保险
	private TextView gzxsrNum; // 工资性收入
	private TextView scjyxsrNum; // 生产经营性收入
	private TextView ccxsrNum; // 财产性收入
	private TextView zyxsrNum; // 转移性收入
	private TextView scjyxzcNum; // 生产经营性支出
	private TextView jtcsrNum;
	private TextView jtrjcsrNum;
	private TextView lpsrNum;
	private TextView hgzfzcNum;
	private TextView srckfwNum;
	private TextView rjsrckfwNum;
	private TextView fx1Num; // 风险
	private TextView fx2Num; // 风险2
	private TextView fx3Num; // 风险3
	private TextView fx4Num; // 风险4
	private TextView fx5Num; // 风险5
	private TextView fxxcsjNum; // 风险消除时间
	private TextView fxxcfsNum; // 风险消除方式
	private TextView xxcjrNum;
	private TextView lxdhNum; // 联系电话
	
	private TextView zfaqwt2Num; // 住房安全问题
	private TextView sxcx2Num;
	private TextView ysaqwt2Num;
	private TextView jbylbx2Num; // 基本医疗保险
	private TextView gzxsr2Num; // 工资性收入
	private TextView scjyxsr2Num; // 生产经营性收入
	private TextView ccxsr2Num; // 财产性收入
	private TextView zyxsr2Num; // 转移性收入
	private TextView scjyxzc2Num; // 生产经营性支出
	private TextView jtcsr2Num;
	private TextView jtrjcsr2Num;
	private TextView lpsr2Num;
	private TextView hgzfzc2Num;
	private TextView srckfw2Num;
	private TextView rjsrckfw2Num;
	private TextView cybfNum;
	private TextView jybfNum;
	private TextView jrbfNum;
	private TextView gygwbfNum;
	private TextView zfaqbzNum; // 住房安全保障情况
	private TextView ysaqbzNum;
	private TextView jkbfNum;
	private TextView ywjybzNum; // 义务教育保障情况
	private TextView jybf2Num;
	private TextView zhbzNum;
	private TextView shbfNum;
	private TextView bqNum;
	private TextView scshtjgsNum; // 生产生活条件改善需求情况
	private TextView jcssjsNum;
	/**
	 * One client per activity instance, used only from the worker thread started in
	 * getConditionData.
	 */
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Set only from the Intent; initView reads AREA_AME and PERSON_NAME from it, and the query
	 * sends its PK_ID as QAAA001.
	 */
	private HouseHoldInfo houseHoldInfo;
	/**
	 * Sent unchanged as QYEAR; it is null when the Intent carries no mYear extra.
	 */
	private String mYear;
	/**
	 * Chooses the sqlKey in getConditionData: 1, 2 and 3 each pick a different query, and any
	 * other value, including the default 0, adds no sqlKey to the request.
	 */
	private int flag = 0;//用来区分身份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is dropped
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_monitor_info);
		activity = this;
		if(getIntent()!=null){
			flag = getIntent().getIntExtra("flag", 0);
			mYear = getIntent().getStringExtra("mYear");
			// A missing extra leaves houseHoldInfo null, and a stored object of another type would
			// make the cast throw ClassCastException.
			Serializable houseHoldSe = getIntent().getSerializableExtra("houseHoldInfo");
			if (houseHoldSe != null)
				houseHoldInfo = (HouseHoldInfo) houseHoldSe;
		}
		initTopPanel(R.id.topPanel, "监测信息", 0, 2);
		// initView must run before getConditionData so that every TextView is bound before the
		// handler can receive a reply.
		initView();
		getConditionData();
	}
	/**
	 * Looks up each field by its layout id and fills the two header names at once, before any
	 * query result exists.
	 */
	private void initView() {
		cunNameView = (TextView) findViewById(R.id.cunNameView);
		personNameView = (TextView) findViewById(R.id.personNameView);
		itemFirstRB = (RadioButton) findViewById(R.id.item_first_rb);
		itemSecondRB = (RadioButton) findViewById(R.id.item_second_rb);
		contentFirstLL = (LinearLayout) findViewById(R.id.sctj_layout);
		contentSecondLL = (LinearLayout) findViewById(R.id.shtj_layout);
		
		fxbzsjNum = (TextView) findViewById(R.id.fxbzsj_num_tv);
		zfaqwtNum = (TextView) findViewById(R.id.zfaqwt_num_tv);
		sxcxNum = (TextView) findViewById(R.id.sxcx_num_tv);
		ysaqwtNum = (TextView) findViewById(R.id.ysaqwt_num_tv);
		jbylbxNum = (TextView) findViewById(R.id.jbylbx_num_tv);
		gzxsrNum = (TextView) findViewById(R.id.gzxsr_num_tv);
		scjyxsrNum = (TextView) findViewById(R.id.scjysr_num_tv);
		ccxsrNum = (TextView) findViewById(R.id.ccxsr_num_tv);
		zyxsrNum = (TextView) findViewById(R.id.zyxsr_num_tv);
		scjyxzcNum = (TextView) findViewById(R.id.scjyxzc_num_tv);
		jtcsrNum = (TextView) findViewById(R.id.jtcsr_num_tv);
		jtrjcsrNum = (TextView) findViewById(R.id.jtrjcsr_num_tv);
		lpsrNum = (TextView) findViewById(R.id.lpsr_num_tv);
		hgzfzcNum = (TextView) findViewById(R.id.hgzfzc_num_tv);
		srckfwNum = (TextView) findViewById(R.id.srckfw_num_tv);
		rjsrckfwNum = (TextView) findViewById(R.id.rjsrckfw_num_tv);
		fx1Num = (TextView) findViewById(R.id.fx1_num_tv);
		fx2Num = (TextView) findViewById(R.id.fx2_num_tv);
		fx3Num = (TextView) findViewById(R.id.fx3_num_tv);
		fx4Num = (TextView) findViewById(R.id.fx4_num_tv);
		fx5Num = (TextView) findViewById(R.id.fx5_num_tv);
		fxxcsjNum = (TextView) findViewById(R.id.fxxcsj_num_tv);
		fxxcfsNum = (TextView) findViewById(R.id.fxxcfs_num_tv);
		xxcjrNum = (TextView) findViewById(R.id.xxcjr_num_tv);
		lxdhNum = (TextView) findViewById(R.id.lxdh_num_tv);
		
		zfaqwt2Num = (TextView) findViewById(R.id.zfaqwt2_num_tv);
		sxcx2Num = (TextView) findViewById(R.id.sxcx2_num_tv);
		ysaqwt2Num = (TextView) findViewById(R.id.ysaqwt2_num_tv);
		jbylbx2Num = (TextView) findViewById(R.id.jbylbx2_num_tv);
		gzxsr2Num = (TextView) findViewById(R.id.gzxsr2_num_tv);
		scjyxsr2Num = (TextView) findViewById(R.id.scjyxsr2_num_tv);
		ccxsr2Num = (TextView) findViewById(R.id.ccxsr2_num_tv);
		zyxsr2Num = (TextView) findViewById(R.id.zyxsr2_num_tv);
		scjyxzc2Num = (TextView) findViewById(R.id.scjyxzc2_num_tv);
		jtcsr2Num = (TextView) findViewById(R.id.jtcsr2_num_tv);
		jtrjcsr2Num = (TextView) findViewById(R.id.jtrjcsr2_num_tv);
		lpsr2Num = (TextView) findViewById(R.id.lpsr2_num_tv);
		hgzfzc2Num = (TextView) findViewById(R.id.hgzfzc2_num_tv);
		srckfw2Num = (TextView) findViewById(R.id.srckfw2_num_tv);
		rjsrckfw2Num = (TextView) findViewById(R.id.rjsrckfw2_num_tv);
		cybfNum = (TextView) findViewById(R.id.cybf_num_tv);
		jybfNum = (TextView) findViewById(R.id.jybf_num_tv);
		jrbfNum = (TextView) findViewById(R.id.jrbf_num_tv);
		gygwbfNum = (TextView) findViewById(R.id.gygwbf_num_tv);
		zfaqbzNum = (TextView) findViewById(R.id.zfaqbz_num_tv);
		ysaqbzNum = (TextView) findViewById(R.id.ysaqbz_num_tv);
		jkbfNum = (TextView) findViewById(R.id.jkbf_num_tv);
		ywjybzNum = (TextView) findViewById(R.id.ywjybz_num_tv);
		jybf2Num = (TextView) findViewById(R.id.jybf2_num_tv);
		zhbzNum = (TextView) findViewById(R.id.zhbz_num_tv);
		shbfNum = (TextView) findViewById(R.id.shbf_num_tv);
		bqNum = (TextView) findViewById(R.id.bq_num_tv);
		scshtjgsNum = (TextView) findViewById(R.id.scshtjgs_num_tv);
		jcssjsNum = (TextView) findViewById(R.id.jcssjs_num_tv);
		// Dereferences houseHoldInfo, so an Intent without the houseHoldInfo extra ends here in a
		// NullPointerException.
		cunNameView.setText(houseHoldInfo.AREA_AME);
		personNameView.setText(houseHoldInfo.PERSON_NAME);
		
		itemFirstRB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking the button explicitly and toggling both panels means that after a click
				// only the clicked button's panel is visible; the second listener mirrors this.
				itemFirstRB.setChecked(true);
				contentFirstLL.setVisibility(View.VISIBLE);
				contentSecondLL.setVisibility(View.GONE);
			}
		});
		itemSecondRB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemSecondRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	/**
	 * 按身份和年份查询监测信息
	 */
	private void getConditionData() {

		// Runs the query off the main thread; the result reaches the views only through
		// getConditionHandler.
		new Thread() {
			public void run() {

				// obtainMessage takes a pooled Message already targeted at getConditionHandler, so
				// the sendMessage below delivers it there.
				Message msg = getConditionHandler.obtainMessage();
				Map<String, Object> reqMap;
				try {
					reqMap = new HashMap<String, Object>();
					// PK_ID is read inside the try, so a null houseHoldInfo at this point becomes
					// a what=1 message rather than an uncaught exception on this thread.
					reqMap.put("QAAA001", houseHoldInfo.PK_ID);
					reqMap.put("QYEAR", mYear);
					switch (flag) {
					case 1:
						reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_TPH_INFO");
						break;
					case 2:
						reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");
						break;
					case 3:
						reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_INFO");
						break;
					default:
						break;
					}
					// resMap is shared with the handler; it is written before sendMessage, so the
					// handler reads this reply and not an earlier one.
					resMap = familyClient.getDataList(reqMap);
					// The handler branches on these two codes: 0 when getDataList returned, 1 for
					// any exception thrown while building or sending the request.
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// Reached on both paths, so each query produces exactly one message.
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
	

	/**
	 * 根据返回的参数，转意
	 */
	private String showMsg(String content) {

		// Null or empty yields an empty string and 是 or 否 pass through; otherwise "0" becomes 否,
		// "1" becomes 是 and anything else is returned as is, which matches zero2True but also
		// tolerates null.
		if (content == null || content.equals("")) {
			return "";
		} else if (content.equals("是") || content.equals("否")) {
			return content;
		}
		if (content.equals("0"))
			return "否";
		else if (content.equals("1"))
			return "是";
		else
			return content;
	}

	/**
	 * 接口返回的时间处理
	 */
	private String showTime(String content) {

		// Null or empty input yields an empty string rather than an exception.
		if (content == null || content.equals("")) {
			return "";
		}
		if (content.contains("-"))
			return content;
		// A value that already contains a dash, or has any length other than six, is returned
		// unchanged.
		if (content.length() != 6)
			return content;
		// Inserts a dash after the fourth character, e.g. "123456" becomes "1234-56".
		String year = content.substring(0, 4);
		String month = content.substring(4, 6);
		return year + "-" + month;

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * handleMessage runs there and may update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler getConditionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The catch around the whole body swallows any failure, such as a failed cast of data
			// or LIST, leaving the views as they were.
			try {
				switch (msg.what) {
				case 0:
					// Only resCode "000" fills the views; any other or missing code ends this case
					// with no toast.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
							// Only the first row is shown and further rows are ignored; an empty
							// or absent LIST, like a missing data entry, gives the not-found
							// toast.
							if (list != null && list.size() > 0) {
								//第一个item
								Map<String, Object> dataMap_ = list.get(0);
								// Every value passes through intAndDouble2Str first, so a missing
								// key shows as an empty string; the two time fields then go
								// through showTime.
								fxbzsjNum.setText(showTime(intAndDouble2Str(dataMap_.get("AAR120_2"))));
								// zero2True turns "0" and "1" into 否 and 是 for the four yes/no
								// fields; a Double zero arrives as "0.0" and is shown unchanged.
								zfaqwtNum.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC423_2"))));// 是否存在住房安全问题
								sxcxNum.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC424_2"))));
								ysaqwtNum.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC425_2"))));
								jbylbxNum.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC426_2"))));
								gzxsrNum.setText(intAndDouble2Str(dataMap_.get("AAC432_2")));
								gzxsrNum.setText(intAndDouble2Str(dataMap_.get("AAC432_2")));
								scjyxsrNum.setText(intAndDouble2Str(dataMap_.get("AAC433_2")));
								ccxsrNum.setText(intAndDouble2Str(dataMap_.get("AAC434_2")));
								zyxsrNum.setText(intAndDouble2Str(dataMap_.get("AAC435_2")));
								scjyxzcNum.setText(intAndDouble2Str(dataMap_.get("AAC436_2")));
								jtcsrNum.setText(intAndDouble2Str(dataMap_.get("AAC437_2")));
								jtrjcsrNum.setText(intAndDouble2Str(dataMap_.get("AAC438_2")));
								lpsrNum.setText(intAndDouble2Str(dataMap_.get("AAC439_2")));
								hgzfzcNum.setText(intAndDouble2Str(dataMap_.get("AAC440_2")));
								srckfwNum.setText(intAndDouble2Str(dataMap_.get("AAC441_2")));
								rjsrckfwNum.setText(intAndDouble2Str(dataMap_.get("AAC442_2")));
								fx1Num.setText(intAndDouble2Str(dataMap_.get("AAC427_2")));
								fx2Num.setText(intAndDouble2Str(dataMap_.get("AAC428_2")));
								fx3Num.setText(intAndDouble2Str(dataMap_.get("AAC429_2")));
								fx4Num.setText(intAndDouble2Str(dataMap_.get("AAC481_2")));
								fx5Num.setText(intAndDouble2Str(dataMap_.get("AAC482_2")));
								fxxcsjNum.setText(showTime(intAndDouble2Str(dataMap_.get("AAR121_2"))));
								fxxcfsNum.setText(intAndDouble2Str(dataMap_.get("AAC445_2")));
								xxcjrNum.setText(intAndDouble2Str(dataMap_.get("000000_2")));
								lxdhNum.setText(intAndDouble2Str(dataMap_.get("AAC464_2")));
								//第二个item
								zfaqwt2Num.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC446_2"))));
								sxcx2Num.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC447_2"))));
								ysaqwt2Num.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC448_2"))));
								jbylbx2Num.setText(zero2True(intAndDouble2Str(dataMap_.get("AAC449_2"))));
								gzxsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC450_2")));
								scjyxsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC451_2")));
								ccxsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC452_2")));
								zyxsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC453_2")));
								scjyxzc2Num.setText(intAndDouble2Str(dataMap_.get("AAC454_2")));
								jtcsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC455_2")));
								jtrjcsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC456_2")));
								lpsr2Num.setText(intAndDouble2Str(dataMap_.get("AAC457_2")));
								hgzfzc2Num.setText(intAndDouble2Str(dataMap_.get("AAC458_2")));
								srckfw2Num.setText(intAndDouble2Str(dataMap_.get("AAC459_2")));
								rjsrckfw2Num.setText(intAndDouble2Str(dataMap_.get("AAC460_2")));
								cybfNum.setText(intAndDouble2Str(dataMap_.get("AAC461_2")));
								jybfNum.setText(intAndDouble2Str(dataMap_.get("AAC462_2")));
								jrbfNum.setText(intAndDouble2Str(dataMap_.get("AAC465_2")));
								gygwbfNum.setText(intAndDouble2Str(dataMap_.get("AAC466_2")));
								zfaqbzNum.setText(intAndDouble2Str(dataMap_.get("AAC467_2")));
								ysaqbzNum.setText(intAndDouble2Str(dataMap_.get("AAC468_2")));
								jkbfNum.setText(intAndDouble2Str(dataMap_.get("AAC469_2")));
								ywjybzNum.setText(intAndDouble2Str(dataMap_.get("AAC470_2")));
								jybf2Num.setText(intAndDouble2Str(dataMap_.get("AAC471_2")));
								zhbzNum.setText(intAndDouble2Str(dataMap_.get("AAC472_2")));
								shbfNum.setText(intAndDouble2Str(dataMap_.get("AAC473_2")));
								// bq is the only field formatted with showMsg, which applies the
								// same 0/1 mapping.
								bqNum.setText(showMsg(intAndDouble2Str(dataMap_.get("ACR077_2"))));
								scshtjgsNum.setText(intAndDouble2Str(dataMap_.get("AAC475_2")));
								jcssjsNum.setText(intAndDouble2Str(dataMap_.get("AAC476_2")));
							}else{
								showToast("未找到收入信息！");
							}
						}else{
							showToast("未找到收入信息！");
						}
					}
					break;
				case 1:
					// Any exception in the worker thread, including one thrown by getDataList,
					// ends up here.
					showToast("请求异常！");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 数值或字符串转成文本，null 返回空串
	private String intAndDouble2Str(Object object) {
		// Integers print without a decimal point and Doubles always with one, e.g. Integer 3 gives
		// "3" while Double 3.0 gives "3.0"; other types use their toString.
		String string = "";
		if (object == null) return string;
		if (object instanceof Integer) {
			string = String.valueOf((int)object);
		} else if(object instanceof Double) {
			string = String.valueOf((double)object);
		}else if(object instanceof String) {
			string = String.valueOf((String)object);
		}else {
			string = String.valueOf(object);
		}
		return string;
	}
	
	/**
	 * Maps exactly "0" to 否 and "1" to 是 and returns anything else as is; content must be
	 * non-null, which holds for each caller here because each passes the output of
	 * intAndDouble2Str, which gives "" for a missing value.
	 */
	private String zero2True(String content) {
		if (content.equals("0")) {
			return "否";
		}else if(content.equals("1")) {
			return "是";
		} else {
			return content;
		}
	}
	
	
}
