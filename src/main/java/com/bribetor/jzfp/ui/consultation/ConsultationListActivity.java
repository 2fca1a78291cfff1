/*
 * Shows a paged list of consultation items that can be filtered by category. AsyGetList loads each
 * page: it advances pageNo, requests that page for the current noticeID along with the category
 * list, and then, on the main thread, either replaces dataList (rfsflag 1) or appends to it and
 * shows or hides the load-more footer. Pull-to-refresh and picking a category from the popup set
 * pageNo to 0 and rfsflag to 1. Scrolling to the bottom or selecting the footer loads the next
 * page while locked is false. Tapping a row opens NoticeViewActivity with that row's
 * "ccontentKey".
 */
package com.bribetor.jzfp.ui.consultation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.NoticeListAdapter;
import com.bribetor.jzfp.adapter.NoticeTypeAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 咨询列表
 */
public class ConsultationListActivity extends BaseActivity {
	private static final String TAG = "ConsultationListActivity";
	private View topView;
	private TopPanel topPanel_;
	private LinearLayout emptyView;
	private LayoutInflater mInflater;
	private FamilyClient FamilyClient = new FamilyClient();
	/**
	 * True from onPreExecute until onPostExecute's finally block, so scroll and footer triggers
	 * cannot start a second load in the meantime.
	 */
	private boolean locked = false;

	/**
	 * Last page requested; doInBackground adds one before the request, so 0 means the next request
	 * asks for page 1.
	 */
	private int pageNo = 0;

	/**
	 * Rows per page, sent with each request.
	 */
	private int pageSize = 20;

	private PullToRefreshListView listContainer; // 刷新列表
	private LinearLayout list_footer;

	private Map<String, Object> resultMap; // json返回解析
	private Map<String, Object> typeMap; // json返回解析

	/**
	 * 1 makes the next result replace the shown rows (refresh or category change); 0 makes it
	 * append.
	 */
	private int rfsflag = 0;
	private boolean replaceOnLoad = false;
	/**
	 * Rows shown now, gathered across pages and handed to the list adapter.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();// 内容
	private List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();// 类型

	private ProgressBar footProcess;
	private LinearLayout loading;
	private TextView footText;
	private PopupWindow popupWindow;
	private NoticeListAdapter NoticeListAdapter; // 列表适配器
	private NoticeTypeAdapter NoticeTypeAdapter; // 类型适配器
	/**
	 * True until the first task starts; decides whether onPreExecute or initParams shows the
	 * progress dialog.
	 */
	private Boolean isFirst = true;// 首次加载

	/**
	 * Category key sent with each request; the popup replaces it with the chosen entry's
	 * "categoryKey".
	 */
	private String noticeID = "1";
	private ListView ListView;
	private Boolean getIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_list);
		// rightType 1 shows the category button and leftType 2 shows a back button; see
		// initTopPanelButtonsTop.
		this.initTopPanels(R.id.topPanel, R.string.pop_consultation_title, 1, 2);// 初始化头部
		init();// 初始化
		// First page load; isFirst is still true, so onPreExecute shows the progress dialog.
		new AsyGetList().execute("");
	}

	/**
	 * 初始化
	 */

	private void init() {
		topView = findViewById(R.id.topPanel);
		emptyView = (LinearLayout) findViewById(R.id.empty_iv);
		mInflater = LayoutInflater.from(this);
		// The footer is inflated once and then attached or detached depending on whether more
		// pages exist.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// 加载更多布局
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listContainer = (PullToRefreshListView) findViewById(R.id.listView);
		// 监听滚动事件
		listContainer.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到最后一行
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (view.getLastVisiblePosition() == view.getCount() - 1) && !locked) {
					// Fires when scrolling stops with the last item (the footer or the last row)
					// in view and no load is running.
					loadRemnantListItem();
					// execute has already run onPreExecute, but onPostExecute runs later on the
					// main thread, so it sees 0 and appends.
					rfsflag = 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {

				// The footer is detached and updateViews adds it back, leaving one footer attached
				// before the reload.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// doInBackground adds one, so the refresh asks for page 1.
				pageNo = 0;

				new AsyGetList().execute("");
			}
		});
		listContainer.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the footer, for example with a keypad, acts like scrolling to it.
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

		// 列表点击事件
		listContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 排除第0行
				 */
				if (position > 0 && position <= dataList.size()) {
					String contentKey = StringHelper.convertToString(dataList.get(position - 1).get(
							"ccontentKey"));
					intent = new Intent(ConsultationListActivity.this, NoticeViewActivity.class);
					intent.putExtra("contentKey",contentKey );
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 初始化头部
	 * 
	 * @param topPanelId
	 * @param titleId
	 * @param rightType
	 * @param leftType
	 */
	public void initTopPanels(int topPanelId, int titleId, int rightType, int leftType) {
		topPanel_ = (TopPanel) findViewById(topPanelId);
		// A layout without this view leaves the header unset.
		if (topPanel_ != null) {
			topPanel_.titleText.setText(titleId);
			this.initTopPanelButtonsTop(rightType, leftType);
		}
	}

	/**
	 * 初始化头部按钮
	 * 
	 * @param rightType
	 *            右侧按钮类型
	 * @param leftType
	 *            左侧按钮类型
	 */
	public void initTopPanelButtonsTop(int rightType, int leftType) {
		// Only leftType 2 shows the left button, as a back button that finishes the activity;
		// other values hide it.
		if (leftType != 2) { // 设置左侧按钮响应事件
			topPanel_.menuBtn.setVisibility(View.GONE);
		} else {
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Only rightType 1 turns the right button into the category button; other values hide it.
		if (rightType != 1) { // 设置右侧按钮响应事件
			topPanel_.searchBtn.setVisibility(View.GONE);
		} else {
			topPanel_.searchBtn.setImageResource(R.drawable.notice_type);
			topPanel_.searchBtn.setOnClickListener(popClick);
		}
	}

	// 弹出框
	View.OnClickListener popClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// typeList is filled by the first successful load, so the popup cannot open before
			// one.
			if (typeList == null || typeList.size() == 0) {
				showToast("暂无分类信息");
				return;
			}
			getPopupWindow();
			popupWindow.showAsDropDown(topPanel_.searchBtn, 0, 0);

		}
	};

	/**
	 * 弹出框列表
	 * 
	 */

	protected void initPopuptWindowList() {
		// Built fresh each time getPopupWindow finds no window; the adapter is set only when
		// categories exist.
		View popupWindow_view = mInflater.inflate(R.layout.activity_notice_popwindow, null, false);

		ListView = (ListView) popupWindow_view.findViewById(R.id.listView);
		if (typeList != null && typeList.size() > 0) {
			NoticeTypeAdapter = new NoticeTypeAdapter(activity, typeList);
			ListView.setAdapter(NoticeTypeAdapter);

		}
		// The last argument makes the popup focusable. The width is then set to half the display
		// width, so 1080 px gives 540.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		popupWindow.setWidth(display.getWidth() * 1 / 2);
		popupWindow.setAnimationStyle(R.style.Animations);

		// 手机屏幕的事件处理
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the popup's own view dismisses it; returning false leaves the event
			// unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					NoticeTypeAdapter = null;
				}
				return false;
			}

		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing popupWindow and the adapter on any dismissal makes the next button tap
				// build a new window.
				popupWindow.dismiss();
				popupWindow = null;
				NoticeTypeAdapter = null;
			}
		});
		ListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView typeView = (TextView) view.findViewById(R.id.notice_type_name);
				typeView.setTextColor(getResources().getColor(R.color.pop_notice_click_font));
				// position indexes typeList directly, since the popup list has no header row.
				String typeName = StringHelper.convertToString(typeList.get(position).get(
						"categoryName"));
				noticeID = StringHelper.convertToString(typeList.get(position).get("categoryKey"));
				topPanel_.titleText.setText(typeName);
				popupWindow.dismiss();

				// Reload from page 1 for the chosen category, replacing the shown rows.
				rfsflag = 1;
				pageNo = 0;
				initParams();

			}
		});
	}

	/**
	 * 重新加载数据
	 */
	private void initParams() {
		// The very first load shows its dialog in onPreExecute; later reloads show it here.
		if (!isFirst) {
			progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
		}

		Handler handler = new Handler();
		// The task starts 1000 ms later, on the main thread's handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new AsyGetList().execute();
			}
		}, 1000);
	}

	/**
	 * 下载异步任务
	 */

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// execute calls onPreExecute at once on the calling main thread, so locked is set
			// before any other trigger can check it.
			if (isFirst) {
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			}
			locked = true;
			isFirst = false;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// After a refresh has set pageNo to 0, this asks for page 1.
				pageNo = pageNo + 1;
				FamilyClient FamilyClient = new FamilyClient();
				resMap = FamilyClient.getConsult(noticeID, pageNo, pageSize);
				// The category list is fetched again with every page.
				typeMap = FamilyClient.getconsultationLableList();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				// No rows arrived, so the same page is requested again next time.
				pageNo = pageNo - 1;
				return "001";
			}

		}

		// 在onPostExecute()中更新UI
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// "001" means the request threw; then only the finally block and the dialog
				// dismissal run.
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {

						resultMap = (Map<String, Object>) resMap.get("data");
						// 列表数据
						resultList = (List<Map<String, Object>>) resultMap.get("data");
						typeList = (List<Map<String, Object>>) typeMap.get("data");
						getIsFirst = false;

						// A refresh or category change drops the old rows before page 1 is added.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (resultList != null) {
							if (replaceOnLoad) { // 当重新加载列表时，清除已经显示的列表信息
								replaceOnLoad = false;
								dataList.clear();
								dataList.addAll(resultList);
							} else {
								dataList.addAll(resultList);
							}
						}
						if (dataList != null && dataList.size() > 0) {
							emptyView.setVisibility(View.GONE);

							// The adapter is created on the first non-empty result; after that, an
							// appended page only notifies it.
							if (NoticeListAdapter == null) {
								NoticeListAdapter = new NoticeListAdapter(activity, dataList,
										noticeID);
								listContainer.setAdapter(NoticeListAdapter);
							} else {

								// A reload from page 1 rebuilds the adapter, which also
								// scrolls the list back to the top.
								if (rfsflag == 1) {
									NoticeListAdapter = null;
									NoticeListAdapter = new NoticeListAdapter(activity,
											dataList, noticeID);
									listContainer.setAdapter(NoticeListAdapter);
								} else {
									NoticeListAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
								}

							}

						} else {
							// With no rows at all, the empty view is shown instead of the list.
							emptyView.setVisibility(View.VISIBLE);
						}

						// A null page, or one shorter than PAGE_SIZE, counts as the last one: the
						// footer is removed and load-more stops. A full page keeps the footer.
						if (resultList == null || resultList.size() < PAGE_SIZE) {
							listContainer.removeFooterView(list_footer);// 移除页脚视图
						} else {
							updateViews();// 加载完成后更新查看更多
						}

					} else if (resMap != null) {
						resMap.get("resMsg");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Kept in finally so the lock is released and the refresh header reset even when
				// parsing throws.
				locked = false;
				listContainer.onRefreshComplete();
			}

			// Dismisses the dialog whichever path showed it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};

	/**
	 * 显示底部查看更多
	 */
	private void updateViews() {
		// Adds the footer only when none is attached, so repeated calls never stack footers.
		if (listContainer.getFooterViewsCount() == 0) {
			// 显示查看更多
			listContainer.addFooterView(list_footer);
		}
	}

	/**
	 * 加载更多下一页数据
	 */
	private void loadRemnantListItem() {
		// 有页脚时显示加载中
		if (listContainer.getFooterViewsCount() != 0) {
			// A footer is attached only while more pages may exist; without it, reaching the
			// bottom does nothing.
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	// 获取popwindow
	private void getPopupWindow() {
		// Works as a toggle: an open window is dismissed, otherwise a new one is built.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {

			initPopuptWindowList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getIsFirst = true;
	}

}
