/*
 * Shows a household's details from a HouseHoldInfo passed in the intent and offers links to other
 * screens plus a location check-in. onCreate takes the object from the extras, and initViews fills
 * fixed label/value rows and wires buttons that pass the same object or its PK_ID onward. The sign
 * button runs startLocation, which registers a callback on the application and starts its shared
 * LocationClient. The first fix stops the client and opens a dialog showing the address, and
 * confirming runs AsyGetList, which sends the user id, coordinates, household id and address
 * through SysClient and toasts the reply. invoke is the static way to open this screen.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.jzfpApplication.OnLocationFinished;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.household.PhotoUploadActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 贫困户基本信息
 */
public class FamilyBaseInfoActivity extends BaseActivity {
	private Activity activity;
	private RelativeLayout row_shenFenZheng;
	private RelativeLayout row_jiaTing;
	private RelativeLayout row_yinHang;
	private RelativeLayout row_zhangHu;
	private RelativeLayout row_dianHua;
	private RelativeLayout row_shiBie;
	private RelativeLayout row_biaoZhun;
	private RelativeLayout row_shuXing;
	private RelativeLayout row_yuanYin;
	private RelativeLayout qita_yuanyin;
	private RelativeLayout way;
	private Button scshzlBtn;
	private Button photoBtn;
	private Button poolMeasuresBTN;

	private TextView editTitleView;

	/**
	 * initViews reads this object's fields with no null check, so the "HouseHoldInfo" extra must
	 * be present.
	 */
	private HouseHoldInfo houseHoldInfo;

	/**
	 * Belongs to jzfpApplication; this activity only configures, starts and stops it.
	 */
	private LocationClient mLocationClient;

	/**
	 * latitude, longitude and address are set by the location callback, reset to 0 and "" when the
	 * dialog is closed, and read by AsyGetList when the check-in is sent.
	 */
	private double latitude;
	private double longitude;
	private String address;

	private Button signBtn;

	/**
	 * Check-in reply, written on the worker thread and read in onPostExecute.
	 */
	private Map<String, Object> submitLocationResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 设置显示内容
		setContentView(R.layout.family_base_info_activity);

		initTopPanel(R.id.topPanel,
					 R.string.user_top_text, 0,
					 2);

		this.activity = this;
		if (getIntent() != null) {
			Serializable s = getIntent().getSerializableExtra("HouseHoldInfo");
			// When the extra is missing, houseHoldInfo stays null.
			if (s != null)
				this.houseHoldInfo = (HouseHoldInfo) s;
		}
		// 初始化界面
		initViews();
	}

	private void initViews() {
		// A null or empty cached user id reloads the cache; the check-in later sends
		// Cache.USER_ID.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		scshzlBtn = (Button) findViewById(R.id.scshzl_btn);
		poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);

		scshzlBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyBaseInfoActivity.this,
						ProductLivingActivity.class);
				Bundle bundle = new Bundle();
				// Same key as onCreate and invoke, so the next screen can read the object the same
				// way.
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		poolMeasuresBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyBaseInfoActivity.this,PoorMeasuresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		((TextView) activity.findViewById(R.id.cunNameView))
				.setText(houseHoldInfo.AREA_AME);
		((TextView) activity.findViewById(R.id.personNameView))
				.setText(houseHoldInfo.PERSON_NAME);
		((TextView) activity.findViewById(R.id.houseCodeView))
				.setText(houseHoldInfo.FAMILY_NO);

		// Each row layout reuses the row_name/row_info child ids, so lookups are made inside the
		// row view rather than the whole activity.
		row_shenFenZheng = (RelativeLayout) activity
				.findViewById(R.id.row_shenFenXheng);
		((TextView) row_shenFenZheng.findViewById(R.id.row_name))
				.setText("户主证件号码");
		((TextView) row_shenFenZheng.findViewById(R.id.row_info))
				.setText(houseHoldInfo.CARD_ID);

		row_jiaTing = (RelativeLayout) activity.findViewById(R.id.row_jiaTing);
		((TextView) row_jiaTing.findViewById(R.id.row_name)).setText("家庭住址");
		((TextView) row_jiaTing.findViewById(R.id.row_info))
				.setText(houseHoldInfo.ADDRESS);

		row_yinHang = (RelativeLayout) activity.findViewById(R.id.row_yinHang);
		((TextView) row_yinHang.findViewById(R.id.row_name)).setText("开户银行");
		((TextView) row_yinHang.findViewById(R.id.row_info))
				.setText(houseHoldInfo.BANK);

		row_zhangHu = (RelativeLayout) activity.findViewById(R.id.row_zhangHu);
		((TextView) row_zhangHu.findViewById(R.id.row_name)).setText("银行账号");
		((TextView) row_zhangHu.findViewById(R.id.row_info))
				.setText(houseHoldInfo.BANK_ACCOUNT);

		row_dianHua = (RelativeLayout) activity.findViewById(R.id.row_dianHua);
		((TextView) row_dianHua.findViewById(R.id.row_name)).setText("联系电话");
		((TextView) row_dianHua.findViewById(R.id.row_info))
				.setText(houseHoldInfo.TEL);

		row_shiBie = (RelativeLayout) activity.findViewById(R.id.row_shiBie);
		((TextView) row_shiBie.findViewById(R.id.row_name)).setText("贫困状态");
		((TextView) row_shiBie.findViewById(R.id.row_info))
				.setText(houseHoldInfo.NP_STATE);

		row_biaoZhun = (RelativeLayout) activity.findViewById(R.id.row_biaoZhun);
		((TextView) row_biaoZhun.findViewById(R.id.row_name)).setText("识别标准");
		((TextView) row_biaoZhun.findViewById(R.id.row_info))
				.setText(houseHoldInfo.STANDARD);

		row_shuXing = (RelativeLayout) activity.findViewById(R.id.row_shuXing);
		((TextView) row_shuXing.findViewById(R.id.row_name)).setText("贫困户属性");
		((TextView) row_shuXing.findViewById(R.id.row_info))
				.setText(houseHoldInfo.NATURE);

		row_yuanYin = (RelativeLayout) activity.findViewById(R.id.row_yuanYin);
		((TextView) row_yuanYin.findViewById(R.id.row_name)).setText("主要致贫原因");
		((TextView) row_yuanYin.findViewById(R.id.row_info))
				.setText(houseHoldInfo.REASON_TYPE);

		qita_yuanyin = (RelativeLayout) activity.findViewById(R.id.qita_yuanYin);
		((TextView) qita_yuanyin.findViewById(R.id.row_name)).setText("其他致贫原因");
		((TextView) qita_yuanyin.findViewById(R.id.row_info))
				.setText(houseHoldInfo.OTHER_RESON);

		way = (RelativeLayout) activity.findViewById(R.id.way);
		((TextView) way.findViewById(R.id.row_name)).setText("扶贫方式");
		((TextView) way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);

		editTitleView = (TextView) findViewById(R.id.editTitleView);

		// 添加点击事件，跳到家庭信息列表
		editTitleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(v.getContext(),
						FamilyMessageActivity.class);
				// FamilyMessageActivity gets the ids as separate extras and the whole object under
				// "houseHoldInfo", which differs in case from the "HouseHoldInfo" key used
				// elsewhere.
				intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
				intent.putExtra("cunName", houseHoldInfo.AREA_AME);
				intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("houseHoldInfo", houseHoldInfo);
				startActivity(intent);
			}
		});

		signBtn = (Button) activity.findViewById(R.id.signBtn);
		signBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLocation();
			}
		});

		photoBtn = (Button) activity.findViewById(R.id.photoBtn);
		photoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(FamilyBaseInfoActivity.this,
						PhotoUploadActivity.class);
				Bundle bundle = new Bundle();
				// Photo upload receives only the household primary key, not the whole object.
				bundle.putString("houseId", houseHoldInfo.PK_ID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	private void startLocation() {

		mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;

		((jzfpApplication) activity.getApplication())
				.setOnLocationFinished(new OnLocationFinished() {
					@Override
					public void onFinished(BDLocation location) {
						latitude = location.getLatitude();

						longitude = location.getLongitude();

						address = location.getAddrStr();

						// Stopping after the first fix matters because the 1000 ms scan span would
						// otherwise keep delivering fixes and open a dialog for each one.
						mLocationClient.stop();

						showDialAlert(address);
					}
				});

		// Options are applied before start, and InitLocation relies on mLocationClient having been
		// assigned above.
		InitLocation();
		mLocationClient.start();

	}

	private void showDialAlert(String msg) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The AlertDialog is shown before its window content is replaced, so the custom layout is
		// set after the dialog has built its own view.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.msg_dialog_view);

		final TextView msgView = (TextView) window
				.findViewById(R.id.textInputView);
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);

		msgView.setText(msg);

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upload uses the latitude, longitude and address held at this moment; the
				// dialog closes at once and the result appears only as a toast.
				new AsyGetList().execute();
				dlg.dismiss();
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing discards the fix so nothing is sent from it.
				latitude = 0;
				longitude = 0;
				address = "";
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		// The isStarted check skips stopping a client that this screen never started or has
		// already stopped.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// High accuracy with address lookup is needed because the address string is both shown in
		// the dialog and sent with the check-in.
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();

				// Coordinates are sent as String.valueOf doubles, for example "0.0" when no fix
				// has been kept.
				submitLocationResult = sysClient.submitlocationSign(
						Cache.USER_ID, String.valueOf(latitude),
						String.valueOf(longitude), houseHoldInfo.PK_ID, address);

				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only the "000" path toasts; an exception in doInBackground ends with no message
				// to the user.
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					if (submitLocationResult == null
							|| !"000".equals(submitLocationResult
									.get("resCode"))) {
						// A reply that is not "000" shows the server's resMsg, and a null reply
						// shows a fixed failure text.
						if (submitLocationResult != null)
							toast.setText(submitLocationResult.get("resMsg")
								 						   .toString());
						else
							toast.setText("签到失败");
					} else {
						toast.setText(submitLocationResult.get("resMsg")
								 						   .toString());
					}
					toast.showToast(4000);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Callers pass the household under the "HouseHoldInfo" key that onCreate reads back.
	 */
	public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {
		Intent intent = new Intent(context, FamilyBaseInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
