/*
 * Base activity that the app's screens extend, sharing session state, preferences storage, a top
 * bar, dialogs and device helpers. After login, whiteCache writes the user's data into the
 * "save_setting_info" preferences and the static Cache fields, then starts background requests
 * whose handlers add more entries to both. onCreate and onResume call loadCache to rebuild Cache
 * from those preferences when Cache.USER_ID is empty, so the keys written by whiteCache and the
 * handlers must match the keys loadCache reads. Permission checks in getRightInfo read the rights
 * map and flags that login stored.
 */
package com.bribetor.jzfp.ui.zpfp;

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
import android.support.v7.app.AppCompatActivity;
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
import com.bribetor.jzfp.utils.LoggerUtils;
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

public abstract class BaseFileActivity  extends AppCompatActivity {
	/**
	 * Page size for list requests, taken from Configuration.getPageSize(); final, so it is fixed
	 * when the activity instance is built.
	 */
	public final int PAGE_SIZE=!("" + Configuration.getPageSize()).equals("")?Configuration.getPageSize():15;
	public String debugLog=Constants.DEBUG_LOG;
	
	public Context context=this;
	
	public   LinearLayout.LayoutParams LP_FW=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	public   LinearLayout.LayoutParams LP_FF=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	public TopPanel topPanel_;
	
	public Typeface customFont;
	protected Activity activity=this;
	
	/**
	 * Written by the getFamilyCSList worker thread and read by getBannerHandler after the message
	 * arrives, so only read it inside that handler.
	 */
	protected Map<String, Object> resMap;
	/**
	 * Written by the getReportInfo worker thread and read by getReportInfoHandler once its message
	 * is delivered.
	 */
	protected Map<String, Object> reportMap;
	
	
	protected boolean result;
	protected Dialog progressDialog;
	protected LinearLayout loading;
	protected ProgressBar progress;
	protected Intent intent;
	protected Bundle bundle;
	protected String resMsg;
	protected ImageLoader imageLoader =ImageLoader.getInstance();
	DisplayImageOptions  options;

	
	       /**
	        * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes with
	        * Base64.DEFAULT, which inserts line breaks. A null bitmap returns null. An IOException
	        * is printed and also gives null.
	        */
	       public static String bitmapToBase64(Bitmap bitmap)   
           {   
               String result = null;   
               ByteArrayOutputStream baos = null;   
               try  
               {   
                   if (bitmap != null)   
                   {   
                       baos = new ByteArrayOutputStream();   
                       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
                         
                       baos.flush();   
                       baos.close();   
                         
                       byte[] bitmapBytes = baos.toByteArray();   
                       result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);   
                   }   
               }   
               catch (IOException e)   
               {   
                   e.printStackTrace();   
               }   
               finally   
               {   
                   try  
                   {   
                       if (baos != null)   
                       {   
                           baos.flush();   
                           baos.close();   
                       }   
                   }   
                   catch (IOException e)   
                   {   
                       e.printStackTrace();   
                   }   
               }   
               return result;   
           }  
	       
	       
	       /**
	        * Reverses bitmapToBase64. Base64.decode throws IllegalArgumentException on malformed
	        * input, and BitmapFactory.decodeByteArray returns null when the bytes are not a
	        * decodable image.
	        */
	       public static Bitmap base64ToBitmap(String base64Data) {   
	               byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);   
	               return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);   
	           }  
	           
	    	/**
	    	 * Reads the default display's metrics into a fresh DisplayMetrics and returns the
	    	 * width in pixels; getEqumentHeight does the same for the height.
	    	 */
	    	public static int getEqumentWidth(Activity activity){
		  		  DisplayMetrics dm = new DisplayMetrics();  
			      (activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
			      return dm.widthPixels;
		  	}		  
		  	public static int getEqumentHeight(Activity activity){
		  		DisplayMetrics dm = new DisplayMetrics();  
			    (activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
			    return dm.heightPixels;
		  	}
		  	
	/**
	 * Builds the image options so that loading, empty-URL and failed images all use the default
	 * avatar, cached in memory and on disk. Loads the custom font from assets. Reloads Cache from
	 * preferences when no user id is held in memory, so a screen reopened after the static fields
	 * were lost still has session data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build(); 
		customFont = Typeface.createFromAsset(getAssets(), "fonts/Reducto.ttf");

		if(Cache.USER_ID==null||Cache.USER_ID.equals("")) {
			loadCache();
		}
		LoggerUtils.e("=========================="+getClass().getSimpleName()+"=====================================");
	}
	/**
	 * Every layout set through this method gets the status bar colour applied right after it.
	 * Subclasses change the colour by overriding setStatusBar rather than this method.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setStatusBar();
	}

	protected void setStatusBar() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.top_panel_bg));
	}

	 /**
	  * Looks up the TopPanel by id and does nothing if it is missing. A blank title leaves the
	  * layout's text in place. This overload always uses buttons (1,1): a settings button on the
	  * right and the user-centre button on the left.
	  */
	 public void initTopPanel(int topPanelId,String title){
			topPanel_=(TopPanel)findViewById(topPanelId);
			if(topPanel_!=null){
				if(StringHelper.isNotBlank(title)){
					topPanel_.titleText.setText(title);
				}
				initTopPanelButtons(1,1);
			}
		}
	    
	    /**
	     * Same as the String overload, but the title is a string resource and it always sets both
	     * buttons to 0, so the panel has no side buttons.
	     */
	    public void initTopPanel(int topPanelId,int title){
			topPanel_=(TopPanel)findViewById(topPanelId);
			if(topPanel_!=null){
				topPanel_.titleText.setText(title);
				initTopPanelButtons(0,0);
			}
		}
	    
	    /**
	     * Lets the caller choose both buttons. The arguments go to initTopPanelButtons in (right,
	     * left) order, so rment picks the right button and rment1 the left.
	     */
	    public void initTopPanel(int topPanelId,String title,int rment,int rment1){
			topPanel_=(TopPanel)findViewById(topPanelId);
			if(topPanel_!=null){
				if(StringHelper.isNotBlank(title)){
					topPanel_.titleText.setText(title);
				}
				initTopPanelButtons(rment,rment1);
			}
		}
		
		public void initTopPanel(int topPanelId,int title,int rment,int rment1){
			topPanel_=(TopPanel)findViewById(topPanelId);
			if(topPanel_!=null){
				topPanel_.titleText.setText(title);
				initTopPanelButtons(rment,rment1);
			}
		}
		
		/**
		 * Requires topPanel_ to be set first, because it is dereferenced without a null check; the
		 * initTopPanel overloads only call it after a successful lookup. The left codes are 0
		 * hidden, 1 user centre, 2 back (finish). The right codes are 0 hidden, 1 settings, 2 and
		 * 3 shown with empty click handlers, 6 scan. Any other value hides the button.
		 */
		public void initTopPanelButtons(int right,int left)
	    {
	    	/**
	    	 * 设置左面的按钮
	    	 */
	    	switch (left) {
			//不显示
			case 0:
				topPanel_.menuBtn.setVisibility(View.GONE);
				break;
			//显示个人中心
			case 1:
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//点击用户图标
						Intent intent = new Intent(context,IndividualCenterActivity.class);
						startActivity(intent);
					}
				});
				break;
			//显示后退
			case 2:
				topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
				topPanel_.menuBtn.setVisibility(View.VISIBLE);
				topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				break;
			default:
				topPanel_.menuBtn.setVisibility(View.GONE);
				break;
			}

			/**
	    	 * 设置右面的按钮
	    	 */
			switch (right) {
				//扫描
				case 6:
					// Only the scan case sets its own icon. The other visible right-button cases
					// keep whatever image the layout gives searchBtn.
					topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
					topPanel_.searchBtn.setVisibility(View.VISIBLE);
					topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(activity, ScanActivity.class);
							startActivity(intent);
						}
					});
					break;
				//不显示
				case 0:
					topPanel_.searchBtn.setVisibility(View.GONE);
					break;
				//设置
				case 1:
					topPanel_.searchBtn.setVisibility(View.VISIBLE);
					topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(activity, SettingActivity.class);
							startActivity(intent);
						}
					});
					break;
				//搜索
				case 2:
					topPanel_.searchBtn.setVisibility(View.VISIBLE);
					topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

						}
					});
					break;
				//编辑
				case 3:
					topPanel_.searchBtn.setVisibility(View.VISIBLE);
					topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

						}
					});
					break;
				default:
					topPanel_.searchBtn.setVisibility(View.GONE);
					break;
			}
			
	    }
	   
	    /**
	     * Returns true only when at least 1000 ms have passed since the previous call.
	     * lastClickTime is updated on every call, including rejected ones, so repeated taps keep
	     * pushing the window forward. Example: calls at t=0 (lastClickTime starts at 0, so true),
	     * t=500 (false), then t=1200 gives 700 ms since the last call and is still false.
	     */
	    public boolean isFastClick() {
	        boolean flag = false;
	        long curClickTime = System.currentTimeMillis();
	        
	        //限制1秒内不能点击两次，否则无效
	        if((curClickTime - lastClickTime) >= 1000) {
	            flag = true;
	        }
	        lastClickTime = curClickTime;
	        return flag;
	    }

	    private long lastClickTime;

	    /**
	     * Concatenates six random decimal digits and parses them, so the result lies between 0 and
	     * 999999. Leading zeros are lost, so "012345" becomes 12345.
	     */
	    public int getRandom(){
	    
	    	Random random = new Random();
			String s = "";
			for (int i = 0; i < 6; i++) {
			    s += String.valueOf(random.nextInt(10));
			}
			return Integer.parseInt(s);
	    }
	    
	    protected void goBack(){
	    	activity.finish();
	    }
	    
		/**
		 * Hook for onKeyDown. Subclasses return true when they have handled the back key
		 * themselves, which stops the default finish().
		 */
		public boolean prepareBack(){
			return false;
		}

		 /**
		     * 缓存登录用户信息
		     * @param dataMap
		     * @param userRightsMap
		     * @param userAccount
		     * @param userPwd
		     */
	    public void whiteCache(Map<String, Object> dataMap, Map<String, Object> userRightsMap, String userAccount, String userPwd) {
			// Login path for users with a full org profile. It persists a flat string map through
			// savaInitParams and fills the matching Cache fields. Nested maps are JSON-encoded
			// first so loadCache can parse them back. Note the key mapping: rights "country" goes
			// to the town code and "county" to the county code. The method then logs the login and
			// starts the dictionary and report fetches. It requires dataMap to hold an "Org" map,
			// which is dereferenced directly.
			Map<String, Object> userBasicInfo = new HashMap<>();
			userBasicInfo.put("user_account", userAccount);
			userBasicInfo.put("user_password", userPwd);
			userBasicInfo.put("user_role",dataMap.get("userRole"));
			userBasicInfo.put("user_id", dataMap.get("userId"));
			userBasicInfo.put("user_MDN",dataMap.get("userPhone"));
			userBasicInfo.put("user_name",dataMap.get("userName"));
			userBasicInfo.put("user_org_id",((Map)dataMap.get("Org")).get("orgId"));

			userBasicInfo.put("user_area_code",JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("AreaCode")));
			userBasicInfo.put("user_org",JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("Org")));
			userBasicInfo.put("MobileRights",JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("MobileRights")));
			userBasicInfo.put("measureInfo",JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("measureInfo")));

			userBasicInfo.put("DifferencePrompt",dataMap.get("DifferencePrompt"));
			userBasicInfo.put("user_province_code",userRightsMap.get("province"));
			userBasicInfo.put("user_city_code",userRightsMap.get("city"));
			userBasicInfo.put("user_town_code",userRightsMap.get("country"));
			userBasicInfo.put("user_county_code",userRightsMap.get("county"));
			userBasicInfo.put("user_village_code",userRightsMap.get("village"));
			userBasicInfo.put("user_org_type",userRightsMap.get("power"));
			// This list is stored through toString by savaInitParams, not as JSON, while
			// Cache.searchYearList keeps the live list object.
			userBasicInfo.put("searchYearList",(List<Map<String,String>>)dataMap.get("yearList"));
			userBasicInfo.put("isWteam",dataMap.get("isWteam"));
			userBasicInfo.put("token",dataMap.get("token"));
			
			savaInitParams(userBasicInfo);
			Cache.TOKEN = StringHelper.convertToString(dataMap.get("token"));
			Cache.USER_ID = StringHelper.convertToString(dataMap.get("userId"));
			Cache.USER_ORG = (Map<String, Object>)dataMap.get("Org");
			Cache.USER_ACCOUNT = userAccount;
			Cache.USER_AREA_CODE = (Map<String, Object>)dataMap.get("AreaCode");
			Cache.USER_NAME = StringHelper.convertToString(dataMap.get("userName"));
			Cache.USER_ROLE = StringHelper.convertToString(dataMap.get("userRole"));
			Cache.USER_MDN = StringHelper.convertToString(dataMap.get("userPhone"));
			Cache.USER_ORG_ID = StringHelper.convertToString(((Map)dataMap.get("Org")).get("orgId"));
			Cache.MOBILE_RIGHTS = (Map<String, Object>)dataMap.get("MobileRights");
			Cache.DifferencePrompt = StringHelper.convertToString(dataMap.get("DifferencePrompt"));

			Cache.USER_PROVINCE_CODE = StringHelper.convertToString(userRightsMap.get("province"));
			Cache.USER_CITY_CODE = StringHelper.convertToString(userRightsMap.get("city"));
			Cache.USER_COUNTY_CODE = StringHelper.convertToString(userRightsMap.get("county"));
			Cache.USER_TOWN_CODE = StringHelper.convertToString(userRightsMap.get("country"));
			Cache.USER_VILLAGE_CODE = StringHelper.convertToString(userRightsMap.get("village"));
			Cache.USER_ORG_TYPE = StringHelper.convertToString(userRightsMap.get("power"));
			Cache.searchYearList = (List<String>)dataMap.get("yearList");

			// 登陆调用登陆接口
			new LoginLog(userAccount).execute("");
			
			//获取字典信息
			getFamilyCSList();

			//获取上报信息
			getReportInfo();
		}
	    
	    /**
		 * 缓存登录用户信息
		 * 
		 * @param dataMap
		 * @param userAccount
		 * @param userPwd
		 */
	    public void whiteCache(Map<String, Object> dataMap, String userAccount, String userPwd) {
	    	// Login path whose response carries the user under "bfzrr". The id and name are read
	    	// from its "aak110" and "aab002" entries, and the whole map and the "data" list are
	    	// stored as JSON. Unlike the other overload, it starts only the login log and skips
	    	// the dictionary and report fetches.
	    	Map<String, Object> userInfo = (Map<String, Object>) dataMap.get("bfzrr");
	    	Map<String, Object> userBasicInfo = new HashMap<String, Object>();
	    	userBasicInfo.put("user_account", userAccount);
			userBasicInfo.put("user_password", userPwd);
			userBasicInfo.put("user_id", userInfo.get("aak110"));
			userBasicInfo.put("user_name", userInfo.get("aab002"));
			userBasicInfo.put("isWteam", dataMap.get("isWteam"));
			userBasicInfo.put("user_info", JSONUtil.writeMapJSON(userInfo));
			userBasicInfo.put("bf_poor_list", JSONUtil.writeListMapJSONObject((List<Map<String, Object>>) dataMap.get("data")));
			userBasicInfo.put("token", dataMap.get("token"));
			savaInitParams(userBasicInfo);
			Cache.TOKEN = StringHelper.convertToString(dataMap.get("token"));
			Cache.USER_ACCOUNT = userAccount;
			Cache.USER_ID = StringHelper.convertToString(userInfo.get("aak110"));
			Cache.USER_NAME = StringHelper.convertToString(userInfo.get("aab002"));
			Cache.USER_INFO = userInfo;
			Cache.bfPoorList = (List<Map<String, Object>>) dataMap.get("data");
			Cache.bfTypeList = (List<Map<String, Object>>) dataMap.get("bfTypeList");
			
			// 登陆调用登陆接口
			new LoginLog(userAccount).execute("");
	}
		 /**
		  * Handles only the first back-key event (repeat count 0) and consumes it. Held-key
		  * repeats and all other keys go to the default handling.
		  */
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event){
		    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	                  
	    			if(!prepareBack()){
	    				finish();
	    			}
	    			return true;
	          }
			return super.onKeyDown(keyCode, event);
		 }
	    //log.d测试
	    protected void printLog(String msg){
	         // Logs only when the DEBUG_LOG constant equals "1", using that same constant as the
	         // log tag.
	         if(debugLog.equals("1")){
	        	 Log.d(Constants.DEBUG_LOG, msg);
	         }
	    }
	    
	    //清除缓存
	    public void clearInitParams(){
	   		// Wipes every session entry in "save_setting_info". The saved account in
	   		// "save_setting_account" is a separate file and is left untouched.
	   		SharedPreferences settings=getSharedPreferences("save_setting_info", 0);
	   	    SharedPreferences.Editor editor = settings.edit();
	   	    editor.clear();
	        editor.commit();
	    }
	    
	    //显示吐司
		protected void showToast(String message) {
			// Shows the message through ToastUtil for 2000 ms; the overload below takes the
			// duration from the caller.
			ToastUtil tt = new ToastUtil(context);
			
			tt.setText(message);
			tt.showToast(2000);
		}
		
		protected void showToast(String message,int duration) {
			ToastUtil tt = new ToastUtil(context);
			
			tt.setText(message);
			tt.showToast(duration);
		}
		
	    //获取手机IMIS
	    protected String getIMSI(){
	    	// Returns an empty string when both the app's target SDK and the device are at API 29
	    	// or above. Otherwise it prefers Cache.IMSI and only falls back to TelephonyManager
	    	// when that is null; the queried value is not written back to Cache.
	    	String Imsi = "";          
	    	//此功能从targetSdkVersion29开始不再支持
			if (getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29)
	    	{
	    		return Imsi;
	    	}
	    	if(Cache.IMSI==null){
	    		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	            if(  tm.getSubscriberId()!=null)
	            	Imsi = tm.getSubscriberId().toString();
	    	}else{
	    		Imsi=Cache.IMSI;
	    	}
	    	return Imsi;
	    }
	    
	    //获取imei（手机设别号）
	    protected String getIMEI(){
	    	// Returns the TelephonyManager device id, or an empty string when it is null.
	    	String imei = "";          
	    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        if(  tm.getDeviceId()!=null)
	        	imei = tm.getDeviceId().toString();
	        return imei;
	    }
	    
	    //获取手机号
	    protected String getPhoneNumber(){
	    	// Returns the line-1 number reported by TelephonyManager, or an empty string when none
	    	// is available.
	    	String phoneNumber = "";          
	    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
	        if(tm.getLine1Number()!=null)
	        	phoneNumber= tm.getLine1Number().toString();
	        return phoneNumber;
	    }
	    
		//获取手机运营商
	    protected String getOperators(){
	    	// Reads the two characters at indexes 3 and 4 of Cache.IMSI and maps "00" to "2", "01"
	    	// to "3" and "03" to "1". Any other pair, or an IMSI shorter than 5 characters, gives
	    	// an empty string.
	    	String Opt="";
	      	if(Cache.IMSI!=null&&(!Cache.IMSI.equals(""))&&Cache.IMSI.length()>=5){
	      		String opt=Cache.IMSI.substring(3,5);
				if(opt.equals("00"))
					Opt="2";
				else if(opt.equals("01"))
					Opt="3";
				else if(opt.equals("03"))
					Opt="1";	
			}
	      	return Opt;
	    }	    
		
	    //获取app版本
	    protected String getClientVersion(){
	        // Returns the package's versionName, falling back to "1.0.0" if the package lookup
	        // fails. isFirstRun and the login log both use this value.
	        String version = "1.0.0" ;
	        try{
	        	PackageManager manager = activity.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	            version = info.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        return version;
	    }
	    
	    /**
	     * Writes each entry as a string with toString(); a null value becomes "". The write is
	     * synchronous via commit(). Structured values should be JSON-encoded by the caller first,
	     * because loadCache parses them back with JSONUtil. An empty or null map writes nothing.
	     */
	    protected void savaInitParams(Map map){
	        	
		        if(map!=null&&!map.isEmpty()){
		        	SharedPreferences settings=getSharedPreferences("save_setting_info", 0);
		        	SharedPreferences.Editor edit=settings.edit();
		        	if(edit!=null){
		        		Iterator it= map.entrySet().iterator();
		        				while (it.hasNext()) {
		    						 Map.Entry e = (Map.Entry) it.next(); 
		    						 if(e.getValue()!=null)
		    							 edit.putString(e.getKey().toString(), e.getValue().toString());
		    						 else
			    						 edit.putString(e.getKey().toString(),"");
			    					}
		        		edit.commit();
		        	}
		        }
	    }
	    //保存账号
	    protected void savaAccountInitParams(Map map){
	    	
	        // Same conversion as savaInitParams, but into "save_setting_account", so the values
	        // survive clearInitParams.
	        if(map!=null&&!map.isEmpty()){
	        	SharedPreferences settings=getSharedPreferences("save_setting_account", 0);
	        	SharedPreferences.Editor edit=settings.edit();
	        	if(edit!=null){
	        		Iterator it= map.entrySet().iterator();
	        				while (it.hasNext()) {
	    						 Map.Entry e = (Map.Entry) it.next(); 
	    						 if(e.getValue()!=null)
	    							 edit.putString(e.getKey().toString(), e.getValue().toString());
	    						 else
		    						 edit.putString(e.getKey().toString(),"");
		    					}
	        		edit.commit();
	        	}
	        }
    }
	    /**
	     * Removes one session key; null or empty keys are ignored.
	     */
	    protected void removeInitParams(String key){
	    	
	    	if(key!=null && !"".equals(key)){
	    		
	    		SharedPreferences settings=getSharedPreferences("save_setting_info", 0);
	    		SharedPreferences.Editor edit=settings.edit();
	    		edit.remove(key);
	    		edit.commit();
	    	}
	    }

	    //获取手机OS版本
		public String getOSVer(){
			return android.os.Build.VERSION.RELEASE;
		}
		
		//获手机取型号
		public String getPhoneModel(){
		    return android.os.Build.MODEL;
		}
		
	    /**
	     * Returns every stored session entry from "save_setting_info"; loadCache reads its values
	     * from this map.
	     */
	    protected Map getInitParams(){
        	SharedPreferences settings=getSharedPreferences("save_setting_info", 0);
        	return settings.getAll();
	    }
	    
	    protected Map getAccountParams(){
	    	SharedPreferences settings=getSharedPreferences("save_setting_account", 0);
	    	return settings.getAll();
	    }

		/**
		 * 获取闪屏广告url
		 * @return
		 */
	    protected Map getSplashImgUrl(){
	    	SharedPreferences settings=getSharedPreferences("save_splash_url", 0);
	    	return settings.getAll();
	    }
	    
	    /**
	     * Linear, case-insensitive scan over all installed packages for the given package name.
	     */
	    protected boolean checkApp(String packageName){
	    	
	        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
	        for(int i = 0;i < pinfo.size();i++)
	        {
	            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
	            	return true;
	            } 
	        }
	        return false;  
	    }
	    
	    /**
	     * On SDK 7 or lower it also asks ActivityManager to restart the package; on every version
	     * it finishes this activity.
	     */
	    protected void exit(){
	    	if (Integer.parseInt(Build.VERSION.SDK) <= 7){
	                ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	                am.restartPackage(getPackageName());
	         }
	         finish();
	    }
	    
		//显示头像
		public void  loadImage(ImageView imgView){
			// The URL comes from the view's tag, so callers must set the tag before calling. The
			// custom ViewAware ignores drawables and only applies bitmaps the loader delivers.
			final ImageView imageView=imgView;
			String imgUrl=(String)imgView.getTag();
			imageLoader.displayImage(imgUrl, new ViewAware(imageView) {
				@Override
				protected void setImageDrawableInto(Drawable drawable, View view) {
				}
				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View view) {
					ImageView iv = (ImageView) view;
					//设置图片
					iv.setImageBitmap(bitmap);
				}
			}, options, null,null);
			
		}
		/**
		 * Rebuilds the static Cache from "save_setting_info". Strings go through
		 * StringHelper.convertToString, and JSON-encoded entries are parsed back into maps or
		 * lists. Every key here must match the key used when it was written, such as
		 * "county_cs_list" from getBannerHandler and "collectYear"/"collectNum" from
		 * getReportInfoHandler.
		 */
		protected void loadCache(){
			
			Map map=getInitParams();
			if(map!=null){
				
				Cache.USER_ID=StringHelper.convertToString(map.get("user_id"));
				Cache.USER_ACCOUNT=StringHelper.convertToString(map.get("user_account"));
				Cache.USER_MDN=StringHelper.convertToString(map.get("user_MDN"));
				Cache.USER_ORG=JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_org")));
				Cache.USER_AREA_CODE=JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_area_code")));
				Cache.USER_NAME=StringHelper.convertToString(map.get("user_name"));
				Cache.USER_ROLE=StringHelper.convertToString(map.get("user_role"));

				Cache.pkTypeListInfo =JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_pkTypeList"))) ;
				Cache.pkGROUPListInfo =JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_GroupList"))) ;
				
				Cache.familyListInfo =JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("familyListInfo"))) ;
				Cache.USER_ORG_ID=StringHelper.convertToString(map.get("user_org_id"));
				Cache.MOBILE_RIGHTS=JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("MobileRights")));
				Cache.WTEAM_NO=StringHelper.convertToString(map.get("WTEAM_NO"));

				Cache.USER_PROVINCE_CODE=StringHelper.convertToString(map.get("user_province_code"));
				Cache.USER_CITY_CODE=StringHelper.convertToString(map.get("user_city_code"));
				Cache.USER_COUNTY_CODE=StringHelper.convertToString(map.get("user_county_code"));
				Cache.USER_TOWN_CODE=StringHelper.convertToString(map.get("user_town_code"));
				Cache.USER_VILLAGE_CODE=StringHelper.convertToString(map.get("user_village_code"));
				Cache.USER_ORG_TYPE=StringHelper.convertToString(map.get("user_org_type"));

				Cache.familyCSList =JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("county_cs_list"))) ;
				Cache.collectYear =StringHelper.convertToString(map.get("collectYear"));
				Cache.collectNum =StringHelper.convertToString(map.get("collectNum"));
				Cache.DifferencePrompt =StringHelper.convertToString(map.get("DifferencePrompt"));

				Cache.IS_WTEAM =StringHelper.convertToString(map.get("isWteam"));
				Cache.TOKEN =StringHelper.convertToString(map.get("token"));
			}
		}

	    /**
	     * Checks only the in-memory Cache, without reloading; isLogin reloads from preferences
	     * first.
	     */
	    protected boolean checkloading(){
	    	return Cache.USER_ID!=null&&!Cache.USER_ID.equals("");
	    	
	    }
	    
	    
    /**
     * 显示选择框
     * @param tv
     * @param selMap
     */
	public void showSelectDialAlert(TextView tv,Map<String,String> selMap) {


		// Turns each selMap entry into a {"key", "name"} row in map iteration order. The dialog is
		// shown first, then its window is resized to 80% of the screen width and 60% of the height
		// (a 1080x1920 screen gives 864x1152) before the custom layout replaces its content.
		final List<Map<String, String>> selList = new ArrayList<Map<String, String>>();

		for (Map.Entry<String, String> entry : selMap.entrySet()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("key", entry.getKey());
					map.put("name", entry.getValue());
					selList.add(map);
		}

		final TextView tvT=tv;

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);// 可以用"返回键"取消
		dlg.setCanceledOnTouchOutside(true);// 点击对话框外部可取消
		dlg.show();
		//关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dlg.getWindow();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams lParams = window.getAttributes();

		lParams.height=(int) (display.getHeight()*0.6);
		lParams.width = (int) (display.getWidth()*0.8); //设置宽度
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);


		Button buttonCloce = (Button) window.findViewById(R.id.closeBtn);
		buttonCloce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		SimpleAdapter simplead = new SimpleAdapter(this, selList,
				R.layout.list_item_city, new String[]{"name"},
				new int[]{R.id.tv_city});
		cityListView.setAdapter(simplead);
		final Dialog mDialogCity=dlg;
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Map<String,String> map=selList.get(position);
				// The visible text is the entry's value, and the tag holds its key, so callers
				// read tv.getTag() to get the selected key.
				tvT.setText(map.get("name"));
				mDialogCity.cancel();

				tvT.setTag(map.get("key"));
			}
		});

	}
    
	//判断是否为第一次使用app
	protected boolean isFirstRun(){
		
		// Compares the stored version with getClientVersion(). On a mismatch, including the first
		// launch when nothing is stored, it saves the current version and returns true. So it
		// returns true once per installed version.
		SharedPreferences isFirstSharePreFreence= getSharedPreferences("isFirstShare", 1);  
	    String isFirst = isFirstSharePreFreence.getString("isFirstUse","");  
	    
	    if(isFirst.equals(getClientVersion())){
	         return false;  
	    }else{  
	         SharedPreferences.Editor editor = isFirstSharePreFreence.edit();  
	         //存储一个信息（key，value）  
	         editor.putString("isFirstUse",getClientVersion());  
	         //提交  
	         editor.commit();  
	         return true;  
	    }  
		
	}
  /**
   * Reloads Cache from preferences before checking, so it reflects the persisted login even if the
   * static fields were cleared.
   */
  public boolean isLogin(){
	  
	  	this.loadCache();
		return Cache.USER_ID!=null&&!Cache.USER_ID.equals("");
	  
  }
		/**
		 * Forwards to the analytics agent and restores Cache from preferences if the user id was
		 * lost while the activity was in the background.
		 */
		@Override
		protected void onResume(){
			super.onResume();
			MobclickAgent.onResume(this);
			//统计时长

			if(Cache.USER_ID==null || Cache.USER_ID.equals("")) {
				this.loadCache();
			}
		}
		@Override
		protected void onPause(){
			super.onPause();
			MobclickAgent.onPause(this);
		}

	/**
	 * Sends a login record to SysClient off the main thread, built from the account, the cached
	 * location, device model, OS, app version, phone number, IMSI, IMEI and Cache.USER_ID. Any
	 * exception is printed and ignored, so a failed log never affects the login flow.
	 */
	class LoginLog extends AsyncTask<String, Integer, Boolean> {
		private String userAccount="";
		LoginLog(String userAccount){
			this.userAccount=userAccount;
		}
	    @Override
	    protected Boolean doInBackground(String... strings) {
	    	
	    	try{

	    		  SysClient sysClient=new SysClient();

	    		  Map<String,String> reqMap=new HashMap<String,String>();
	    		  reqMap.put("loginAccounts",userAccount);
	    		  reqMap.put("loginAddress",Cache.LOCATION_ADDRESS);
	    		  reqMap.put("loginLongitude",StringHelper.convertToString(Cache.LOCATION_LONGITUDE));
	    		  reqMap.put("loginLatitude",StringHelper.convertToString(Cache.LOCATION_LATITUDE));
	    		  reqMap.put("loginModel",getPhoneModel());
	    		  reqMap.put("loginSystem",getOSVer());
	    		  reqMap.put("loginEdition",getClientVersion());
	    		  reqMap.put("loginPhone",getPhoneNumber());
	    		  reqMap.put("loginImsi",getIMSI());
	    		  reqMap.put("loginImei",getIMEI());
	    		  reqMap.put("loginUserId",Cache.USER_ID);
	    		  sysClient.summitLoginLog(reqMap);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}

	          return null ;
	    }
	    

	}
	
	/**
	 * Fetches the dictionary with argument "2" on a plain thread, stores the response in resMap,
	 * and posts what=0 on success or 1 on exception to getBannerHandler.
	 */
	public void getFamilyCSList() {
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				FamilyClient familyClient = new FamilyClient();
				
				try {
				    resMap = familyClient.getFpcsDict("2");

					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
		
	}
	
	/**
	 * Created during construction without a Looper argument, so it runs on the thread that built
	 * the activity and can touch Cache and preferences there. On resCode "000" with non-null data
	 * it keeps the list in Cache.familyCSList and persists it as JSON under "county_cs_list" for
	 * loadCache.
	 */
	Handler getBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// 成功
				
					if(resMap.get("resCode")!=null
							&&resMap.get("resCode").equals("000")){
						if(resMap.get("data")!=null){
							Cache.familyCSList=(List<Map<String,Object>>)resMap.get("data");
							Map map =new HashMap();
							map.put("county_cs_list",JSONUtil.writeListMapJSONObject(Cache.familyCSList));
							savaInitParams(map);
						}
					}

				} else {
					// 失败
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 *  获取上报信息
	 */
	public void getReportInfo() {
		// Same thread-and-handler pattern as getFamilyCSList, but it fills reportMap and reports
		// to getReportInfoHandler.
		new Thread() {
			public void run() {
				Message msg = getReportInfoHandler.obtainMessage();
				FamilyClient familyClient = new FamilyClient();

				try {
					reportMap = familyClient.getReport();

					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getReportInfoHandler.sendMessage(msg);
			}
		}.start();

	}
	
	/**
	 * On resCode "000" it copies the data's "YEAR" and "JD" entries into Cache.collectYear and
	 * Cache.collectNum and persists them under the keys loadCache reads back.
	 */
	Handler getReportInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					// 成功
					if( reportMap.get("resCode")!=null
							&&reportMap.get("resCode").equals("000")){
                      if(reportMap.get("data")!= null) {
                    	  Map<String, Object> dataMap =  (Map<String, Object>) reportMap.get("data");
                    	  Cache.collectYear = StringHelper.convertToString(dataMap.get("YEAR"));
                    	  Cache.collectNum = StringHelper.convertToString(dataMap.get("JD"));
                      
                     
                    	  Map map =new HashMap();
                    	  map.put("collectYear",StringHelper.convertToString(dataMap.get("YEAR")));
                    	  map.put("collectNum",StringHelper.convertToString(dataMap.get("JD")));
                    	  savaInitParams(map);
                    
                      }
					}
				} else {
					// 失败
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	  /**
	  * 判断是否电信卡， 电信卡返回true，非电信卡返回false
	  * @return 电信卡返回true，非电信卡返回false
	  */
	  public boolean isTelecom(){
		  // Returns false when the subscriber id starts with any prefix in the first two branches
		  // and true for the third. It also returns true when the id is null or matches none of
		  // them.
		  TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		  String imsi = telManager.getSubscriberId();
		   if(imsi != null){
		    	if(imsi.startsWith("46000") || imsi.startsWith("46002")){
		    		//中国移动
				    return false;
		    	}else if(imsi.startsWith("46001")){
		    		//中国联通
					return false;
		    	}else if(imsi.startsWith("46003")){
		    		//中国电信
				    return true;
	    		}
	    	}
		  return true;// 无法识别时默认按电信卡处理
	  }

	   
	  	//获取功能权限
		public RightInfo getRightInfo(String resCode){
			
			// Grants at once when resCode is in Constants.areaCodes and Cache.IS_WTEAM is "1".
			// Otherwise it starts denied and scans every list in Cache.MOBILE_RIGHTS for entries
			// whose "value" equals resCode. A matching entry with state "1" is granted only when
			// isTelecom() is true, and otherwise carries Cache.DifferencePrompt or a default
			// message. Any other state grants. Each match overwrites the last, so the final match
			// decides.
			RightInfo rightInfo = new RightInfo();
			List<String> areaList = Arrays.asList(Constants.areaCodes);


			if(areaList.contains(resCode) && Cache.IS_WTEAM.equals("1")){
				rightInfo.setIsHasRight(true);
				rightInfo.setMsg("");
				return rightInfo;
			}

			rightInfo.setIsHasRight(false);
			rightInfo.setMsg("您暂无权限...");
			
			Map<String,Object> map=Cache.MOBILE_RIGHTS;
			if(map!=null){
				for (String key: map.keySet()) {
					List<Map<String,Object>> list=(List<Map<String,Object>>)map.get(key);
					if(!list.isEmpty()){
						for(int i=0;i<list.size();i++){
							Map<String,Object> tM=list.get(i);
							if(StringHelper.convertToString(tM.get("value")).equals(resCode)){
								if("1".equals(StringHelper.convertToString(tM.get("state")))){
									
									if(this.isTelecom()){
										//电信卡
										rightInfo.setIsHasRight(true);
										rightInfo.setMsg("");
										
									}else{
										//非电信卡
										rightInfo.setIsHasRight(false);
										
										if(StringHelper.isNotBlank(Cache.DifferencePrompt)){
											rightInfo.setMsg(Cache.DifferencePrompt);
										}else{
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

	// 关闭键盘事件
	protected void closeSofeInput(EditText edit) {
		// Hides the soft keyboard attached to the given field's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}


	/**
	 * Shared by showEmptyTip and hideEmptyTip, so hideEmptyTip removes the view most recently
	 * shown through it.
	 */
	private EmptyViewHelper emptyViewHelper = new EmptyViewHelper();

	// 显示进度圈
	private int dialogCount = 0;
	/**
	 * Counts nested requests so one dialog serves overlapping loads. The dialog is created on the
	 * first call and reshown afterwards. Each call must be paired with one closeDialog.
	 */
	protected void showDialog() {
		dialogCount++;
		if(progressDialog == null) {
			progressDialog =  CustomProgressDialog.show(activity, "", "数据获取中,请稍候...",true);
		} else {
			progressDialog.show();
		}
	}

	// 关闭进度圈
	protected void closeDialog() {
		// Dismisses only when the count returns to zero. Example: two showDialog calls followed by
		// one closeDialog leave the count at 1, so the dialog stays visible.
		dialogCount--;
		if(dialogCount == 0){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// 显示空视图提示
	protected void showEmptyTip(ViewGroup contentView) {
		// Delegates to the shared EmptyViewHelper to show the empty-content view for the given
		// container.
		emptyViewHelper.showEmptView(contentView);
	}

	// 关闭空视图提示
	protected void hideEmptyTip() {
		emptyViewHelper.hideEmptView();
	}


	/**
	 * 判断isWteam标记是否为1
     */
	public boolean isWteam(){
		// Lazily loads Cache from preferences when IS_WTEAM is blank, then returns true only for
		// the exact string "1".
		if(StringHelper.isBlank(Cache.IS_WTEAM)){
			loadCache();
		}
		return  StringHelper.isNotBlank(Cache.IS_WTEAM) && "1".equals(Cache.IS_WTEAM);
	}


	/**
	 * 百度坐标转高德坐标
     */
	public double[] bdToGaoDe(double bd_lat, double bd_lon) {
		// Shifts both inputs by fixed offsets, converts to a radius z and angle theta with small
		// periodic corrections, then converts back. Element 0 of the result is z·cos(theta) and
		// element 1 is z·sin(theta).
		double[] gd_lat_lon = new double[2];
		double PI = 52.35987755982988;
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
		gd_lat_lon[0] = z * Math.cos(theta);
		gd_lat_lon[1] = z * Math.sin(theta);
		return gd_lat_lon;
	}

}
