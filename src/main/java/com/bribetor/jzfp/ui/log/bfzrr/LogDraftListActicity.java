/*
 * Lists the locally saved help-log drafts page by page from HelpLogDao in a pull-to-refresh list,
 * and lets the user open, delete or upload each one. DataTask loads page pageNo and then
 * increments it, while cllearFlag and rfsflag decide whether that page replaces or extends
 * dataList. Upload runs in a fixed order: upload() reads the draft's coordinates, AsyGaode turns
 * them into an address, and dataCommit posts everything with FinalHttp. The fields helpLogBean,
 * mLongitude, mLatitude and address carry state between these asynchronous steps. After a
 * successful post the draft is deleted locally and the list reloads from page 0.
 */
package com.bribetor.jzfp.ui.log.bfzrr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jxjzfp.db.dao.HelpLogDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.adapter.LogDraftListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 帮扶责任人帮扶日志草稿箱列表
 */
public class LogDraftListActicity extends BaseActivity implements ILogdraft {
	private PullToRefreshListView listView;
	private LogDraftListAdapter adapter;
	/**
	 * Holds the reverse-geocode response from AsyGaode; its "data" entry is a JSON string read in
	 * onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private LinearLayout list_footer;
	private LinearLayout loading;
	private LogClient client = null;
	/**
	 * Checked before any load-more request; DataTask's finally block sets it back to false.
	 */
	private boolean locked = false;
	public static final int REQUESR_CODE_DETAIL = 1010;
	/**
	 * Index of the next page to query; DataTask increments it after each successful query, so
	 * every full reload first sets it back to 0.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	/**
	 * 1 marks a full refresh so the next non-empty page clears dataList first; load-more paths set
	 * it back to 0.
	 */
	private int rfsflag = 0;
	/**
	 * One-shot request to replace the rows; DataTask clears it once it has applied it.
	 */
	private boolean cllearFlag = false;
	/**
	 * Rows backing the adapter; list positions are offset by one from this list in onItemClick.
	 */
	List<HelpLogBean> dataList = new ArrayList<HelpLogBean>();
	private boolean isFromMain = false;
	private boolean isFromLog = false;
	private TextView mHelpName;
	private TextView mHelpLog;
	public ImageView searchBtn;
	private String helpName;
	private String helpKind;
	private String helpDw;
	private String familyId;
	private String day;
	private String month;
	private String year;
	private String startTime;
	private String endTime;
	private ViewGroup root;
	private int fileType;
	/**
	 * Draft being uploaded or deleted; upload() sets it before AsyGaode runs, and AsyGaode later
	 * passes it to dataCommit.
	 */
	private HelpLogBean helpLogBean;
	private double mLongitude, mLatitude;
	/**
	 * Formatted address from AsyGaode, sent as "location" by dataCommit.
	 */
	private String address = "";
	public TextView titleText;
	public ImageView menuBtn;
	public static final int RESULT_SEARCH = 1012;
	public static final int REQUESR_CODE_ADD = 1011;
	private List<HelpLogBean> resultList = new ArrayList<HelpLogBean>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root=(ViewGroup)View.inflate(this, R.layout.activity_log_draft_list,null);
		setContentView(root);
		// activity must be set before initLayout, which inflates the footer through it.
		activity=this;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));
		initTopPanel(R.id.topPanel, "走访日志", 0, 2);
		initLayout();
		// First load: pageNo is 0 and both flags are clear, so page 0 is appended to the empty
		// list.
		new DataTask().execute();

	}

	public void initLayout() {
		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listView = (PullToRefreshListView) findViewById(R.id.lv_log);
		mHelpLog = (TextView) findViewById(R.id.tv_helplog);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// True when the last row or the footer is on screen after scrolling stops.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!locked) {
							// 到底自动加载
							loadRemnantListItem();
							// Runs before the task's onPostExecute, which is posted later to this
							// same UI thread, so the page is appended rather than replacing the
							// rows.
							rfsflag = 0;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing and then re-adding the footer leaves exactly one footer in place during
				// the reload.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				cllearFlag = true;
				new DataTask().execute();
			}
		});
		listView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						if (list_footer == view) {
							if (!locked) {
								loadRemnantListItem();
								rfsflag = 0;
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(activity,
						LogReportActivity.class);
				// Position 0 is the pull-to-refresh header, so rows 1..size map to dataList index
				// position-1; the footer at size+1 is ignored.
				if (position < 1 || position > dataList.size()) {
					return;
				}
				intent.putExtra("helpLog", dataList.get(position - 1));
				intent.putExtra("type","edit");

				// onActivityResult ignores this request code and reloads on any RESULT_OK.
				startActivityForResult(intent, 2);

			}
		});

	}

	private void updateViews() {
		// Guard against adding the footer a second time.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * 到底自动加载
	 */
	private void loadRemnantListItem() {
		// With no footer the last page came back short, so there is nothing more to fetch.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();
		}

	}

	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}


	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * 返回结果处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Clearing the adapter makes DataTask build a new one and call setAdapter again.
			adapter = null;
			cllearFlag = true;
			pageNo = 0;
			rfsflag = 1;
			new DataTask().execute();
		}
	}

	// 数据提交
	public void dataCommit(final HelpLogBean  helpLogBean) {

		if (!NetworkHelper.isConnected(this)) {
			showToast("网络异常，请检查网络连接~");
			return;
		}
		progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...",
				true);
		AjaxParams params = new AjaxParams();
		if (StringUtils.isBlank(Cache.USER_ID)) {
			this.loadCache();
		}
		if(helpLogBean.getHelpImage()==null||"".equals(helpLogBean.getHelpImage())){
			// A draft without images is sent as file type 0 whatever Cache.LOG_FILE_TYPE holds.
			fileType=0;
		}else{
			fileType = Cache.LOG_FILE_TYPE;//文件类型
		}
		params.put("helpId", helpLogBean.getHelpId());//帮扶人ID
		params.put("logContent", helpLogBean.getHelpContent());//日志内容
		params.put("userType", "help");//登录类别
		params.put("helpTime", helpLogBean.getCreateTime());//帮扶时间
		params.put("orgId", helpLogBean.getPoorId());//贫困户id
		params.put("userId", helpLogBean.getUserId());//登录人员id
		params.put("userOrgId", helpLogBean.getUserOrgId());//用户Orgid
		params.put("fileType", StringHelper.convertToString(fileType));//日志文件类型
		params.put("title", "");//标题
		params.put("helpName", helpLogBean.getHelpPersonName());//帮扶人姓名
		params.put("helpUnit", helpLogBean.getHelpPersonUnit());//帮扶人单位
		params.put("helpUnitId", helpLogBean.getHelpUnitId());//帮扶人单位id
		params.put("year", helpLogBean.getYear());//年份
		params.put("helpType", "0");//帮扶类别
		params.put("rzType", "2");//日志录入类别
		params.put("location",address);//地址
		params.put("userName", helpLogBean.getUserName());//登录人员姓名
		// The draft stores "longitude,latitude", so for "116.4,39.9" latvalue is 39.9 and
		// longvalue is 116.4.
		params.put("latvalue", helpLogBean.getLongAndLat().split(",")[1]);//纬度
		params.put("longvalue", helpLogBean.getLongAndLat().split(",")[0]);//经度
		params.put("bfType",helpLogBean.getHelpMode());//帮扶类别ID
		committing = true;
		try {

			if (Cache.LOG_FILE_TYPE == 1&&(helpLogBean.getHelpImage() != null && !"".equals(helpLogBean.getHelpImage()))) {

				// Image paths are separated by ';', so "a.jpg;b.jpg" is sent as parts file0 and
				// file1.
				String[] imageUrl= helpLogBean.getHelpImage().split(";");
				for (int i = 0; i < imageUrl.length; i++) {
					params.put("file" + i, new File(imageUrl[i]));
				}
			}

			FinalHttp fh = new FinalHttp();
			String url = Configuration.getLogUploadUrl();
			// Timeout is 600000 ms, that is ten minutes, which leaves time for large uploads.
			fh.configTimeout(600000);
			fh.configCharset("UTF-8");
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onLoading(long count, long current) {
					committing = true;
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					Map<String, String> resMap = JSONUtil.readJsonMap(t);
					// "000" is the server's success code; any other code shows resMsg instead.
					if ("000".equals(resMap.get("resCode"))) {


						// 日志数+1
						if (Cache.IS_WTEAM.equals("1")) {
							// The count is kept as a string, parsed, incremented and stored back,
							// so "4" becomes "5".
							Cache.HELP_LOG_NUM = StringHelper
									.convertToString(Integer
											.valueOf(Cache.HELP_LOG_NUM) + 1);
						}
						showToast("日志发布成功~");
						// The local draft is removed only after the server confirms, then the list
						// reloads from page 0 and replaces its rows.
						HelpLogDao.getInstance().delData(helpLogBean);
						cllearFlag = true;
						pageNo = 0;
						new DataTask().execute();

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} else {
						showToast(StringHelper
								.convertToString(resMap.get("resMsg")));
					}
					committing = false;
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast("日志发布失败");
					committing = false;
				}
			});
			// These lists are cleared as soon as the request is queued, before any result arrives.
			Bimp.drr.clear();
			Bimp.bmp.clear();
		} catch (Exception ex) {
			committing = false;
			Logger.info(ex);
		}

	}
	public void del(int pos) {
		this.delDialog(pos);
	}

	@Override
	public void upload(int pos) {
		// pos is the adapter row index, which is also the dataList index.
		helpLogBean = dataList.get(pos);
		// Uses the same "longitude,latitude" order as dataCommit. Parsing happens before the
		// network check, so a malformed value fails even when offline. A draft saved before any
		// location fix holds a lone comma and is not sent.
		if (helpLogBean.getLongAndLat().split(",").length < 2) {
			showToast("获取位置信息失败");
			return;
		}
		mLongitude = Double.parseDouble(helpLogBean.getLongAndLat().split(",")[0]);
		mLatitude = Double.parseDouble(helpLogBean.getLongAndLat().split(",")[1]);

		// Makes the reload after a successful commit start from the first page.
		pageNo = 0;

		if (!NetworkHelper.isConnected(this)) {

			showToast("网络异常，请检查网络连接~");
			return;
		}

		// The task's onPostExecute calls dataCommit only when a usable address comes back.
		new AsyGaode().execute();//调用高德获取详细地址委托类
	}


	// 操作确认对话框调用
	public void delDialog(final int pos) {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog);
		TextView message = (TextView) window.findViewById(R.id.iv_content);
		message.setText("您确认删除该条数据吗？");
		Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
		submitBtn.setText("确定");
		// 取消按钮
		Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
		closeBtn.setText("取消");
		// 为确认按钮添加事件,执行删除操作
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is looked up when the user confirms, using the position captured when
				// the dialog opened.
				helpLogBean = dataList.get(pos);
				HelpLogDao.getInstance().delData(helpLogBean);
				pageNo = 0;
				cllearFlag = true;
				new DataTask().execute();
				dlg.dismiss();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * 请求地址
	 *
	 */
	class AsyGaode extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SysClient sysClient = new SysClient();
				// bdToGaoDe is called twice with the same arguments; elements 0 and 1 are joined
				// with a comma to form the query string for geocodeInfo.
				resInfo = sysClient.geocodeInfo(bdToGaoDe(mLatitude, mLongitude)[0] + "," + bdToGaoDe(mLatitude, mLongitude)[1]);
				// "000" and "001" are codes used only inside this task to tell onPostExecute
				// whether the request threw.
				return "000";

			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					if (resInfo != null) {
						String dataMap = (String) resInfo.get("data");

						// The payload nests the address at regeocode.formatted_address.
						Map map = JSONUtil.readJsonMapObject(dataMap);
						Map<String, Object> rePeocodeMap = (Map) map
								.get("regeocode");
						if (rePeocodeMap != null) {
							address = StringHelper.convertToString(rePeocodeMap.get("formatted_address"));
							// An empty value or the text "[]" means no address was found, so
							// nothing is committed.
							if ("".equals(address) || "[]".equals(address)) {
								showToast("获取位置信息失败");
							} else {
								dataCommit(helpLogBean);

							}
						} else {
							showToast("获取位置信息失败");
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// dataCommit sets committing to true before this runs, so the dialog it just
				// opened stays on screen for the upload.
				if (progressDialog != null && !committing) {
					progressDialog.dismiss();
				}
			}
		}
	}


	/**
	 * Shared between dataCommit's callbacks and AsyGaode so that AsyGaode does not close the
	 * commit dialog.
	 */
	private boolean committing = false;

	/**
	 * 列表数据加载
	 *
	 */
	class DataTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Reads one page of drafts by index; pageNo advances only when the query does not
				// throw.
				resultList=HelpLogDao.getInstance().query(pageNo);
				pageNo++;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {

					if (resultList != null && resultList.size() > 0) {
						// Either flag empties the list, so a refresh or a reload shows only this
						// page.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (cllearFlag) {
							cllearFlag = false;
							dataList.clear();
							dataList.addAll(resultList);

						} else {
							dataList.addAll(resultList);
						}

						if (adapter == null) {

							adapter = new LogDraftListAdapter(activity, dataList);


							listView.setAdapter(adapter);
							adapter.setiLogdraft(LogDraftListActicity.this);
						} else {
							adapter.notifyDataSetChanged();
						}

						// A full page may have more after it, so the footer stays for load-more; a
						// short page removes it, which stops loadRemnantListItem.
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listView.removeFooterView(list_footer);
						}
						hideEmptyTip();
					} else {
						// An empty page on a full reload clears all rows and shows the empty tip;
						// an empty load-more page keeps the rows already shown.
						if (cllearFlag || rfsflag == 1 || dataList.isEmpty()) {
							cllearFlag = false;
							dataList.clear();
							showEmptyTip(listView);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs whether the load succeeded, failed or threw, so the refresh header
				// and dialog never stay stuck.
				locked = false;
				if (listView != null) {
					listView.onRefreshComplete();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Set to null so later null checks skip the dialog that was just dismissed.
					progressDialog = null;

				}
			}
		}
	}


}
