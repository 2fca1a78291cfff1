/*
 * Shows the detail screen for one county. onCreate reads the areacode, areaname and year extras,
 * and initViews wires the navigation rows and starts getFamilyInfoAsy. That task fetches the
 * county detail through CountyClient off the UI thread, and its onPostExecute stores the returned
 * "data" map in dataList and calls updateUI. updateUI fills the info rows and sets countryXbm and
 * mCountryCode, which the click handlers read when tapped, so taps before the first successful
 * load pass null codes. Returning OK from the map screen (request code 2) runs the load again.
 */
package com.bribetor.jzfp.ui.county;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrySeachDetailActivity extends BaseActivity {

	public static Context mContext;
	private Activity activity;
	/**
	 * Replaced by the response's "data" map on each successful load; the phone row's click handler
	 * reads it again at tap time, so it always sees the latest load.
	 */
	private Map<String, Object> dataList = new HashMap<String, Object>();
	private RelativeLayout row_phone;
	private RelativeLayout row_charge, row_area, row_villagePush, row_totalHu;
	private RelativeLayout country_attribute; // 县属性
	private RelativeLayout row_adreass;
	//贫困人口信息,迁出地人口,贷款情况
	private TextView peopleView, moveView, loansView;
	private TextView wokrTenCountTv, mDevelopTv, yuluView;
	//基础信息
	private TextView baseInfoTitleView;
	/**
	 * Set only by updateUI from the "countyXbm" field; null until the first successful load. It is
	 * passed to the move, rain-plan, loans, land, ten-work and product screens.
	 */
	private String countryXbm;

	private TextView natureVillageTv, helpMeasureTv;

	/**
	 * Taken from the "areacode" extra; used as the fetch key and passed on to the measures list
	 * and, as "mFamilyId", to the map screen.
	 */
	private String mCountryId;
	private String mCountryName;
	/**
	 * Set by updateUI from "countyCode"; the single-query row sends it as villageId, and the
	 * poor-people row sends it under the extra key countryXbm.
	 */
	private String mCountryCode;
	/**
	 * May be null when the launching intent has no "year" extra; updateUI skips the year label
	 * only when it is exactly the empty string.
	 */
	private String mYear;
	
	private TextView searchYearTV;
	private LinearLayout sigleCX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contry_search_view);
		initTopPanel(R.id.topPanel,"脱贫县",0,2);
		activity = this;
		// Any extra that is absent leaves its field null, and the fetch then runs with that null
		// id or year.
		if(getIntent()!= null) {
			mCountryId = getIntent().getStringExtra("areacode");
			mCountryName = getIntent().getStringExtra("areaname");
			mYear = getIntent().getStringExtra("year");
		}
		
		initViews();
	}
	
	private void initViews() {
		// Reloads the cached session values before any view or request is set up, whenever the
		// user id is null or empty.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		searchYearTV = (TextView)findViewById(R.id.search_year);
		sigleCX = (LinearLayout)findViewById(R.id.sigle_cx);
		// Hidden at setup; the listener below only fires if the row is made visible.
		sigleCX.setVisibility(View.GONE);
		sigleCX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FpcxVillageYszbActivity.class);
				Bundle b = new Bundle();
				b.putString("villageId", mCountryCode);
				b.putString("villageName", mCountryName);
				b.putString("type", "country");
				b.putString("year", mYear);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		//贫困人口信息
		peopleView = (TextView) findViewById(R.id.person_category);
		peopleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PoorCountyPeopleInfoActivity.class);
				intent.putExtra("countryXbm", mCountryCode);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		//迁出地人口信息
		moveView = (TextView) findViewById(R.id.place_move);
		moveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PoorCountyMoveInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		//雨露计划
		yuluView = (TextView) findViewById(R.id.rain_plan);
		yuluView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PoorCountyYuluInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		//贷款情况
		loansView = (TextView) findViewById(R.id.borrow_money);
		loansView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PoorCountyLoansInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		//扶贫基础信息
		baseInfoTitleView = (TextView) findViewById(R.id.land_recycle);
		baseInfoTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, LandResourcesActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("type", "land");
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		//十项重点工作
		wokrTenCountTv = (TextView) findViewById(R.id.wokrTenCount);
		// Unlike the neighbouring rows, the ten-work and product screens get no year extra.
		wokrTenCountTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CountryTenWorkActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				context.startActivity(intent);
			}
		});
		//特色产业
		mDevelopTv = (TextView) findViewById(R.id.total_product);
		mDevelopTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, LandResourcesActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("type", "product");
				context.startActivity(intent);
			}
		});
		//帮扶措施
		helpMeasureTv = (TextView)findViewById(R.id.helpMeasure);
		helpMeasureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CountryMeasuresListActivity.class);
				intent.putExtra("mCountryId", mCountryId);
				intent.putExtra("mCountryName", mCountryName);
				intent.putExtra("year", mYear);
				startActivity(intent);
				

			}
		});
		// Starts the first load; the code fields stay null until onPostExecute calls updateUI.
		new getFamilyInfoAsy().execute();
	}
	
	//展示县属性数据
	public void initCX(Map m){
		TextView totalPerVillage = (TextView) activity.findViewById(R.id.village_per_num);
		TextView totalHuVillage = (TextView) activity.findViewById(R.id.village_hu_num);
		TextView totalShuXingVillage = (TextView) activity.findViewById(R.id.village_shuxin);
		totalPerVillage.setText(StringHelper.convertToString(m.get("countyXzcs")));
		totalHuVillage.setText(StringHelper.convertToString(m.get("villageZrs")) + "/");
		totalShuXingVillage.setText("贫困县");
		
		TextView house = (TextView)activity.findViewById(R.id.house);
		String poorChance =  StringHelper.convertToString(m.get("countyPkfsl"));
		// Float.parseFloat throws NumberFormatException for an empty or non-numeric value, and
		// nothing in this method catches it.
		float mchance = Float.parseFloat(poorChance);
		String tPoorChance = StringHelper.convertToString(m.get("countyPkfsl")) + "%\n贫困发生率";
		house.setText(tPoorChance);
		if (mchance<4){
			house.setBackgroundResource(R.drawable.village_poor_chance);
			int hend =tPoorChance.indexOf("%")+1;
			SpannableString th=getSpan(activity,tPoorChance,0,hend,1.3f,"#34be2d");
			house.setText(th);
		}else{
			house.setBackgroundResource(R.drawable.village_poor_chance_gray);
			int hend =tPoorChance.indexOf("%")+1;
			SpannableString th=getSpan(activity,tPoorChance,0,hend,1.3f,"#cdcdcd");
			house.setText(th);
		}
		//综合得分
		TextView score = (TextView) activity.findViewById(R.id.score);
		// For a score of "85.5", tscore is "85.5\n综合得分"; indexOf("综") returns 5, so the span
		// enlarges "85.5\n" by 1.5x.
		String tscore = StringHelper.convertToString(m.get("countyZhdf")) + "\n综合得分";
		score.setText(StringHelper.convertToString(m.get("countyZhdf")) + "\n综合得分");
		//动态修改综合得分背景
		Double oScore = Double.parseDouble(StringHelper.convertToString(m.get("countyZhdf")));
		Double pScore = Double.parseDouble(StringHelper.convertToString(m.get("countyDbfs")));
		if(oScore>=pScore){
			score.setBackgroundResource(R.drawable.score_orange);
			int tend =tscore.indexOf("综");
			SpannableString ts=getSpan(activity,tscore,0,tend,1.5f,"#FF9211");
			score.setText(ts);
		}else{
			score.setBackgroundResource(R.drawable.score_red);
			int tend =tscore.indexOf("综");
			SpannableString ts=getSpan(activity,tscore,0,tend,1.5f,"#f34e42");
			score.setText(ts);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Starts this screen with a serialized HouseHoldInfo under the key "HouseHoldInfo"; the extras
	 * onCreate reads are areacode, areaname and year.
	 */
	public static void invoke(Context context, HouseHoldInfo mHouseHoldInfo) {
		Intent intent = new Intent(context, CountrySeachDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", mHouseHoldInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 拨打电话确认窗口
	 */

	public void showDialog(final String tel) {
		// The dialog cannot be cancelled by back or an outside touch, so only its two buttons
		// close it.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText("您确定拨打电话吗?");
		verDesc.setTextSize(16);
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the CALL_PHONE request. ACTION_CALL dials at once, so
				// the call is placed only in the permission-granted callback; a refusal only shows
				// a toast.
				dialog.dismiss();
				PermissionUtils.getInstance().init(CountrySeachDetailActivity.this).Permission(new PermissionCallBack() {
					// 同意
					@Override
					public void OnPermissionSuccess(List<String> permissionList) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
						startActivity(intent);
					}

					// 拒绝
					@Override
					public void OnPermissionFail(List<String> permissionList) {
						showToast("拒绝该权限可能导致功能无法正常使用！");
					}
				}, Manifest.permission.CALL_PHONE);
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Applies a size span and a colour span over the same half-open range [start, end). end must
	 * not exceed the text length. Color.parseColor throws IllegalArgumentException for a colour
	 * string it cannot parse.
	 */
	public SpannableString getSpan(Context context, String text,int start,int end,float relativeSize,String color){
	    SpannableString ss = new SpannableString(text);
	    ss.setSpan(new RelativeSizeSpan(relativeSize),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    return ss;
	}

	/**
	 * Does nothing while the map is empty. Each row layout reuses the ids row_name and row_info,
	 * so each lookup is scoped to its row container; row_totalHu is reassigned for three different
	 * rows.
	 */
	private void updateUI() {
		if (dataList != null) {
			if (dataList.size() > 0) {
				((TextView) activity.findViewById(R.id.villageNameView)).setText(StringHelper.convertToString(dataList.get("countyName")));
				StringHelper.convertToString(dataList.get("countyName"));
				//县属性
				country_attribute = (RelativeLayout) activity.findViewById(R.id.country_attribute);
				((TextView) country_attribute.findViewById(R.id.row_name)).setText("县属性");
				((TextView) country_attribute.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyAttribute")));

				//县负责人
				row_charge = (RelativeLayout) activity.findViewById(R.id.village_charge);
				((TextView) row_charge.findViewById(R.id.row_name)).setText("县负责人");
				((TextView) row_charge.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyUser")));

				//联系电话
				row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
				((TextView) row_phone.findViewById(R.id.row_name)).setText("县办公室电话");
				((TextView) row_phone.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyPhone")));
				// Shows the confirm dialog only when RegexlUtils.isPhone accepts the stored
				// number; other taps do nothing.
				row_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (RegexlUtils.isPhone(StringHelper.convertToString(dataList.get("countyPhone")))) {
							showDialog(StringHelper.convertToString(dataList.get("countyPhone")));
						}

					}
				});

				//行政区划
				row_area = (RelativeLayout) activity.findViewById(R.id.village_area);
				((TextView) row_area.findViewById(R.id.row_name)).setText("行政区划");
				((TextView) row_area.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyAdress")));

				//乡镇个数
				row_villagePush = (RelativeLayout) activity.findViewById(R.id.town_num);
				((TextView) row_villagePush.findViewById(R.id.row_name)).setText("乡（镇）数（个）");
				((TextView) row_villagePush.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyXgs")));
				//行政村个数
				row_totalHu = (RelativeLayout) activity.findViewById(R.id.adm_num);
				((TextView) row_totalHu.findViewById(R.id.row_name)).setText("行政村数");
				((TextView) row_totalHu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyXzcs")));
				//脱贫村个数
				row_totalHu = (RelativeLayout) activity.findViewById(R.id.poor_num);
				((TextView) row_totalHu.findViewById(R.id.row_name)).setText("脱贫村数");
				((TextView) row_totalHu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyPkcs")));
				
				//村民小组个数
				row_totalHu = (RelativeLayout) activity.findViewById(R.id.nature_num);
				((TextView) row_totalHu.findViewById(R.id.row_name)).setText("村民小组数");
				((TextView) row_totalHu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("countyZrcs")));
				//设置县地理位置
				row_adreass = (RelativeLayout) activity.findViewById(R.id.row_address);
				((TextView) row_adreass.findViewById(R.id.row_name)).setText("地理位置");
				String address = StringHelper.convertToString(dataList.get("POSTIONADDRESS"));
				// An empty address turns the row into a prompt to upload the location through the
				// map screen.
				if("".equals(address)) {
					((TextView) row_adreass.findViewById(R.id.row_info)).setText("点击上传脱贫县地理位置");
				} else {
					((TextView) row_adreass.findViewById(R.id.row_info)).setText(address);
				}
				//点击打开地图上传地理位置
				row_adreass.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CountrySeachDetailActivity.this, MapActivity.class);
						intent.putExtra("from", "country");
						// A missing coordinate is replaced by "0", so the map gets 0.0. A
						// non-empty value that is not numeric makes parseDouble throw inside the
						// click.
						intent.putExtra("longitude", Double.parseDouble(StringHelper.convertToString(dataList.get("POSTIONX")).equals("") ? "0" : StringHelper.convertToString(dataList.get("POSTIONX"))));
						intent.putExtra("latitude", Double.parseDouble(StringHelper.convertToString(dataList.get("POSITIONY")).equals("") ? "0" : StringHelper.convertToString(dataList.get("POSITIONY"))));

						intent.putExtra("mFamilyId", mCountryId);
						intent.putExtra("year", mYear);
						intent.putExtra("mLocation", StringHelper.convertToString(dataList.get("POSTIONADDRESS")));
						// Request code 2 is the one onActivityResult checks before it reloads.
						startActivityForResult(intent, 2);
					}
				});
				
				// For mYear "2019", year is "2019 年" (length 6), so the span covers indices 0 to 4
				// and enlarges only the digits by 1.2x.
				if(!"".equals(mYear)){
					String year = mYear+" 年";
					searchYearTV.setTypeface(customFont);
					Spannable rankSpan = new SpannableString(year);
					rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					searchYearTV.setText(rankSpan);
				}
				
				
				//获取县编码
				countryXbm = StringHelper.convertToString(dataList.get("countyXbm"));
				// These two codes are set last, and only after a non-empty data map arrives.
				mCountryCode =  StringHelper.convertToString(dataList.get("countyCode"));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after the map screen reports success, so the row shows the newly saved address
		// and coordinates.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			new getFamilyInfoAsy().execute();
		}
	}

	/**
	 * Inner task that reads mCountryId and mYear from the activity and writes dataList on the UI
	 * thread. doInBackground returns "000" when the client call completes and "001" when it
	 * throws.
	 */
	private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {

		Map<String, Object> resMap = new HashMap<String, Object>();
		String msg = "";

		@Override
		protected void onPreExecute() {
			// Shows the shared progressDialog field; the finally block in onPostExecute dismisses
			// it on every path.
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				CountyClient countryClient = new CountyClient();
				resMap = countryClient.getCountryDetail(mCountryId, mYear);
			} catch (Exception e) {
				e.printStackTrace();
				// Keeps the exception message so onPostExecute can show it; a null or blank
				// message falls back to a generic text.
				msg = e.getMessage();
				return "001";
			}
			return "000";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// A response whose resCode is not "000" shows no toast; the dialog is still
					// dismissed.
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						if (resMap.get("data") == null || resMap.get("data").equals("")) {
							showToast("数据获取失败！");
						} else {
							// Unchecked cast; a non-map "data" value throws ClassCastException,
							// which the outer catch only prints.
							dataList = (Map) resMap.get("data");
							updateUI();
						}
					}
				} else {
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when updateUI throws, so the loading dialog never stays on screen
				// after the task ends.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
