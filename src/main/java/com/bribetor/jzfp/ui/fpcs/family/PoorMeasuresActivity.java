/*
 * Shows the assistance measures of one household, with a score header and status counts above the
 * list. onCreate reads HouseHoldInfo and mYear from the intent, and init binds the views, which
 * must happen before any response arrives. getPoolMeasursListData then fetches on a worker thread.
 * The worker stores the response in the inherited resMap and posts a message to getBannerHandler.
 * The handler reads resMap on the main thread to fill the header and the list, and always closes
 * the progress dialog.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoorMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 扶贫措施列表 **/
public class PoorMeasuresActivity extends BaseActivity {
	/*** 访问家庭显示界面 ****/
	private FamilyClient familyClient = new FamilyClient();

	/*** 家庭的列表信息 **/
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/** 字段设置map **/
	private Map<String, Object> fieldSetMap = new HashMap<String, Object>();

	/*** 组件 ***/
	private ListView mListView;
	private TextView cunNameTV;
	private TextView cunNumTV;
	private TextView sorceTV;
	private TextView csjzNumTV;
	private TextView normalNumTV;
	private TextView warningNumTV;
	private TextView wcjNumTV;
	private TextView ygydwNumTV;
	private TextView ygwdyNumTV;
	private ScrollView scrollView;

	/** 数据适配器 */
	private PoorMaesuresListAdapter adapter;

	/*** 家庭详细信息 **/
	private HouseHoldInfo houseHoldInfo;

	private String mYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置标题，必须在setContentView之前运行
		setContentView(R.layout.poor_measures_list);

		// init reads houseHoldInfo.PERSON_NAME, so the intent must carry a HouseHoldInfo extra or
		// init fails with a null dereference.
		activity = PoorMeasuresActivity.this;
		if (getIntent() != null) {
			Serializable obj = getIntent().getSerializableExtra("HouseHoldInfo");
			if (obj != null) {
				houseHoldInfo = (HouseHoldInfo) obj;
				mYear = getIntent().getStringExtra("mYear");
			}
		}
		// 初始化标题
		init();
		getPoolMeasursListData();
	}

	/**
	 * 数据初始化
	 */
	private void init() {
		initTopPanel(R.id.topPanel, "帮扶措施", 0, 2);
		// When the user lacks the right "160304", the top view and both csyj image rows are
		// hidden. The same right is passed to the adapter later, so the rows follow the header.
		RightInfo rightInfo = getRightInfo("160304");
		if (!rightInfo.isHasRight()) {
			findViewById(R.id.right_top_view).setVisibility(View.GONE);
			findViewById(R.id.csyj_img_top_ll).setVisibility(View.GONE);
			findViewById(R.id.csyj_img_bottom_ll).setVisibility(View.GONE);
		}
		cunNameTV = (TextView) this.findViewById(R.id.cun_name_tv);
		cunNumTV = (TextView) this.findViewById(R.id.cun_num_tv);
		sorceTV = (TextView) this.findViewById(R.id.sorce_tv);
		scrollView = (ScrollView)this.findViewById(R.id.scroll_view);
		cunNameTV.setText(houseHoldInfo.PERSON_NAME);
		String cardId = houseHoldInfo.CARD_ID;
		cunNumTV.setText(cardId);
		// customFont comes from BaseActivity. It is applied to the score and to each count view.
		sorceTV.setTypeface(customFont);

		csjzNumTV = (TextView) this.findViewById(R.id.csjz_num_tv);
		csjzNumTV.setTypeface(customFont);

		normalNumTV = (TextView) this.findViewById(R.id.normal_num_tv);
		normalNumTV.setTypeface(customFont);

		warningNumTV = (TextView) this.findViewById(R.id.warning_num_tv);
		warningNumTV.setTypeface(customFont);

		wcjNumTV = (TextView) this.findViewById(R.id.wcj_num_tv);
		wcjNumTV.setTypeface(customFont);

		ygydwNumTV = (TextView) this.findViewById(R.id.ygydw_num_tv);
		ygydwNumTV.setTypeface(customFont);

		ygwdyNumTV = (TextView) this.findViewById(R.id.ygwdy_num_tv);
		ygwdyNumTV.setTypeface(customFont);

		mListView = (ListView) findViewById(R.id.mlistView);

		// Runs before getPoolMeasursListData, so loadCache is done before the request whenever the
		// cached user id is null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

	}
	
	/**
	 * 获得贫困措施数据
	 */
	private void getPoolMeasursListData() {
		// Shown before the thread starts. The handler's finally block dismisses it on every
		// message.
		progressDialog = CustomProgressDialog.show(PoorMeasuresActivity.this, "", "正在加载中,请稍候...",
				true);
		new Thread() {
			public void run() {
				// what is 0 when getPoolMeasureList returns and 1 when it throws. The message is
				// sent in both cases, so the dialog always gets closed.
				Message msg = getBannerHandler.obtainMessage();
				try {
					resMap = familyClient.getPoolMeasureList(houseHoldInfo.PK_ID,mYear);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	};

	/** 异步处理信息 **/
	Handler getBannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:// 请求数据成功
					// Only resCode "000" counts as success. Any other code shows resMsg in a
					// toast.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						// The response data map holds three parts: resultList for the rows,
						// fieldsset for the adapter's field settings, and yjxx for the header
						// values.
						dataList = (List<Map<String, Object>>) ((Map<String, Object>) resMap
								.get("data")).get("resultList");
						// This loop only writes each row's proName to the log and changes nothing.
						for(int i = 0;i < dataList.size(); i++){
							String proName = StringHelper.convertToString(dataList.get(i).get("proName"));
							Log.e("aaaaaaaa>>>>>>>>>>>>", proName);
						}
						
						fieldSetMap = (Map<String, Object>) ((Map<String, Object>) resMap
								.get("data")).get("fieldsset");
						Map<String, Object> yjxxMap = (Map<String, Object>) ((Map<String, Object>) resMap
								.get("data")).get("yjxx");
						// The score text comes from yjxx.dfMap.jzzsdf.
						String jzzsVal = StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("dfMap")).get("jzzsdf"));
						
						SpannableString msp = new SpannableString(jzzsVal);
						
						// The part from the last dot onward is drawn at 0.618 size. For "85.5",
						// the span covers indices 2 to 4, so ".5" is smaller. "90" has no dot and
						// keeps full size.
						if(jzzsVal.contains(".")){
							msp.setSpan(new RelativeSizeSpan(0.618f), jzzsVal.lastIndexOf("."), jzzsVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							msp.setSpan(new RelativeSizeSpan(1f), 0, jzzsVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						sorceTV.setText(msp);
						// Each count view shows one key of yjxx.countMap: YJZT1, YJZT0, YJZT7,
						// YJZT9, YJZT3 and YJZT4, in that order.
						csjzNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT1")));
						normalNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT0")));
						warningNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT7")));
						wcjNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT9")));
						ygydwNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT3")));
						ygwdyNumTV.setText(StringHelper.convertToString(((Map<String, Object>)yjxxMap.get("countMap")).get("YJZT4")));
						
						adapter = new PoorMaesuresListAdapter(context, dataList, houseHoldInfo, fieldSetMap,getRightInfo("160304").isHasRight());
						
						
						mListView.setAdapter(adapter);
						// The scroll is posted so it runs after the list has been laid out with
						// its new adapter. This puts the ScrollView back at the top, with the
						// header showing.
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, 0);
							}
						});
					} else {
						showToast("获取数据失败，失败原因："
								+ resMap.get("resMsg"));
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs for what 1 as well, which matches no case in the switch.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
	};
}
