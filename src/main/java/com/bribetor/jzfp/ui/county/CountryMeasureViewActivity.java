/*
 * Shows the details of one assistance measure as a vertical stack of rows built at runtime from
 * server data. onCreate reads the measure key from the serialized "subMap" extra and the
 * "projectId" extra, then getMeasure fetches the detail on a worker thread and posts the outcome
 * to getConditionHandler, which runs on the main thread. When the result code is "000", the
 * handler passes the "data" list to iniView. iniView inflates one block per item and lets
 * initUIItem pick a row style from itemType, recursing for nested groups. The progress dialog is
 * dismissed for both result codes and when building the rows throws.
 */
package com.bribetor.jzfp.ui.county;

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

import com.bribetor.jzfp.client.county.CountyClient;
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

/*
*帮扶措施详情
* */
public class CountryMeasureViewActivity extends BaseActivity {
	/**
	 * Performs the blocking detail request; it is only called from the worker thread in
	 * getMeasure.
	 */
	private CountyClient client = new CountyClient();
	/**
	 * Replaced by the map carried in the "subMap" extra; only its "fpxmCountyKey" entry is read.
	 */
	private Map<String,Object> dataMap = new HashMap<String, Object>();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Measure key sent with projectId; if no "subMap" extra was passed it stays null and the
	 * request is still made with it.
	 */
	private String fpxmPKey;
	private HouseHoldInfo houseHoleInfo;
	private String projectId;
	LayoutInflater inflater;
	private LinearLayout measuresView;
	private String bussId;
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_measure_view);
		activity=this;
		// Loading, an empty URI and a failed load all show the same placeholder; caching in memory
		// and on disk lets reopening the screen reuse downloaded images.
		options = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.empty_photo)          //设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.empty_photo)  //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.empty_photo)        //设置图片加载或解码过程中发生错误显示的图片        
		.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)                         //设置下载的图片是否缓存在SD卡中          
		.build(); 
		// Both extras are optional; a missing one leaves its field null, and that null is passed
		// straight to the request.
		if(getIntent().getSerializableExtra("subMap")!=null){
			SerializableMap surveyRecordMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
			dataMap = surveyRecordMap.getMap();
			fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmCountyKey"));
		}
		if(getIntent().getExtras()!=null){
			projectId = getIntent().getExtras().getString("projectId");
		}
		// Kept in a field because iniView and initUIItem inflate many rows later, when the
		// response arrives.
		inflater =getLayoutInflater();
		measuresView = (LinearLayout)findViewById(R.id.measure_view);
		initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), 0, 2);
		// 获取数据
		getMeasure();
	}
	
	private void getMeasure() {
		// Shown before the thread starts; getConditionHandler is the only place that dismisses it.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...",true);
		new Thread() {
			@Override
			public void run() {
				// Obtained from the handler so it is delivered there; what=0 means resMap was
				// filled, what=1 means the request threw.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is written here on the worker thread and read by the handler on the
					// main thread; sending the message afterwards orders the write before the
					// read.
					resMap = client.getCountryMeasureDetail(fpxmPKey,projectId);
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
	 * Created during construction on the main thread with no explicit Looper, so handleMessage
	 * runs on the UI thread, where views may be changed.
	 */
	Handler getConditionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// A code other than "000" or a null "data" leaves the screen empty with no
					// message; only the dialog is closed.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							dataList = (List<Map<String, Object>>) resMap.get("data");
							iniView(dataList);
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
						
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if(progressDialog != null){
					progressDialog.dismiss();					
				}
			}
		}
	};
	
	
	
	/**
	 * Gives each top-level item a fresh block; initUIItem decides how that block is filled and
	 * appended to measuresView, so list order is screen order.
	 */
	public void iniView(List list ) {
		for (int i = 0; i < list.size(); i++) {
			LinearLayout blocklayout =(LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
			Map itemMap = (Map) list.get(i);
			initUIItem(blocklayout, itemMap);
		}
		// The count also includes the spacer lines added for types 1 and 3, so it can exceed the
		// list size.
		Log.i(this.getClass().getName(),"--" + measuresView.getChildCount());
	}

	/**
	 * itemType "1" to "5" each select a row style; any other value adds nothing to the screen.
	 */
	public void initUIItem(LinearLayout blocklayout, Map map) {
		int screenWidth = getScreenWidth(this.activity);
		// Type 1 is a key/value row with a coloured 16-size key and a visible left line, placed on
		// the input background after a spacer line.
		if (map.get("itemType").toString().equals("1")) {
			//文本状态显示
			blocklayout.setBackgroundResource(R.drawable.user_reg_input);			
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout rowblocklayout =(LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			//key的字体大小颜色
			TextView view = (TextView)rowblocklayout.findViewById(R.id.key);
			view.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			view.setTextSize(16);
			TextView viewv = (TextView)rowblocklayout.findViewById(R.id.value);			
			view.setText(map.get("itemName").toString());
			// A null itemValue shows as empty text instead of throwing.
			viewv.setText(map.get("itemValue")==null ? "" : map.get("itemValue").toString());
			View leftline = rowblocklayout.findViewById(R.id.left_line);
			leftline.setVisibility(View.VISIBLE);
			blocklayout.addView(rowblocklayout);
			measuresView.addView(line);
			measuresView.addView(blocklayout);
		}else if (map.get("itemType").toString().equals("2")) {
			//文本比例显示
			LinearLayout rowblocklayout =(LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView)rowblocklayout.findViewById(R.id.key);
			TextView value = (TextView)rowblocklayout.findViewById(R.id.value);
			// Key and value each get between one third and two thirds of the screen width; for
			// example, on a 1080-pixel display each spans 360 to 720 pixels.
			key.setMaxWidth(screenWidth*2/3);
			key.setMinWidth(screenWidth/3);
			value.setMinWidth(screenWidth/3);
			value.setMaxWidth(screenWidth*2/3);
			key.setText(map.get("itemName").toString());
			String vstring = "";
			if (map.get("itemValue") != null) {
				vstring = map.get("itemValue").toString();
			}			
			value.setText(vstring);
			View leftline = rowblocklayout.findViewById(R.id.left_line);
			leftline.setVisibility(View.GONE);
			blocklayout.addView(rowblocklayout);
			measuresView.addView(blocklayout);
		}else if (map.get("itemType").toString().equals("3")) {
			//子信息块显示
			blocklayout.setBackgroundResource(R.drawable.user_reg_input);			
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout rowblocklayout =(LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView view = (TextView)rowblocklayout.findViewById(R.id.key);
			view.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			view.setTextSize(16);
			TextView viewv = (TextView)rowblocklayout.findViewById(R.id.value);			
			view.setText(map.get("itemName").toString());
			viewv.setText("");
			View leftline = rowblocklayout.findViewById(R.id.left_line);
			leftline.setVisibility(View.VISIBLE);
			blocklayout.addView(rowblocklayout);
			measuresView.addView(line);
			measuresView.addView(blocklayout);
			List values = (List)map.get("itemValue");
			for (int j = 0; j < values.size(); j++) {
				LinearLayout blocklayout1 =(LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
				Map itemMap = (Map) values.get(j);
				initUIItem(blocklayout1, itemMap);
			}
		}else if (map.get("itemType").toString().equals("4")) {
			//分隔线
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_line, null);

			blocklayout.addView(line);
			measuresView.addView(blocklayout);
		}else if (map.get("itemType").toString().equals("5")) {
			// Type 5 shows a titled strip of images; itemValue may be null, and null or empty
			// entries in it are skipped.
			LinearLayout imageRow = (LinearLayout)inflater.inflate(R.layout.family_messure_view_image_block, null);
			LinearLayout imageLL = (LinearLayout) imageRow.findViewById(R.id.images);
			TextView picTitle = (TextView) imageRow.findViewById(R.id.key);
			picTitle.setText(map.get("itemName").toString());
			List valueList = ((List)map.get("itemValue"));
			for(int j = 0; valueList != null && j < valueList.size(); j++){
				 ImageView imageView = new ImageView(this);
				 imageView.setMaxWidth(300);
				 imageView.setMaxHeight(300);
				//添加图片
				 String value = valueList.get(j)==null?"":valueList.get(j).toString();
				 if(value.equals("")){
					 continue;
				 }
				 // The URL is stored as the view's tag so the click listener reads it from the
				 // clicked view.
				 imageView.setTag(value);				
				 imageLoader.displayImage(value, imageView, options);
				 imageView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Opens ShowBigImage with the tapped image's URL under the "url" extra.
						intent.setClass(activity,ShowBigImage.class);
						intent.putExtra("url", v.getTag().toString());
						startActivity(intent);
					}
				});
				 
				 imageLL.addView(imageView);

			}
			blocklayout.addView(imageRow);
			measuresView.addView(blocklayout);
		}
	}
	
	//获取屏幕宽度
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		return width;
		
	}
}
