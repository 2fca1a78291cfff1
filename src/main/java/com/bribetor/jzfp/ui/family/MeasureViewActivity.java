/*
 * Shows the detail items returned by getFamilyMeasureDetail for one household record. onCreate
 * reads the optional "subMap" map and the household extras, then getMeasure runs the request on a
 * worker thread. getConditionHandler receives the outcome on the main thread and passes the
 * returned list to iniView. iniView inflates one block per item, and initUIItem fills and appends
 * it according to its itemType: type 3 recurses into a nested list, and type 5 loads images
 * through the inherited imageLoader. The worker thread and the handler share the inherited resMap
 * field, which the handler reads only after the thread has assigned it and sent its message.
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

public class MeasureViewActivity extends BaseActivity{
	private String fpxmPKey;
	LayoutInflater inflater;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Replaced by the map inside the "subMap" extra when that extra is present. Only its fpxmPKey
     * entry is read.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    private LinearLayout measuresView ;
    private String bussId;
    private String mYear;
    private String projectId;
    private HouseHoldInfo  houseHoleInfo;
	/**
	 * Built once in onCreate and passed to each image load made for type-5 items.
	 */
	DisplayImageOptions options;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_measure_view);
        // Loading, empty-URI and failed loads all show the same placeholder, and loaded images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder() 
                .showStubImage(R.drawable.empty_photo)   //在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.empty_photo)  //image连接地址为空时
                .showImageOnFail(R.drawable.empty_photo)  //image加载失败
                .cacheInMemory(true)  //加载图片时会在内存中加载缓存
                .cacheOnDisc(true)  //加载图片时会在磁盘中加载缓存
                .build();
        // "subMap" is optional. Without it, fpxmPKey stays null and is passed as null to the
        // detail request.
        if(getIntent().getSerializableExtra("subMap") != null) {
        	SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
        	dataMap = serializableMap.getMap();
        	fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmPKey"));
        }
    	// mYear and projectId from these extras, together with fpxmPKey, are the three arguments
    	// of the detail request.
    	if(getIntent().getExtras() != null){
    		houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
    		bussId = houseHoleInfo.PK_ID;
    		mYear = houseHoleInfo.YEAR;
    		projectId = getIntent().getExtras().getString("projectId"); 
    	}
        // inflater and measuresView must be set before getMeasure, because the handler renders
        // through both of them.
        inflater = getLayoutInflater();
        measuresView = (LinearLayout)findViewById(R.id.measure_view);
        initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), 0, 2);
        getMeasure();
    }
    private void getMeasure() {
		// The dialog opens before the thread starts. The success branch, the failure branch and
		// the handler's exception path each dismiss it.
		progressDialog = CustomProgressDialog.show(MeasureViewActivity.this, "", "数据获取中,请稍候...", true);
		// 把网络访问的代码放在这里
		new Thread() {
			@Override
			public void run() {
				// obtainMessage binds the message to getConditionHandler, so sendMessage delivers
				// it on that handler's thread, where views may be changed. what 0 means the
				// request returned and 1 means it threw.
				Message msg = getConditionHandler.obtainMessage();
				try {
					resMap = familyClient.getFamilyMeasureDetail(fpxmPKey, projectId, mYear);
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
     * Created as a field without a Looper argument, so it is bound to the thread that constructs
     * the activity (the main thread), and handleMessage may touch views.
     */
    Handler getConditionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Items are drawn only when resCode equals "000" and data is non-null.
					// Otherwise the dialog is only dismissed and measuresView stays empty.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							dataList = (List<Map<String,Object>>)resMap.get("data");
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
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	/**
	 * Each top-level item gets its own freshly inflated block. initUIItem decides how the block is
	 * filled and adds it to measuresView.
	 */
	public void iniView(List list){
		Log.e("hhhh",""+list.size());
		for(int i = 0 ; i < list.size() ; i++){
			LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
			Map map = (Map)list.get(i);
			initUIItem(blockLL, map);
		} 
		Log.i(this.getClass().getName(), "--"+measuresView.getChildCount());
	}
	
	/**
	 * Dispatches on the string form of itemType. Type 1 is a heading, 2 a key/value row, 3 a
	 * heading followed by child items, 4 a separator, and 5 a row of images. Any other value adds
	 * nothing. For type 2 with p = 1080, key and value each get a minimum width of 360 px and a
	 * maximum of 720 px.
	 */
	public void initUIItem(LinearLayout blockLL,Map map){
		int p = getScreenWidth(activity);
    	if(map.get("itemType").toString().equals("1")){
    		blockLL.setBackgroundResource(R.drawable.user_reg_input);
    		// A spacer is added above each heading block to separate it from the rows before it.
    		LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"*****");
			// The value text is still set but hidden, so only the key shows, in heading colour and
			// size, with the left line visible.
			value.setVisibility(View.GONE);
			value.setText(map.get("itemValue")==null?"":map.get("itemValue").toString());
			View leftLine = (View) linearLayout.findViewById(R.id.left_line);
			leftLine.setVisibility(View.VISIBLE);
			blockLL.addView(linearLayout);
			measuresView.addView(line);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("2")){
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			key.setMaxWidth(p*2/3);
			key.setMinWidth(p/3);
			value.setMinWidth(p/3);
			value.setMaxWidth(p*2/3);
			key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"&&&&&");
			value.setVisibility(View.VISIBLE);
			value.setText(map.get("itemValue")==null?"":map.get("itemValue").toString());
			View leftLine = (View) linearLayout.findViewById(R.id.left_line);
			leftLine.setVisibility(View.GONE);
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("3")){
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"%%%%%%%");
			value.setVisibility(View.GONE);
			View leftLine = (View) linearLayout.findViewById(R.id.left_line);
			leftLine.setVisibility(View.VISIBLE);
			blockLL.addView(linearLayout);
			measuresView.addView(line);
			measuresView.addView(blockLL);
			
			// Children are drawn after the heading and appended directly to measuresView as
			// siblings, not inside blockLL, so nesting shows only by order. A child of type 3
			// recurses again, so depth follows the data.
			List itemValues = (List)map.get("itemValue");
			for(int sub = 0 ; sub < itemValues.size() ; sub++){
				LinearLayout blockLL1 = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
				initUIItem(blockLL1,(Map)itemValues.get(sub));	
			}
		}else if(map.get("itemType").toString().equals("4")){
			Log.e("hhh","()))()");
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_measure_view_line, null);
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("5")){
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_image_block, null);
			LinearLayout imagesLL = (LinearLayout) linearLayout.findViewById(R.id.images);
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
			key.setText(map.get("itemName").toString());
			Log.e("hhh",map.get("itemName").toString()+"######");
			List itemValues = (List)map.get("itemValue");
			// A null list skips the loop, so the block still shows its name with no images. Null
			// or empty URLs get no image view.
			for(int n = 0 ; itemValues != null && n < itemValues.size() ; n++){
				ImageView imageView = new ImageView(this);
				imageView.setMaxWidth(300);
				imageView.setMaxHeight(300);
				String url = itemValues.get(n)==null?"":itemValues.get(n).toString();
				if(!url.equals("")){
					// The URL is stored as the view's tag so that the click listener reads it from
					// the clicked view and passes it to ShowBigImage as "url".
					imageView.setTag(url);
					imageLoader.displayImage(url, imageView,options);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(); 
							intent.setClass(MeasureViewActivity.this, ShowBigImage.class); 
							intent.putExtra("url",v.getTag().toString());
							startActivity(intent);
						}
					});
					imagesLL.addView(imageView);
				}
			} 
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}
    }
	
	/**
	 * Returns the default display's width in pixels, which sets the width limits of type-2 rows.
	 */
	public static int getScreenWidth(Context mContext) {
		WindowManager wm = (WindowManager) mContext
		   .getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	
}
