/*
 * Shows the poverty-exit acceptance indicators for one household. onCreate reads the household and
 * assessment year from the Intent and calls getZB. getZB fetches the data on a worker thread and
 * posts the outcome to getCXHandler. On a successful response the handler copies the scores,
 * ranking, photo and indicator list into fields, then calls initView. initView fills the header,
 * picks the pass, upload or fail state and calls initZBList to build one row per indicator.
 * onRestart repeats the fetch, so each return to this screen reloads everything.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxYszbActivity extends BaseActivity {

	// 客户端请求对象
	private FamilyClient familyClient = new FamilyClient();

	private TextView addressTV;
	private TextView nameTV;
	private TextView zhdfTV;// 综合得分
	private TextView cpm_numTV;// 次排名
	private TextView c_numTV;// 次数量
	private TextView bmrqTV;// 排名日期
	private ImageView zbgzIV;// 指标规则
	private ImageView dbIV;
	private TextView rightTv;

	private TextView titleIV;
	private LinearLayout zbListLL;
	private ImageView leftIv;

	private HouseHoldInfo houseHoldInfo;
	private String mYear;

	/**
	 * Holds the "data" object from the last successful response; the handler reads the header
	 * values and the "zhib" indicator list out of it.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>(); // 数据集Map
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据集list
	/**
	 * Pass test in initView is zhdf >= zf. Both start at 0, and the handler overwrites them before
	 * initView runs.
	 */
	private int zhdf = 0;// 综合得分
	private int zf = 0;// 总分
	private String cpmNum = "";// 次排名
	private String cNum = "";// 次数量
	/**
	 * initView overwrites this field with its padded or formatted form. The next load assigns the
	 * raw value from the response again before initView runs.
	 */
	private String bmrq = "";// 排名日期
	private String db = "";// 达标

	private String ruleDesc = "";// 指标规则说明

	/**
	 * A non-null value means the household already has a photo, which switches the right button
	 * from upload to view. photoIdStr is only assigned when a photo is present.
	 */
	private String photoUrlStr;
	private String photoIdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cx_main_activity);
		activity = this;

		// If the household extra is missing, houseHoldInfo stays null. getZB then throws inside
		// the worker's try, and the handler only dismisses the progress dialog.
		if (null != getIntent()) {
			Serializable ser = getIntent().getSerializableExtra("HouseHoldInfo");
			if (null != ser) {
				houseHoldInfo = (HouseHoldInfo) ser;
				mYear = getIntent().getStringExtra("mYear");// 测评年份
			}
		}
		leftIv = (ImageView) findViewById(R.id.left_iv);
		leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightTv = (TextView) findViewById(R.id.right_tv);
		// The button stays hidden until initView finds a passing score.
		rightTv.setVisibility(View.GONE);

		titleIV = (TextView) findViewById(R.id.tvTitle);
		titleIV.setText("贫困户减贫验收指标");
		// 调用异步加载线程
		getZB();
	}

	/**
	 * Must run only after the handler has filled the fields, since it reads houseHoldInfo, the
	 * scores and dataList.
	 */
	public void initView() {
		zbListLL = (LinearLayout) findViewById(R.id.list);

		addressTV = (TextView) findViewById(R.id.address);
		nameTV = (TextView) findViewById(R.id.name);
		zhdfTV = (TextView) findViewById(R.id.score);
		cpm_numTV = (TextView) findViewById(R.id.cpm_num);
		c_numTV = (TextView) findViewById(R.id.c_num);
		bmrqTV = (TextView) findViewById(R.id.bmrq);

		zbgzIV = (ImageView) findViewById(R.id.zbgz);
		// Opens the rule text in the web screen as inline content with an empty url. ruleDesc is
		// read at click time, so it reflects the latest load.
		zbgzIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		dbIV = (ImageView) findViewById(R.id.db);// 达标

		addressTV.setText(houseHoldInfo.AREA_AME);
		nameTV.setText(houseHoldInfo.PERSON_NAME);
		zhdfTV.setText("" + zhdf);
		cpm_numTV.setText("" + cpmNum);
		c_numTV.setText("" + cNum);
		// An empty date becomes a run of spaces, so the label shows only its prefix. Otherwise
		// TimeHelper reformats it to the year-month-day pattern.
		if (bmrq.equals("")) {
			bmrq = "                    ";
		} else {
			bmrq = TimeHelper.formatDate(bmrq, "yyyy-MM-dd");
		}
		bmrqTV.setText("排名日期：" + bmrq);

		// Three states. Passing with a photo shows "查看", which opens the re-upload screen with the
		// photo url, file id and household id. Passing without a photo shows "上传", which opens the
		// upload screen. Otherwise the not-passed icon is shown. Example: score 85 against a
		// required 80 passes, and 79 does not.
		if (zhdf >= zf && photoUrlStr != null) {// 达标，且有照片
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.db));// 达标
			zhdfTV.setTextColor(Color.parseColor("#4ac345"));// 综合得分颜色
			rightTv.setText("查看");
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FpcxYszbActivity.this, FpcxReuploadImgActivity.class);
					intent.putExtra("imageUrl", photoUrlStr);
					intent.putExtra("fileId", photoIdStr);
					intent.putExtra("familyId", houseHoldInfo.getPK_ID());
					startActivity(intent);
				}
			});
		} else if (zhdf >= zf) {// 达标
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.db));// 达标

			zhdfTV.setTextColor(getResources().getColor(R.color.font_size_orange));// 综合得分颜色
			rightTv.setText("上传");
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FpcxYszbActivity.this, FpcxUploadImgActivity.class);
					intent.putExtra("houseId", houseHoldInfo.getPK_ID());
					startActivity(intent);
				}
			});
		} else {// 未达标
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.wdb));// 未达标

			zhdfTV.setTextColor(Color.parseColor("#e89d19"));// 综合得分颜色
		}

		// 指标列表
		initZBList();

	}

	/**
	 * Clears the container first, so reloads after onRestart replace the rows instead of
	 * appending. Each indicator map gets a separator view added before its row.
	 */
	public void initZBList() {
		zbListLL.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);

			View view = inflater.inflate(R.layout.fmaily_cx_item, null);
			LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);

			// 达标
			TextView db = (TextView) view.findViewById(R.id.db);// 达标
			LinearLayout dbbg = (LinearLayout) view.findViewById(R.id.db_bg);// 达标背景
			// 家庭综合指标
			TextView f_title = (TextView) view.findViewById(R.id.title);
			f_title.setText("" + map.get("fpcxName"));// 指标名
			TextView f_sub1Value = (TextView) view.findViewById(R.id.sub1value);
			f_sub1Value.setText("" + map.get("fpcxWeight"));// 指标权重
			TextView f_sub2Value = (TextView) view.findViewById(R.id.sub2value);
			// Weight and actual score are parsed as integers. The score is green only when it
			// equals the weight, e.g. 10 and 10. A score of 6 against 10 is red. Non-numeric text
			// would throw here.
			Integer qz = Integer.parseInt("" + map.get("fpcxWeight"));
			Integer df = Integer.parseInt("" + map.get("fpcxScole"));// 实际得分
			if (qz.equals(df))
				f_sub2Value.setTextColor(Color.parseColor("#4ac345"));
			else
				f_sub2Value.setTextColor(Color.parseColor("#f34e42"));
			f_sub2Value.setText("" + map.get("fpcxScole"));// 实际得分

			// 验收指标
			TextView s_sub1Title = (TextView) view.findViewById(R.id.s_sub1title);

			TextView s_sub2Title = (TextView) view.findViewById(R.id.s_sub2title);
			TextView s_sub1Value = (TextView) view.findViewById(R.id.s_sub1value);
			TextView s_sub2Value = (TextView) view.findViewById(R.id.s_sub2value);
			s_sub2Value.setText("" + map.get("fpcxTargetName"));// 标准
			ImageView s_tishi = (ImageView) view.findViewById(R.id.tishi);
			final String description = "" + map.get("fpcxDescription");
			s_tishi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(description);
				}
			});
			// Code "01" is the per-capita income row, compared numerically. Every other code is
			// compared as plain text.
			if (map.get("fpcxCode").equals("01")) {// 人均纯收入
				s_sub1Title.setText("实际家庭人均可支配收入");
				s_sub2Title.setText("当年国家扶贫标准");
				s_sub2Value.setText(map.get("fpcxTargetValue") + "元");
				String text = s_sub2Value.getText().toString();
				// Targets the unit character so getSpan can shrink and grey it. For "3300元", end
				// is 4, so the span covers index 4 to 5.
				int end = text.indexOf("元");
				SpannableString tSize = getSpan(activity, text, end, end + 1, 0.7f, "#888888");
				s_sub2Value.setText(tSize);
				// An actual value of "000" means no figure is recorded. The row shows "---" and
				// counts as not passed.
				if (map.get("fpcxActual").equals("000")) {
					s_sub1Value.setText("---");
					s_sub1Value.setTextColor(Color.parseColor("#888888"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					view.setBackgroundResource(R.drawable.user_reg_input);
				} else {
					// Both values are parsed as doubles and pass at equality or above. Example:
					// actual 3500.5 against target 3300 passes.
					Double bz = Double.parseDouble("" + map.get("fpcxTargetValue"));// 标准
					Double sj = Double.parseDouble("" + map.get("fpcxActual"));
					if (sj >= bz) {
						s_sub1Value.setText(map.get("fpcxActual") + "元");// 实际
						s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
						String text1 = s_sub1Value.getText().toString();
						int end1 = text1.indexOf("元");
						SpannableString t = getSpan(activity, text1, end1, end1 + 1, 0.7f, "#888888");
						s_sub1Value.setText(t);
						dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
						db.setTextColor(Color.parseColor("#4ac345"));
						db.setText("达标");
						view.setBackgroundResource(R.drawable.user_reg_input);
					} else {
						s_sub1Value.setText(map.get("fpcxActual") + "元");// 实际
						s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
						String text1 = s_sub1Value.getText().toString();
						int end1 = text1.indexOf("元");
						SpannableString t = getSpan(activity, text1, end1, end1 + 1, 0.7f, "#888888");
						s_sub1Value.setText(t);
						dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
						db.setTextColor(Color.parseColor("#f34e42"));
						db.setText("未达标");
						view.setBackgroundResource(R.drawable.user_reg_input);
					}
				}
			} else {
				// Outside the income row, the actual text must exactly equal the target name text
				// to pass, e.g. "是" against "是". The target value field is not consulted.
				String sj = "" + map.get("fpcxActual");
				String bz = "" + map.get("fpcxTargetName");
				s_sub1Title.setText("脱贫实际值");
				s_sub2Title.setText("脱贫目标值");
				if (map.get("fpcxActual").equals("000")) {
					s_sub1Value.setText("---");// 实际
					s_sub1Value.setTextColor(Color.parseColor("#888888"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					view.setBackgroundResource(R.drawable.user_reg_input);
				} else if (sj.equals(bz)) {// 达标
					s_sub1Value.setText("" + map.get("fpcxActual"));// 实际
					s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
					dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
					db.setTextColor(Color.parseColor("#4ac345"));
					db.setText("达标");
					view.setBackgroundResource(R.drawable.user_reg_input);
				} else {// 不达标
					s_sub1Value.setText("" + map.get("fpcxActual"));// 实际
					s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					view.setBackgroundResource(R.drawable.user_reg_input);
				}
			}

			zbListLL.addView(line);
			zbListLL.addView(view);
		}

	}

	// 数据获取异步线程
	private void getZB() {
		// Shown before the thread starts; each handler path dismisses it, including the exception
		// path.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new Thread() {
			@Override
			public void run() {
				// The message comes from getCXHandler, so the result is processed on the thread
				// that created the handler. what 0 marks a completed call and 1 marks an
				// exception.
				Message msg = getCXHandler.obtainMessage();
				try {
					resMap = familyClient.getFamilyZB(houseHoldInfo.PK_ID, mYear);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
	}

	// 加载数据
	Handler getCXHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: // 返回数据
					// The screen changes only when resCode is "000" and data is present. Any other
					// code just dismisses the dialog and leaves the current view as it was.
					if (resMap.get("resCode") != null) {
						if (resMap.get("resCode").equals("000")) {
							if (resMap.get("data") != null) {
								dataMap = (Map<String, Object>) resMap.get("data");
								// Direct casts assume the server sends integers for the scores and
								// strings for count, rank and time. A mismatch throws, and the
								// outer catch then dismisses the dialog.
								zhdf = (Integer) dataMap.get("TOTALSCORE");
								zf = (Integer) dataMap.get("SCORE");
								cNum = (String) dataMap.get("totalNum");
								cpmNum = (String) dataMap.get("rank");
								bmrq = (String) dataMap.get("time");

								Map<String, Object> photoObj = (Map<String, Object>) dataMap.get("photoUrl");
								// A photo counts only when FILE_URL is non-null. A missing object
								// or url resets photoUrlStr, so initView falls back to the upload
								// state.
								if (null != photoObj && photoObj.get("FILE_URL") != null) {
									photoUrlStr = StringHelper.convertToString(photoObj.get("FILE_URL"));
									photoIdStr = StringHelper.convertToString(photoObj.get("RELATION_ID"));
								} else {
									photoUrlStr = null;
								}
								// The rule text arrives URL-encoded and is decoded before it is
								// stored for the rule screen.
								String ruleDecStr = EncodeUtils.urlDecode((String) dataMap.get("ruleDec"));

								ruleDesc = ruleDecStr;
								dataList = (List<Map<String, Object>>) dataMap.get("zhib");
								initView();
							}
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 1:// 异常
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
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
	 * Modal dialog that ignores outside touches and back presses, so only its button closes it.
	 */
	public void showDialog(String descript) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.descript_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText(descript);
		verDesc.setTextSize(16);// 设置字体大小
		Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * context 当前context参数 String text 需要处理的text, int start,字符开始索引 int end，字符结束索引
	 * float proportion，比例值 String color, 字体颜色
	 */
	public SpannableString getSpan(Context context, String text, int start, int end, float proportion, String color) {
		// Both spans cover [start, end) with exclusive bounds, so neighbouring text is unaffected.
		// With "4000元", start 4 and end 5, only the unit shrinks to 0.7 size and takes the given
		// colour.
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads after returning from the upload or re-upload screens, so the photo state and
		// scores reflect any change made there.
		getZB();
	}
}
