/*
 * Shows one household's details for a chosen year. onCreate reads the household id and year from
 * the intent, builds the header and rows, and starts getFamilyInfoAsy, which queries FamilyClient
 * off the main thread. onPostExecute turns the first row of the response's LIST into a
 * HouseHoldInfo through changeMapToModel, stores it in houseHoldInfo and paints the rows with
 * ViewData. The header's year popup is filled from the shared yearMap; picking a year changes
 * mYear and reruns the same task, while mShownYear holds the year on screen so a year with no data
 * can be undone. Section titles open further screens with the current houseHoldInfo, and the phone
 * row offers a call after a confirm dialog and the CALL_PHONE permission.
 */
package com.bribetor.jzfp.ui.byh;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity, context, customFont, progressDialog, showToast and loadCache are not declared in this
 * class and are inherited from BaseActivity or its ancestors.
 */
public class ByhDetailActivity extends BaseActivity {

	public static Context mContext;
	private TextView jcxx, topTitleTV, topSearchTV,searchYearTV;
	private LinearLayout topBackLL,topRightLL,tphVisibilityLayout;
	/**
	 * Null until the first load succeeds, and replaced by each later successful load. Every detail
	 * button and the phone row read it when tapped.
	 */
	private HouseHoldInfo houseHoldInfo;
	private RelativeLayout row_zhuangtai, row_id, row_adreass, row_phone,
			row_fx, row_time, postion, row_deletetime, fxxcsjRL,sbndRL, tpztRL,
			sbbzRL, zyzpyyRL, qtzpyyRL,sftphRL;
	private TextView basicInfoTV, editTitleView, scshzlTV, projectInfo, taskp;
	/**
	 * Year sent with each query and shown in the header. It comes from the intent, is changed by
	 * the year popup, and is set back to mShownYear when the chosen year has no rows.
	 */
	private String mYear;
	/**
	 * Year of the household currently painted. It stays null until the first successful load, so
	 * an empty first result leaves mYear as it is.
	 */
	private String mShownYear;
	//弹框查询相关
	private LayoutInflater mInflater;
	/**
	 * Built again each time the popup opens, and set to null when its touch listener dismisses it.
	 */
	private PopupWindow popupWindow;
	//dialog弹框相关
	private Dialog mDialog;
	/**
	 * Static, so it keeps the last response's data map across instances of this screen.
	 */
	private static Map<String, Object> dataMap = new HashMap<String, Object>();
	private Map<String, Object> dataMapDF = new HashMap<String, Object>();
	/**
	 * Static list of year labels for the popup, rebuilt by each response that carries data. Every
	 * instance shares it, so a new screen can list years filled by an earlier one before its own
	 * load finishes.
	 */
	private static List<String> yearMap = new ArrayList<String>();
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Household id sent as QAAA001 in every query; it is empty text when the intent has no such
	 * extra.
	 */
	private String QAAA001;
	private String from = "";

	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 标题栏
		super.onCreate(arg0);
		// activity must be set before initViews and the year popup, because both find views and
		// build their adapter through it.
		activity = this;
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.byhdetail);
		// 年份查询
		mYear = getIntent().getStringExtra("QYEAR")==null ? DateStr.yyyy() : getIntent().getStringExtra("QYEAR");
		// Both extras are read before initTopView and initViews, which print mYear into the header
		// labels.
		QAAA001 = getIntent().getStringExtra("QAAA001")==null ? "" : getIntent().getStringExtra("QAAA001");
		initTopView();
		// Views are wired before the load starts because onPostExecute writes straight into them.
		initViews();
		//加载家庭信息
		new getFamilyInfoAsy("1").execute(QAAA001, mYear);
	}

	/**
	 * Looks up every row, sets its label and attaches click handlers. It fills no household
	 * values, so onRestart can call it again. loadCache runs first only when Cache.USER_ID is null
	 * or empty.
	 */
	private void initViews() {
		searchYearTV = (TextView) findViewById(R.id.search_year);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// 生产生活资料
		scshzlTV = (TextView) findViewById(R.id.scshzl_btn);
		// All detail buttons pass this screen's houseHoldInfo as it is when tapped, so they reflect
		// the last loaded year; before the first successful load they open nothing.
		scshzlTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each title tap reports a count of 1 to the analytics service before the null
				// check, so taps made before the first load are still counted.
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_scshtj", m, 1); // 扶贫对象生产生活条件
				if (houseHoldInfo == null) {
					return;
				}
				Intent intent = new Intent(ByhDetailActivity.this,
						ByhProductLivingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear",mYear);
				intent.putExtras(bundle);
				intent.putExtra("flag", 1);
				ByhDetailActivity.this.startActivity(intent);
			}
		});

		// 基本信息
		basicInfoTV = (TextView) findViewById(R.id.baseInfoTitleView);
		basicInfoTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, String> m = new HashMap<>();
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(context, "poor_family_jbxx", m, 1); // 扶贫对象基本信息
				if (houseHoldInfo == null) {
					return;
				}
				Intent intent = new Intent(ByhDetailActivity.this.context,
						ByhHouseholdInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtra("mYear",mYear);
				intent.putExtras(bundle);
				ByhDetailActivity.this.context.startActivity(intent);
			}
		});

		// Each row layout holds a row_name label and a row_info value. Only the labels are set
		// here; ViewData fills row_info.
		row_zhuangtai = (RelativeLayout) activity
				.findViewById(R.id.row_zhuangtai);
		((TextView) row_zhuangtai.findViewById(R.id.row_name)).setText("贫困状态");

		row_id = (RelativeLayout) activity.findViewById(R.id.row_id);
		((TextView) row_id.findViewById(R.id.row_name)).setText("户主证件号码");

		row_adreass = (RelativeLayout) activity.findViewById(R.id.row_address);
		((TextView) row_adreass.findViewById(R.id.row_name)).setText("家庭住址");

		row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
		((TextView) row_phone.findViewById(R.id.row_name)).setText("联系方式");

		row_time = (RelativeLayout) activity.findViewById(R.id.row_time);
		((TextView) row_time.findViewById(R.id.row_name)).setText("风险标注时间");

		row_fx = (RelativeLayout) activity.findViewById(R.id.row_fx);
		((TextView) row_fx.findViewById(R.id.row_name)).setText("风险是否已消除");

		row_deletetime = (RelativeLayout) activity
				.findViewById(R.id.row_deletetime);
		((TextView) row_deletetime.findViewById(R.id.row_name))
				.setText("消除监测时间");
		row_deletetime.setVisibility(View.GONE);

		postion = (RelativeLayout) activity.findViewById(R.id.postion);
		((TextView) postion.findViewById(R.id.row_name)).setText("地理位置");
		// Reads houseHoldInfo at click time. A tap before the first load finishes would
		// dereference null.
		postion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ByhDetailActivity.this, MapActivity.class);
				intent.putExtra("from", "user");
				intent.putExtra("longitude", houseHoldInfo.POSITIONX);
				intent.putExtra("latitude", houseHoldInfo.POSITIONY);
				intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
				intent.putExtra("year", mYear);
				intent.putExtra("mLocation", houseHoldInfo.LOACTIONADDRESS);
				startActivityForResult(intent, 1);
			}
		});

		fxxcsjRL = (RelativeLayout) findViewById(R.id.fxxcsj);
		((TextView) fxxcsjRL.findViewById(R.id.row_name)).setText("风险消除时间");

		sftphRL = (RelativeLayout) findViewById(R.id.sftph);
		((TextView) sftphRL.findViewById(R.id.row_name)).setText("是否脱贫户");
		// Hidden from the start, and nothing in this screen makes it visible, though ViewData
		// still writes its value; tphVisibilityLayout below is treated the same way.
		sftphRL.setVisibility(View.GONE);


		sbndRL = (RelativeLayout) findViewById(R.id.sbnd);
		((TextView) sbndRL.findViewById(R.id.row_name)).setText("识别年度");

		tpztRL = (RelativeLayout) findViewById(R.id.tpzt);
		((TextView) tpztRL.findViewById(R.id.row_name)).setText("脱贫状态");

		sbbzRL = (RelativeLayout) findViewById(R.id.sbbz);
		((TextView) sbbzRL.findViewById(R.id.row_name)).setText("识别标准");

		zyzpyyRL = (RelativeLayout) findViewById(R.id.zyzpyy);
		((TextView) zyzpyyRL.findViewById(R.id.row_name)).setText("主要致贫原因");

		qtzpyyRL = (RelativeLayout) findViewById(R.id.qtzpyy);
		((TextView) qtzpyyRL.findViewById(R.id.row_name)).setText("其他致贫原因");


		tphVisibilityLayout = (LinearLayout)findViewById(R.id.tph_visibility_layout);
		tphVisibilityLayout.setVisibility(View.GONE);

		editTitleView = (TextView) findViewById(R.id.editTitleView);
		editTitleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Map<String, String> m = new HashMap<>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(context, "poor_family_jtcy", m, 1); // 扶贫对象家庭成员情况
						if (houseHoldInfo == null) {
							return;
						}
						Intent intent = new Intent(v.getContext(),
								ByhMemberListActivity.class);

						intent.putExtra("cunName", houseHoldInfo.AREA_AME);
						intent.putExtra("personName",
								houseHoldInfo.PERSON_NAME);
						intent.putExtra("familyId", houseHoldInfo.PK_ID);
						intent.putExtra("mYear",mYear);
						intent.putExtra("houseHoldInfo", houseHoldInfo);
						intent.putExtra("flag", 1);
						intent.putExtra("id", QAAA001);
						startActivity(intent);

					}
				});
		
		// Example: mYear "2024" is drawn in customFont with "20" at 1.2 times size and "24" at
		// normal size. The end index length-2 needs the year to have at least two characters.
		if(StringHelper.isNotBlank(mYear)){
			String year = mYear;
			searchYearTV.setTypeface(customFont);
			Spannable rankSpan = new SpannableString(year);
			rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			searchYearTV.setText(rankSpan);
		}
		
		projectInfo = (TextView) findViewById(R.id.projectInfo);

		projectInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Map<String, String> m = new HashMap<>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(context, "poor_family_srxx", m, 1); // 扶贫对象收入信息
						if (houseHoldInfo == null) {
							return;
						}
						Intent intent = new Intent(v.getContext(),
								IncomeInfoActivity.class);

						intent.putExtra("cunName", houseHoldInfo.AREA_AME);
						intent.putExtra("personName",
								houseHoldInfo.PERSON_NAME);
						intent.putExtra("familyId", houseHoldInfo.PK_ID);
						intent.putExtra("mYear",mYear);
						intent.putExtra("houseHoldInfo", houseHoldInfo);
						intent.putExtra("flag", 2);
						startActivity(intent);

					}
				});

		taskp = (TextView) findViewById(R.id.taskp);
		taskp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Map<String, String> m = new HashMap<>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(context, "poor_family_bffzr", m, 1); //帮扶负责人
						if (houseHoldInfo == null) {
							return;
						}
						Intent intent = new Intent(v.getContext(),
								HelpPrincipalListActivity.class);

						intent.putExtra("cunName", houseHoldInfo.AREA_AME);
						intent.putExtra("personName",
								houseHoldInfo.PERSON_NAME);
						intent.putExtra("familyId", houseHoldInfo.PK_ID);
						intent.putExtra("mYear",mYear);
						intent.putExtra("houseHoldInfo", houseHoldInfo);
						intent.putExtra("flag", 2);
						startActivity(intent);

					}
				});

		jcxx = (TextView) findViewById(R.id.jcxx);
		jcxx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Map<String, String> m = new HashMap<>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(context, "poor_family_jcxx", m, 1); // 扶贫对象监测信息
						if (houseHoldInfo == null) {
							return;
						}
						Intent intent = new Intent(v.getContext(),
								MonitorInfoActivity.class);

						intent.putExtra("cunName", houseHoldInfo.AREA_AME);
						intent.putExtra("personName",
								houseHoldInfo.PERSON_NAME);
						intent.putExtra("familyId", houseHoldInfo.PK_ID);
						intent.putExtra("mYear",mYear);
						intent.putExtra("houseHoldInfo", houseHoldInfo);
						intent.putExtra("flag", 2);
						startActivity(intent);

					}
				});
	}

	/**
	 * Copies houseHoldInfo into the row views. It runs only from onPostExecute after a new
	 * household was set, and each call replaces the phone row's click listener. Null fields show
	 * as empty text, since TextView treats null text as empty.
	 */
	private void ViewData() {
		if (houseHoldInfo != null && !houseHoldInfo.equals("")) {
			((TextView) activity.findViewById(R.id.personNameView))
					.setText(houseHoldInfo.PERSON_NAME);
			((TextView) activity.findViewById(R.id.family_number))
					.setText(houseHoldInfo.FAMILY_NUM + "人");
			((TextView) activity.findViewById(R.id.mian_reson))
					.setText(houseHoldInfo.MAIN_REASON);
			((TextView) activity.findViewById(R.id.other_reson))
					.setText(houseHoldInfo.OTHER_RESON);
			((TextView) row_id.findViewById(R.id.row_info))
					.setText(houseHoldInfo.CARD_ID);
			((TextView) row_adreass.findViewById(R.id.row_info))
					.setText(houseHoldInfo.ADDRESS);
			((TextView) row_fx.findViewById(R.id.row_info))
					.setText(houseHoldInfo.ISREPOOL);

			if (("是").equals(houseHoldInfo.ISREPOOL)) {
				row_deletetime.setVisibility(View.VISIBLE);
				((TextView) row_deletetime.findViewById(R.id.row_info))
						.setText(showTime(houseHoldInfo.PLAN_YEAR));
			} else {
				row_deletetime.setVisibility(View.GONE);
			}
			row_deletetime.setVisibility(View.GONE);

			((TextView) row_phone.findViewById(R.id.row_info))
					.setText(houseHoldInfo.TEL);
			// The listener reads houseHoldInfo.TEL when tapped, so after a year change it dials
			// the number of the household shown at that moment.
			row_phone.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!StringHelper.convertToString(houseHoldInfo.TEL).equals("")){
								showDialog(houseHoldInfo.TEL);
							}
						}
					});

			((TextView) row_time.findViewById(R.id.row_info))
					.setText(showTime(houseHoldInfo.IS_NEW_TIME));

			if (StringHelper.isNotBlank(mYear) && mYear.equals("2014")){
				postion.setVisibility(View.GONE);
			}else{
				postion.setVisibility(View.GONE);
				// Shows the stored location text, or a hint asking to upload the location when
				// none is stored.
				if (houseHoldInfo.LOACTIONADDRESS != null&&
                        !houseHoldInfo.LOACTIONADDRESS.equals("")) {
                    ((TextView) postion.findViewById(R.id.row_info))
                            .setText(houseHoldInfo.LOACTIONADDRESS);
                } else {
                    ((TextView) postion.findViewById(R.id.row_info))
                            .setHint("点击上传边缘易致贫户地理位置");
                }
			}

			((TextView) fxxcsjRL.findViewById(R.id.row_info))
					.setText(showTime(houseHoldInfo.getFxxcsj()));


			//这是脱贫户的一部分
			((TextView) sftphRL.findViewById(R.id.row_info))
					.setText(showMsg(houseHoldInfo.getSftph()));

			((TextView) sbndRL.findViewById(R.id.row_info))
					.setText(showTime(houseHoldInfo.getSbnd()));

			((TextView) tpztRL.findViewById(R.id.row_info))
					.setText(showMsg(houseHoldInfo.getTpzt()));

			((TextView) sbbzRL.findViewById(R.id.row_info))
					.setText((houseHoldInfo.getSbbz()));

			((TextView) zyzpyyRL.findViewById(R.id.row_info))
					.setText( houseHoldInfo.getZyzpyy());

			((TextView) qtzpyyRL.findViewById(R.id.row_info))
					.setText( houseHoldInfo.getQtzpyy());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Passes the HouseHoldInfo extra and, for onCreate, its id as QAAA001 and its year as QYEAR
	 * (a missing year loads the current one).
	 */
	public static void invoke(Context context, HouseHoldInfo info) {
		Intent intent = new Intent(context, ByhDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", info);
		intent.putExtras(bundle);
		intent.putExtra("QAAA001", info.PK_ID);
		intent.putExtra("QYEAR", info.YEAR);
		context.startActivity(intent);
	}


   /**
    * Asks for confirmation before calling, and a blank number opens nothing. The back key and
    * outside taps cannot close the dialog, so one of its two buttons must close it.
    */
   public void showDialog(final String tel) {
            if(StringHelper.isBlank(tel)){
            	return;
            }
	    	final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
			TextView verDesc = (TextView)dialog.findViewById(R.id.iv_content);
			verDesc.setText("您确定拨打电话吗?");
			verDesc.setTextSize(16);
			Button update = (Button)dialog.findViewById(R.id.btn_ok);
			Button cancle = (Button)dialog.findViewById(R.id.btn_cannel);
			update.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 需动态申请拨打电话权限后才能调起拨打电话界面
					PermissionUtils.getInstance().init(ByhDetailActivity.this)
							.Permission(new PermissionCallBack() {
								@Override
								public void OnPermissionSuccess(List<String> permissions) {
									// ACTION_CALL starts the call directly, without the dialer's
									// own confirmation, and it requires CALL_PHONE; that is why
									// the permission request wraps it.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
									startActivity(intent);
								}

								@Override
								public void OnPermissionFail(List<String> permissions) {
									showToast("拒绝该权限可能导致功能无法正常使用！");
								}
							}, Manifest.permission.CALL_PHONE);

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
	 * Builds a HouseHoldInfo from one LIST row. Values are cast to String or Integer, so a key
	 * holding another type throws ClassCastException, and bad numbers throw NumberFormatException.
	 * onPostExecute catches both, so the household shown before stays on screen.
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> map) {
		HouseHoldInfo info = new HouseHoldInfo();
		info.ADDRESS = (String) map.get("ADDRESS");
		info.AREA_AME = (String) map.get("AREA_AME");
		info.BANK = (String) map.get("BANK");
		info.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
		info.CARD_ID = (String) map.get("CARD_ID");
		info.FAMILY_NO = (String) map.get("FAMILY_NO");
		// MAIN_REASON first takes REASON_TYPE; near the end, setMAIN_REASON is given AAC427_2
		// instead.
		info.MAIN_REASON = (String) map.get("REASON_TYPE");
		info.NATURE = (String) map.get("NATURE");
		info.NP_STATE = (String) map.get("NP_STATE");
		info.PERSON_NAME = (String) map.get("PERSON_NAME");
		info.PK_ID = (String) map.get("PK_ID");
		info.REASON_TYPE = (String) map.get("REASON_TYPE");
		info.STANDARD = (String) map.get("STANDARD");
		info.TEL = (String) map.get("TEL");
		info.OTHER_RESON = (String) map.get("OTHER_REASON");
		info.WAY = (String) map.get("POOR_TYPE");
		// AAR120_22 is cast to Integer. For example 202305 becomes "202305", which showTime later
		// prints as 2023-05.
		info.IS_NEW_TIME = String.valueOf((Integer) map.get("AAR120_22"));
		String tempPOSITIONX = StringHelper.convertToString(map
				.get("POSTIONX"));
		// Blank or missing coordinates become 0.0, and any other text must parse as a double.
		if (StringHelper.isBlank(tempPOSITIONX)) {
			info.POSITIONX = 0.0;
		} else {
			info.POSITIONX = Double.parseDouble(tempPOSITIONX);
		}
		String tempPOSITIONY = StringHelper.convertToString(map
				.get("POSITIONY"));
		if (StringHelper.isBlank(tempPOSITIONY)) {
			info.POSITIONY = 0.0;
		} else {
			info.POSITIONY = Double.parseDouble(tempPOSITIONY);
		}
		String tempLOACTIONADDRESS = StringHelper.convertToString(map
				.get("POSTIONADDRESS"));
		info.LOACTIONADDRESS = StringHelper.isBlank(tempLOACTIONADDRESS) ? ""
				: tempLOACTIONADDRESS;

		String tempFAMILY_NUM = StringHelper.convertToString(map
				.get("MEMBER_NUM"));
		// A blank or missing member count gives 0, which ViewData shows as 0人.
		info.FAMILY_NUM = StringHelper.isBlank(tempFAMILY_NUM) ? 0 : Integer
				.parseInt(tempFAMILY_NUM);
		// 风险是否已消除
		if (StringHelper
				.isNotBlank(StringHelper.convertToString(map.get("AAR112")))
				&& ("1").equals(StringHelper
				.convertToString(map.get("AAR112")))) {
			// Only the text "1" counts as yes; "0", any other text or a missing AAR112 all give 否.
			info.ISREPOOL = "是";
		} else {
			info.ISREPOOL = "否";
		}

		// 帮扶年度
		if (StringHelper
				.isNotBlank(StringHelper.convertToString(map.get("FP_YEAR")))) {
			info.FP_YEAR = StringHelper
					.convertToString(map.get("FP_YEAR"));
		} else {
			info.FP_YEAR = "";
		}

		// 低保五类
		if (StringHelper
				.isNotBlank(StringHelper.convertToString(map.get("JLS")))
				&& ("1").equals(StringHelper
				.convertToString(map.get("JLS")))) {
			// JLS here and DSZNH, SNH and DZXSKZBYM below have three states: "1" gives 是, "0"
			// gives 否, and anything else, including a missing key, gives empty text.
			info.JLS = "是";
		} else if (StringHelper.isNotBlank(StringHelper
				.convertToString(map.get("JLS")))
				&& ("0").equals(StringHelper.convertToString(map
				.get("JLS")))) {
			info.JLS = "否";
		} else {
			info.JLS = "";
		}
		// 低收入
		if (StringHelper.isNotBlank(StringHelper
				.convertToString(map.get("DSZNH")))
				&& ("1").equals(StringHelper.convertToString(map
				.get("DSZNH")))) {
			info.DSZNH = "是";
		} else if (StringHelper.isNotBlank(StringHelper
				.convertToString(map.get("DSZNH")))
				&& ("0").equals(StringHelper.convertToString(map
				.get("DSZNH")))) {
			info.DSZNH = "否";
		} else {
			info.DSZNH = "";
		}
		// 单人户
		if (StringHelper
				.isNotBlank(StringHelper.convertToString(map.get("SNH")))
				&& ("1").equals(StringHelper
				.convertToString(map.get("SNH")))) {
			info.SNH = "是";
		} else if (StringHelper.isNotBlank(StringHelper
				.convertToString(map.get("SNH")))
				&& ("0").equals(StringHelper.convertToString(map.get("SNH")))) {
			info.SNH = "否";
		} else {
			info.SNH = "";
		}

		// 已实施财政性救助人数
		if (StringHelper.isNotBlank(StringHelper.convertToString(map
				.get("YPCXXSRS")))) {
			info.YPCXXSRS = StringHelper.convertToString(map.get("YPCXXSRS"));
		} else {
			info.YPCXXSRS = "";
		}

		// 帮扶计划：
		String tempHPJH = StringHelper.convertToString(map.get("AAR121"));
		info.PLAN_YEAR = tempHPJH;

		// 数据年度
		if (StringHelper.isNotBlank(StringHelper.convertToString(map
				.get("YEAR")))) {
			info.YEAR = StringHelper.convertToString(map.get("YEAR"));
		} else {
			info.YEAR = "";
		}
		// 通自来水/深水井饮用水
		if (StringHelper.isNotBlank(StringHelper.convertToString(map
				.get("DZXSKZBYM")))
				&& ("1").equals(StringHelper.convertToString(map
				.get("DZXSKZBYM")))) {
			info.WATER = "是";
		} else if (StringHelper.isNotBlank(StringHelper
				.convertToString(map.get("DZXSKZBYM")))
				&& ("0").equals(StringHelper.convertToString(map
				.get("DZXSKZBYM")))) {
			info.WATER = "否";
		} else {
			info.WATER = "";
		}

		// 是否大学毕业生识别返贫/易致返贫
		if (StringHelper.isNotBlank(StringHelper.convertToString(map
				.get("IS_DXJG")))) {
			// IS_DXJG and DXJG are set only when present; otherwise they keep whatever value a new
			// HouseHoldInfo starts with.
			info.IS_DXJG = StringHelper.convertToString(map.get("IS_DXJG"));
		}
		// 大学毕业生信息填写
		if (map.get("DXJG_DETAILS") != null) {
			info.DXJG = (List<Map<String, Object>>) map
					.get("DXJG_DETAILS");
		}

		//风险消除时间
		String fxxcsj ;
		// AAR121_2 is cast to Integer, unlike the String casts around it. A missing value gives
		// empty text, and a present one gives its decimal digits.
		if((Integer)map.get("AAR121_2")==null){
			fxxcsj = "";
		}else {
			fxxcsj = String.valueOf((Integer)map.get("AAR121_2"));
		}

		info.setFxxcsj(fxxcsj);
		
		//是否脱贫户
		String sftph;
		if((String)map.get("AAH009_2")==null){
			sftph = "";
		}else {
			sftph = (String)map.get("AAH009_2");
		}
		info.setSftph(sftph);
		
		//识别年度
		String sbnd;
		if((String)map.get("AAR120_2")==null){
			sbnd = "";
		}else {
			sbnd = String.valueOf((String)map.get("AAR120_2"));
		}
		info.setSbnd(sbnd);
		

		//脱贫状态
		String tpzt = "";
		if((String)map.get("AAH009_STATE")==null){
			tpzt = "";
		}else {
			tpzt = (String)map.get("AAH009_STATE");
		}
		info.setTpzt(tpzt);

		
		//识别标准
		String sbbz = "";
		if((String)map.get("AAD105")==null){
			sbbz = "";
		}else {
			sbbz = (String)map.get("AAD105");
		}
		info.setSbbz(sbbz);
		
		//主要致贫原因
		String zyzpyy;
		if((String)map.get("AAE960")==null){
			zyzpyy = "";
		}else {
			zyzpyy = (String)map.get("AAE960");
		}
		info.setZyzpyy(zyzpyy);
		
		//其他致贫原因
		String qtzpyy;
		if((String)map.get("AAD108")==null){
			qtzpyy = "";
		}else {
			qtzpyy = (String)map.get("AAD108");
		}
		info.setQtzpyy(qtzpyy);
		
		//致贫原因
		String zyzpfx;
		if((String)map.get("AAC427_2")==null){
			zyzpfx = "";
		}else {
			zyzpfx = (String)map.get("AAC427_2");
		}
		info.setMAIN_REASON(zyzpfx);
		
		//其他致贫原因
		String qtzpfx1;
		if((String)map.get("AAC428_2")==null){
			qtzpfx1 = "";
		}else {
			qtzpfx1 = (String)map.get("AAC428_2");
		}
		
		String qtzpfx2;
		if((String)map.get("AAC429_2")==null){
			qtzpfx2 = "";
		}else {
			qtzpfx2 = (String)map.get("AAC429_2");
		}
		String qtzpfx3;
		if((String)map.get("AAC481_2")==null){
			qtzpfx3 = "";
		}else {
			qtzpfx3 = (String)map.get("AAC481_2");
		}
		String qtzpfx4;
		if((String)map.get("AAC482_2")==null){
			qtzpfx4 = "";
		}else {
			qtzpfx4 = (String)map.get("AAC482_2");
		}

		String qtzpfx = "";
		// Joins the four other-reason values with commas, and each of the last three is appended
		// only when non-empty; for example "A", "", "C", "D" gives "A,C,D".
		if(qtzpfx1.length()>0){
			qtzpfx = qtzpfx1;
		}
		if(qtzpfx2.length()>0){
			qtzpfx += ","+qtzpfx2;
		}
		if(qtzpfx3.length()>0){
			qtzpfx += ","+qtzpfx3;
		}
		if(qtzpfx4.length()>0){
			qtzpfx += ","+qtzpfx4;
		}
		info.setOTHER_RESON(qtzpfx);

		//安全住房情况数据
		String azq;
		if((String)map.get("AAC037_2")==null){
			azq = "";
		}else {
			azq = (String)map.get("AAC037_2");
		}
		info.setAzq(azq);
		return info;
	}

	/**
	 * Formats six-character year-month text such as "202305" as "2023-05". Null or empty gives
	 * empty text, and text that already contains a dash or has another length, such as "2023", is
	 * returned unchanged.
	 */
	private String showTime(String content) {
		if(content==null||content.equals("")){
			return "";
		}
		if(content.contains("-")){
			return content;
		}else if(content.length()!=6){
			return content;
		}
		String year = content.substring(0,4);
		String month =content.substring(4,6);
		return year+"-"+month;
	}

	/**
	 * 初始化顶部View
	 */
	private void initTopView(){

		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		topSearchTV.setTypeface(customFont);
		topSearchTV.setText(mYear);
		topTitleTV.setText("边缘易致贫户详情");


		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void  onClick(View v) {
				finish();
			}
		});

		// The popup is built on every tap, so it lists the years in yearMap at that moment; if
		// yearMap is still empty, the list is empty.
		topRightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV,0, 0);
			}
		});
	}

	/**
	 * 初始化PopupWindow列表
	 */
	protected void initPopuptWindow() {
		// 获取年份列表布局的视图
		View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView)popupWindow_view.findViewById(R.id.list_view);
		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		if(yearMap!=null && yearMap.size()>0){
			for(int i=0;i<yearMap.size();i++){
				String value = String.valueOf(yearMap.get(i));
				Map<String,String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity,list,R.layout.fpcx_popwindow_list_item,new String[]{"value"},new int[]{R.id.item_tv});
		mListView.setAdapter(mAdapter);
		popupWindow= new PopupWindow(popupWindow_view,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// 响应触屏事件
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当点击屏幕时，使得整个popupWindow隐藏
				if (popupWindow!= null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow= null;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {
				// list is the same list given to the adapter, so position i is the year shown in
				// the tapped row. doInBackground reads the new mYear, and if that year has no
				// rows, onPostExecute puts the previous year back.
				mYear = list.get(i).get("value");
				topSearchTV.setText(mYear);
				new getFamilyInfoAsy("1").execute(QAAA001, mYear);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * No message has its own case, so every message goes to the default Handler handling. If that
	 * throws, progressDialog is closed when it is set.
	 */
	Handler getCXHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Turns "1" into 是 and "0" into 否. It returns 是, 否 and any other text unchanged, and null or
	 * empty text as empty text.
	 */
	private String showMsg(String content) {
		if(content==null||content.equals("")){
			return "";
		}
		if(content.equals("是")||content.equals("否")){
			return content;
		}else if(content.equals("0")){
			return "否";
		}else if(content.equals("1")){
			return "是";
		}else {
			return content;
		}
	}
	
	/**
	 * Loads the household for QAAA001 and mYear. The execute arguments are not read:
	 * doInBackground takes both from the fields when it runs. The value "1" for isShowDialog shows
	 * MainActivity's dialog before the load and closes it after, and only when
	 * MainActivity.mactivity is set.
	 */
	private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {
		Map<String, Object> resMap = new HashMap<>();
		private String isShowDialog ;

		public getFamilyInfoAsy(String isShowDialog){
			this.isShowDialog = isShowDialog;
		}
		@Override
		protected void onPreExecute() {
			if(MainActivity.class!=null&&MainActivity.mactivity!=null&&isShowDialog!=null&&isShowDialog.equals("1")){
				MainActivity.mactivity.startDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				Map<String, Object> reqMap2 = new HashMap<>();
				reqMap2.put("QAAA001",QAAA001);
				reqMap2.put("QYEAR",mYear);
				reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");
				resMap = familyClient.getDataList(reqMap2);
				// The code tells only whether the call threw: "000" means getDataList returned,
				// and "001" means it threw.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		/**
		 * A year with an empty LIST shows a notice and puts the year label back; any other failure
		 * is caught and only printed. Either way the screen keeps the household shown before, and
		 * the dialog is still closed in the finally block.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					Log.e("pppp", "p******");
					if (resMap == null) {
						Log.e("pppp", "&&&&&");
					}
					Log.e("pppp", "" + resMap.get("resCode"));
					Log.e("qqqq", "" + resMap.get("resCode"));
					Log.e("qqqq", "" + resMap.get("resMsg"));
					Log.e("qqqq", "" + resMap.get("resMsg"));
					if (resMap != null) {
						if (resMap.get("data") != null) {
							Log.e("pppp", "数据集不为空");
						}
						if (resMap.get("data") != null && !resMap.get("data").equals("")) {
							Log.e("pppp", "p&&&&");
							// dataMap is static, so this response's data stays visible to other
							// instances of this screen.
							dataMap = (Map<String, Object>) resMap.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
							List<Map<String, Object>> list1 = (List<Map<String, Object>>) dataMap.get("YEAR_LIST");
							// The year list is rebuilt before the LIST check, so it is refreshed
							// even when the chosen year has no rows.
							yearMap.clear();
							// 年份列表为当前年份到2013年
							int year = Integer.parseInt(DateStr.yyyy());
							// Example: in 2024 num is 11, and the loop runs for i from 0 to 11,
							// giving 12 entries from 2024 down to 2013.
							int num = year-2013;
							for (int i=0;i<=num;i++) {
								yearMap.add(String.valueOf(year-i));
							}
							// Only the first row of LIST is shown. A missing or empty LIST shows a
							// notice and puts the header back to the year last shown.
							if (list == null || list.isEmpty()) {
								showToast("该年度暂无数据");
								if (mShownYear != null) {
									mYear = mShownYear;
									topSearchTV.setText(mYear);
								}
								return;
							}
							// houseHoldInfo and mShownYear are set before ViewData, which reads
							// houseHoldInfo, so the rows and buttons switch to the new year
							// together.
							houseHoldInfo = changeMapToModel(list.get(0));
							mShownYear = mYear;
							ViewData();
						} else {
							Log.e("pppp", "p%%%%%");
						}
					}
				}else{
					Log.e("pppp", "p####");
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(MainActivity.class!=null&&MainActivity.mactivity!=null&&isShowDialog!=null&&isShowDialog.equals("1")){
					MainActivity.mactivity.dissDialog();
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs initViews again when the screen comes back. It reattaches the listeners and labels,
		// hides the same rows again and redraws the year label from mYear. Row values from the
		// last load stay as they are, and no new query is sent.
		initViews();
	}
}
