/*
 * Base screen that other screens extend for shared session handling, title-bar setup, dialogs and
 * device helpers. Login data flows through whiteCache into two stores at once: the static fields
 * of Cache, used at run time, and the "save_setting_info" preferences file, which survives process
 * restarts. onCreate, onResume and isWteam call loadCache to rebuild Cache from that file whenever
 * Cache.USER_ID or Cache.IS_WTEAM is empty. The first whiteCache variant also starts a login log
 * task and two background fetches. Their Handlers later write the results into both Cache and the
 * preferences file on the thread that built the activity. getRightInfo checks feature access
 * against the rights map that login stored in Cache.
 */
package com.bribetor.jzfp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.EmptyViewHelper;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.StatusBarUtil;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The Class BaseActivity.
 */
public class BaseActivity extends FragmentActivity{

	/** The bundle. */
	protected Bundle bundle;

	/** The page size. */
	public final int PAGE_SIZE = (""+Configuration.getPageSize()).equals("")?15:Configuration.getPageSize();

//	Loading Layer
    /** The loading. */
    protected LinearLayout loading;

	/** The intent. */
	protected Intent intent;

	/** The result. */
	protected boolean result;

	/** The res msg. */
	protected String resMsg ;

	/** The progress. */
	protected ProgressBar progress;

	/** The res map. */
	protected Map<String,Object> resMap;
	/** The reportMap */
	protected Map<String,Object> reportMap;

    /** The debug log. */
    public String debugLog = Constants.DEBUG_LOG;

    /** The context. */
    public Context context = this;

    /**自定义字体 */
	public Typeface customFont ;

    /** The lp fw. */
    public LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

    /** The lp ff. */
    public LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

    /** 顶部菜单. */
    public TopPanel topPanel_ ;

	/** The activity. */
	protected Activity activity = this;

	/**
	 * 防止快速点击.
	 */
	private long lastClickTime;

	/** The imageLoader. */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** The options. */
	DisplayImageOptions options;

	/**
	 * 图片转成base64
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Stays null when bitmap is null, so callers get null rather than an empty string for a
		// missing image.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 is the maximum JPEG quality, so the string is as large as JPEG
				// allows for this bitmap.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into long output; the receiver must accept
				// wrapped Base64.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream a second time has no effect, so repeating flush and
			// close here after the try block is harmless.
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64转成图片
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// A string that is not valid Base64 makes decode throw IllegalArgumentException. Bytes
		// that are not an image make decodeByteArray return null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 获取当前分辨率下的手机的宽度 px
	 *
	 * @return
	 */
	public static int getEqumentWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics of the default display through the given activity's window manager.
		// The width is in physical pixels, not dp.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * 获取当前分辨率下的手机的高度 px
	 *
	 * @return
	 */
	public static int getEqumentHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Same lookup as getEqumentWidth, but returns the pixel height.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Every avatar-style image loaded through loadImage uses these options. Stub, empty-URI
		// and failure cases all fall back to the same default_avatar drawable, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar)          // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_avatar)       // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
			.build();

		// The font is loaded from assets on every creation and kept in customFont for subclasses.
		// A missing asset file makes createFromAsset fail during onCreate.
		customFont = Typeface.createFromAsset(getAssets(), "fonts/Reducto.ttf");
		// The Cache fields are static and empty in a fresh process. When no user id is in memory,
		// they are rebuilt from the saved preferences before subclass code runs.
		if (Cache.USER_ID == null || Cache.USER_ID.equals(""))
	    	loadCache();
	}

	@Override
	public void setContentView(int paramInt) {
		super.setContentView(paramInt);
		// The status bar colour is applied after every layout change. A subclass can override
		// setStatusBar to change or skip this step.
		setStatusBar();
	}

	/**
	 * 修改标题等布局
	 */
	protected void setStatusBar(){
		StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));
	};

	/**
	 * Inits the top panel.
	 * 初始化设置标题栏
	 *
	 * @param topPanelId the top panel id
	 * @param title the title
	 */
	public void initTopPanel(int topPanelId, String title){
		// topPanelId must point to a TopPanel in the current layout, so setContentView must
		// already have been called. If the view is absent, nothing else happens and topPanel_
		// stays null.
		topPanel_=(TopPanel) findViewById(topPanelId);
		if(topPanel_!=null){
			// A blank title leaves whatever text the layout already shows.
			if(StringHelper.isNotBlank(title)){
				topPanel_.titleText.setText(title);
			}
			// This overload always uses type 1 on both sides: a user-centre button on the left and
			// a settings button on the right.
			initTopPanelButtons(1, 1);

		}
	}

	/**
	 * Inits the top panel.
	 * 初始化设置标题栏
	 *
	 * @param topPanelId the top panel id
	 * @param titleId the title resource id
	 */
	public void initTopPanel(int topPanelId, int titleId){
		topPanel_=(TopPanel) findViewById(topPanelId);
		if(topPanel_!=null){
			topPanel_.titleText.setText(titleId);
			// Unlike the String overload, the resource-id overload hides both buttons by default.
			initTopPanelButtons(0, 0);
		}
	}

	/**
	 * Inits the top panel.
	 * 初始化设置标题栏
	 *
	 * @param topPanelId the top panel id
	 * @param title the title
	 * @param rightType the right type
	 * @param leftType the left type
	 */
	public void initTopPanel(int topPanelId, String title, int rightType , int leftType){
		topPanel_=(TopPanel) findViewById(topPanelId);
		if(topPanel_!=null){
			if(StringHelper.isNotBlank(title)){
				topPanel_.titleText.setText(title);
			}
			// Same as the two-argument String overload, except the caller picks the button types.
			initTopPanelButtons(rightType, leftType);

		}
	}

	/**
	 * Inits the top panel.
	 * 初始化设置标题栏
	 *
	 * @param topPanelId the top panel id
	 * @param titleId the title resource id
	 * @param rightType the right type
	 * @param leftType the left type
	 */
	public void initTopPanel(int topPanelId, int titleId, int rightType , int leftType){
		topPanel_=(TopPanel) findViewById(topPanelId);
		if(topPanel_!=null){
			topPanel_.titleText.setText(titleId);
			// The resource id must be a valid string resource, or setText throws at runtime.
			initTopPanelButtons(rightType, leftType);
		}
	}

	/**
	 * Inits the top panel buttons.
	 *
	 * @param rightType the right type
	 * @param leftType the left type
	 */
	public void initTopPanelButtons(int rightType,int leftType){

        // Assumes topPanel_ is non-null, which the initTopPanel overloads only ensure after a
        // successful findViewById. Left types: 1 opens the individual centre, 2 finishes this
        // screen, and 0 or any other value hides the button.
        switch (leftType) {
		case 0:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		case 1:
	        // Each visible case sets its own icon and replaces any earlier click listener, so
	        // calling this again with new types fully reconfigures the button.
	        topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, IndividualCenterActivity.class);
					startActivity(intent);
				}
			});
			break;

		case 2:
	        topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener(){

					@Override
				public void onClick(View v) {
						finish();
				}
			});
			break;
		default:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;

		}
        // Right types: 6 opens the scanner, 1 opens settings, 2 and 3 show the button with a
        // listener that does nothing, and 0 or any other value hides it. Cases 1 to 3 keep
        // whatever icon the layout already gives searchBtn.
        switch (rightType) {
        case 6:
        	topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
    		topPanel_.searchBtn.setVisibility(View.VISIBLE);
    		topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, ScanActivity.class);
    				startActivity(intent);
				}});
        	break;
        case 0:
            topPanel_.searchBtn.setVisibility(View.GONE);
        	break;
        case 1:
        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
        	topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, SettingActivity.class);
					startActivity(intent);

				}});
        	break;
        case 2:
        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
        	topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}});
        	break;
        case 3:
        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
        	topPanel_.searchBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}});

        	break;

		default:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Checks if is fast click.
	 *
	 * @return boolean
	 */
	public boolean isFastClick(){
		// Returns true only when at least 1000 ms have passed since the previous call. Every call
		// resets the timer, rejected ones included. Example: calls at t=0, 400 and 1500 ms return
		// true (lastClickTime starts at 0), false (400 ms gap) and true (1100 ms gap).
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		if((curClickTime-lastClickTime) >= 1000){
			flag = true;
		}
		lastClickTime = curClickTime;
		return flag;
	}


	/**
	 * 随机数.
	 *
	 * @return the int
	 */
	public int getRandom(){
		Random random = new Random();
		String res = "";
		// Six independent digits from 0 to 9 are joined as text, then parsed.
		for(int i = 0 ; i<6 ; i++){
			res += String.valueOf(random.nextInt(10));
		}
		// Leading zeros disappear in the parse, so the value ranges from 0 to 999999. For example,
		// the digits "045312" give 45312.
		return Integer.parseInt(res);
	}

	/**
	 * Go back.
	 */
	protected void goBack(){
		// Finishes the screen directly and does not consult prepareBack.
		BaseActivity.this.activity.finish();
	}

	/**
	 * 在点击返回键执行finish方法关闭当前activity之前先执行该操作.
	 *
	 * @return true, if successful
	 */
	public boolean prepareBack(){
		// onKeyDown calls this first. Subclasses return true to consume the back key and stay
		// open; this default of false lets the screen finish.
		return false;
	}

	/**
	 * 将有权的数据存到缓存和文件中.
	 *
	 * @param dataMap the data map
	 * @param userRightsMap the user rights map
	 * @param userAccount the user account
	 * @param userPwd the user pwd
	 */
	public void whiteCache(Map<String,Object> dataMap,Map<String,Object> userRightsMap,String userAccount,String userPwd){
		// Builds the login record saved to preferences. Nested maps are stored as JSON text so
		// loadCache can parse them back into maps.
		Map<String,Object> userBasicInfo = new HashMap<String,Object>();
		userBasicInfo.put("user_account", userAccount);
		userBasicInfo.put("user_password", userPwd);
		userBasicInfo.put("user_role", dataMap.get("userRole"));
		userBasicInfo.put("user_id",dataMap.get("userId"));
		userBasicInfo.put("user_MDN",dataMap.get("userPhone"));
		userBasicInfo.put("user_name",dataMap.get("userName"));
		// dataMap must contain an "Org" map; this line and the USER_ORG_ID line below dereference
		// it without a null check.
		userBasicInfo.put("user_org_id",((Map<String, Object>)dataMap.get("Org")).get("orgId"));
		userBasicInfo.put("user_area_code",JSONUtil.writeMapJSON((Map<String, Object>)dataMap.get("AreaCode")));
		userBasicInfo.put("user_org",JSONUtil.writeMapJSON((Map<String, Object>)dataMap.get("Org")));
		userBasicInfo.put("MobileRights",JSONUtil.writeMapJSON((Map<String, Object>)dataMap.get("MobileRights")));
		userBasicInfo.put("measureInfo",JSONUtil.writeMapJSON((Map<String, Object>)dataMap.get("measureInfo")));
		userBasicInfo.put("DifferencePrompt",dataMap.get("DifferencePrompt"));
		userBasicInfo.put("user_province_code",userRightsMap.get("province"));
		userBasicInfo.put("user_city_code",userRightsMap.get("city"));
		// The "country" entry of userRightsMap is saved as the town code, both here and in
		// Cache.USER_TOWN_CODE.
		userBasicInfo.put("user_town_code",userRightsMap.get("country"));
		userBasicInfo.put("user_county_code",userRightsMap.get("county"));
		userBasicInfo.put("user_village_code",userRightsMap.get("village"));
		userBasicInfo.put("user_org_type",userRightsMap.get("power"));
		// The year list is not converted to JSON, so savaInitParams stores its toString() text.
		// Only Cache.searchYearList keeps it as a list.
		userBasicInfo.put("searchYearList",(List<Map<String, Object>>)dataMap.get("yearList"));
		userBasicInfo.put("isWteam",dataMap.get("isWteam"));
		userBasicInfo.put("token",dataMap.get("token"));
		// Saves to preferences before the Cache fields are set, so the stored copy exists even if
		// a later cast in this method throws.
		savaInitParams(userBasicInfo);

		Cache.TOKEN=StringHelper.convertToString(dataMap.get("token"));
		Cache.USER_ID = StringHelper.convertToString(dataMap.get("userId"));
		Cache.USER_ORG = (Map<String, Object>)dataMap.get("Org");
		Cache.USER_ACCOUNT = userAccount;
		Cache.USER_AREA_CODE = (Map<String,Object>)dataMap.get("AreaCode");
		Cache.USER_NAME=StringHelper.convertToString(dataMap.get("userName"));
		Cache.USER_ROLE=StringHelper.convertToString(dataMap.get("userRole"));
		Cache.USER_MDN =StringHelper.convertToString(dataMap.get("userPhone"));
		Cache.USER_ORG_ID=StringHelper.convertToString(((Map<String, Object>)dataMap.get("Org")).get("orgId"));
		Cache.MOBILE_RIGHTS = (Map<String,Object>)dataMap.get("MobileRights");
		Cache.DifferencePrompt=StringHelper.convertToString(dataMap.get("DifferencePrompt"));
		Cache.USER_PROVINCE_CODE = StringHelper.convertToString(userRightsMap.get("province"));
		Cache.USER_CITY_CODE = StringHelper.convertToString(userRightsMap.get("city"));
		Cache.USER_COUNTY_CODE = StringHelper.convertToString(userRightsMap.get("county"));
		Cache.USER_TOWN_CODE = StringHelper.convertToString(userRightsMap.get("country"));
		Cache.USER_VILLAGE_CODE = StringHelper.convertToString(userRightsMap.get("village"));
		Cache.USER_ORG_TYPE = StringHelper.convertToString(userRightsMap.get("power"));
		Cache.searchYearList=(List<String>)dataMap.get("yearList");

		// Sends the login log in the background, then starts the two fetches whose handlers fill
		// Cache.familyCSList, collectYear and collectNum. Those results arrive later, not by the
		// time this method returns.
		new LoginLog(userAccount).execute("");
		getFamilyCSList();
		getReportInfo();
	}

	/**
	 * 将有权的数据存到缓存和文件中.
	 *
	 * @param dataMap the data map
	 * @param userAccount the user account
	 * @param userPwd the user pwd
	 */
	public void whiteCache(Map<String,Object> dataMap,String userAccount,String userPwd){
		// The "bfzrr" map is required. Its "aak110" and "aab002" entries become the user id and
		// name, and a missing map throws on the next lines.
		Map<String,Object> userInfo = (Map<String,Object>)dataMap.get("bfzrr");
		Map<String,Object> userBasicInfo = new HashMap<String,Object>();
		userBasicInfo.put("user_account", userAccount);
		userBasicInfo.put("user_password", userPwd);
		userBasicInfo.put("user_id",userInfo.get("aak110"));
		userBasicInfo.put("user_name",userInfo.get("aab002"));
		userBasicInfo.put("isWteam",dataMap.get("isWteam"));
		userBasicInfo.put("user_info", JSONUtil.writeMapJSON(userInfo));
		// The "data" list is saved as JSON under "bf_poor_list"; bfTypeList is kept only in Cache
		// and is not saved.
		userBasicInfo.put("bf_poor_list",JSONUtil.writeListMapJSONObject((List<Map<String, Object>>)dataMap.get("data")));
		userBasicInfo.put("token",dataMap.get("token"));
		savaInitParams(userBasicInfo);

		Cache.TOKEN=StringHelper.convertToString(dataMap.get("token"));
		Cache.USER_ACCOUNT = userAccount;
		Cache.USER_ID=StringHelper.convertToString(userInfo.get("aak110"));
		Cache.USER_NAME = StringHelper.convertToString(userInfo.get("aab002"));
		Cache.USER_INFO = userInfo;
		Cache.bfPoorList = (List<Map<String, Object>>)dataMap.get("data");
		Cache.bfTypeList = (List<Map<String, Object>>)dataMap.get("bfTypeList");

		// This variant sends only the login log and does not start the family-list or report
		// fetches.
		new LoginLog(userAccount).execute("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		// Handles only the first press event of the back key. Auto-repeated presses while the key
		// is held go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&repeatCount==0){
			// Returning true in both branches consumes the key, so the framework's default back
			// behaviour never runs for this event.
			if(this.prepareBack()){
				return true;
			}else{
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Prints the log.
     *
     * @param msg the msg
     */
    protected void printLog(String msg){
    	// Logs only when the DEBUG_LOG constant equals "1", and it also serves as the log tag.
    	if(debugLog.equals("1")){
    		Log.d(Constants.DEBUG_LOG, msg);
    	}
    }

	/**
	 * 清除保存的设置信息.
	 */
	public void clearInitParams(){
        // Clears every key in the session file, including token and user id, so the next loadCache
        // leaves those Cache fields empty. The separate account file is not touched.
        SharedPreferences settings = getSharedPreferences("save_setting_info", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 显示tips[默认2秒].
	 *
	 * @param message the message
	 */
	protected void showToast(String message){
		ToastUtil tt;
		tt=new ToastUtil(context);
		tt.setText(message);
		// Always shows for 2000 ms through ToastUtil, not through the platform's short or long
		// toast constants.
		tt.showToast(2000L);
	}

	/**
	 * 显示tips.
	 *
	 * @param message the message
	 * @param length the length
	 */
	protected void showToast(String message ,int length){
		ToastUtil tt;
		tt=new ToastUtil(context);
		tt.setText(message);
		tt.showToast(length);
	}

	/**
	 * 获取sim信息 只支持先版本<android 10(Q) >
	 *
	 * @return the iMSI
	 */
	protected String getIMSI(){
		// Returns "" only when both the app's target SDK and the running device are at Android 10
		// (Q) or later. Otherwise it returns Cache.IMSI if set, or else asks TelephonyManager.
		if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          return "";
		}else {
		      if(Cache.IMSI==null){
	 			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	 			// getSubscriberId is called twice; the null check only protects the second call if
	 			// both calls return the same kind of result.
	 			if(tm.getSubscriberId()!=null){
	 				return tm.getSubscriberId().toString();
	 			}else{
	 				return "";
	 			}
	 		}else{
	 			return Cache.IMSI;
	 		}
		}
	}


	/**
	 * 获取设备信息.
	 *
	 * @return the iMEI
	 */
	protected String getIMEI() {
		// Unlike getIMSI, this has no version check before calling getDeviceId.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if ( tm.getDeviceId() != null ) {
			return tm.getDeviceId().toString();
		} else {
			return "";
		}
	}

	/**
	 * 获取本机电话号码信息.
	 *
	 * @return the phone number
	 */
	protected String getPhoneNumber(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null line number becomes "", so callers never get null from this method.
		if(tm.getLine1Number()!=null){
			return tm.getLine1Number().toString();
		}else{
			return "";
		}
	}
	/**
	 * 根据IMSI中的网络代码获取设备运营商编码。
	 * 00:2
	 * 01:3
	 * 03:1
	 * @return
	 */
	protected String getOperators(){
		// Uses only Cache.IMSI and never asks TelephonyManager. Characters at indices 3 and 4
		// choose the result: an IMSI like "12301..." gives "01" and returns "3". Unlisted codes,
		// or an IMSI shorter than 5 characters, return "".
		if(Cache.IMSI!=null&&!Cache.IMSI.equals("")&&Cache.IMSI.length()>=5){
			String opt=Cache.IMSI.substring(3, 5);
			if(opt.equals("00")){
				return "2";
			}else if(opt.equals("01")){
				return "3";
			}else if(opt.equals("03")){
				return "1";
			}else{
				return "";
			}
		}else{
			return "";
		}
	}

	/**
	 * Gets the client version.
	 *
	 * @return the client version
	 */
	protected String getClientVersion(){
		try {
			// Reads this app's own versionName from the package manager.
			return activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Used only when the package lookup fails; a successful lookup returns its versionName
		// directly.
		return "1.0.0";
	}

	/**
	 * Sava init params.
	 *
	 * @param map the map
	 */
	@SuppressWarnings("rawtypes")
    protected void savaInitParams(Map map){
		// A null or empty map writes nothing and leaves the file unchanged.
		if(map == null || map.isEmpty()){
			return;
		}
		SharedPreferences settings = getSharedPreferences("save_setting_info", 0);
		SharedPreferences.Editor edit = settings.edit();
		if(edit != null){
			Iterator it = map.entrySet().iterator();

			while(it.hasNext()){
				Map.Entry e=(Map.Entry)it.next();
				if(e.getValue() != null){
					// Every value is stored as a string via toString(), so callers must
					// pre-serialise maps and lists they want to read back as structures.
					edit.putString(e.getKey().toString(), e.getValue().toString());
				}else{
					// A null value is stored as "" rather than being skipped, which overwrites any
					// earlier value under that key.
					edit.putString(e.getKey().toString(), "");
                }
			}
			// commit() writes synchronously on the calling thread, so the handlers below do disk
			// writes on the thread that runs them.
			edit.commit();
		}
	}


	/**
     * Sava account init params.
     *
     * @param map the map
     */
    @SuppressWarnings("rawtypes")
    protected void savaAccountInitParams(Map map){
		// Same behaviour as savaInitParams, but writes to "save_setting_account", which
		// clearInitParams leaves untouched.
		if(map == null || map.isEmpty()){
			return;
		}
		SharedPreferences settings = getSharedPreferences("save_setting_account", 0);
		SharedPreferences.Editor edit = settings.edit();
		if(edit != null){
			Iterator it = map.entrySet().iterator();

			while(it.hasNext()){
				Map.Entry e=(Map.Entry)it.next();
				if(e.getValue() != null){
					edit.putString(e.getKey().toString(), e.getValue().toString());
				}else{
					edit.putString(e.getKey().toString(), "");
                }
			}
			edit.commit();
		}
	}

    /**
     * Removes the init params.
     *
     * @param key the key
     */
    protected void removeInitParams(String key){
		// A null or empty key is ignored instead of being passed to the editor.
		if(key == null || "".equals(key)){
			return;
		}
		SharedPreferences settings = getSharedPreferences("save_setting_info", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * 获取系统版本号
	 * @return
	 */
	public String getOSVer(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机型号
	 * @return Str model
	 */
	public String getPhoneModel(){
		return Build.MODEL;
	}

	/**
	 * Gets the inits the params.
	 *
	 * @return the inits the params
	 */
	protected Map getInitParams(){
		// Returns every stored entry of the session file. Mode 0 in the writers and MODE_PRIVATE
		// here refer to the same private file.
		SharedPreferences settings = getSharedPreferences("save_setting_info", Activity.MODE_PRIVATE);
		return settings.getAll();
	}


	/**
     * 获取账号参数.
     *
     * @return the account params
     */
    protected Map getAccountParams(){
		// Reads the account file written by savaAccountInitParams.
		SharedPreferences settings = getSharedPreferences("save_setting_account", Activity.MODE_PRIVATE);
		return settings.getAll();
	}

	/**
	 * Gets the Splash Img Url params.
	 * 获取闪屏图片地址
	 * @return the inits the params
	 */
	protected Map getSplashImgUrl(){
		// Reads "save_splash_url". Nothing shown in this class writes to that file.
		SharedPreferences settings = getSharedPreferences("save_splash_url", Activity.MODE_PRIVATE);
		return settings.getAll();
	}


	/**
	 * Check app.
	 *
	 * @param packageName the package name
	 * @return true, if successful
	 */
	protected boolean checkApp(String packageName) {
        // Scans every installed package and compares names case-insensitively, so the cost grows
        // with the number of installed apps.
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

	/**
	 * Exit.
	 */
	protected void exit(){
		// Build.VERSION.SDK is the API level as a string. restartPackage is only attempted on API
		// level 7 or lower; every version then finishes this screen.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if(sdkVersion<=7){
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		finish();
	}

	/**
	 * async load remote image
	 * @param imgView
	 */
	public void loadImage(ImageView imgView){
        // The image URL must already be set as the view's tag; it is read as a String.
        String imgUrl = (String)imgView.getTag();
        // Only the bitmap callback draws into the view. The drawable callback does nothing, so
        // anything the loader delivers as a drawable is not shown.
        imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
                           @Override
                           protected void setImageDrawableInto(Drawable arg0, View arg1) {

                           }
                           @Override
                           protected void setImageBitmapInto(Bitmap arg0, View arg1) {
                               ((ImageView)arg1).setImageBitmap(arg0);
                           }
                        }, options, null, null);
	}

	/**
	 * Load cache.
	 */
	protected void loadCache(){
		// Key names here must match the ones savaInitParams was given, for example "user_org" and
		// "county_cs_list". Values saved as JSON text are parsed back into maps and lists.
		Map map = getInitParams();
		if(map != null){
			Cache.USER_ID = StringHelper.convertToString(map.get("user_id"));
			Cache.USER_ACCOUNT=StringHelper.convertToString(map.get("user_account"));
			Cache.USER_MDN=StringHelper.convertToString(map.get("user_MDN"));
			Cache.USER_ORG =	JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_org")));
			Cache.USER_AREA_CODE=JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_area_code")));
			Cache.USER_NAME=StringHelper.convertToString(map.get("user_name"));
			Cache.USER_ROLE=StringHelper.convertToString(map.get("user_role"));
			Cache.pkTypeListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_pkTypeList")));
			Cache.pkGROUPListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_GroupList")));
			Cache.familyListInfo =  JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("familyListInfo")));

			Cache.USER_ORG_ID=StringHelper.convertToString(map.get("user_org_id"));
			Cache.MOBILE_RIGHTS=JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("MobileRights")));
			Cache.WTEAM_NO=StringHelper.convertToString(map.get("WTEAM_NO"));

			Cache.USER_PROVINCE_CODE=StringHelper.convertToString(map.get("user_province_code"));
			Cache.USER_CITY_CODE=StringHelper.convertToString(map.get("user_city_code"));
			Cache.USER_COUNTY_CODE=StringHelper.convertToString(map.get("user_county_code"));
			Cache.USER_TOWN_CODE = StringHelper.convertToString(map.get("user_town_code"));
			Cache.USER_VILLAGE_CODE=StringHelper.convertToString(map.get("user_village_code"));
			Cache.USER_ORG_TYPE = StringHelper.convertToString(map.get("user_org_type"));
			// Restores the list saved by getBannerHandler under "county_cs_list".
			Cache.familyCSList = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("county_cs_list")));
			// collectYear and collectNum come from what getReportInfoHandler saved.
			Cache.collectYear = StringHelper.convertToString(map.get("collectYear"));
			Cache.collectNum = StringHelper.convertToString(map.get("collectNum"));
			Cache.DifferencePrompt = StringHelper.convertToString(map.get("DifferencePrompt"));
			// Restores IS_WTEAM, which getRightInfo and isWteam both read.
			Cache.IS_WTEAM=StringHelper.convertToString(map.get("isWteam"));
			Cache.TOKEN=StringHelper.convertToString(map.get("token"));

		}
	}

	/**
	 * Check loading.
	 *
	 * @return true, if successful
	 */
	protected boolean checkloading(){
		// True once a non-empty user id is in Cache, whether it came from login or from loadCache.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
		// Repeats the onCreate check, so Cache is refilled when the user returns to a screen after
		// the process has cleared its static fields.
		if(Cache.USER_ID == null || Cache.USER_ID.equals(""))
		{loadCache();}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @return void
	 * @Title: getFamilyCSList
	 * @Description: get familyCSList
	 */
	public void getFamilyCSList(){
		// Does the network call on a new thread and stores the result in the shared field resMap.
		// getBannerHandler reads that field once the message arrives.
		new Thread() {
			public void run() {
				// The message is obtained before the request, so success and failure both reach
				// the handler; only its what value differs (0 or 1).
				Message msg = getBannerHandler.obtainMessage();
				FamilyClient fpClient = new FamilyClient();
				try {
					resMap = fpClient.getFpcsDict("2");
					msg.what = 0;
				}catch(Exception e){
					e.printStackTrace();
					msg.what = 1;
	        	}
	        	getBannerHandler.sendMessage(msg);
	        }
	  	}.start();
	}
	/**
	 * @return void
	 * @Title: getReportInfo
	 * @Description: get getReport
	 */
	public void getReportInfo(){
		// Same pattern as getFamilyCSList, but stores the result in reportMap and reports to
		// getReportInfoHandler.
		new Thread() {
			public void run() {
				Message msg = getReportInfoHandler.obtainMessage();
				FamilyClient fpClient = new FamilyClient();
				try {
					reportMap = fpClient.getReport();
					msg.what = 0;
				}catch(Exception e){
					e.printStackTrace();
					msg.what = 1;
				}
				getReportInfoHandler.sendMessage(msg);
			}
		}.start();
	}

	// 处理getFamilyCSList返回的数据
	Handler getBannerHandler = new Handler() {
		// Created when the activity is constructed, so it runs on that thread's looper. It reads
		// resMap only after the worker has written it.
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// Only resCode "000" with a non-null data list updates anything. Other codes
					// and failures leave the earlier Cache list and saved copy as they were.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						if (resMap.get("data") != null) {
							Cache.familyCSList=(List<Map<String, Object>>)resMap.get("data");

							Map<String,Object> userBasicInfo = new HashMap<String,Object>();
							// Saved as JSON so loadCache can rebuild Cache.familyCSList in a later
							// process.
							userBasicInfo.put("county_cs_list", JSONUtil
									.writeListMapJSONObject(Cache.familyCSList));
							savaInitParams(userBasicInfo);
						}
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 获取报告年份，季度
	Handler getReportInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// Assumes reportMap is non-null whenever what is 0. A null map throws here,
					// and the catch below absorbs it.
					if (reportMap.get("resCode") != null
							&& reportMap.get("resCode").equals("000")) {
						if (reportMap.get("data") != null) {
							Map<String, Object> dataMap = (Map<String, Object>) reportMap.get("data");

							// The report's "YEAR" and "JD" entries become collectYear and
							// collectNum in memory, and the next lines also save them to
							// preferences.
							Cache.collectYear = StringHelper.convertToString(dataMap.get("YEAR"));
							Cache.collectNum = StringHelper.convertToString(dataMap.get("JD"));

							Map<String,Object> userBasicInfo = new HashMap<String,Object>();
							userBasicInfo.put("collectYear", StringHelper.convertToString(dataMap.get("YEAR")));
							userBasicInfo.put("collectNum", StringHelper.convertToString(dataMap.get("JD")));
							savaInitParams(userBasicInfo);
						}
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * statistics of login
	 *
	 */
	class LoginLog extends AsyncTask<String, Integer, Boolean>{
		/**
		 * The account name is captured when the task is created. Location and user id are read
		 * from Cache only when the task runs.
		 */
		private String userAccount;

		/**
		 * @param userAccount the user account
		 */
		LoginLog(String userAccount) {
			super();
			this.userAccount = userAccount;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Runs on the AsyncTask background thread, so the device-info helpers called here also
			// run off the main thread.
			try {
				SysClient sysClient = new SysClient();

				Map<String, String> reqMap = new HashMap<String,String>();
				reqMap.put("loginAccounts", this.userAccount);
				reqMap.put("loginAddress", Cache.LOCATION_ADDRESS);
				reqMap.put("loginLongitude", StringHelper.convertToString(Cache.LOCATION_LONGITUDE));
				reqMap.put("loginLatitude", StringHelper.convertToString(Cache.LOCATION_LATITUDE));
				reqMap.put("loginModel", getPhoneModel());
				reqMap.put("loginSystem", getOSVer());
				reqMap.put("loginEdition",getClientVersion());
				reqMap.put("loginPhone", getPhoneNumber());
				// getIMSI returns "" on Android 10 devices targeting Android 10 or later, so the
				// log then carries an empty IMSI.
				reqMap.put("loginImsi", getIMSI());
				reqMap.put("loginImei", getIMEI());
				reqMap.put("loginUserId", Cache.USER_ID);

				sysClient.summitLoginLog(reqMap);

			} catch (Exception e) {
				// Failures are only printed, so a failed log never affects login.
				e.printStackTrace();
			}

			// Always returns null, whether or not the submit succeeded.
			return null;
		}
	}

	/**
     * 百度坐标转高德坐标
     * @param bd_lat
     * @param bd_lon
     * @return
     */
    public double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Shifts the input by fixed offsets, then adjusts its radius and angle with small sine and
        // cosine terms before converting back to Cartesian form.
        double[] gd_lat_lon = new double[2];
        // Despite its name, this holds pi × 3000 / 180, which scales the arguments of the sine and
        // cosine corrections.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Index 0 comes from the x axis, which is built from bd_lon. Index 1 comes from the y
        // axis, which is built from bd_lat.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
	 * @Title: getRightInfo
	 * @Description: 权限判断
	 * @param resCode
	 * @return
	 * @return: RightInfo
	 */
	public RightInfo getRightInfo(String resCode){
		RightInfo rightInfo = new RightInfo();
		// Codes listed in Constants.areaCodes are granted outright to users whose IS_WTEAM is "1".
		// For any other code, Cache.IS_WTEAM is only read once the code matches the list.
		if (Arrays.asList(Constants.areaCodes).contains(resCode) && Cache.IS_WTEAM.equals("1")) {
			rightInfo.setIsHasRight(true);
			rightInfo.setMsg("");
			return rightInfo;
		}
		// The default result is a denial, and it is kept when no rights entry matches resCode.
		rightInfo.setIsHasRight(false);
		rightInfo.setMsg("您暂无权限...");
		Map<String, Object> map = Cache.MOBILE_RIGHTS;
		if(map != null && !map.isEmpty()){
			Iterator<String> it = map.keySet().iterator();
	        while(it.hasNext()) {
	            String key = (String)it.next();
	            // Each value in MOBILE_RIGHTS must be a list of maps; any other value type makes
	            // this cast throw.
	            List<Map<String,Object>> rightList =(List<Map<String,Object>>)  map.get(key);
	            if(!rightList.isEmpty()){
	            	//获取具体权限
	            	for(int i=0;i<rightList.size();i++){
	            		Map<String,Object> tempMap = rightList.get(i);
	            		// Every matching entry overwrites the result, so with duplicates the last
	            		// match in iteration order decides.
	            		if(StringHelper.convertToString(tempMap.get("value")).equals(resCode)){
	            			// State "1" grants access only when isTelecom() is true. Otherwise the
	            			// message is DifferencePrompt or a fixed fallback. Any other state
	            			// grants access.
	            			if("1".equals(StringHelper.convertToString(tempMap.get("state")))){
	            				if(isTelecom()){
	            					rightInfo.setIsHasRight(true);
	    							rightInfo.setMsg("");
	            				}else{
	            					rightInfo.setIsHasRight(false);
									if (StringHelper.isNotBlank(Cache.DifferencePrompt)) {
										rightInfo.setMsg(Cache.DifferencePrompt);
									} else {
										rightInfo.setMsg("功能封测阶段,您暂不能使用!!!");
									}
	            				}
	    					}else{
	    						rightInfo.setIsHasRight(true);
	    						rightInfo.setMsg("");
	    					}
	            		}
	            	}
	            }
	        }
		}

		return rightInfo;
	}

	/**
	 * 关闭软键盘.
	 *
	 * @param edit the edit
	 */
	protected void closeSofeInput(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the given field's window token, so the field must be attached
		// to a window.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * Created on the first showDialog call and then reused, so all loading phases on this screen
	 * share one dialog.
	 */
	protected Dialog progressDialog;

	/**
	 * Counts showDialog calls not yet matched by closeDialog, so overlapping requests keep the
	 * dialog visible until the last one closes.
	 */
	private int dialogCount = 0;

	/**
	 * Show dialog.
	 */
	protected void showDialog(){
		// Each call raises the count, so every showDialog needs its own closeDialog.
		dialogCount++;
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.show(this.activity,"", "数据获取中,请稍候...", true);
		}else{
			progressDialog.show();
		}
	}

	/**
	 * Close dialog.
	 */
	protected void closeDialog(){
		dialogCount--;
		// Dismisses only when the count returns to exactly 0. Example: show, show, close leaves
		// the count at 1 and the dialog open.
		if(dialogCount == 0 && progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * 选择市县乡弹出框
	 * @param tv
	 * @param selMap
	 */
	public void showSelectDialAlert(final TextView tv, Map<String,String> selMap){
		// Each map entry becomes a row whose "name" is displayed and whose "key" is returned. Row
		// order follows selMap's iteration order.
		final List<Map<String,String>> selList = new ArrayList<Map<String,String>>();
		for (Map.Entry<String, String> entry : selMap.entrySet()) {

			Map<String,String> map = new HashMap<String,String>();
			map.put("key", entry.getKey());
			map.put("name", entry.getValue());
			selList.add(map);
		}

		 /*
	     * 1.创建对话框对象
	     */
	    final AlertDialog dlg = new AlertDialog.Builder(BaseActivity.this).create();
	    // Both the back key and a touch outside can dismiss the dialog without changing tv.
	    dlg.setCancelable(true);
	    dlg.setCanceledOnTouchOutside(true);
	    //显示这个对话框
	    dlg.show();

	    /*
	     * 2.控制这个对话框的样式
	     */
	    Window window = dlg.getWindow();
	    // Sizes the dialog to 80% of the screen width and 60% of its height, for example 864 by
	    // 1152 on a 1080 by 1920 display.
	    WindowManager wm = getWindowManager();
	    Display display = wm.getDefaultDisplay();
	    WindowManager.LayoutParams lParams = window.getAttributes();
	    lParams.height = (int) (display.getHeight() * 0.6);
	    lParams.width = (int) (display.getWidth() * 0.8);
	    window.setAttributes(lParams);

	    //new dialog
	    window.setContentView(R.layout.villege_city_select);

	    // The layout must provide closeBtn and city_list, or these lookups return null and the
	    // next lines throw.
	    Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
	    closeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}});

	    ListView cityListView = (ListView)window.findViewById(R.id.city_list);
	    SimpleAdapter simplead = new SimpleAdapter(
	    	    this, selList, R.layout.list_item_city, new String[] { "name" }, new int[] { R.id.tv_city });
	    cityListView.setAdapter(simplead);
	    cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen name goes into tv's text and its key into tv's tag; callers read the
				// selected key back with tv.getTag().
				Map<String,String> map = selList.get(position);
				tv.setText(map.get("name"));
				dlg.cancel();
				tv.setTag(map.get("key"));
			}});

	}


	protected void showEmptyTip(ViewGroup contentView) {
		// Delegates to the helper created with this activity.
		emptyViewHelper.showEmptView(contentView);
	}

	protected void hideEmptyTip() {
		emptyViewHelper.hideEmptView();
	}

	/**
	 * Initialised when the activity is constructed, so it exists before any method above can use
	 * it.
	 */
	private EmptyViewHelper emptyViewHelper = new EmptyViewHelper();

    public boolean isWteam(){
    	// A blank flag triggers a reload from preferences, since login may have saved it in an
    	// earlier process.
    	if(StringHelper.isBlank(Cache.IS_WTEAM)){
    		loadCache();
    	}
    	// True only when the flag is exactly "1".
    	return StringHelper.isNotBlank(Cache.IS_WTEAM) && "1".equals(Cache.IS_WTEAM);
    }

    /**
	 * 判断是否电信ISIM卡
	 *
	 * @return
	 */
	public boolean isTelecom(){
		// 获取到手机的IMSI
		TelephonyManager telManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Asks TelephonyManager directly instead of using Cache.IMSI, so the answer reflects the
		// current SIM.
		String imsi = telManager.getSubscriberId();
		if(imsi!=null){
		// 46000 46002 开头的IMSI都是移动电话卡的返回的IMSI
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
		      // Both of these prefixes return false.
		      return false; /* 中国移动 */
		    }
		    else if(imsi.startsWith("46001")){
		      return false; /* 中国联通 */
		    }
		    else if(imsi.startsWith("46003")){
		      // Only this listed prefix returns true explicitly.
		      return true; /* 中国电信 */
		    }
		}
		// A null IMSI, or any prefix not listed above, also returns true. So getRightInfo allows
		// state-"1" rights on those devices.
		return true;
	}
}
