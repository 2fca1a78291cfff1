/*
 * Shows a village's development status as a vertical list fetched from VillageClient for the
 * village id and year in the Intent. onCreate reads the extras and initView starts GetVillage,
 * which shows a progress dialog, loads the response map off the main thread and, on resCode "000",
 * inflates one block per item and passes it to initUIItem. initUIItem draws each item by its
 * itemType: "1" as a centred heading preceded by a spacer line, "2" as a key/value row in a custom
 * font. Blocks are appended to mStatusLL in list order.
 */
package com.bribetor.jzfp.ui.village;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发展现状
 *
 */
public class DevStatusActivity extends BaseActivity {
	private String villageId;
	private String year;
	private VillageClient client = new VillageClient();
	/**
	 * Filled by doInBackground and read in onPostExecute; the code expects the keys "resCode" and
	 * "data".
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private LinearLayout mStatusLL;
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

	/**
	 * Set in initView before the task starts, because onPostExecute inflates every block with it.
	 */
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏系统自带导航栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the family measure layout; its measure_view container receives all rows.
		setContentView(R.layout.family_measure_view);

		initTopPanel(R.id.topPanel, "发展现状", 0, 2);

		if (getIntent() != null){
			villageId = getIntent().getStringExtra("village_id");
			year = getIntent().getStringExtra("year");
		}
		initView();
	}

	
	/**
	 * The container lookup has to happen before execute, since onPostExecute adds views to
	 * mStatusLL.
	 */
	public void initView(){
		mStatusLL = (LinearLayout) findViewById(R.id.measure_view);
		inflater=getLayoutInflater();
		new GetVillage().execute("");
	}
	
	
	/**
	 * 填充数据 item 项
	 * 
	 * @param blockLL
	 * @param map
	 */
	public void initUIItem(LinearLayout blockLL, Map map) {

		// Screen width sizes the type "2" columns: on a 1080 px screen key and value each get a
		// minimum of 360 and a maximum of 720.
		int screenWidth = MeasureViewActivity.getScreenWidth(activity);

		// 设置使用字体
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
		// 判断是普通还是分块
		if (map.get("itemType").toString().equals("1")) {

			// 分块的BG
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			// 获取分隔线
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			// 获取 row的item
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			// 获取前项的key
			TextView key = (TextView) linearLayout.findViewById(R.id.key);

			key.setTextColor(getResources().getColor(R.color.font_color_item_title_grag));
			key.setTextSize(18);
			key.setGravity(Gravity.CENTER);
			// 获取后项的内容
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			// 设置值
			key.setText(map.get("itemName").toString());
			// A null value becomes an empty string, and the value view is hidden anyway for
			// headings.
			value.setText(map.get("itemValue")==null?"":map.get("itemValue").toString());
			value.setVisibility(View.GONE);
			// 隐藏左边的线
			View leftLine = (View) linearLayout.findViewById(R.id.left_line);
			leftLine.setVisibility(View.GONE);
			// The spacer line is added before the block, so every heading has a gap above it.
			blockLL.addView(linearLayout);
			// 添加分隔线和row 的item
			mStatusLL.addView(line);
			mStatusLL.addView(blockLL);

		} else if (map.get("itemType").toString().equals("2")) {
			// 获取 row的item
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			// 获取前项的key
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
						
			// 获取后项的内容
			TextView value = (TextView)linearLayout.findViewById(R.id.value);
			
			// The develop_view part of the row is shown only for type "2" items.
			View devView = (View) linearLayout.findViewById(R.id.develop_view);
		
			// 设置key value的 宽
			key.setMaxWidth(screenWidth * 2 / 3);
			key.setMinWidth(screenWidth / 3);
			value.setMinWidth(screenWidth / 3);
			value.setMaxWidth(screenWidth * 2 / 3);
			key.setText(map.get("itemName").toString());
			value.setVisibility(View.VISIBLE);
			value.setText(map.get("itemValue")==null ? "": map.get("itemValue").toString());
			value.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			value.setTextSize(16);	
			value.setTypeface(customFont);
			// 隐藏左边的线
			View leftLine = (View) linearLayout.findViewById(R.id.left_line);
			leftLine.setVisibility(View.GONE);
			devView.setVisibility(View.VISIBLE);
			// 添加row 的item
			blockLL.addView(linearLayout);

			// Type "2" rows get no spacer line, so consecutive rows sit directly under each other.
			mStatusLL.addView(blockLL);

		}

	}
	
	// 获取服务器端数据
	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the exception message from doInBackground for the failure toast.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any earlier dialog so only one progress dialog is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 显示进度条
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				// Runs off the main thread; any exception turns into a false result instead of
				// crashing.
				resInfo = client.getVillageSDevStatus(villageId,year);	
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// 根据返回码判断返回数据
					if ("000".equals(resInfo.get("resCode"))) {
						// Unchecked cast; a "data" value of another type throws and is caught
						// below, leaving the list empty.
						dataList = (List<Map<String,Object>>) resInfo.get("data");
						if (dataList != null && dataList.size() > 0) {
							for(int index=0;index<dataList.size();index++){
								// A fresh block per item is needed, because each block is added to
								// mStatusLL once and a view can have only one parent.
								LinearLayout blockLL = (LinearLayout)inflater.inflate(R.layout.family_measure_view_block, null);							
								Map map = dataList.get(index);
								initUIItem(blockLL,map);
							}		
						}		
					} else {
						Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// A blank exception message falls back to a generic failure text.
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
				// Runs on every path, including exceptions while building rows, so the dialog
				// never stays open.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}
	
}
