/*
 * Shows the detail rows of one measure type. onCreate reads year, aaa001, TYPE and ahh002 from the
 * intent, binds the list, and shows a progress dialog. A worker thread calls
 * getPoolMeasureDetailList and stores the response in the inherited resMap. It then messages
 * getBannerHandler, which fills the list on the main thread or shows a toast, and always closes
 * the dialog. The adapter also receives the screen width from getScreenWidth.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoorMeasuresDetailAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 扶贫措施列表 **/
public class PoorMeasuresDetailActivity_New extends BaseActivity {
	/*** 访问家庭显示界面 ****/
	private FamilyClient familyClient = new FamilyClient();

	/*** 家庭的列表信息 **/
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/*** 组件 ***/
	private ListView mListView;
	private TextView poolMeasuresTitleTV;

	/** 数据适配器 */
	private PoorMeasuresDetailAdapter adapter;
	private String year, aaa001, type;
	private String ahh002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置标题，必须在setContentView之前运行
		setContentView(R.layout.activity_poor_measures_detail_new);
		if (getIntent() != null) {
			year = getIntent().getStringExtra("year");
			aaa001 = getIntent().getStringExtra("aaa001");
			type = getIntent().getStringExtra("TYPE");
			// When no ahh002 extra is present, "-1" is sent in its place. The other three extras
			// are passed on as they are, null included.
			ahh002 = (getIntent().getStringExtra("ahh002") == null) ? "-1" : getIntent().getStringExtra("ahh002");
		}
		initLayout();
		getPoolMeasursListData();

	}

	/**
	 * 数据初始化
	 */
	private void initLayout() {
		initTopPanel(R.id.topPanel, "帮扶措施详情", 0, 2);
		mListView = (ListView) findViewById(R.id.mlistView);
	}

	/**
	 * 获得贫困措施数据
	 */
	private void getPoolMeasursListData() {
		progressDialog = CustomProgressDialog.show(PoorMeasuresDetailActivity_New.this, "", "正在加载中,请稍候...",
				true);
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					// The arguments go in this order: type, aaa001, ahh002, year.
					resMap = familyClient.getPoolMeasureDetailList(type, aaa001, ahh002,year);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// what 1 matches no case in the handler, so for that message only the dismiss
					// in the finally block runs.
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
						dataList = (List<Map<String, Object>>) resMap.get("data");
						// When the list is empty, the "no data" toast is shown and no adapter is
						// set, so the list stays blank.
						if (dataList.isEmpty() || dataList.size() == 0) {
							showToast("获取数据失败，失败原因：无数据!");
						} else {
							// The adapter is given the display width in pixels.
							adapter = new PoorMeasuresDetailAdapter(context, dataList,getScreenWidth(activity));
							mListView.setAdapter(adapter);
						}
					} else {
						showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
	};
	
	/**
	 * Returns the width of the default display, in pixels, taken from the WindowManager service of
	 * the given context.
	 */
	public static int getScreenWidth(Context context)  
	  {  
	 
	      WindowManager manager = (WindowManager) context  
	                   .getSystemService(Context.WINDOW_SERVICE);  
	 
	         Display display = manager.getDefaultDisplay();  
	 
	         return display.getWidth();  
	  }
}
