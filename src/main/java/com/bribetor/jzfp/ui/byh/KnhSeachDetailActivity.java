/*
 * Shows the detail screen of one household for a chosen year, together with its score panel,
 * measure counts and links to related screens. onCreate reads the year, id and household from the
 * launching intent, builds the top bar, then calls initViews and starts getFamilyInfoAsy. That
 * task fetches the record, converts the first LIST row with changeMapToModel into houseHoldInfo,
 * and calls initViews again. Each initViews call binds the rows and listeners and starts the
 * getFamilyCX and getFamilyCX3 requests, whose replies reach getCXHandler on the main thread. The
 * static dataMap, yearMap, houseHoldInfo, QAAA001 and mYear are shared by every instance, and the
 * year popup reruns the query through getFamilyInfoAsyData.
 */
package com.bribetor.jzfp.ui.byh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.family.FamilyBfjhListActivity;
import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.ui.family.FamilyYdbqActivity;
import com.bribetor.jzfp.ui.family.MeasuresInfoActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity_New;
import com.bribetor.jzfp.ui.fpcx.family.FpcxReuploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxYszbActivity;
import com.bribetor.jzfp.ui.household.HouseholdInfoActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnhSeachDetailActivity extends BaseActivity  {
	/**
	 * Holds the "data" map of the latest successful household query. The change-of-state click
	 * handler and the status row read it. Because it is static, it keeps the previous instance's
	 * values until a new query replaces it.
	 */
	private static Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Year strings for the popup list, newest first. A successful query rebuilds it only when its
	 * YEAR_LIST is non-empty. Otherwise it keeps the values from an earlier query, or stays empty.
	 */
	private static List<String> yearMap = new ArrayList<String>();
	/**
	 * Set from the intent extra in onCreate and replaced after each query by changeMapToModel.
	 * Most click handlers dereference it when tapped, so it must be set before the user interacts
	 * with the screen.
	 */
	private static HouseHoldInfo houseHoldInfo;
	/**
	 * Household id from the intent, or "" when that extra is absent. It is the first parameter of
	 * the initial query and goes out as "id" to the member list screen.
	 */
	public static String QAAA001;
	private TextView topSearchTV ;
	public static Context mContext;
	/**
	 * Query year as text. It falls back to DateStr.yyyy() when QYEAR is missing, and a year picked
	 * in the popup replaces it. Every launched screen receives it, as do the three background
	 * requests.
	 */
	public static String mYear;
	private Activity activity;
	private String address;
	/**
	 * Taken from the application object in startLocation rather than created here. onStop stops it
	 * if it is still running.
	 */
	private LocationClient mLocationClient;
	/**
	 * The "data" map from the getFamilyCX reply. It is handed to initCX, which fills the income,
	 * housing and score tiles.
	 */
	private Map<String, Object> dataMapDF = new HashMap<String, Object>();
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * At most one check-data dialog is kept here. showAlertDialog dismisses any previous one
	 * before it creates the next.
	 */
	private Dialog mDialog;//alert对话框
	private RelativeLayout poorProveRL;
	private double latitude ; // 纬度值
	private double longitude ; // 经度值
	private LinearLayout sigleLL, sigleCX, tphVisibilityLayout;
	private TextView  fpcsNormalNumTV,fpcsWarningNumTV,fpcx3342TV,rdtpNumTv,
			scshzlTV, poolYdbqTV, poolBfjhTV, poolTaskPTV,
			poolMeasuresTV, poolResultTV,poolIncomeTV
					  ;
	private TextView poolMeasuresNumTV, familyPicture, display_dxjgTv, basicInfoTV;
	private TextView fp_five_search;
	private LayoutInflater mInflater;
	/**
	 * Written on the background thread in AsyGetList.doInBackground and read in its onPostExecute
	 * on the main thread. AsyncTask orders those two steps, so the read sees the write.
	 */
	private Map<String, Object> submitLocationResult;
	/**
	 * Built without a Looper argument, so the handler binds to the thread that constructs the
	 * activity, which is the main thread. That lets handleMessage touch views. What codes are 0/1
	 * for getFamilyCX, 2/3 for getFamilyCX2 and 4/5 for getFamilyCX3. Codes 1, 3 and 5 carry no
	 * reply object, and codes 3 and 5 match no case.
	 */
	Handler getCXHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Any exception thrown inside the cases, such as a failed cast or number parse, ends
			// in the catch below. The catch still dismisses the progress dialog, so it cannot stay
			// on screen.
			try {
				// the three requests run at once: each message carries its own reply
				if (msg.obj != null) {
					// Failure messages leave obj null, and then resMap keeps whatever value it
					// already held. Failure cases never read it.
					resMap = (Map<String, Object>) msg.obj;
				}
				switch (msg.what) {
				// Reply to getFamilyCX. The tiles and counts are filled only when resCode is "000"
				// and data is present. The progress dialog is dismissed in either case.
				case 0:
					// 获取收入数据
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							dataMapDF = (Map<String, Object>) resMap.get("data");
							// initCX runs before the two count texts. If it throws, those texts
							// are skipped and the catch dismisses the dialog.
							initCX(dataMapDF);


							fpcsNormalNumTV.setText(StringHelper.convertToString(dataMapDF.get("zccs")));
							fpcsWarningNumTV.setText(StringHelper.convertToString(dataMapDF.get("yccs")));
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 1:
					// 获取收入数据失败
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				// Reply to getFamilyCX2, which case 4 requests only when RCODE is "0". TYPE_COUNT
				// is summed over the rows, and a missing count adds 0. For example, rows with 2,
				// null and 3 give 5, shown as "享受措施5" with the "5" enlarged and colored.
				case 2:
					// 获取享受措施数量
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							List<Map<String, Object>> data = (List<Map<String, Object>>) resMap.get("data");
							SpannableString tSize;
							if (data != null && data.size() > 0) {
								int count = 0;
								for (int i = 0; i < data.size(); i++) {
									int temp_count = 0;
									if (data.get(i).get("TYPE_COUNT") == null) {
										temp_count = 0;
									} else {
										// The cast to int needs an Integer inside the Object. Any
										// other numeric type throws ClassCastException, and the
										// handler's catch then takes over.
										temp_count = (int) data.get(i).get("TYPE_COUNT");
									}
									count = count + temp_count;
								}
								Log.e("count>>>>>>>>", "" + count);
								// The last two arguments are empty, so only the part after the
								// 享受措施 prefix is meant to be styled.
								tSize = getSpanWarning(activity, "享受措施" + count, 1.5f, "" + count, "", "");
							}else{
								tSize = getSpanWarning(activity, "享受措施0", 1.5f, "0", "", "");
							}
							poolMeasuresNumTV.setTypeface(customFont);
							poolMeasuresNumTV.setText(tSize);
						}
					}

					break;

				// Reply to getFamilyCX3, which decides how the measures entry opens. A missing
				// RCODE counts as "0", which requests the count through getSigleCX2. Any other
				// code stores RURL in url and shows the plain label instead of a count.
				case 4:
					// 获取帮扶措施的访问方式
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						// This local map hides the static dataMap for the rest of this case only.
						Map<String, Object> dataMap = (Map<String, Object>) resMap
								.get("data");
						if (dataMap != null) {

							rcode = dataMap.get("RCODE") == null ? "0" : (String) dataMap.get("RCODE");
							if (!"0".equals(rcode)) {

								url = dataMap.get("RURL") == null ? "": (String) dataMap.get("RURL");
								poolMeasuresNumTV.setText("享受措施");
							}else{
								getSigleCX2();
							}
						}
					}
					break;
				}
				// Runs after the switch for every handled message. An exception thrown before it
				// skips it.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
		}

	};

	private RelativeLayout   fxxcsjRL, sftphRL,sbndRL, sbbzRL, tpztRL,  zyzpyyRL,
			qtzpyyRL,way, row_phone, row_time, row_fx, row_id, row_zhuangtai, row_adreass, row_shuXing,  postion;
	private TextView editTitleView,searchYearTV,topTitleTV;
	private LinearLayout topRightLL,topBackLL;
	private TextView logSearch;
	private PopupWindow popupWindow;
    /**
     * rcode starts at "0", so a tap before the case 4 reply arrives opens the native measures
     * screen. url stays "" until a non-"0" RCODE supplies RURL.
     */
    private String url="",rcode="0";
	/**
	 * onActivityResult compares this value with "fpcx" before notifying the household list.
	 */
	private String from = "";
	private View hengxian;

	/**
	 * Runs the initial load: it reads the intent extras, inflates the layout, binds views, then
	 * queries the household for QAAA001 and mYear.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		mInflater = LayoutInflater.from(this);
		
		if (getIntent() != null) {
			mYear = getIntent().getStringExtra("QYEAR")==null ? DateStr.yyyy():getIntent().getStringExtra("QYEAR");
			QAAA001 =getIntent().getStringExtra("QAAA001") == null? "":getIntent().getStringExtra("QAAA001");
			// When this extra is absent, houseHoldInfo keeps the static value left by an earlier
			// instance.
			Serializable householdExtra = getIntent().getSerializableExtra("HouseHoldInfo");
			if (householdExtra != null) {
				houseHoldInfo = (HouseHoldInfo) householdExtra;
				Log.e("h>>>>>>>>>>>>>", houseHoldInfo.toString());
			}
		}

		// initTopView and initViews both look up views, so the layout has to be inflated first.
		setContentView(R.layout.family_search_view);
		initTopView();
		initViews();
		// "1" makes the task show and hide MainActivity's shared dialog. The parameters are passed
		// in the order id, then year.
		new getFamilyInfoAsy("1").execute(QAAA001, mYear);
	}

	/**
	 * Binds views, listeners and the household rows, then starts the score and measure-mode
	 * requests. It runs from onCreate, after each successful query and from onRestart. Each call
	 * therefore resets the listeners and starts both requests again. The row block runs only while
	 * houseHoldInfo is set.
	 */
	private void initViews() {
		logSearch = (TextView) this.findViewById(R.id.log_search);
		// The handler reads houseHoldInfo and mYear when tapped, not when bound, so it picks up
		// any later query result.
		logSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LogAllActivity.class);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("familyName", houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyNum", houseHoldInfo.CARD_ID);
				intent.putExtra("address", houseHoldInfo.ADDRESS);
				intent.putExtra("familyYear", mYear);
				startActivity(intent);
			}
		});

		searchYearTV = (TextView) this.findViewById(R.id.search_year);

		//单项措施
		sigleLL = (LinearLayout) this.findViewById(R.id.sigle_ll);
		// The single-measure section stays hidden, and the layout under tph_visibility_layout is
		// shown.
		sigleLL.setVisibility(View.GONE);
		tphVisibilityLayout = (LinearLayout) this.findViewById(R.id.tph_visibility_layout);
		tphVisibilityLayout.setVisibility(View.VISIBLE);

		fpcsNormalNumTV = (TextView) this.findViewById(R.id.fpcs_normal_num_tv);
		fpcsNormalNumTV.setTypeface(customFont);
		fpcsWarningNumTV = (TextView) this.findViewById(R.id.fpcs_warning_num_tv);
		fpcsWarningNumTV.setTypeface(customFont);
		fpcx3342TV = (TextView) this.findViewById(R.id.fpcx_3342_tv);
		poorProveRL = (RelativeLayout) this.findViewById(R.id.poor_prove_rl);

		familyPicture = (TextView) this.findViewById(R.id.family_picture);

		familyPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Permission code 160305 gates the proof-photo screen. When the returned RightInfo
				// reports no right, its message is shown as a toast.
				RightInfo  rightInfo = getRightInfo("160305");
				if(rightInfo.isHasRight()){
					Intent intent = new Intent(context, FamilyPoorProveActivity.class);
					intent.putExtra("houseId", houseHoldInfo.getPK_ID());
					intent.putExtra("rdtpNum","0");
					startActivity(intent);
				}else{
					showToast(rightInfo.getMsg());
				}
			}
		});

		//=================== 电信稽查数据 ====================//
		display_dxjgTv = (TextView) this.findViewById(R.id.display_dxjg_tv);
		display_dxjgTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check dialog opens only when IS_DXJG is "1" and DXJG has at least one entry.
				// A blank flag or an empty list shows the no-information toast instead.
				if (StringHelper.isNotBlank(houseHoldInfo.IS_DXJG) && houseHoldInfo.IS_DXJG.equals("1") && houseHoldInfo.DXJG != null && houseHoldInfo.DXJG.size() > 0) {
					showAlertDialog(activity, houseHoldInfo.DXJG);
				} else {
					showToast("暂无信息! ");
				}
			}
		});

		//// 收入信息
		this.findViewById(R.id.projectInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), IncomeInfoActivity.class);
				intent.putExtra("cunName", houseHoldInfo.AREA_AME);
				intent.putExtra("personName",houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("mYear", mYear);
				intent.putExtra("houseHoldInfo", houseHoldInfo);
				intent.putExtra("flag",3);
				startActivity(intent);
			}
		});

		//// 监测信息
		this.findViewById(R.id.jianceInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), MonitorInfoActivity.class);
				intent.putExtra("cunName", houseHoldInfo.AREA_AME);
				intent.putExtra("personName",houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("mYear", mYear);
				intent.putExtra("houseHoldInfo", houseHoldInfo);
				intent.putExtra("flag",3);
				startActivity(intent);
			}
		});
		//// 帮扶信息
		this.findViewById(R.id.bangfuInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MeasuresInfoActivity.class);
				intent.putExtra("id",houseHoldInfo.PK_ID);
				startActivity(intent);

			}
		});
		//=================== 分隔线 2014,2013 收入 ====================//
		sigleCX = (LinearLayout) this.findViewById(R.id.sigle_cx);
		// The income section appears only with permission 160301, a non-blank year, and a year
		// other than 2014 and 2013. For example, "2013" hides it even when the right is granted.
		if (getRightInfo("160301").isHasRight() && StringHelper.isNotBlank(mYear) && !mYear.equals("2014") && !mYear.equals("2013")) {
			sigleCX.setVisibility(View.VISIBLE);
			findViewById(R.id.line_2).setVisibility(View.VISIBLE);
		} else {
			//收入 不显示
			findViewById(R.id.line_2).setVisibility(View.GONE);
			sigleCX.setVisibility(View.GONE);
		}
		
		//稽查数据 显示
		display_dxjgTv.setVisibility(View.VISIBLE);
		findViewById(R.id.dxjg_ll).setVisibility(View.VISIBLE);
		
		//3342照片个数
		rdtpNumTv = (TextView)this.findViewById(R.id.rdtp_num_tv);
		
        // Opens the income and housing detail screen with the household in a bundle and the year
        // as a separate extra.
        sigleCX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FpcxYszbActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear", mYear);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

     	// The user id is reloaded only when it is missing or empty. AsyGetList later sends
     	// Cache.USER_ID with the location sign.
     	if(Cache.USER_ID==null||Cache.USER_ID.equals("")) {
         	loadCache();
     	}
		
		scshzlTV = (TextView) this.findViewById(R.id.scshzl_btn);
		poolMeasuresTV = (TextView) this.findViewById(R.id.pool_measures_btn);
		// Before navigating, an analytics event is recorded with "__ct__" set to "1" and value 1.
		// The same pattern is used by the other tracked buttons.
		poolMeasuresTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_fpcs", m, 1);
				Intent intent = new Intent(KnhSeachDetailActivity.this, PoorMeasuresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear", mYear);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		poolMeasuresNumTV = (TextView) this.findViewById(R.id.pool_measures_tv);
		hengxian=findViewById(R.id.hengxian);
		scshzlTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_scshtj", m, 1);
				Intent intent = new Intent(KnhSeachDetailActivity.this, ByhProductLivingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear", mYear);
				intent.putExtras(bundle);
				intent.putExtra("flag",2);
				startActivity(intent);
			}
		});
		// Without permission 160304 the count view is shown. When the household block below runs,
		// the sftph check sets its visibility again and decides the final state.
		if (!getRightInfo("160304").isHasRight()) {
			poolMeasuresNumTV.setVisibility(View.VISIBLE);
		}
		poolMeasuresNumTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes by the mode from the case 4 reply. "0" opens the native screen and "1"
				// opens the web page at url, while any other code does nothing on tap.
				if("0".equals(rcode)){
					Intent intent = new Intent(KnhSeachDetailActivity.this, PoorMeasuresActivity_New.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
					intent.putExtra("mYear", mYear);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if("1".equals(rcode)){
					Intent intent = new Intent(KnhSeachDetailActivity.this, WebAppActivity.class);
					intent.putExtra("title", "帮扶措施");
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		basicInfoTV = (TextView) this.findViewById(R.id.baseInfoTitleView);
		basicInfoTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_jbxx", m, 1);
				Intent intent = new Intent(context, HouseholdInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear", mYear);
				intent.putExtras(bundle);
				intent.putExtra("flag",2);
				context.startActivity(intent);
			}
		});
		// 结对帮扶责任人点击事件
		poolTaskPTV = (TextView) this.findViewById(R.id.taskp);
		poolTaskPTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), HelpPrincipalListActivity.class);
				intent.putExtra("cunName", houseHoldInfo.AREA_AME);
				intent.putExtra("personName",houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("mYear", mYear);
				intent.putExtra("houseHoldInfo", houseHoldInfo);
				intent.putExtra("flag",3);
				startActivity(intent);
			}
		});
		// 扶贫对象变迁
		poolYdbqTV = (TextView) this.findViewById(R.id.ydbq);
		poolYdbqTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_bfzrr", m, 1);
				Intent intent = new Intent(context,FamilyYdbqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", StringHelper.convertToString("ydbq"));
				// These values come from the static dataMap of the last query. Before any query
				// succeeds, the keys are absent and convertToString receives null.
				bundle.putString("AAY001", StringHelper.convertToString(dataMap.get("AAY001")));
				bundle.putString("IS_THREE_PLAN", StringHelper.convertToString(dataMap.get("IS_THREE_PLAN")));
				bundle.putString("AAY002", StringHelper.convertToString(dataMap.get("AAY002")));
				bundle.putString("AAY003", StringHelper.convertToString(dataMap.get("AAY003")));
				bundle.putString("AAY004", StringHelper.convertToString(dataMap.get("AAY004")));
				bundle.putString("AAY005", StringHelper.convertToString(dataMap.get("AAY005")));
				bundle.putString("AAY006", StringHelper.convertToString(dataMap.get("AAY006")));
				bundle.putString("mYear", mYear);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// 帮扶计划
		poolBfjhTV = (TextView) this.findViewById(R.id.help_plan);
		poolBfjhTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FamilyBfjhListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mYear",mYear );
				bundle.putString("familyId", houseHoldInfo.PK_ID);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		//基本信息
		if(houseHoldInfo!=null&&!houseHoldInfo.equals("")){
			TextView tView = (TextView) activity.findViewById(R.id.personNameView);
			tView.setText(houseHoldInfo.PERSON_NAME);
			TextView familyNumView = (TextView)activity.findViewById(R.id.family_number);
			familyNumView.setText(houseHoldInfo.FAMILY_NUM + "人");
			// changeMapToModel turns a missing NP_STATE into "", so records built there pass these
			// equals calls. Each of the four listed states picks a color, and any other value
			// keeps the layout color.
			if(houseHoldInfo.NP_STATE.equals("贫困")){
				((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pool));
			}else if(houseHoldInfo.NP_STATE.equals("已脱贫")){
				((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
			}else if(houseHoldInfo.NP_STATE.equals("预脱贫")){
				((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.prepool));
			}else if(houseHoldInfo.NP_STATE.equals("历史脱贫")){
				((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
			}
			((TextView)activity.findViewById(R.id.pool_state)).setText(houseHoldInfo.NP_STATE);
			((TextView)activity.findViewById(R.id.mian_reson)).setText(houseHoldInfo.MAIN_REASON);
			((TextView)activity.findViewById(R.id.other_reson)).setText(houseHoldInfo.OTHER_RESON);
			row_zhuangtai=(RelativeLayout)activity.findViewById(R.id.row_zhuangtai);
			((TextView)row_zhuangtai.findViewById(R.id.row_name)).setText("状态");
			// Historical or empty states show TP_YEAR from dataMap followed by the 已脱贫 suffix. For
			// example, a TP_YEAR of 2016 gives "2016已脱贫". The row is hidden right after in any
			// case.
			if(houseHoldInfo.NP_STATE.equals("历史脱贫") || houseHoldInfo.NP_STATE.equals("")){
				((TextView)row_zhuangtai.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("TP_YEAR"))+"已脱贫");
			}else{
				((TextView)row_zhuangtai.findViewById(R.id.row_info)).setText(houseHoldInfo.NP_STATE);
			}
			row_zhuangtai.setVisibility(View.GONE);
			row_id = (RelativeLayout)activity.findViewById(R.id.row_id);
			((TextView)row_id.findViewById(R.id.row_name)).setText("户主证件号码");
			((TextView)row_id.findViewById(R.id.row_info)).setText(houseHoldInfo.CARD_ID);
			row_adreass =(RelativeLayout)activity.findViewById(R.id.row_address);
			((TextView)row_adreass.findViewById(R.id.row_name)).setText("家庭住址");
			((TextView)row_adreass.findViewById(R.id.row_info)).setText(houseHoldInfo.ADDRESS);
			row_shuXing=(RelativeLayout)activity.findViewById(R.id.row_shuXing);
			((TextView)row_shuXing.findViewById(R.id.row_name)).setText("脱贫户属性");
			((TextView)row_shuXing.findViewById(R.id.row_info)).setText(houseHoldInfo.NATURE);
			row_shuXing.setVisibility(View.GONE);
			way=(RelativeLayout)activity.findViewById(R.id.way);
			((TextView)way.findViewById(R.id.row_name)).setText("扶持方式");
			((TextView)way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);
			row_phone = (RelativeLayout)activity.findViewById(R.id.row_phone);
			((TextView)row_phone.findViewById(R.id.row_name)).setText("联系方式");
			((TextView)row_phone.findViewById(R.id.row_info)).setText(houseHoldInfo.TEL);
			row_phone.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(!StringHelper.convertToString(houseHoldInfo.TEL).equals("")){
						showDialog(houseHoldInfo.TEL);
					}
				}
			});
			row_time = (RelativeLayout)activity.findViewById(R.id.row_time);
			((TextView)row_time.findViewById(R.id.row_name)).setText("风险标注时间");
			((TextView)row_time.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.IS_NEW_TIME));
			row_fx = (RelativeLayout)activity.findViewById(R.id.row_fx);
			((TextView)row_fx.findViewById(R.id.row_name)).setText("风险是否已消除");
			((TextView)row_fx.findViewById(R.id.row_info)).setText(houseHoldInfo.ISREPOOL);
			
			postion = (RelativeLayout) activity.findViewById(R.id.postion);
			((TextView) postion.findViewById(R.id.row_name)).setText("地理位置");
			// The position row is hidden for 2014. For other years it gets its text or hint and a
			// map click handler, and the member-list listener is also attached only in this
			// branch.
			if (StringHelper.isNotBlank(mYear) && mYear.equals("2014") ) {
				postion.setVisibility(View.GONE);
			} else {
				postion.setVisibility(View.VISIBLE);
				if (houseHoldInfo.LOACTIONADDRESS != null && !houseHoldInfo.LOACTIONADDRESS.equals("")) {
					((TextView) postion.findViewById(R.id.row_info)).setText(houseHoldInfo.LOACTIONADDRESS);
				} else {
					((TextView) postion.findViewById(R.id.row_info)).setHint("点击上传脱贫户地理位置");
				}
				postion.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(KnhSeachDetailActivity.this,MapActivity.class);
						intent.putExtra("from", "user");
						intent.putExtra("longitude", houseHoldInfo.POSITIONX);
						intent.putExtra("latitude", houseHoldInfo.POSITIONY);
						intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
						intent.putExtra("year", mYear);
						intent.putExtra("mLocation", houseHoldInfo.LOACTIONADDRESS);
						// Request code 1 is the one onActivityResult checks to apply the picked
						// location.
						startActivityForResult(intent, 1);
					}
				});
				
				editTitleView = (TextView) this.findViewById(R.id.editTitleView);
				editTitleView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> m = new HashMap<>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(context, "poor_family_jtcy", m, 1);
						Intent intent = new Intent(v.getContext(), ByhMemberListActivity.class);
						intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
						intent.putExtra("cunName", houseHoldInfo.AREA_AME);
						intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
						intent.putExtra("familyId", houseHoldInfo.PK_ID);
						intent.putExtra("mYear", mYear);
						intent.putExtra("houseHoldInfo", houseHoldInfo);
						intent.putExtra("flag", 2);
						intent.putExtra("id", QAAA001);
						startActivity(intent);
					}
				});
			}
			// The position row is hidden in every case after this point. Its click handler stays
			// attached.
			postion.setVisibility(View.GONE);

			fxxcsjRL = (RelativeLayout) activity.findViewById(R.id.fxxcsj);
			((TextView) fxxcsjRL.findViewById(R.id.row_name)).setText("风险消除时间");
			((TextView) fxxcsjRL.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.getFxxcsj()));
			sftphRL = (RelativeLayout) activity.findViewById(R.id.sftph);
			((TextView) sftphRL.findViewById(R.id.row_name)).setText("是否脱贫户");
			((TextView) sftphRL.findViewById(R.id.row_info)).setText(showMsg(houseHoldInfo.getSftph()));


			// A household flagged "1" shows the measure count and its separator line, and any
			// other value hides both. changeMapToModel stores "" when the flag is missing.
			if(houseHoldInfo.getSftph().equals("1")){
				this.poolMeasuresNumTV.setVisibility(View.VISIBLE);
				hengxian.setVisibility(View.VISIBLE);
			}else{
				this.poolMeasuresNumTV.setVisibility(View.GONE);
				hengxian.setVisibility(View.GONE);
			}
			sbndRL = (RelativeLayout) activity.findViewById(R.id.sbnd);
			((TextView) sbndRL.findViewById(R.id.row_name)).setText("识别年度");
			((TextView) sbndRL.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.getSbnd()));
			tpztRL = (RelativeLayout) activity.findViewById(R.id.tpzt);
			((TextView) tpztRL.findViewById(R.id.row_name)).setText("脱贫状态");
			((TextView) tpztRL.findViewById(R.id.row_info)).setText(showMsg(houseHoldInfo.getTpzt()));
			sbbzRL = (RelativeLayout) activity.findViewById(R.id.sbbz);
			((TextView) sbbzRL.findViewById(R.id.row_name)).setText("识别标准");
			((TextView) sbbzRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getSbbz());


			zyzpyyRL = (RelativeLayout) activity.findViewById(R.id.zyzpyy);
			((TextView) zyzpyyRL.findViewById(R.id.row_name)).setText("主要致贫原因");
			((TextView) zyzpyyRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getZyzpyy());

			qtzpyyRL = (RelativeLayout) activity.findViewById(R.id.qtzpyy);
			((TextView) qtzpyyRL.findViewById(R.id.row_name)).setText("其他致贫原因");
			((TextView) qtzpyyRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getQtzpyy());


			if (StringHelper.isNotBlank(mYear)) {
				String year = mYear ;
				searchYearTV.setTypeface(customFont);
				Spannable rankSpan = new SpannableString(year);
				// The span ends two characters before the end, so in a four-character year only
				// the first two characters are enlarged 1.2 times.
				rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				searchYearTV.setText(rankSpan);
			}
		}
		// Both requests start on every initViews call. getSigleCX also replaces the progress
		// dialog, and getSigleCX3 may go on to start getSigleCX2.
		getSigleCX();
		getSigleCX3();
	}

	/**
	 * 显示收入、住房和综合得分信息
	 */

	public void initCX(Map map) {
		TextView perIncome = (TextView) activity.findViewById(R.id.perincome);
		// The text is "<income>元" plus a caption, and end is the position of 元, so only the number
		// is styled. For example, an income of 3500 gives end 4, and characters 0 to 3 are
		// enlarged.
		String tperIncome = StringHelper.convertToString(map.get("income")) + "元\n家庭人均纯收入";
		int end = tperIncome.indexOf("元");
		// A non-numeric income or threshold makes parseDouble throw. That ends initCX and lands in
		// the handler's catch.
		double pIncome = Double.parseDouble(StringHelper.convertToString(map.get("passingIncome")));
		double oIncome = Double.parseDouble(StringHelper.convertToString(map.get("income")));
		// Income at or above passingIncome gets the green background and color, and anything below
		// gets red. For example, 3500 against 3000 is green.
		if (oIncome >= pIncome) {
			perIncome.setBackgroundResource(R.drawable.income_green);
			SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#34be2d");
			perIncome.setText(tSize);
		} else {
			perIncome.setBackgroundResource(R.drawable.income_red);
			SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#f34e42");
			perIncome.setText(tSize);
		}

		TextView house = (TextView) activity.findViewById(R.id.house);
		house.setText(map.get("wdzf").toString() + "\n安全稳定住房");
		String thouse = house.getText().toString();
		// "有" selects the green style, and the span runs through that character. Any other value
		// selects red and styles up to the first 无.
		if (map.get("wdzf").equals("有")) {
			house.setBackgroundResource(R.drawable.house_green);
			int hend = thouse.indexOf("有") + 1;
			SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#34be2d");
			house.setText(th);
		} else {
			house.setBackgroundResource(R.drawable.house_red);
			int hend = thouse.indexOf("无") + 1;
			SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#f34e42");
			house.setText(th);
		}

		TextView score = (TextView) activity.findViewById(R.id.score);
		score.setText(map.get("score").toString() + "\n综合得分");
		String tscore = score.getText().toString();
		Double oScore = Double.parseDouble(map.get("score").toString());
		Double pScore = Double.parseDouble(map.get("passingScore").toString());
		
		// The photo flag has to arrive as a Boolean, because the cast unboxes it.
		boolean isHasPhoto = (boolean) map.get("photo");
		String rdtpNum = StringHelper.convertToString(map.get("rdtpNum"));
		if(rdtpNum != null && !rdtpNum.equals("")){
			rdtpNumTv.setText(rdtpNum);
			rdtpNumTv.setVisibility(View.VISIBLE);
		}else{
			rdtpNumTv.setVisibility(View.GONE);
		}
		
		final String photoId = StringHelper.convertToString(map.get("photoId"));
		final String photoUrl = StringHelper.convertToString(map.get("photoUrl"));
		// The tap target is chosen in order. A stored photo, meaning both id and url are
		// non-empty, opens the re-upload screen. Otherwise a passing score with no photo opens the
		// upload screen, and anything else shows a not-yet-qualified toast. For example, score 80
		// against 60 with no photoId opens the upload screen.
		if(photoId != null && !photoId.equals("") && photoUrl != null && !photoUrl.equals("")){
			fpcx3342TV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(KnhSeachDetailActivity.this,FpcxReuploadImgActivity.class);
					intent.putExtra("imageUrl", photoUrl);
					intent.putExtra("fileId", photoId);
					intent.putExtra("familyId", houseHoldInfo.getPK_ID());
					startActivity(intent);
				}
			});
		}else{
			if(oScore >= pScore && !isHasPhoto){
				fpcx3342TV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(KnhSeachDetailActivity.this,FpcxUploadImgActivity.class);
						intent.putExtra("houseId", houseHoldInfo.getPK_ID());
						startActivity(intent);
					}
				});
			}else{
				fpcx3342TV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showToast("该户尚未数据达标！");
					}
				});
			}
		}
		
		// Both photo branches apply the same green style, so only score against passingScore
		// decides the colors here.
		if (oScore >= pScore) {
			if (isHasPhoto) {
				score.setBackgroundResource(R.drawable.score_green);
				// The styled range ends where the caption starts at 综, so only the score number is
				// enlarged.
				int tend = tscore.indexOf("综");
				SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
				score.setText(ts);
			} else {
				score.setBackgroundResource(R.drawable.score_green);
				int tend = tscore.indexOf("综");
				SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
				score.setText(ts);
			}
		} else {
			score.setBackgroundResource(R.drawable.score_red);
			int tend = tscore.indexOf("综");
			SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#f34e42");
			score.setText(ts);
		}
	}

	/**
	 * The callback is registered and the options applied before start, so the first fix reaches
	 * the handler. On each fix, the coordinates and address are stored, the client is stopped so
	 * the repeating scan ends, and the confirmation dialog opens.
	 */
	private void startLocation() {
		mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
		((jzfpApplication) activity.getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
			public void onFinished(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				mLocationClient.stop();
				showDialAlert(address);
			}
		});
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * Shows the located address with submit and close buttons. The custom layout is put on the
	 * window after show(), and the buttons are looked up from that window.
	 */
	private void showDialAlert(String msg) {
		// 创建对话框
		final AlertDialog dlg = new AlertDialog.Builder(activity)
				.create();
		// 显示对话框
		dlg.show();

		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.msg_dialog_view);
		TextView msgView = (TextView) window.findViewById(R.id.textInputView);
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);

		msgView.setText(msg);

		// Submit sends the current latitude, longitude and address through AsyGetList. Close
		// clears them back to 0.0 and "".
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyGetList().execute();
				dlg.dismiss();
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				latitude = 0.0;
				longitude = 0.0;
				address = "";
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			address = data.getStringExtra("address");
			latitude = data.getDoubleExtra("latitude", 0.000000);
			longitude = data.getDoubleExtra("longitude", 0.000000);
			houseHoldInfo.setPOSITIONX(longitude);
			houseHoldInfo.setPOSITIONY(latitude);
			houseHoldInfo.setLOACTIONADDRESS(address);
			houseHoldInfo.LOACTIONADDRESS = address;
			if(StringHelper.isNotBlank(from) && !from.equals("fpcx")){
				// Goes through the static list activity reference. The list learns the new
				// position only when from is non-blank and not "fpcx".
				HouseholdListActivity.listActivity.getIdTolocation(houseHoldInfo.getPK_ID(), latitude, longitude,address);
			}
		}
	}
	@Override
	protected void onStop() {
		// Stops location updates while the screen is not visible. Without this, the scan started
		// in startLocation could keep running.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		super.onStop();
	}

	private void InitLocation() {
		// startLocation applies these options to the shared client each time, before calling
		// start.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置坐标类型为gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
	}

	/**
	 * Static launcher. It puts the household under "HouseHoldInfo" and its PK_ID and YEAR under
	 * the QAAA001 and QYEAR keys that onCreate reads. The household passed in must not be null.
	 */
	public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {
		Intent intent = new Intent(context, KnhSeachDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		intent.putExtras(bundle);
		intent.putExtra("QAAA001", houseHoldInfo.PK_ID);
		intent.putExtra("QYEAR", houseHoldInfo.YEAR);
		context.startActivity(intent);
	}

	/**
	 * Asks before calling, and a blank number returns without showing anything. The dialog cannot
	 * be cancelled by touch or back, so one of its two buttons must close it.
	 */
	public void showDialog(final String tel) {
		if (StringHelper.isBlank(tel))
			return;

		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText("您确定拨打电话吗?");
		verDesc.setTextSize(16);
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is closed first, then CALL_PHONE is requested. Only a granted
				// permission starts the call intent with a "tel:" URI, and a denial shows a toast.
				PermissionUtils.getInstance().init(KnhSeachDetailActivity.this).Permission(new PermissionCallBack() {
					@Override
					public void OnPermissionSuccess(List<String> permissions) {
						Intent intent = new Intent("android.intent.action.CALL", Uri
								.parse("tel:" + tel));
						startActivity(intent);
					}

					@Override
					public void OnPermissionFail(List<String> permissions) {
						showToast("拒绝该权限可能导致功能无法正常使用！");
					}
				},Manifest.permission.CALL_PHONE);
			}
		});

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Applies a relative size and a parsed color to the range from start up to, but not including,
	 * end. For example, "12\n…" with 0 and 2 enlarges "12". Color.parseColor throws
	 * IllegalArgumentException on an unrecognised color string.
	 */
	public SpannableString getSpan(Context context, String str, int start, int end, float relativeSize, String color) {
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字的大小
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Applies three independent styles. The first styles aa right after a leading "享受措施", so
	 * "享受措施5" with aa "5" styles characters 4 to 5. The next two offset from the 预警 and 不完整
	 * markers by bb and cc lengths, and a missing marker gives indexOf -1. Spans set before any
	 * exception are kept, because the catch only logs.
	 */
	public SpannableString getSpanWarning(Context context, String str, float relativeSize, String aa, String bb, String cc) {
		SpannableString ss = new SpannableString(str);
		try {
			if (str.indexOf("享受措施") == 0) {
				ss.setSpan(new RelativeSizeSpan(relativeSize), "享受措施".length(), "享受措施".length() + aa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字的大小
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5EB843")), "享受措施".length(), "享受措施".length() + aa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (str.indexOf("预警") != 0) {
				ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("预警") + 2, str.indexOf("预警") + bb.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字的大小
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8E00")), str.indexOf("预警") + 2, str.indexOf("预警") + bb.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (str.indexOf("不完整") != 0) {
				ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("不完整") + 3, str.indexOf("不完整") + cc.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF582A")), str.indexOf("不完整") + 3, str.indexOf("不完整") + cc.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;
	}
	
	/**
	 * A progress dialog is shown here, after any earlier one is dismissed. Otherwise only the
	 * handler's case 0 or 1 dismisses it, or the catch block in the handler.
	 */
	private void getSigleCX() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		// The network call runs on a worker thread. The message is taken from getCXHandler, so
		// sending it queues handleMessage on the main thread.
		new Thread() {
			@Override
			public void run() {
				Message msg = getCXHandler.obtainMessage();
				try {
					/*读取数据*/
					msg.obj = resMap = familyClient.getFamilyCX(houseHoldInfo.PK_ID,mYear);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Requests the measure count with codes 2 and 3. It is started only from the handler when
	 * RCODE is "0" and shows no progress dialog.
	 */
	private void getSigleCX2() {

		new Thread() {
			@Override
			public void run() {
				Message msg = getCXHandler.obtainMessage();
				try {
					/*读取数据*/
					msg.obj = resMap = familyClient.getFamilyCX2(houseHoldInfo.PK_ID,mYear);
					msg.what = 2;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Requests the measures access mode with codes 4 and 5. Its reply decides whether getSigleCX2
	 * runs.
	 */
	private void getSigleCX3() {

		new Thread() {
			@Override
			public void run() {
				Message msg = getCXHandler.obtainMessage();
				try {
					/*读取数据*/
					msg.obj = resMap = familyClient.getFamilyCX3(houseHoldInfo.PK_ID,mYear);
					msg.what = 4;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 5;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Builds a HouseHoldInfo from one LIST row. Plain fields are cast straight to String, and any
	 * other type throws ClassCastException. Most optional fields become "" when blank, and coded
	 * flags become 是, 否 or "".
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> map) {
		HouseHoldInfo h = new HouseHoldInfo();
		h.ADDRESS = (String) map.get("ADDRESS");
		h.AREA_AME = (String) map.get("AREA_AME");
		h.BANK = (String) map.get("BANK");
		h.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");

		h.CARD_ID = (String) map.get("CARD_ID");
		h.FAMILY_NO = (String) map.get("FAMILY_NO");

		// MAIN_REASON and REASON_TYPE are both read from the REASON_TYPE key.
		h.MAIN_REASON = (String) map.get("REASON_TYPE");

		h.NATURE = (String) map.get("NATURE");
		h.NP_STATE = (String) map.get("NP_STATE") == null ? "" : (String) map.get("NP_STATE");

		h.PERSON_NAME = (String) map.get("PERSON_NAME");
		h.PK_ID = (String) map.get("PK_ID");
		h.REASON_TYPE = (String) map.get("REASON_TYPE");
		h.STANDARD = (String) map.get("STANDARD");
		h.TEL = (String) map.get("TEL");

		h.OTHER_RESON = (String) map.get("OTHER_REASON");
		h.WAY = (String) map.get("POOR_TYPE");
		// 风险标注
		h.IS_NEW_TIME = String.valueOf((Integer)map.get("AAR120_22"));

		String tempPOSITIONX = StringHelper.convertToString(map.get("POSTIONX"));
		// Blank coordinates become 0.0. A non-blank value that is not a number makes parseDouble
		// throw out of this method.
		h.POSITIONX = StringHelper.isBlank(tempPOSITIONX) ? 0.0 : Double.parseDouble(tempPOSITIONX);

		String tempPOSITIONY = StringHelper.convertToString(map.get("POSITIONY"));
		h.POSITIONY = StringHelper.isBlank(tempPOSITIONY) ? 0.0 : Double.parseDouble(tempPOSITIONY);


		String tempLOACTIONADDRESS = StringHelper.convertToString(map.get("POSTIONADDRESS"));
		h.LOACTIONADDRESS = StringHelper.isBlank(tempLOACTIONADDRESS) ? "" : tempLOACTIONADDRESS;
		
		// 户人数
		String tempFAMILY_NUM = StringHelper.convertToString(map.get("MEMBER_NUM"));
		// A blank member count becomes 0, and a non-integer value makes parseInt throw.
		h.FAMILY_NUM = StringHelper.isBlank(tempFAMILY_NUM) ? 0 : Integer.parseInt(tempFAMILY_NUM);
		
		// ISREPOOL is assigned again from AAR112 further down, and that later value is the one the
		// household keeps.
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_STATE"))) && "1".equals(StringHelper.convertToString(map.get("FP_STATE")))) {
			h.ISREPOOL = "是";
		} else {
			h.ISREPOOL = "否";
		}
		
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_YEAR")))) {
			h.FP_YEAR = StringHelper.convertToString(map.get("FP_YEAR"));
		} else {
			h.FP_YEAR = "";
		}
		// Three-way mapping: "1" becomes 是, "0" becomes 否, and anything else becomes "". DSZNH,
		// SNH and DZXSKZBYM (stored as WATER) follow the same pattern.
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "1".equals(StringHelper.convertToString(map.get("JLS")))) {
			h.JLS = "是";
		} else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "0".equals(StringHelper.convertToString(map.get("JLS")))) {
			h.JLS = "否";
		} else {
			h.JLS = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "1".equals(StringHelper.convertToString(map.get("DSZNH")))) {
			h.DSZNH = "是";
		} else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "0".equals(StringHelper.convertToString(map.get("DSZNH")))) {
			h.DSZNH = "否";
		} else {
			h.DSZNH = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "1".equals(StringHelper.convertToString(map.get("SNH")))) {
			h.SNH = "是";
		} else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "0".equals(StringHelper.convertToString(map.get("SNH")))) {
			h.SNH = "否";
		} else {
			h.SNH = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YPCXXSRS")))) {
			h.YPCXXSRS = StringHelper.convertToString(map.get("YPCXXSRS"));
		} else {
			h.YPCXXSRS = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("PLAN_YEAR")))) {
			h.PLAN_YEAR = StringHelper.convertToString(map.get("PLAN_YEAR"));
		} else {
			h.PLAN_YEAR = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YEAR")))) {
			h.YEAR = StringHelper.convertToString(map.get("YEAR"));
		} else {
			h.YEAR = "";
		}
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "1".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
			h.WATER = "是";
		} else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "0".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
			h.WATER = "否";
		} else {
			h.WATER = "";
		}

		// A blank IS_DXJG leaves the field at its default. The check-data dialog opens only when
		// this value is "1".
		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("IS_DXJG")))) {
			h.IS_DXJG = StringHelper.convertToString(map.get("IS_DXJG"));
		}
		if (map.get("DXJG_DETAILS") != null) {
			h.DXJG = (List<Map<String, Object>>) map.get("DXJG_DETAILS");
		}

		if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("AAR112"))) && "1".equals(StringHelper.convertToString(map.get("AAR112")))) {
			h.ISREPOOL = "是";
		} else {
			h.ISREPOOL = "否";
		}
		String fxxcsj;
		/*风险消除时间*/
		if((Integer) map.get("AAR121_2")==null){
			fxxcsj="";
		}else {
			fxxcsj= String.valueOf((Integer) map.get("AAR121_2"));
		}
		h.setFxxcsj(fxxcsj);
		String sftph;
		/*是否脱贫户*/
		if ((String) map.get("AAH009_2")==null){
			sftph="";
		}else{
			sftph=(String) map.get("AAH009_2");
		}
		h.setSftph(sftph);
		/*识别年度*/
		String sbnd;
		// String.valueOf on a String gives the same text back, so this matches the plain string
		// copies used by the other fields.
		if((String)map.get("AAR120_2")==null){
			sbnd="";
		}else {
			sbnd=String.valueOf((String)map.get("AAR120_2"));
		}
		h.setSbnd(sbnd);
		/*脱贫状态*/
		String tpzt;
		if((String) map.get("AAH009_STATE")==null){
			tpzt="";
		}else {
			tpzt=(String) map.get("AAH009_STATE");
		}
		h.setTpzt(tpzt);
		/*识别标准*/
		String sbbz;
		if ((String) map.get("AAD105")==null){
			sbbz="";
		}else {
			sbbz=(String) map.get("AAD105");
		}
		h.setSbbz(sbbz);

		/*主要致贫原因*/
		String zyzpyy;
		if ((String) map.get("AAE960")==null){
			zyzpyy="";
		}else{
			zyzpyy=(String) map.get("AAE960");
		}
		h.setZyzpyy(zyzpyy);
		/*其他致贫原因*/
		String qtzpyy;
		if ((String) map.get("AAD108")==null){
			qtzpyy="";
		}else{
			qtzpyy=(String) map.get("AAD108");
		}
		h.setQtzpyy(qtzpyy);

		String azq;
		// AAC037_2 is copied into azq, with a missing value becoming "".
		if ((String) map.get("AAC037_2")==null){
			azq="";
		}else {
			azq=(String) map.get("AAC037_2");
		}
		h.setAzq(azq);
		return h;
	}

	/**
	 * Returns "" for null or empty input. Text that contains a dash or is not six characters long
	 * is returned unchanged. Any other text gets a dash after its first four characters, so
	 * "123456" becomes "1234-56".
	 */
	private String showTime(String str) {
		if (str == null || str.equals("")) {
			return "";
		} else if (str.contains("-")) {
			return str;
		} else if (str.length() != 6) {
			return str;
		} else {
			String t1 = str.substring(0, 4);
			String t2 = str.substring(4, 6);
			return t1 + "-" + t2;
		}
	}

    
    /**
     * Only stores the context and year in the static fields and starts nothing. onCreate assigns
     * mYear from its own intent, so this value holds only until the next instance is created.
     */
    public static void scanInvoke(Context context, String id, String year,String isShowDialog) {
  		mContext = context;
  		mYear = year;
  	}

  	/**
  	 * Builds the top bar. mYear must already be set because it is shown as the year label. Back
  	 * finishes the activity, and the right area opens the year popup under that label.
  	 */
  	private void initTopView() {
  		topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);
  		topRightLL = (LinearLayout) this.findViewById(R.id.layout_search);
  		topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
  		topSearchTV = (TextView) this.findViewById(R.id.search);
  		topSearchTV.setTypeface(customFont);
  		topSearchTV.setText(mYear);
  		topTitleTV.setText("突发严重困难户");
  		topBackLL.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
  		topRightLL.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View view) {
  				initPopuptWindow();
  				popupWindow.showAsDropDown(topSearchTV, 0, 0);
  			}
  		});
  	}
  	
	/**
	 * Creates a new popup on each tap from yearMap's current contents, and an empty yearMap gives
	 * an empty list. Touching the popup's root view dismisses it and clears popupWindow.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (null != yearMap && yearMap.size() > 0) {
			for (int i = 0; i < yearMap.size(); i++) {
				String value = String.valueOf(yearMap.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item, new String[] { "value" }, new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.Animations);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A picked year replaces mYear and the label, then reloads the household for that
				// year. The reload rebuilds the views through initViews.
				mYear = list.get(i).get("value");
				topSearchTV.setText(mYear);
  				topTitleTV.setText("突发严重困难户");
  				new getFamilyInfoAsyData(true).execute(houseHoldInfo.PK_ID,mYear);
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Lists the check entries. Each map adds a title row and then its "list" items, numbered from
	 * 1. For example, an entry with two items adds a header and rows "1" and "2". The size is
	 * applied after show(): 0.9 of getEqumentWidth and 0.5 of getEqumentHeight.
	 */
	private void showAlertDialog(Activity activity, List<Map<String, Object>> dxjgList) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new AlertDialog.Builder(activity).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getEqumentWidth(activity) * 0.9), (int) (getEqumentHeight((Activity) context) * 0.5));

		View view = mInflater.inflate(R.layout.family_dxhc_alert_dialog, null);
		LinearLayout detailLL = (LinearLayout) view.findViewById(R.id.alert_dialog_content_ll);
		ImageView closeIV = (ImageView) view.findViewById(R.id.alert_dialog_close_iv);
		closeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		// Every row is added to detailLL before the view becomes the dialog content.
		for (Map<String, Object> map : dxjgList) {
			String title = StringHelper.convertToString(map.get("title"));
			@SuppressWarnings("unchecked")
			List<String> itemList = (List<String>) map.get("list");
			View topView = mInflater.inflate(R.layout.family_dxhc_alert_dialog_item1, null);
			TextView titleTV = (TextView) topView.findViewById(R.id.alert_dialog_title_tv);
			titleTV.setText(title);
			detailLL.addView(topView);
			for (int i = 0; i < itemList.size(); i++) {
				View itemView = mInflater.inflate(R.layout.family_dxhc_alert_dialog_item, null);
				((TextView) itemView.findViewById(R.id.item_num)).setText(String.valueOf(i + 1));
				((TextView) itemView.findViewById(R.id.item_content)).setText(String.valueOf(itemList.get(i)));
				detailLL.addView(itemView);
			}
		}
		detailLL.requestLayout();
		mDialog.setContentView(view);
	}

	/**
	 * Returning to this screen, for example from MapActivity or any sub-screen, rebinds the views
	 * and starts the score and mode requests again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initViews();
	}

	/**
	 * Initial household query. A flag of "1" shows MainActivity's shared dialog before the
	 * request, and the finally block in onPostExecute hides it again. Its own resMap hides the
	 * activity's field of the same name.
	 */
	private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {
		private String QAAA001;
		Map<String, Object> resMap = new HashMap<String, Object>();
		private String isShowDialog;

		public getFamilyInfoAsy(String isShowDialog){
			this.isShowDialog = isShowDialog;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			// The shared dialog is used only when MainActivity.mactivity is set and the flag is
			// "1". The finally block below checks the same condition.
			if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
				MainActivity.mactivity.startDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resString = "000";
			try {
				
				FamilyClient familyClient = new FamilyClient();
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				QAAA001 = params[0] ;
				reqMap2.put("QAAA001",QAAA001);

				reqMap2.put("QYEAR", params[1]);

				// This sqlKey names the server query for the record. getFamilyInfoAsyData sends
				// the same key.
				reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_INFO");
				resMap = familyClient.getDataList(reqMap2);
			} catch (Exception e) {
				e.printStackTrace();
				// "001" marks a failed request. onPostExecute then only logs and still hides the
				// dialog.
				resString = "001";
			}
			return resString;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					Log.e("pppp", "p******");
					if (resMap == null) {
						Log.e("pppp", "&&&&&");
					}
					Log.e("pppp", resMap.get("resCode")+"");
					Log.e("qqqq", resMap.get("resCode")+"");
					Log.e("qqqq", resMap.get("resMsg")+"");
					Log.e("qqqq", resMap.get("resMsg")+"");
					if (resMap != null) {
						if (resMap.get("data") != null) {
							Log.e("pppp", "数据集不为空");
						}
						if (resMap.get("data") != null && !resMap.get("data").equals("")) {
							Log.e("pppp", "p&&&&");
							dataMap = (Map<String, Object>) resMap.get("data");
							
							// YEAR_LIST is only tested for being non-empty. The popup years are
							// generated from the current year down to 2013, so a current year Y
							// gives Y−2013+1 entries.
							List<Map<String, Object>> yearList = (List<Map<String, Object>>) dataMap.get("YEAR_LIST");
							if (yearList != null && yearList.size() > 0) {
								yearMap.clear();
								int mYear = Integer.parseInt(DateStr.yyyy());
								int num = mYear - 2013;
								for (int i = 0; i <= num; i++) {
									yearMap.add(String.valueOf(mYear-i));
								}
							}
							
							List<Map<String, Object>> infoList = (List<Map<String, Object>>) dataMap.get("LIST");
							if (infoList != null && infoList.size() > 0) {
								// Only the first row of LIST becomes the household. An empty or
								// missing LIST keeps the current one.
								houseHoldInfo = changeMapToModel(infoList.get(0));
							}
							
							// 初始化界面
							initViews();
						} else {
							Log.e("pppp", "p%%%%%");
						}
					}
				} else {
					Log.e("pppp", "p####");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
					MainActivity.mactivity.dissDialog();
				}
			}
		}
	}

	/**
	 * Same query as getFamilyInfoAsy but without the shared dialog, used when a year is picked in
	 * the popup. A success replaces dataMap, yearMap and houseHoldInfo, then calls initViews.
	 */
	private class getFamilyInfoAsyData extends AsyncTask<String, Integer, String> {
		Map<String, Object> resMap = new HashMap<String, Object>();
		private Boolean mChangeYearData = false;

		public getFamilyInfoAsyData(Boolean changeYearData){
			this.mChangeYearData = changeYearData;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resString = "000";
			try {
				FamilyClient familyClient = new FamilyClient();
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				reqMap2.put("QAAA001", params[0]);
				reqMap2.put("QYEAR", params[1]);
				reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_KNH_INFO");
				resMap = familyClient.getDataList(reqMap2);
			} catch (Exception e) {
				e.printStackTrace();
				resString = "001";
			}
			return resString;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resMap != null) {
						if (resMap.get("data") != null && !resMap.get("data").equals("")) {
							Log.e("pppp", "p&&&&");
							dataMap = (Map<String, Object>) resMap.get("data");

							List<Map<String, Object>> yearList = (List<Map<String, Object>>) dataMap.get("YEAR_LIST");
							if (yearList != null && yearList.size() > 0) {
								yearMap.clear();
								int mYear = Integer.parseInt(DateStr.yyyy());
								int num = mYear - 2013;
								for (int i = 0; i <= num; i++) {
									yearMap.add(String.valueOf(mYear-i));
								}
							}

							List<Map<String, Object>> infoList = (List<Map<String, Object>>) dataMap.get("LIST");
							if (infoList != null && infoList.size() > 0) {
								houseHoldInfo = changeMapToModel(infoList.get(0));
							}
							initViews();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends a location sign for the household using Cache.USER_ID, the stored latitude and
	 * longitude as strings, PK_ID and address. The toast shows resMsg whenever a reply arrives and
	 * the fixed failure text when the reply is null. A thrown request ("001") shows nothing.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resString = "000";
			try {

				SysClient sysClient = new SysClient();
				submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude),
						houseHoldInfo.PK_ID, address);


			} catch (Exception e) {
				e.printStackTrace();
				resString = "001";

			}
			return resString;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					if (submitLocationResult != null
							&& "000".equals(submitLocationResult.get("resCode"))) {
						toast.setText(submitLocationResult.get("resMsg").toString());
					} else if (submitLocationResult != null){
						toast.setText(submitLocationResult.get("resMsg").toString());
					}else{
						toast.setText("签到失败");
					}
					toast.showToast(4000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
    }

	/**
	 * Turns a stored flag into display text. Null or empty gives "", "0" gives 否, "1" gives 是, and
	 * 是, 否 and any other value are returned unchanged.
	 */
	private String showMsg(String content) {
		if (content == null || content.equals("")) {
			return "";
		} else if (content.equals("是") || content.equals("否")) {
			return content;
		} else if (content.equals("0")) {
			return "否";
		} else if (content.equals("1")) {
			return "是";
		} else {
			return content;
		}
	}
}
