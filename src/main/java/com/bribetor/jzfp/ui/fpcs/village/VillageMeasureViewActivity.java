/*
 * Shows one village-level measure's details read-only, built from data fetched from the server.
 * onCreate takes the fpxmVillageKey from the serialized "subMap" extra and the projectId extra.
 * getMeasure then requests the detail on a worker thread, stores the reply in the inherited
 * resMap, and signals getConditionHandler on the main thread. When resCode is "000", the handler
 * passes the "data" list to iniView. iniView inflates a block per item, and initUIItem appends
 * rows to measuresView by itemType, recursing into nested groups.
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

// 查看村级措施详情，只展示，不允许修改
public class VillageMeasureViewActivity extends BaseActivity {

	/**
	 * Used only from the worker thread started in getMeasure.
	 */
	private VillageClient client  = new VillageClient();
	/**
	 * Taken from the "fpxmVillageKey" entry of the passed "subMap"; stays null when that extra is
	 * absent and is then passed as null to getVillageMeasureDetail.
	 */
	private String fpxmPKey;    //村级项目的fpxmVillageKey
	private String bussId;
	private String projectId;    //项目projectid
	private HouseHoldInfo houseHoleInfo;
	LayoutInflater inflater;
	private LinearLayout measuresView;
	/**
	 * Starts as an empty map so it is non-null even when no "subMap" extra arrives.
	 */
	private Map<String, Object> dataMap=new HashMap<String, Object>();
	/**
	 * Built in onCreate so that the empty_photo drawable appears while loading, for empty URIs and
	 * on failure, with memory and disc caching; only the type 5 image rows use it.
	 */
	DisplayImageOptions options ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_measure_view);
		activity = this;
		
		// 显示的图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
		
		// The measure map arrives wrapped in a SerializableMap; only its fpxmVillageKey feeds the
		// request.
		if (getIntent().getSerializableExtra("subMap") != null) {
			SerializableMap entity = (SerializableMap) getIntent()
					.getSerializableExtra("subMap");
			dataMap = (Map<String, Object>) entity.getMap();
			fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmVillageKey"));
		}
		// projectId is the second argument of the detail request and stays null when there are no
		// extras.
		if (getIntent().getExtras()!=null) {
			projectId=getIntent().getExtras().getString("projectId");
		}
		// Kept in a field because iniView and the recursive initUIItem inflate every row with it.
		this.inflater = this.getLayoutInflater();

		measuresView = (LinearLayout) this.findViewById(R.id.measure_view);
		initTopPanel(R.id.topPanel,
				StringHelper.convertToString("措施详情"), 0,
				2);
		// Must run after measuresView is found, since the handler appends the rendered rows to it.
		getMeasure();
	}
	
	
	
	
	//向服务器查询措施详情
	private void getMeasure(){
		
		// getConditionHandler dismisses this dialog on both message codes and also when rendering
		// throws.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...",
				true);
		// The network call runs off the main thread; only a code returns, 0 when the call returned
		// and 1 when it threw, while the reply itself is left in resMap.
		new Thread() {
			@Override
			public void run() {
				Message msg = getConditionHandler.obtainMessage();
				try {
					resMap = client.getVillageMeasureDetail( fpxmPKey, projectId);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;// 网络异常
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();
		
	}
	/**
	 * Replaced, not appended to, by each successful response.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * 数据请求
	 */
	Handler getConditionHandler = new Handler() {
		// The handler was created on the main thread, so this runs there and may touch views.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Rows are built only for resCode "000" with non-null data; any other reply
					// just closes the dialog and leaves the screen empty.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							dataList=(List<Map<String, Object>>)resMap.get("data");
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
				// Any exception while reading or rendering is logged and the dialog still closes;
				// rows already added before the failure stay on screen.
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
	};
	/**
	 * 数据初始化视图
	 */
	public  void iniView(List<Map<String, Object>> dataList ) {
		// Each top-level item gets a fresh block; initUIItem decides whether and how that block is
		// attached to measuresView.
		for (int i = 0; i < dataList.size(); i++) {
			LinearLayout block = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_block, null);
			Map item = (Map) dataList.get(i);
			initUIItem(block, item);
		}
		Log.i(this.getClass().getName(), "--" + this.measuresView.getChildCount());
	}

	/**
	 * Chooses by the itemType string: 1 is a highlighted heading with a value, 2 a plain key/value
	 * row, 3 a heading whose itemValue is a list of child items, 4 a divider, 5 a titled row of
	 * images; any other value adds nothing.
	 */
	public void initUIItem(LinearLayout block, Map item) {

		// Read on every call but only type 2 uses it, to bound the key and value widths.
		int screenWidth = getScreenWidth(activity);
		// Type 1 adds a spacer line, then the highlighted row with its left marker visible; a null
		// itemValue shows as empty text.
		if (item.get("itemType").toString().equals("1")) {
			block.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			LinearLayout itemLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) itemLL.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView) itemLL.findViewById(R.id.value);
			key.setText(item.get("itemName").toString());
			value.setText(item.get("itemValue")==null?"":item.get("itemValue").toString());
			
			View line_view = (View) itemLL.findViewById(R.id.left_line);
			line_view.setVisibility(View.VISIBLE);
			block.addView(itemLL);
			measuresView.addView(line);
			measuresView.addView(block);
		} else if (item.get("itemType").toString().equals("2")) {
			LinearLayout itemLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) itemLL.findViewById(R.id.key);
			TextView value = (TextView) itemLL.findViewById(R.id.value);
			// On a 1080-pixel-wide screen, for example, key and value are each held between 360
			// and 720 pixels.
			key.setMaxWidth(screenWidth * 2 / 3);
			key.setMinWidth(screenWidth / 3);
			value.setMinWidth(screenWidth / 3);
			value.setMaxWidth(screenWidth * 2 / 3);

			key.setText(item.get("itemName").toString());

			String _value = "";
			if (item.get("itemValue") != null) {
				_value = item.get("itemValue").toString();
			}
			value.setText(_value);

			View line_view = (View) itemLL.findViewById(R.id.left_line);
			// Plain rows hide the left marker that heading rows show.
			line_view.setVisibility(View.GONE);
			block.addView(itemLL);
			measuresView.addView(block);
		} else if (item.get("itemType").toString().equals("3")) {

			// Type 3 shows only the heading name; its value text is cleared because itemValue
			// holds the children instead.
			block.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			LinearLayout itemLL = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView key = (TextView) itemLL.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView) itemLL.findViewById(R.id.value);
			key.setText(item.get("itemName").toString());
			value.setText("");
			
			View line_view = (View) itemLL.findViewById(R.id.left_line);
			line_view.setVisibility(View.VISIBLE);
			block.addView(itemLL);
			measuresView.addView(line);
			measuresView.addView(block);

			// Each child is rendered recursively with its own block, so child rows land in
			// measuresView right after this heading, at the same level rather than nested inside
			// it.
			List<Map<String, Object>> innerList = (List<Map<String, Object>>) item
					.get("itemValue");
			for (int j = 0; j < innerList.size(); j++) {
				LinearLayout innerBlock = (LinearLayout) inflater.inflate(
						R.layout.family_measure_view_block, null);
				initUIItem(innerBlock, innerList.get(j));
			}
		} else if (item.get("itemType").toString().equals("4")) {// 分割线
			
			// Type 4 wraps a divider layout in the block.
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_line, null);
			block.addView(line);
			measuresView.addView(block);
		}else if (item.get("itemType").toString().equals("5")) {// 图片
			
			// Type 5 makes one ImageView per non-empty URL in itemValue; null or empty entries are
			// skipped, and a null list leaves only the title.
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_image_block, null);
			LinearLayout images = (LinearLayout) line.findViewById(R.id.images);
			TextView key = (TextView) line.findViewById(R.id.key);
			key.setText(item.get("itemName").toString());
			List<String> innerList = (List<String>) item
					.get("itemValue");
			for (int j = 0; innerList != null && j < innerList.size(); j++) {
				ImageView imageView = new ImageView(this);
				imageView.setMaxWidth(300);
				imageView.setMaxHeight(300);
				String url = "";
				if (innerList.get(j) != null) {
					url = innerList.get(j).toString();
				}
				if (!url.equals("")) {
					// The URL is stored as the tag so the click listener can read it back from
					// whichever image was tapped.
					imageView.setTag(url);
					imageLoader.displayImage(url, imageView, options);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens ShowBigImage with the tapped image's URL under the "url"
							// extra.
							Intent intent = new Intent();
							intent.setClass(activity, ShowBigImage.class);
							intent.putExtra("url", v.getTag().toString());

							startActivity(intent);
							
						}
					});
					images.addView(imageView);
				}
			}
			block.addView(line);
			measuresView.addView(block);
		}

	}

	/**
	 * Returns the default display's width in pixels from the WindowManager; it is static because
	 * it needs only a Context.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	
}
