/*
 * Shows the measure detail of a village project as a vertical stack of rows built from a typed
 * item list. onCreate takes fpxmVillageId from a SerializableMap extra and projectId from the
 * extras. getMeasure then fetches the detail on a plain thread and posts the outcome to
 * getConditionHandler, which runs on the main thread. When resCode is "000" and data is present,
 * iniView hands each item to initUIItem, which switches on itemType and recurses into nested
 * lists. resMap carries the response from the worker thread to the handler, which reads it only
 * after the message arrives.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageMeasureSpecViewActivity extends BaseActivity {
	private VillageClient client = new VillageClient();
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Taken from the subMap extra's fpxmVillageId. It stays null without that extra and is sent as
	 * it is to getVillageMeasureDetail.
	 */
	private String fpxmPKey ;
	private String projectId;//项目id
	private HouseHoldInfo houseHoleInfo;

	private LinearLayout measuresView;
	LayoutInflater inflater;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_measure_view);
		// activity is used by the progress dialog and by the image click handlers, so it must be
		// set before getMeasure runs.
		activity = this;
		
		// While an image loads, when its URL is empty, and when loading fails, empty_photo is
		// shown. Loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();

		if(null != getIntent().getSerializableExtra("subMap")){
			dataMap = ((SerializableMap)getIntent().getSerializableExtra("subMap")).getMap(); 
			fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmVillageId"));
		}
		if(null !=getIntent().getExtras()){
			projectId =getIntent().getExtras().getString("projectId");
		}

		inflater = getLayoutInflater();
		measuresView = (LinearLayout) findViewById(R.id.measure_view);
		initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), 0, 2);
		getMeasure();
	}

	private void getMeasure() {
		progressDialog = CustomProgressDialog.show(activity,
				"", "数据获取中,请稍候...", true);
		// The network call runs off the main thread. All view work waits for the handler to
		// receive the message.
		new Thread() {
			public void run() {
				Message msg = getConditionHandler.obtainMessage();
				try {
					resMap = client.getVillageMeasureDetail(fpxmPKey,projectId);
					// what 0 means the call returned and what 1 means it threw. The handler acts
					// on only these two codes.
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The Handler is built as a field during activity construction, so it binds to the main
	 * thread's looper and handleMessage may touch views.
	 */
	Handler getConditionHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:		
					// A missing or non-"000" resCode, or null data, leaves the screen empty with
					// no message. The dialog still closes.
					if(null != resMap.get("resCode") && resMap.get("resCode").equals("000")){
						if(null != resMap.get("data")){
							dataList = (List<Map<String,Object>>)resMap.get("data");							
							iniView(dataList);
						}			
					}
					if (progressDialog != null)
						progressDialog.dismiss();
					break;
				// A failed fetch only closes the dialog and shows no error text.
				case 1:

					if (null != progressDialog) {
						progressDialog.dismiss();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (null != progressDialog) {
					progressDialog.dismiss();
				}			
			}
		}

	};

	/**
	 * Renders the top-level items in order. The children of type 3 items are rendered inside
	 * initUIItem itself. The log line then reports how many children measuresView holds.
	 */
	public void iniView(List dataList) {

		// 数据中类型说明
		// 1-块头部（加下划线）,2-普通行,3-特殊行标志这行下是字段,4-横线,5-图片
		for (int i = 0; i < dataList.size(); i++) {
			// 块儿
			LinearLayout blockLL = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_block, null);
			Map map = (Map) dataList.get(i);
			initUIItem(blockLL, map);
		}
		Log.i(getClass().getName(), "--" + measuresView.getChildCount());
	}

	public void initUIItem(LinearLayout blockLL, Map map) {
		// The screen width bounds key and value widths in type 2 rows. For example, on a
		// 1080-pixel screen each text gets a minimum of 360 and a maximum of 720 pixels.
		int screenWidth =getScreenWidth(activity);
		// 数据中类型说明
		// 1-块头部（加下划线）,2-普通行,3-特殊行标志这行下是字段,4-横线,5-图片
		if (map.get("itemType").toString().equals("1")) {// 头部块儿
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout Wline;
			Wline = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);

			LinearLayout boxLL;
			boxLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) boxLL.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			
			TextView value = (TextView) boxLL.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			// A null itemValue shows as empty instead of throwing, but itemName must be non-null.
			value.setText(null==map.get("itemValue")?"":map.get("itemValue").toString());
			View viewLeftLine = boxLL.findViewById(R.id.left_line);
			viewLeftLine.setVisibility(View.VISIBLE);
			blockLL.addView(boxLL);
			// The spacer goes straight into measuresView ahead of the block, which sets header
			// rows apart from the rows above them.
			measuresView.addView(Wline);
			measuresView.addView(blockLL);
		
		} else if (map.get("itemType").toString().equals("2")) {			
			LinearLayout boxLL;
			boxLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) boxLL.findViewById(R.id.key);
			TextView value = (TextView) boxLL.findViewById(R.id.value);
			key.setMaxWidth((screenWidth*2)/3);//屏幕宽度2/3
			key.setMinWidth((screenWidth)/3);
			value.setMinWidth((screenWidth)/3);
			value.setMaxWidth((screenWidth*2)/3);
			key.setText(map.get("itemName").toString());
			String keyValue = "";
			if(null != map.get("itemValue")){
				keyValue = map.get("itemValue").toString();
			}
			value.setText(keyValue);	
			//阴影线隐藏
			boxLL.findViewById(R.id.left_line).setVisibility(View.GONE);
			blockLL.addView(boxLL);
			measuresView.addView(blockLL);
			
		} else if (map.get("itemType").toString().equals("3")) {// 标志这行下是字段块儿
			
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout Wline;
			Wline = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			LinearLayout boxLL;
			boxLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) boxLL.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			
			TextView value = (TextView) boxLL.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			value.setText("");
			View viewLeftLine = boxLL.findViewById(R.id.left_line);
			viewLeftLine.setVisibility(View.VISIBLE);
			blockLL.addView(boxLL);
			measuresView.addView(Wline);
			measuresView.addView(blockLL);
			
			// For type 3, itemValue must be a list of item maps. Each one is rendered by a
			// recursive call, so nesting can go to any depth and the children follow their header
			// in order. A null list throws.
			List dataList = (List) map.get("itemValue");
			for (int i = 0; i < dataList.size(); i++) {
				// 块儿
				LinearLayout blockLL1 = (LinearLayout) inflater.inflate(
						R.layout.family_measure_view_block, null);
				Map map1 = (Map) dataList.get(i);
				initUIItem(blockLL1, map1);
			}
			
		} else if (map.get("itemType").toString().equals("4")) {// 横线
			LinearLayout lineLL = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_line, null);
			blockLL.addView(lineLL);
			measuresView.addView(blockLL);
		} else if (map.get("itemType").toString().equals("5")) {// 照片
			LinearLayout RowBlockLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_image_block, null);
			LinearLayout imagesLL = (LinearLayout) RowBlockLL
					.findViewById(R.id.images);
			TextView key = (TextView) RowBlockLL.findViewById(R.id.key);
			key.setText(map.get("itemName").toString());
			// 加入图片
			List imagesList = (List) map.get("itemValue");
			// The null check in the loop condition means a missing image list renders just the
			// label.
			for (int i = 0; imagesList != null && i < imagesList.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setMaxWidth(300);
				iv.setMaxHeight(300);
				String imgValue = "";
				if (imagesList.get(i) == null) {
					imgValue = "";// 图片路径
				} else {
					imgValue = imagesList.get(i).toString();
				}
				// Null or empty entries are skipped and add no ImageView.
				if (!imgValue.equals("")) {
					// The URL is kept in the view tag so the shared click handler reads it back
					// from whichever view was tapped.
					iv.setTag(imgValue);
					imageLoader.displayImage(imgValue,
							iv, options);

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// ShowBigImage receives the tapped image's URL under the url extra.
							intent.setClass(activity, ShowBigImage.class);
							intent.putExtra("url", v.getTag().toString());
							startActivity(intent);
						}
					});

					imagesLL.addView(iv);
				}
			}
			blockLL.addView(RowBlockLL);
			measuresView.addView(blockLL);
		}

	}
	
	//获取屏幕宽度
	public static int getScreenWidth(Context context){
		// Returns the width of the default display in pixels, so the value follows the current
		// orientation.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

}
