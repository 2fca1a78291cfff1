/*
 * Shows the signed-in user's paged sign-in history and runs the sign-in flow: get a location fix,
 * turn it into an address, confirm it, then submit. GetSignList fetches one page at a time into
 * dataList. It also refreshes the month and year counters and the state of the sign-in button.
 * Tapping the button asks for location permission, then starts the shared location client. The
 * first fix feeds AsyGaode, whose confirm dialog launches AsyGetList, which on success reloads the
 * list from page 1. The shared fields locked, pageNo, rfsflag, replaceListOnNextLoad, isSign and
 * resInfo carry state between these background tasks and the list listeners.
 */
package com.bribetor.jzfp.ui.work;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.adapter.SignInAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.LocationUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Screen that owns the sign-in list and the sign-in button; it is also the click listener for the
 * button, which is the only view registered with this in init.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true in each task's onPreExecute and cleared in its onPostExecute finally block; only
     * the scroll-to-end and footer-selection paths check it before starting another page load.
     */
    private boolean locked = false; //加载或提交中加锁，防止重复请求
    private SignInAdapter adapter;
    /**
     * Page counter that starts at 0 and is incremented inside doInBackground before each request,
     * so the first request asks for page 1; a pull-to-refresh or a successful sign-in resets it to
     * 0.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * Set to 1 by a refresh or a successful sign-in, so the next GetSignList result clears
     * dataList before adding rows. The paging paths set it back to 0 right after starting a task,
     * which is still before that task's onPostExecute runs on the main thread.
     */
    private int rfsflag = 0;//刷新处理标志。0,非刷新处理；1，刷新处理
    private PullToRefreshListView listView;
    private TextView singinTv;//签到按钮
    private TextView signTopLeftDesc, signTopRightDesc;
    private LinearLayout list_footer;
    private LinearLayout loading;
    /**
     * Set only after a successful sign-in and consumed by the next GetSignList result, which
     * replaces dataList with the returned page instead of appending to it.
     */
    private boolean replaceListOnNextLoad = false;
    /**
     * Written by both GetSignList and AsyGaode on their background threads and read in their
     * onPostExecute, so it holds the last response of whichever task finished most recently.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private String monthSign;//本月签到次数
    private String bfType;
    private double latitude;//纬度
    private double longitude;//经度
    private String address;//地址
    private LocationClient mLocationClient;
    /**
     * Response of the sign-in submit call, read by AsyGetList.onPostExecute to tell server success
     * ("000") from a server-side failure message.
     */
    private Map<String, Object> submitLocationResult;
    private RelativeLayout chartLayout, calendarLayout;
    private TextView currentYear, currentMonth;
    private ImageView emptyIv;
    // 是否根据返回结果刷新"我要签到"按钮
    private boolean isSign = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        // Stores this screen in the base-class activity field, which the dialogs, intents and
        // toasts below use as their context.
        activity = this;
        init();
    }

    /**
     * Finds the views and starts the first page load, then wires the list listeners for paging,
     * refresh and item taps, plus the chart and calendar links. The footer view is inflated here
     * but only attached later by updateViews, so it doubles as the "more pages" marker.
     */
    private void init() {
        //初始化顶部标题栏
        initTopPanel(R.id.topPanel, "签到列表", 0, 2);
        signTopLeftDesc = (TextView) findViewById(R.id.sign_top_left_desc);
        signTopRightDesc = (TextView) findViewById(R.id.sign_top_right_desc);
        singinTv = (TextView) findViewById(R.id.singinTv);
        chartLayout = (RelativeLayout) findViewById(R.id.sign_chart_layout);
        calendarLayout = (RelativeLayout) findViewById(R.id.sign_calendar_layout);
        currentYear = (TextView) findViewById(R.id.current_year_signin_num);
        currentMonth = (TextView) findViewById(R.id.current_month_signin_num);
        emptyIv = (ImageView) findViewById(R.id.nodata_iv);
        singinTv.setOnClickListener(this);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.sign_listview);
        listView.setDividerHeight(0);
        // 初始化数据
        isSign = true;
        // First load: pageNo is 0 here, so GetSignList requests page 1; the execute arguments are
        // never read by doInBackground.
        new GetSignList().execute();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the last adapter position visible; that
                    // count includes the footer, so scrolling down to the footer requests the next
                    // page.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!SignInActivity.this.locked) {
                            loadRemnantListItem();
                            rfsflag = 0;
                            isSign = false;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing and then re-adding through updateViews leaves exactly one footer
                // attached before page 1 is requested again.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                new GetSignList().execute("");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (list_footer == view) {
                    if (!SignInActivity.this.locked) {
                        loadRemnantListItem();
                        rfsflag = 0;
                        isSign = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //列表项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List position 0 and positions past the data rows are not records; a data row at
                // position p maps to dataList index p-1, so position 1 is dataList.get(0).
                if (position < 1 || position > dataList.size()) {
                    return;
                }
                // A blank LONGVALUE or LATVALUE is read as "0"; any other text goes straight to
                // Double.parseDouble, which throws on non-numeric text.
                double longitude = Double.parseDouble("".equals(StringHelper.convertToString(dataList.get(position - 1).get("LONGVALUE"))) ? "0" : StringHelper.convertToString(dataList.get(position - 1).get("LONGVALUE")));
                double latitude = Double.parseDouble("".equals(StringHelper.convertToString(dataList.get(position - 1).get("LATVALUE"))) ? "0" : StringHelper.convertToString(dataList.get(position - 1).get("LATVALUE")));
                // Only longitude is tested, so a record with longitude 0 opens no map even if it
                // has a latitude; otherwise MapActivity gets both coordinates and the stored
                // ADDRESS text.
                if (longitude != 0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MapActivity.class);
                    intent.putExtra("from", "sign");
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("mLocation", StringHelper.convertToString(dataList.get(position - 1).get("ADDRESS")));
                    startActivity(intent);
                }
            }
        });
        //签到图
        chartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, SignInChartActivity.class);
                startActivity(intent);
            }
        });
        //签到日历
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, SignInCalendarActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Attaches the footer only when no footer is attached, so repeated calls never stack footers.
     */
    private void updateViews() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    /**
     * The attached footer means another page may exist; once a short page has removed it, this
     * does nothing and paging stops until a refresh re-adds it.
     */
    private void loadRemnantListItem() {
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new GetSignList().execute("");
        }
    }

    /**
     * Loads one page of sign-in records and applies it to the counters, the sign-in button and
     * dataList; whether rows are appended or replace the list depends on rfsflag and
     * replaceListOnNextLoad.
     */
    class GetSignList extends AsyncTask<String, Integer, Boolean> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still referenced before showing the loading dialog, so this
            // path keeps one progress dialog in progressDialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            SignInActivity.this.locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            SysClient sysClient = new SysClient();
            try {
                pageNo++;
                // Passes the current user id and the page number and size as strings; any
                // exception is stored in msg and reported as failure.
                resInfo = sysClient.signinList(Cache.USER_ID, StringHelper.convertToString(pageNo), StringHelper.convertToString(pageSize));
                return true;
            } catch (Exception e) {
                msg = e.getMessage();
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // A response counts as success only when resCode equals "000"; otherwise
                    // resMsg is shown if present.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        // The page rows sit two levels down, under data → signPage → data; the
                        // counters and bfType come from the outer data map.
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) ((Map<String, Object>) resultData.get("signPage")).get("data");
                        bfType = StringHelper.convertToString(resultData.get("bfType"));
                        // bfType "01"/"02" shows the quarterly required count from "sign"; "03",
                        // "04" or empty shows "monthSign". Any other value leaves the left label
                        // and number unchanged.
                        if (bfType.equals("01") || bfType.equals("02")) {
                            signTopLeftDesc.setText("本季度应签到");
                            currentYear.setText(StringHelper.convertToString(resultData.get("sign")) + "次");
                        }
                        else if (bfType.equals("03") || bfType.equals("04") || bfType.equals("")) {
                            signTopLeftDesc.setText("本月实际签到");
                            currentYear.setText(StringHelper.convertToString(resultData.get("monthSign")) + "次");
                        }
                        currentYear.setTypeface(customFont);
                        // Restyles the text just set, so each counter is set first, then given the
                        // font, then split into bold digits and a smaller grey "次".
                        getTwoSpan(context, currentYear, "次", 0.8f, "#7a7a7a");
                        currentMonth.setText(StringHelper.convertToString(resultData.get("monthCount")) + "次");
                        currentMonth.setTypeface(customFont);
                        getTwoSpan(context, currentMonth, "次", 0.8f, "#7a7a7a");
                        //签到控制按钮逻辑处理
                        if (isSign && resultData.get("isSign") != null && resultData.get("isSign").equals(false)) {
                            singinTv.setBackgroundResource(R.drawable.signin_no);
                            singinTv.getBackground().setAlpha(180);
                            singinTv.setText("我要签到");
                            singinTv.setEnabled(true);
                        }
                        if (resultData.get("isSign") != null && resultData.get("isSign").equals(true)) {
                            singinTv.setBackgroundResource(R.drawable.signin_has);
                            singinTv.getBackground().setAlpha(180);
                            singinTv.setText("今日已签到");
                            singinTv.setEnabled(false);
                        }
                        // A refresh clears the list even when the page comes back null, so an
                        // empty result on refresh leaves an empty list.
                        if (rfsflag == 1) {
                            dataList.clear();
                        }
                        if (null != resultList) {
                            if (replaceListOnNextLoad) {
                                replaceListOnNextLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }
                        }
                        // The adapter is created once over dataList; later loads change that same
                        // list and only notify the adapter.
                        if (adapter == null) {
                            adapter = new SignInAdapter(SignInActivity.this, dataList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // A page with at least PAGE_SIZE rows keeps the footer so scrolling can
                        // load more. A shorter or missing page removes it, so a 7-row page ends
                        // paging, and the empty image is set for an empty list.
                        if (resultList != null && resultList.size() >= PAGE_SIZE) {
                            updateViews();
                        } else {
                            listView.removeFooterView(list_footer);
                            listView.setEmptyView(emptyIv);
                        }
                    } else {
                        // Server-side failure: shows resMsg when the response has one, otherwise a
                        // generic failure text.
                        if (null != resInfo && resInfo.get("resMsg") != null) {
                            Toast.makeText(activity, StringHelper.convertToString(resInfo.get("resMsg")), Toast.LENGTH_SHORT).show();
                        } else {
                            msg = "签到列表失败！";
                            showToast(msg);
                        }
                        listView.setEmptyView(emptyIv);
                    }
                } else {
                    // Request failure: shows the exception message, or the generic text when the
                    // message is blank.
                    if (StringHelper.isBlank(msg)) {
                        msg = "签到列表失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                    listView.setEmptyView(emptyIv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, so the lock is released and the pull-to-refresh header is
                // reset even when parsing the response throws.
                locked = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Submits the sign-in with the user fields from Cache and the current latitude, longitude and
     * address. doInBackground returns "000" when the call returned and "001" when it threw; the
     * server's own resCode is checked afterwards.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = CustomProgressDialog.show(activity, "", "正在签到中,请稍候...", true);
            SignInActivity.this.locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                submitLocationResult = sysClient.submitlocationSignNew(Cache.USER_ID,
                        Cache.USER_NAME, Cache.USER_TYPE, String.valueOf(latitude), String.valueOf(longitude), address);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "001";
            }
            return "000";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("000")) {
                    ToastUtil toast = new ToastUtil(SignInActivity.this);
                    // On server success the list is reloaded from page 1 and replaces the old
                    // rows. The cached count goes up by one, so "5" becomes "6".
                    if (null != submitLocationResult && "000".equals(submitLocationResult.get("resCode"))) {
                        toast.setText("签到成功");
                        replaceListOnNextLoad = true;
                        rfsflag = 1;
                        pageNo = 0;
                        isSign = true;
                        new GetSignList().execute("");
                        Cache.SIGN_IN_NUM = StringHelper.convertToString((Integer.valueOf(Cache.SIGN_IN_NUM) + 1));
                    } else {
                        if (submitLocationResult != null) {
                            // A non-null response without success shows its resMsg; a null
                            // response shows the generic failure text.
                            toast.setText(submitLocationResult.get("resMsg").toString());
                        } else {
                            toast.setText("签到失败");
                        }
                    }
                    toast.showToast(2000);
                } else {
                    showToast("签到失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                locked = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Turns the located latitude and longitude into a formatted address; a usable address opens
     * the confirm dialog that leads to AsyGetList.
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
                // The query is two values from bdToGaoDe(latitude, longitude), element 0 and
                // element 1, joined by a comma; the response replaces resInfo.
                resInfo = sysClient.geocodeInfo(
                        String.valueOf(bdToGaoDe(latitude, longitude)[0]) + ","
                                + String.valueOf(bdToGaoDe(latitude, longitude)[1]));
            } catch (Exception ex) {
                ex.printStackTrace();
                return "001";//失败
            }
            return "000";//成功
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resInfo != null) {
                        // The "data" entry is JSON text that is parsed into a map; the address is
                        // read from its regeocode.formatted_address entry.
                        String mData = (String) resInfo.get("data");
                        Map<String, Object> dataList = JSONUtil.readJsonMapObject(mData);//获取地址信息

                        Map<String, Object> address_map = (Map<String, Object>) dataList.get("regeocode");

                        if (address_map != null) {
                            SignInActivity.this.address = StringHelper.convertToString(address_map.get("formatted_address"));//根据经纬度取到的地址信息
                            // A blank address or the literal text "[]" counts as no address and
                            // shows a failure toast instead of the dialog.
                            if (StringUtils.isNotBlank(SignInActivity.this.address) && !"[]".equals(SignInActivity.this.address)) {
                                //根据地址信息，弹出对话框，让用户选择是否确认签到
                                showAddressDialAlert(SignInActivity.this.address);
                            } else {
                                showToast("获取位置信息失败");
                            }

                        } else {
                            SignInActivity.this.address = StringHelper.convertToString(null);
                            showToast("获取位置信息失败!");
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog from onClick was already dismissed when the fix arrived; this only
                // dismisses whatever progressDialog still refers to.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }
    }


    /**
     * Start of the sign-in flow: the progress dialog stays up while permission is requested and
     * the location is found, and it is dismissed when the first fix arrives or permission is
     * denied.
     */
    @Override
    public void onClick(View v) {
        progressDialog = CustomProgressDialog.show(SignInActivity.this, "", "正在获取您的位置,请稍候...", true);
        initPermission();
    }

    /**
     * 动态申请定位权限，获得全部权限后开始定位
     */
    private void initPermission() {
        // Requests both fine and coarse location. startLocation runs only when the callback
        // reports that all of them were granted.
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        XXPermissions.with(this).permission(permissions).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    startLocation();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showToast("请打开位置权限，否则无法使用该功能！");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    private void startLocation() {
        // Uses the location client held by the application; the finish callback is registered
        // before start() so the first fix reaches this screen.
        mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
        ((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(BDLocation loc) {
                if (progressDialog != null) progressDialog.dismiss();
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                //根据定位的经纬度，返回详细地址
                new AsyGaode().execute();
                // Stops the client after the first fix; with a 1000 ms scan span it would
                // otherwise keep reporting fixes and run AsyGaode again.
                mLocationClient.stop();
            }
        });
        InitLocation();
        mLocationClient.start();
    }

    /**
     * Must run before mLocationClient.start(), as startLocation does, so the high-accuracy mode,
     * coordinate type and address flag apply to the first request.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//发起定位请求的间隔(ms)
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Finds the first occurrence of key and splits the text around it. For "12次" the index is 2,
     * so chars 0–1 are bolded and char 2 is shrunk to relativeSize and coloured. Only one
     * character after the index is restyled, and key must be present in the text.
     */
    public void getTwoSpan(Context context, TextView textTV, String key, float relativeSize, String color) {
        String text = textTV.getText().toString();
        int end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        //单位字符缩小并着色，前面的数字加粗
        ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1, 33);
        ss.setSpan(new StyleSpan(1), 0, end, 33);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1, 33);
        textTV.setText(ss);
    }

    /**
     * 根据地址信息，弹出对话框，让用户选择是否确认签到
     *
     * @param address 定位得到的地址
     */
    private void showAddressDialAlert(String address) {
        // The activity is checked after the dialog is created but before show(), so a finishing
        // screen never shows the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (isFinishing()) return;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_address);
        TextView addressTv = (TextView) window.findViewById(R.id.address_tv);
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        Button closeBtn = (Button) window.findViewById(R.id.btn_cancel);
        Button addressBtn = (Button) window.findViewById(R.id.btn_address);
        addressTv.setText(address);
        //确定
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when isFastClick() returns true, then closes the dialog; the task
                // reads the address and coordinates already stored in the fields.
                if (isFastClick()) {
                    new AsyGetList().execute();//提交签到
                    dialog.dismiss();
                }

            }
        });
        //取消
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //自定义地址
        addressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick another location; the result comes back through
                // onActivityResult, which does not check this request code.
                Intent intent = new Intent(activity, LocationUtils.class);
                startActivityForResult(intent, 0x2);
                dialog.dismiss();
            }
        });
    }

    /**
     * 当自定义地址时，给出弹窗进行提示
     */
    private void showDialAlert(String msg) {
        // Confirms a chosen address. Confirming submits with the coordinates set in
        // onActivityResult; cancelling resets the coordinates to 0 and the address to empty.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        if (isFinishing()) return;
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_view);
        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(msg);
        //确定
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    //提交签到
                    new AsyGetList().execute();
                    dlg.dismiss();
                }
            }
        });
        //取消
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latitude = 0;
                longitude = 0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data is used. The "location" extra is read as
        // "longitude,latitude", so "120.5,30.2" gives longitude 120.5 and latitude 30.2.
        if (resultCode == RESULT_OK && data != null) {
            address = data.getStringExtra("address");
            String location = data.getStringExtra("location");
            longitude = Double.parseDouble(location.split(",")[0]);
            latitude = Double.parseDouble(location.split(",")[1]);
            showDialAlert(address);
        }
    }
}
