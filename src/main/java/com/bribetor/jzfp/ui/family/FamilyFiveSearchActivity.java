/*
 * Loads a family's items for one year on a background thread, then builds a vertical stack of
 * views from them on the UI thread. onCreate reads the familyId and mYear extras and calls
 * getMeasure, which shows a progress dialog and starts a worker whose outcome reaches
 * getConditionHandler as a Message code. On success the handler passes the "data" list to iniView,
 * which inflates one block per item and hands it to initUIItem. initUIItem chooses a layout by
 * itemType "1" to "6" and appends the result to measuresView, recursing for the nested items of
 * type "3".
 */
package com.bribetor.jzfp.ui.family;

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

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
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

public class FamilyFiveSearchActivity extends BaseActivity {
	/**
	 * Every generated row is appended here, and nothing removes earlier children, so running
	 * iniView a second time would add the rows again.
	 */
	private LinearLayout measuresView;
	private FamilyClient familyClient = new FamilyClient();// 接口
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Replaced by the "data" list when the handler receives a success message.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();//存储数据集合
	LayoutInflater inflater;
	private String familyId;
	private String bussId;
	private String projectId;
	private String year;
	private HouseHoldInfo houseHoleInfo;
	/**
	 * Built in onCreate before getMeasure runs; type "5" images use it, so empty_photo is shown
	 * while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_measure_view);

		//图片显示选项
       options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		Intent intent = getIntent();
		familyId = StringHelper.convertToString(intent
				.getStringExtra("familyId"));
		inflater = getLayoutInflater();
		measuresView = (LinearLayout) findViewById(R.id.measure_view);
		initTopPanel(R.id.topPanel,
				StringHelper.convertToString("七清四严"), 0,
				2);
		// Must be set before getMeasure, because the worker thread reads familyId and year.
		year = getIntent().getStringExtra("mYear");
		getMeasure();
	}
	
	/**
	 * 从服务平台上获取集合数据
	 */
	private void getMeasure() {
		// Dismissed by the handler on success, on failure and in its own catch block.
		progressDialog = CustomProgressDialog.show(this, "", "数据获取中,请稍候...",true);
			new Thread(){
				public void run() {
					Message msg = getConditionHandler.obtainMessage();
					try {
						// The network call runs off the main thread; resMap is written here and
						// read in the handler, and sending the Message after the write orders the
						// two.
						resMap = familyClient.getFamilyFiveSearch(familyId, year);
						msg.what = 0;
					} catch (Exception e) {
						e.printStackTrace();
						// Code 1 means failure; the handler only closes the dialog and tells the
						// user nothing.
						msg.what = 1;
					}
					// Reached after either branch, so the handler can close the dialog.
					getConditionHandler.sendMessage(msg);
				};
			}.start();
		
	}
	/**
	 * 接口获取数据后处理数据
	 */
	Handler getConditionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// A missing resCode, a resCode other than "000" or a null "data" leaves the
					// screen empty and only closes the dialog.
					if (resMap.get("resCode") != null&& resMap.get("resCode").equals("000")&&resMap.get("data")!=null) {
						
						dataList= (List<Map<String, Object>>) resMap.get("data");
							iniView(dataList);
					}
					if (progressDialog != null)
						progressDialog.dismiss();
					break;
				case 1:
					// 获取数据失败
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
					break;

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		};
	};
	
	

  /**
  * 
  * 方法描述：数据处理解析初始化
  * @param dataList   
  */
	@SuppressWarnings("rawtypes")
	public void  iniView(List dataList){
		LinearLayout block;
		Map map ;
		Log.e("hhhh", dataList.size()+"");
		// Each element gets a fresh block inflated with no parent, and initUIItem decides whether
		// to attach it; an empty list adds nothing.
		for (int i = 0; i < dataList.size() ; i++) {
			block = (LinearLayout) inflater
					.inflate(R.layout.family_measure_view_block, null);
			map = (Map) dataList.get(i);
			initUIItem(block,map);
		}
		Log.i(getClass().getName(), "--" + measuresView.getChildCount());

	}
	
	@SuppressWarnings("rawtypes")
	public void initUIItem(LinearLayout block,Map map){
		// itemType is read with toString, so a missing key throws; a type outside "1" to "6"
		// leaves the block unattached. itemValue is null-checked only for types 1, 2 and 6.
		LinearLayout divStyleLine; // 分行
		LinearLayout tagItemRow;// 文本
		LinearLayout brLine;// 换行
		// Width in pixels of the default display; for example 1080 gives the type 2 key and value
		// a minimum of 360 and a maximum of 720 each.
		int width = getScreenWidth(activity);
		// Type 1 is a section title: coloured key, hidden value and left line, preceded by a
		// spacer row added before the block.
		if (map.get("itemType").toString().equals("1")) {
			block.setBackgroundResource(R.drawable.user_reg_input);
			// 标题分行
			divStyleLine = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			// 标题
			tagItemRow = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView Key = (TextView) tagItemRow.findViewById(R.id.key);
			Key.setTextColor(getResources().getColor(R.color.top_panel_bg));
			Key.setTextSize(16);
			TextView Value = (TextView) tagItemRow.findViewById(R.id.value);
			Key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"*****");
			Value.setVisibility(View.GONE);
			Value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
			View splitLineLeft = tagItemRow.findViewById(R.id.left_line);
			splitLineLeft.setVisibility(View.VISIBLE);
			block.addView(tagItemRow);

			measuresView.addView(divStyleLine);
			measuresView.addView(block);

		} else if (map.get("itemType").toString()
				.equals("2")) {
			// Type 2 is a plain key and value row with no left line.
			tagItemRow = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView Key = (TextView) tagItemRow.findViewById(R.id.key);
			TextView Value = (TextView) tagItemRow.findViewById(R.id.value);
			Key.setMaxWidth(2*width/3);
			Key.setMinWidth(width/3);
			Value.setMinWidth(width/3);
			Value.setMaxWidth(2*width/3);
			Key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"&&&&&");
			Value.setVisibility(View.VISIBLE);
			Value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
			View splitLineLeft = tagItemRow.findViewById(R.id.left_line);
			splitLineLeft.setVisibility(View.GONE);
			block.addView(tagItemRow);
			measuresView.addView(block);
		} else if (map.get("itemType").toString()
				.equals("3")) {
			// Type 3 is a title like type 1 in another colour, followed by a sub-list in itemValue
			// whose entries are rendered after it.
			block.setBackgroundResource(R.drawable.user_reg_input);
			// 标题分行
			divStyleLine = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			// 标题
			tagItemRow = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView Key = (TextView) tagItemRow.findViewById(R.id.key);
			Key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			Key.setTextSize(16);
			TextView Value = (TextView) tagItemRow.findViewById(R.id.value);
			Key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"%%%%%%%");
			Value.setVisibility(View.GONE);
			View splitLineLeft = tagItemRow.findViewById(R.id.left_line);
			splitLineLeft.setVisibility(View.VISIBLE);
			block.addView(tagItemRow);

			measuresView.addView(divStyleLine);
			measuresView.addView(block);
			LinearLayout child;
			//子表
			List list = (List) map.get("itemValue");
			// Each nested map is rendered by a recursive call into its own block, so nested items
			// are flattened into measuresView in order; a null itemValue throws here.
			for (int j = 0; j < list.size(); j++) {
				child = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
				initUIItem(child, (Map) list.get(j));
			}
		} else if (map.get("itemType").toString()
				.equals("4")) {
			// Type 4 adds only a separator line.
			Log.e("hhh","()))()");
			brLine = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_line, null);
			block.addView(brLine);
			measuresView.addView(block);
		}else if (map.get("itemType").toString()
				.equals("5")) {
			// Type 5 is a captioned row of images whose URLs are listed in itemValue.
			LinearLayout imageLine = (LinearLayout) inflater.inflate(R.layout.family_messure_view_image_block, null);
			LinearLayout images = (LinearLayout) imageLine.findViewById(R.id.images);
			TextView Key = (TextView) imageLine.findViewById(R.id.key);
			Key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"######");
			//图片地址列表
			List list = (List) map.get("itemValue");
			String imageUrl ;
			ImageView imageIV ;
			// Null or empty entries are skipped; each remaining URL gets its own ImageView with a
			// maximum size of 300.
			for(int k=0;k < list.size(); k++){
				imageIV = new ImageView(this);
				imageIV.setMaxWidth(300);
				imageIV.setMaxHeight(300);
				imageUrl = (list.get(k)==null)?"":list.get(k).toString();
				if(!"".equals(imageUrl))//有效的URL
				{
					// The URL is kept in the tag because imageUrl changes on every pass and cannot
					// be captured by the listener.
					imageIV.setTag(imageUrl);
					imageLoader.displayImage(imageUrl, imageIV, options);
					imageIV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(FamilyFiveSearchActivity.this, ShowBigImage.class);
							intent.putExtra("url", v.getTag().toString());
							startActivity(intent);
						}
					});
					images.addView(imageIV);
				}
			}
			block.addView(imageLine);
			measuresView.addView(block);
		}else if (map.get("itemType").toString()
				.equals("6")) {
			// Type 6 shows key and value in the br_block layout, with the value coloured like a
			// type 1 title.
			LinearLayout imageLine = (LinearLayout) inflater.inflate(R.layout.family_messure_view_br_block, null);
			TextView Key = (TextView) imageLine.findViewById(R.id.key);
			TextView Value = (TextView) imageLine.findViewById(R.id.value);
			Key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"&&&&&");
			Value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
			Value.setTextColor((getResources().getColor(R.color.top_panel_bg)));
			block.addView(imageLine);
			measuresView.addView(block);
		}
	}
	//获取当前屏幕的宽度
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		// Display.getWidth is deprecated, hence the suppression; the value is in pixels.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
}
