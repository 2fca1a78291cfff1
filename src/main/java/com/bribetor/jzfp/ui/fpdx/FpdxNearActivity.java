/*
 * Shows families near a point as markers on a Baidu map and as a list, with two radio buttons
 * switching between the views. The query point is kept in mLatitude/mLongitude. It is set by the
 * first location fix, by geocoding the search box text and by every finished map pan; the last two
 * also start an AsyGetUserList run. That task fetches families within mDistantStr of the point
 * through FamilyClient, then replaces the list adapter and adds one marker per family. The
 * distance popup and pull-to-refresh go through initParams, which clears the map and schedules a
 * delayed fetch.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.adapter.FpdxUserMapListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity screen that is also the search box's TextWatcher and the click listener of bt_clear,
 * the only view it is registered on here.
 */
public class FpdxNearActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	private TextView mNoPoorTv;
	private TextView mPrePoorTv;
	private TextView mAlPoorTv;
	private EditText et_search;
	private Button bt_clear;
	private PopupWindow popupWindow;
	private TopPanelFpdxMap topPanelTop_;
	private FpdxUserMapListAdapter adapter;
	private String mPoorType = "P";
	private String mAreaCode;
	private String mAreaName;
	private boolean locked = false;
	
	private int pageNo = 0;
	private int pageSize = 15;
	private PullToRefreshListView listContainer;
	private ImageView mNoDataIV;
	private LinearLayout loading;
	private int rfsflag = 0;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private boolean h = false;
	private LayoutInflater mInflater;
	private RadioGroup mGroup;
	private RadioButton mRadioLeft;
	private RadioButton mRadioRight;
	private FrameLayout mfpdxFl;
	private View leftView;
	private View rightView;
	private BitmapDescriptor bitmapLoc;
	private BitmapDescriptor bitmap;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Written by codeToLoc with the joined parts of a reverse-geocoded address.
	 */
	private String address = "";
	/**
	 * Query centre sent with each fetch. A value of 0 means no point has been set, and
	 * AsyGetUserList then sends the cached coordinate instead.
	 */
	private double mLatitude = 0;
	private double mLongitude = 0;
	private String mFamilyId;
	private String mLocation;
	private String mUserName;
	/**
	 * Search radius sent with each fetch. The distance popup keeps it in step with the button
	 * label, e.g. "5000" with "5.0km", and this initial value matches the "2.0km" set in init.
	 */
	private String mDistantStr = "2000";
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private View topView;
	/**
	 * One holder reused by every marker click; each click inflates a new view and overwrites the
	 * holder's fields.
	 */
	ViewHolder viewHolder = null;
	/**
	 * While true, the next location fix recentres the map and replaces all overlays with the
	 * location marker. Refresh and initParams set it back to true so that the following fix does
	 * this again.
	 */
	private boolean isFirstLoc = true;
	private boolean isNew = true;
	// 定位SDK
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Marker marker = null;
	/**
	 * The first load's progress dialog comes from onCreate while this is true. onPreExecute sets
	 * it false, and initParams shows a dialog only after that.
	 */
	private Boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.family_fpdx_near);
		this.activity = this;
		this.initSearch();
		this.init();
	}

	private GeoCoder mSearch;

	/**
	 * 初始化搜索关键字
	 */
	private void initSearch() {

		et_search = (EditText) findViewById(R.id.et_search);
		bt_clear = (Button) findViewById(R.id.bt_clear);
		bt_clear.setVisibility(View.GONE);
		// 添加文本编辑监听事件
		et_search.addTextChangedListener(this);
		// 添加按钮点击监听事件
		bt_clear.setOnClickListener(this);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Forward geocode results from the search box arrive on this listener; codeToLoc uses its
		// own GeoCoder for reverse lookups.
		mSearch.setOnGetGeoCodeResultListener(listener);

	}

	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		public void onGetGeoCodeResult(GeoCodeResult result) {

			// A result with a location moves the query centre there at zoom 18 and fetches
			// families around it; a result without one is ignored.
			if (result.getLocation() != null) {

				mLongitude = result.getLocation().longitude;
				mLatitude = result.getLocation().latitude;

				LatLng ll = new LatLng(mLatitude, mLongitude);
				MapStatusUpdate u5 = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(ll)
								.zoom(18).build());
				mBaiduMap.setMapStatus(u5);
				new AsyGetUserList().execute();
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 反Geo搜索
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			}
		}
	};

	// 编辑框的监听事件.
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after every edit, including the setText("") calls from the clear button and the
	 * distance popup, so each of those also sends a geocode request. The clear button stays
	 * visible only while the trimmed text is non-empty.
	 */
	public void afterTextChanged(Editable s) {
		// 如果 开始搜索
		String address = et_search.getText().toString().trim();

		if (address.isEmpty()) {
			bt_clear.setVisibility(View.GONE);
		} else {
			bt_clear.setVisibility(View.VISIBLE);
		}

		mSearch.geocode((new GeoCodeOption()).city("").address(address));

	}

	/**
	 * Emptying the text re-enters afterTextChanged, which hides the clear button again.
	 */
	public void onClick(View v) {
		// 清空搜索内容
		et_search.setText("");
	}

	private void init() {

		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
		// The cached area code is sent with every fetch.
		mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE
				.get("areaCode"));
		mInflater = LayoutInflater.from(this);
		// Assigns topPanelTop_, so it must run before the searchBtn calls below.
		this.initTopPanelTop(R.id.topPanel, "对象分布", 1, 2);
		topView = findViewById(R.id.topPanel);
		mGroup = (RadioGroup) findViewById(R.id.fpdx_swith_rg);
		mRadioLeft = (RadioButton) findViewById(R.id.fpdx_swith_left_rb);
		mRadioRight = (RadioButton) findViewById(R.id.fpdx_swith_right_rb);
		leftView = findViewById(R.id.fpdx_swith_line_left_v);
		rightView = findViewById(R.id.fpdx_swith_line_right_v);
		mfpdxFl = (FrameLayout) findViewById(R.id.fpdx_fl);

		// The screen starts in map mode, with the right underline and the map frame shown.
		topPanelTop_.searchBtn.setVisibility(View.VISIBLE);
		topPanelTop_.searchBtn.setText("2.0km");
		rightView.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.INVISIBLE);
		mfpdxFl.setVisibility(View.VISIBLE);
		// The left button shows the list and the distance button; the right button shows the map
		// and hides the distance button. listContainer is assigned further down, which works
		// because this callback fires only on a later check.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if (mRadioLeft.isChecked()) {
					leftView.setVisibility(View.VISIBLE);
					rightView.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.VISIBLE);
					mfpdxFl.setVisibility(View.GONE);
					topPanelTop_.searchBtn.setVisibility(View.VISIBLE);
					listContainer.setEmptyView(mNoDataIV);
				}
				if (mRadioRight.isChecked()) {
					rightView.setVisibility(View.VISIBLE);
					leftView.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.GONE);
					mfpdxFl.setVisibility(View.VISIBLE);
					topPanelTop_.searchBtn.setVisibility(View.GONE);
				}
			}
		});
		// 声明下拉刷新列表控件
		listContainer = (PullToRefreshListView) findViewById(R.id.listView);
		mNoDataIV = (ImageView) findViewById(R.id.empty);
		listContainer.setEmptyView(mNoDataIV);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listContainer
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Pull-to-refresh resets paging and re-arms the first-fix behaviour before
						// initParams schedules a new fetch.
						rfsflag = 1;
						pageNo = 0;
						isFirstLoc = true;
						initParams();
					}
				});
		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one, so row 1 reads dataList index 0. The detail screen
				// receives PK_ID as QAAA001 and year as QYEAR.
				String strStudentId = StringHelper
						.convertToString(dataList.get(position - 1).get(
								"PK_ID"));
				String year = StringHelper.convertToString(dataList.get(
						position - 1).get("year"));
				Intent intent = new Intent();

				intent.setClass(context, FSeachDetailActivity.class);
				intent.putExtra("QAAA001", strStudentId);
				intent.putExtra("QYEAR", year);

				context.startActivity(intent);
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mNoPoorTv = (TextView) this.findViewById(R.id.fpdx_wei_hu);
		mPrePoorTv = (TextView) this.findViewById(R.id.fpdx_yu_hu);
		mAlPoorTv = (TextView) this.findViewById(R.id.fpdx_yi_hu);

		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		// 当前地点击点
		bitmapLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// 设置缩放级别
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Requests bd09ll coordinates with a 1000 ms scan span, so onReceiveLocation is called
		// repeatedly; only a call made while isFirstLoc is true moves the map.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 定位间隔（毫秒）
		mLocClient.setLocOption(option);
		mLocClient.start();
		if (isFirst) {
			progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...",
					true);
		}

		// The first fetch waits 2000 ms after the location client starts. If no fix has set
		// mLatitude/mLongitude by then, each zero coordinate falls back to its cached value.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				new AsyGetUserList().execute();
			}
		}, 2000);
		// 设置地图移动监听事件
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			public void onMapStatusChange(MapStatus mapStatus) {
			}

			// Each finished pan or zoom makes the new map centre the query point, removes all
			// overlays and fetches again for that centre.
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				LatLng _latLng = mapStatus.target;
				mLongitude = _latLng.longitude;// 经度
				mLatitude = _latLng.latitude;// 纬度
				mBaiduMap.clear();
				new AsyGetUserList().execute();
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped when there is no location or once mMapView is unset.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix updates the my-location layer, whether or not isFirstLoc is set.
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix after isFirstLoc is set does this work: it animates to the point,
			// starts the reverse geocode for the address bubble, stores the point as the query
			// centre and clears every overlay before adding the location marker. Family markers
			// already on the map are removed by this step.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				codeToLoc(ll);
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				mBaiduMap.clear();
				MarkerOptions options = new MarkerOptions().position(ll).icon(
						bitmapLoc);
				mBaiduMap.addOverlay(options);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client stops. The map view is destroyed after
		// super.onDestroy, and mSearch is released last.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		mMapView.onDestroy();
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume and pause forwarded to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Reverse-geocodes one point with a new GeoCoder. On success it shows the joined province,
	 * city, district, street and street number in a button-style info window at the returned
	 * location, with a y offset of -47.
	 */
	private void codeToLoc(LatLng latLng) {

		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		geoCoder.reverseGeoCode(op);

		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				// A missing result or any error code leaves the map and the address field
				// unchanged.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				address = result.getAddressDetail().province
						+ result.getAddressDetail().city
						+ result.getAddressDetail().district
						+ result.getAddressDetail().street
						+ result.getAddressDetail().streetNumber;

				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
				button.setText(address);
				Log.d("onGetReverse", "1111111111");
				Log.d("address", address);
				button.setTextColor(getResources().getColor(R.color.aliceblue));
				LatLng pt = new LatLng(result.getLocation().latitude, result
						.getLocation().longitude);
				InfoWindow mInfoWindow = new InfoWindow(button, pt, -47);
				mBaiduMap.showInfoWindow(mInfoWindow);

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});

	}

	/**
	 * One fetch cycle. doInBackground calls the server with the current centre and radius;
	 * onPostExecute rebuilds the list adapter and adds a marker per returned family without
	 * clearing existing overlays.
	 */
	private class AsyGetUserList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locked = true;
			isFirst = false;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				pageNo++;
				FamilyClient familyClient = new FamilyClient();
				// Each coordinate falls back on its own. Before any fix, mLongitude is 0.0, so
				// String.valueOf(Cache.LOCATION_LONGITUDE) is sent in its place.
				resMap = familyClient.getFpdxUserList(mAreaCode, Cache.USER_ID,
						String.valueOf((mLongitude == 0.0) ? Cache.LOCATION_LONGITUDE
								: mLongitude),
						String.valueOf(mLatitude == 0.0 ? Cache.LOCATION_LATITUDE
								: mLatitude), mDistantStr);
				// "000" means the call returned; any exception yields "001", and onPostExecute
				// then changes nothing but the dialog.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Both the task result and the server resCode must be "000". Otherwise the list
				// and map keep their previous content.
				if (result.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap.get("resCode"))) {

						// The adapter is replaced even when the returned list is empty, so the
						// empty view can show.
						dataList = (List<Map<String, Object>>) resMap
								.get("data");
						adapter = new FpdxUserMapListAdapter(context, dataList);
						listContainer.setAdapter(adapter);
						if (dataList != null && dataList.size() > 0) {
							for (int i = 0; i < dataList.size(); i++) {
								// postionx holds the longitude and postiony the latitude, and both
								// must be Double. Any other type throws, the outer catch stops
								// adding markers, and the adapter already set still lists every
								// row.
								double longitude = (Double) dataList.get(i).get(
										"postionx");
								double latitude = (Double) dataList.get(i).get(
										"postiony");
								LatLng ll = new LatLng(latitude, longitude);
								String poolType = StringHelper
										.convertToString(dataList.get(i).get(
												"NP_STATE"));
								// The four listed NP_STATE values each pick their own icon; any
								// other value gets the same icon as 未脱贫.
								if (poolType.equals("未脱贫")) {
									bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.near_poor);
								} else if (poolType.equals("预脱贫")) {
									bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.near_prepoor);
								} else if (poolType.equals("已脱贫")) {
									bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.near_tuopin);
								} else if (poolType.equals("历史脱贫")) {
									bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.near_fanpin);
								} else {
									bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.near_poor);
								}
								MarkerOptions options = new MarkerOptions()
										.position(ll).icon(bitmap).zIndex(5);
								marker = (Marker) mBaiduMap
										.addOverlay(options);
								// The row index is stored on the marker so that a click can find
								// its family in dataList.
								Bundle bundle = new Bundle();
								bundle.putSerializable("pos", i);
								marker.setExtraInfo(bundle);
								// This is set inside the loop, so each family replaces the
								// previous listener. They all behave alike, so one listener ends
								// up handling every marker.
								mBaiduMap
										.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

											@Override
											public boolean onMarkerClick(
													Marker marker) {
												LatLng ll = marker.getPosition();
												// The bubble anchor is moved 47 screen pixels above
												// the marker. A marker drawn at (300, 800) gives p =
												// (300, 753), which is converted back to a map
												// coordinate.
												Point p = mBaiduMap
														.getProjection()
														.toScreenLocation(ll);
												p.y -= 47;
												LatLng llInfo = mBaiduMap
														.getProjection()
														.fromScreenLocation(p);
												// Markers carrying no bundle, such as the location
												// marker added in onReceiveLocation without one,
												// return false.
												if (marker.getExtraInfo() != null) {
													int i = (Integer) marker
															.getExtraInfo()
															.get("pos");
													if (viewHolder == null) {
														viewHolder = new ViewHolder();
													}
													mUserName = StringHelper
															.convertToString(dataList
																	.get(i)
																	.get("PERSON_NAME"));
													mLocation = StringHelper
															.convertToString(dataList
																	.get(i)
																	.get("postionaddress"));

													// A fresh bubble view is inflated on every click;
													// the shared ViewHolder is only repointed at it.
													View view = mInflater
															.inflate(
																	R.layout.family_fpdx_map_item,
																	null);
													viewHolder.infoLL = (LinearLayout) view
															.findViewById(R.id.fpdx_ll_item_map);
													// Tapping the bubble opens the same detail screen
													// with the same extras as tapping a list row.
													viewHolder.infoLL
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	String strStudentId = StringHelper
																			.convertToString(dataList
																					.get(i)
																					.get("PK_ID"));
																	String year = StringHelper
																			.convertToString(dataList
																					.get(i)
																					.get("year"));
																	Intent intent = new Intent();

																	intent.setClass(
																			context,
																			FSeachDetailActivity.class);
																	intent.putExtra(
																			"QAAA001",
																			strStudentId);
																	intent.putExtra(
																			"QYEAR",
																			year);

																	context.startActivity(intent);

																}
															});
													viewHolder.infoName = (TextView) view
															.findViewById(R.id.info_name);
													viewHolder.infoAddress = (TextView) view
															.findViewById(R.id.address);
													viewHolder.infoLL
															.setTag(viewHolder);
													viewHolder.infoName
															.setText(mUserName);
													viewHolder.infoAddress
															.setText(mLocation);
													InfoWindow mInfoWindow = new InfoWindow(
															view,
															llInfo,
															-47);
													mBaiduMap
															.showInfoWindow(mInfoWindow);
													return true;
												} else {
													return false;
												}
											}
										});

							}
						}
					} else {
						if (resMap != null && resMap.get("resMsg") != null) {
							resMap.get("resMsg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// locked is cleared even when marker building throws.
				locked = false;
			}
			// The dialog is dismissed whatever the outcome, including a failed fetch.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	public void initTopPanelTop(int topPanelId, String title, int rightType,
			int leftType) {
		topPanelTop_ = (TopPanelFpdxMap) this.findViewById(topPanelId);
		// Without a panel with this id, the title and buttons are not set up.
		if (topPanelTop_ != null) {
			if (StringHelper.isNotBlank(title)) {
				topPanelTop_.titleText.setText(title);
			}
			this.initTopPanelButtonsTop(rightType, leftType);
		}
	}

	// leftType 为 2 时显示返回按钮；rightType 为 1 时显示距离选择按钮
	public void initTopPanelButtonsTop(int rightType, int leftType) {
		if (leftType == 2) {
			topPanelTop_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanelTop_.menuBtn.setVisibility(View.VISIBLE);
			topPanelTop_.menuBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					FpdxNearActivity.this.finish();
				}
			});
		} else {
			topPanelTop_.menuBtn.setVisibility(View.GONE);
		}
		if (rightType == 1) {
			topPanelTop_.searchBtn.setOnClickListener(popClick);

		} else {
			topPanelTop_.searchBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * getPopupWindow builds the popup on first use. If one already exists, it is dismissed and
	 * then shown again by the next line.
	 */
	View.OnClickListener popClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getPopupWindow();
			popupWindow.showAsDropDown(topPanelTop_.searchBtn, 0, 0);
		}
	};

	/**
	 * Builds the distance popup. Its four entries differ only in label and radius: each clears the
	 * search text, updates the button label and mDistantStr, closes the popup and schedules a
	 * fetch through initParams.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(R.layout.activity_popwindow,
				null, false);

		TextView mDistant_1 = (TextView) popupWindow_view
				.findViewById(R.id.distant_1);
		TextView mDistant_2 = (TextView) popupWindow_view
				.findViewById(R.id.distant_2);
		TextView mDistant_5 = (TextView) popupWindow_view
				.findViewById(R.id.distant_5);
		TextView mDistant_10 = (TextView) popupWindow_view
				.findViewById(R.id.distant_10);

		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// popupWindow的style
		popupWindow.setAnimationStyle(R.style.Animations);

		// 当popupWindow显示的时候，我们点击屏幕，就让popupWindow消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			// A touch on the popup's own view closes it and drops the reference, so the next
			// distance-button click builds a new popup. Returning false does not consume the
			// touch.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mDistant_1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_search.setText("");
				topPanelTop_.searchBtn.setText("1.0km");
				mDistantStr = "1000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				initParams();
			}
		});
		mDistant_2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_search.setText("");
				topPanelTop_.searchBtn.setText("2.0km");
				mDistantStr = "2000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				initParams();
			}
		});
		mDistant_5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_search.setText("");
				topPanelTop_.searchBtn.setText("5.0km");
				mDistantStr = "5000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				initParams();
			}
		});
		mDistant_10.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_search.setText("");
				topPanelTop_.searchBtn.setText("10.0km");
				mDistantStr = "10000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				initParams();
			}
		});
	}

	/**
	 * Clears all overlays and re-arms isFirstLoc, then fetches after 1000 ms. With fixes arriving
	 * about once a second, a fix within that delay recentres the map and sets the query point
	 * before the fetch reads it.
	 */
	private void initParams() {
		mBaiduMap.clear();
		isFirstLoc = true;
		// Shows a dialog only after the first fetch has started; before that, onCreate's dialog is
		// still open.
		if (!isFirst) {
			progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...",
					true);
		}
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				new AsyGetUserList().execute();
			}
		}, 1000);
	}

	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	private void loadRemnantListItem() {
		if (listContainer.getFooterViewsCount() == 0)
			return;
		loading.setVisibility(View.VISIBLE);
		new AsyGetUserList().execute("");
	}

	/**
	 * Views of a marker's info bubble, filled with the name and address on each marker click.
	 */
	private class ViewHolder {
		TextView infoName;
		TextView infoAddress;
		LinearLayout infoLL;

	}
}
