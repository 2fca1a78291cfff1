/*
 * Newer measures screen: it shows the household's name and a list of measures, loaded without a
 * progress dialog. onCreate reads HouseHoldInfo and mYear, init binds the views, and a worker
 * thread calls getPoolMeasureList_new. The worker stores the result in the inherited resMap and
 * messages getBannerHandler. On the main thread, the handler tags each row with an icon resource
 * chosen by its TYPE and hands the rows, mYear and PK_ID to PoorMaesuresListHor_New_Adapter.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoorMaesuresListHor_New_Adapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoorMeasuresActivity_New extends BaseActivity {
	/*** 访问家庭显示界面 ****/
	private FamilyClient familyClient = new FamilyClient();

	/*** 家庭的列表信息 **/
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/*** 组件 ***/
	private ListView mListView;

	/** 数据适配器 */
	private PoorMaesuresListHor_New_Adapter adapter;

	/*** 家庭详细信息 **/
	private HouseHoldInfo houseHoldInfo;
	private String mYear;
	private TextView cunNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置标题，必须在setContentView之前运行
		setContentView(R.layout.poor_measures_list_new);
		// houseHoldInfo is read in init and in the worker, so the HouseHoldInfo extra is required.
		activity = PoorMeasuresActivity_New.this;
		if (getIntent() != null) {
			Serializable obj = getIntent().getSerializableExtra("HouseHoldInfo");
			if (obj != null) {
				houseHoldInfo = (HouseHoldInfo) obj;
				mYear = getIntent().getStringExtra("mYear");
			}
		}
		// 初始化标题
		init();
		getPoorMeasursListData();
	}

	/**
	 * 数据初始化，设置title
	 */
	private void init() {
		initTopPanel(R.id.topPanel, "帮扶措施", 0, 2);
		cunNameView = (TextView) this.findViewById(R.id.cunNameView);
		cunNameView.setText(houseHoldInfo.getPERSON_NAME());
		mListView = (ListView) findViewById(R.id.mlistView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Runs before the fetch starts, so the cached user id is reloaded first whenever it is
		// null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

	}

	/**
	 * 获得贫困措施数据
	 */
	private void getPoorMeasursListData() {
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					// resMap is written here on the worker thread. The handler reads it only after
					// the message arrives.
					resMap = familyClient.getPoolMeasureList_new(houseHoldInfo.PK_ID, mYear);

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
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						// Here data is a list of rows itself, not a map that wraps resultList.
						dataList = (List<Map<String, Object>>) resMap.get("data");
						// 按措施类型设置图标
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).get("TYPE") != null) {
								if (dataList.get(i).get("TYPE").equals("500101")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_jyfp);
								} else if (dataList.get(i).get("TYPE").equals("500102")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_zxfp);
								} else if (dataList.get(i).get("TYPE").equals("500103")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_dsfp);
								} else if (dataList.get(i).get("TYPE").equals("500104")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_xcwt);
								} else if (dataList.get(i).get("TYPE").equals("500105")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_wsfp);
								} else if (dataList.get(i).get("TYPE").equals("500106")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_dsfp);
								} else if (dataList.get(i).get("TYPE").equals("500107")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_zxfp);
								} else if (dataList.get(i).get("TYPE").equals("500108")) {
									dataList.get(i).put("iconId", R.drawable.ic_ccs_zcgzd);
								}
							}

						}
						// The adapter gets mYear and the household PK_ID along with the rows.
						adapter = new PoorMaesuresListHor_New_Adapter(context, dataList, mYear,
								houseHoldInfo.PK_ID);
						mListView.setAdapter(adapter);
					} else {
						showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					}
					break;
				// The request threw, so there is no response to read.
				case 1:
					showToast("获取数据失败!");
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
}
