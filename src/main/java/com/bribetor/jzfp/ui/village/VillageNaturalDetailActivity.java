/*
 * Shows the detail items of one natural village group, selected by the group_id and year extras,
 * as rows built by hand inside measuresView. onStart runs GetData while dataList is empty. On a
 * "000" response, GetData replaces dataList with the returned list and passes it to iniView.
 * iniView inflates one block per entry, and initUIItem styles and attaches each block according to
 * its itemType. Rows are added only when the list is non-empty, and a non-empty dataList stops
 * onStart from fetching again, so the same rows are not added twice.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageNaturalListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageNaturalDetailActivity extends BaseActivity {
	LayoutInflater inflater;
	private ListView listView;
	private VillageNaturalListAdapter adapter;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private int rfsflag = 0;
	private boolean replaceData = false;
	private ImageView emptyIV;
	private String year;

	private String groupId;
	private LinearLayout measuresView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_natural_detail);
		initTopPanel(R.id.topPanel, R.string.village_natural_detail, 0,
				2);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		groupId = bundle.getString("group_id");
		year = bundle.getString("year");
		init();
	}

	public void init() {
		inflater = getLayoutInflater();
		measuresView = (LinearLayout) findViewById(R.id.measure_view);
	}

	/**
	 * Each entry gets a fresh block, but initUIItem does the attaching, so entries whose itemType
	 * is neither "1" nor "2" leave nothing on screen.
	 */
	public void iniView(List<Map<String, Object>> mapList) {
		for (int i = 0; i < mapList.size(); i++) {
			LinearLayout blockLL = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_block, null);
			Map<String, Object> measure = mapList.get(i);
			initUIItem(blockLL, measure);
		}
		Log.i(this.getClass().getName(), "--" + measuresView.getChildCount());
	}

	/**
	 * Type "1" adds a spacer line to measuresView ahead of a bordered block with a coloured title
	 * and a visible left line. Type "2" places its line inside the block below the row and hides
	 * the left line.
	 */
	public void initUIItem(LinearLayout blockLL, Map<String, Object> match) {
		int widthPixels = getScreenWidth(activity);
		// itemType must be present, because toString is called on it directly.
		if (match.get("itemType").toString().equals("1")) {
			blockLL.setBackgroundResource(R.drawable.user_reg_input);

			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.family_measure_view_height20_line, null);
			LinearLayout row = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView title = (TextView) row.findViewById(R.id.key);
			title.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			title.setTextSize(16);
			TextView description = (TextView) row.findViewById(R.id.value);

			title.setText(match.get("itemName") == null ? "" : String
					.valueOf(match.get("itemName")));
			description.setText(match.get("itemValue") == null ? "" : String
					.valueOf(match.get("itemValue")));
			row.findViewById(R.id.left_line).setVisibility(View.VISIBLE);

			blockLL.addView(row);
			measuresView.addView(line);
			measuresView.addView(blockLL);
		} else if (match.get("itemType").toString().equals("2")) {
			LinearLayout line = (LinearLayout) inflater.inflate(
					R.layout.village_view_height_line, null);
			LinearLayout row = (LinearLayout) inflater.inflate(
					R.layout.family_messure_view_row_block, null);
			TextView title = (TextView) row.findViewById(R.id.key);
			TextView description = (TextView) row.findViewById(R.id.value);
			title.setTextSize(16);
			description.setTextSize(16);
			description.setTextColor(getResources().getColor(
					R.color.mianyi_guihua));
			// Bounds both texts to between a third and two thirds of the screen, e.g. on a
			// 1080-pixel-wide display each stays between 360 and 720 pixels, so neither pushes the
			// other out of the row.
			title.setMaxWidth(widthPixels * 2 / 3);
			title.setMinWidth(widthPixels / 3);

			description.setMinWidth(widthPixels / 3);
			description.setMaxWidth(widthPixels * 2 / 3);
			title.setText(match.get("itemName") == null ? "" : String
					.valueOf(match.get("itemName")));
			description.setText(match.get("itemValue") == null ? "" : String
					.valueOf(match.get("itemValue")));
			row.findViewById(R.id.left_line).setVisibility(View.GONE);

			blockLL.addView(row);
			blockLL.addView(line);
			measuresView.addView(blockLL);
		}
	}

	/**
	 * Full width of the default display in pixels, read again for every item.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	public void onStart() {
		// The list is also empty when the previous response had no rows, so the fetch is retried
		// on the next start.
		if (dataList == null || dataList.size() == 0) {
			new GetData().execute("");
		}
		super.onStart();
	}

	private boolean locked = false;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	class GetData extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog
					.show(activity, "", "数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			try {
				resInfo = client.getVillageNaturalDetail(groupId, year);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();

			}
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						if (resInfo.get("data") != null) {
							// Replaced by the response list rather than merged.
							dataList = (List<Map<String, Object>>) resInfo
									.get("data");
							if(dataList!=null&&dataList.size()>0){
								iniView(dataList);
							}
							
						}
					} else {
						if (resInfo != null && resInfo.get("resMsg") != null
								&& resInfo.get("resMsg") != null) {
							Toast.makeText(activity,
									resInfo.get("resMsg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					// Shows the exception message from doInBackground, or a fixed failure text
					// when it was empty.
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
				// Closes the loading dialog on every outcome, including a parse exception.
				locked = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
