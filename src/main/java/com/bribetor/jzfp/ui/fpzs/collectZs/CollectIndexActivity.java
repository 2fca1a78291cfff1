/*
 * Shows collection progress for the user's area. On creation it reads the area code from the
 * cached user info and wires two rows to open detail lists. It then starts a background task that
 * fetches a summary map through SysClient. When the task finishes, on the UI thread, it fills two
 * counter pairs and two percentage bars from that map, and setProgress colours each bar and its
 * label red, orange or green. resMap, progressDialog, customFont, context and topPanel_ are not
 * declared in this class, so they come from BaseActivity and are shared with it.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集指数Activity
 */
public class CollectIndexActivity extends BaseActivity {

	/** 已采集户数*/
    private TextView mCollectData;
    
    /**未脱贫户五户联查考核比例*/
    private LinearLayout mWcwkLL;

    /**已采集户数及占比*/
    private LinearLayout mHcsLL;


    /** 贫困人口未脱贫户XX户*/
    private TextView mWcwkCollectNumTV;
    /** 贫困人口未脱贫户已采集XX户*/
    private TextView mWcwkCollectedNumTV;
    /** 被列为未脱贫户的贫困人口XX%*/
    private TextView mWcwkCollectProgressNumTV;
    /**
     * Bar for the FIVECHECKPCENT share, always given a maximum of 100 by setProgress.
     */
    private ProgressBar mWcwkCollectPB;
    
    
    /** 贫困人口总数*/
    private TextView mCollectNumTV;
    /** 已采集的贫困人口*/
    private TextView mCollectedNumTV;
    /** 采集比例*/
    private TextView mCollectProgressNumTV;
    /**
     * Bar for the PCENTPOOR share, scaled the same way as the bar above.
     */
    private ProgressBar mCollectPB;
    
    /** 数据集*/
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    /**
     * Replaced by the response's "data" entry in onPostExecute; this empty map is what it holds
     * until the fetch succeeds.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    
    /**
     * Read once in init and passed unchanged to getCollectIndexList.
     */
    private String mAreaCode;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_index);
        // init calls findViewById, so it must run after setContentView or every view lookup
        // returns null.
        init();
    }

    
    private void init() {
        initTopPanel(R.id.topPanel, "采集进度", 0, 2);
        topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //如果缓存中用户的信息为空则加载用户的信息
        if (null == com.bribetor.jzfp.utils.Cache.USER_ID || com.bribetor.jzfp.utils.Cache.USER_ID.equals("")) {
            // loadCache runs only when USER_ID is null or empty; the next line then needs
            // Cache.USER_AREA_CODE to hold an "areaCode" entry, or toString on the null result
            // throws.
            loadCache();
        }
        mAreaCode = com.bribetor.jzfp.utils.Cache.USER_AREA_CODE.get("areaCode").toString();
        mWcwkLL = (LinearLayout) findViewById(R.id.wcwk_ll);
        mHcsLL = (LinearLayout) findViewById(R.id.hcs_ll);

        mWcwkLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the list without extras, so the target screen gets no area code from here.
				Intent intent = new Intent(CollectIndexActivity.this,CollectWcwkListActivity.class);
				startActivity(intent);
			}
		});
        mHcsLL.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectIndexActivity.this,CollectFpcsListActivity.class);
                startActivity(intent);
            }
		});
        
        //有数据采集列
        mCollectData = (TextView) findViewById(R.id.collect_data);
        
        //title信息
        mWcwkCollectNumTV = (TextView) findViewById(R.id.collect_wcwk_num_tv);
        // All counter and percentage labels share the inherited customFont.
        mWcwkCollectNumTV.setTypeface(customFont);
        mWcwkCollectedNumTV = (TextView) findViewById(R.id.collected_wcwk_num_tv);
        mWcwkCollectedNumTV.setTypeface(customFont);
        //工作进展
        mWcwkCollectPB = (ProgressBar) findViewById(R.id.collect_wcwk_progressbar);
        mWcwkCollectProgressNumTV = (TextView) findViewById(R.id.collect_wcwk_seekBar_value);
        mWcwkCollectProgressNumTV.setTypeface(customFont);

        //title信息
        mCollectNumTV = (TextView) findViewById(R.id.collect_num_tv);
        mCollectNumTV.setTypeface(customFont);
        mCollectedNumTV = (TextView) findViewById(R.id.collected_num_tv);
        mCollectedNumTV.setTypeface(customFont);
        //工作进展
        mCollectPB = (ProgressBar) findViewById(R.id.collect_progressbar);
        mCollectProgressNumTV = (TextView) findViewById(R.id.collect_seekBar_value);
        mCollectProgressNumTV.setTypeface(customFont);
        
        
      //获取数据
        new AsyGetList().execute();
        
    }
    
    /**
     * 使用AsyncTask异步获取数据
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; the dialog it opens is closed only in
            // the finally block of onPostExecute.
            super.onPreExecute();
            //--显示进度对话框
            progressDialog = CustomProgressDialog.show(CollectIndexActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The network call runs off the UI thread and stores its map in the inherited
                // resMap; "000" means only that no exception was thrown, and any exception yields
                // "001".
                resMap = sysClient.getCollectIndexList(mAreaCode);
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
                // Views change only when both the task and the server's resCode report "000";
                // otherwise they keep their layout text.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        //处理查询数据
                        //title信息
                        dataMap = (Map) resMap.get("data");
                        mCollectData.setText(StringHelper.convertToString(dataMap.get("data")));
                        String progressWcwkNum = "";
                        // A missing percentage becomes "0" so parseFloat gets a number; a
                        // non-numeric string throws NumberFormatException, caught below, which
                        // leaves the rest of the views unset.
                        if(dataMap.get("FIVECHECKPCENT")==null){
                        	progressWcwkNum = "0";
                        }else{
                        	progressWcwkNum = String.valueOf(dataMap.get("FIVECHECKPCENT")).trim();
                        }
                        Float progressWcwk = Float.parseFloat(progressWcwkNum);
                        // The label shows the trimmed server string as given, so "72.5" displays
                        // as "72.5%" while the bar receives 72.
                        mWcwkCollectProgressNumTV.setText(progressWcwkNum+"%");
                        // Both sections show TOLPOOR as their total; only the collected count and
                        // the percentage key differ.
                        mWcwkCollectNumTV.setText(dataMap.get("TOLPOOR")==null?"":String.valueOf(dataMap.get("TOLPOOR")));
                        mWcwkCollectedNumTV.setText(dataMap.get("FIVECHECKNUM")==null?"":String.valueOf(dataMap.get("FIVECHECKNUM")));
                        setProgress(progressWcwk, mWcwkCollectPB, mWcwkCollectProgressNumTV);
                        
                      //title信息
                        String progressNum = "";
                        if(dataMap.get("PCENTPOOR")==null){
                        	progressNum = "0";
                        }else{
                        	progressNum = String.valueOf(dataMap.get("PCENTPOOR")).trim();
                        }
                        Float progress = Float.parseFloat(progressNum);
                        mCollectProgressNumTV.setText(progressNum+"%");
                        // Same steps as the first section, driven by PCENTPOOR and COLLPOOR.
                        mCollectNumTV.setText(dataMap.get("TOLPOOR")==null?"":String.valueOf(dataMap.get("TOLPOOR")));
                        mCollectedNumTV.setText(dataMap.get("COLLPOOR")==null?"":String.valueOf(dataMap.get("COLLPOOR")));
                        setProgress(progress, mCollectPB, mCollectProgressNumTV);
                        
                        
                    } else if (resMap != null) {
                        resMap.get("resMsg");
                    }
                }
            } catch (Exception e) {
                // Cast or parse failures are only printed to the log; the finally block still
                // runs.
                e.printStackTrace();
            } finally {
                //--关闭进度对话框
                if (progressDialog != null) {
                    // Runs on success, on an error code and after an exception, so the dialog
                    // never stays open once onPostExecute is reached.
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * 设置进度条
     * @param progress
     * @param pro
     */
    private void setProgress(float progress,ProgressBar pro,TextView colled){
    	// Thresholds: below 50 is red, 50 up to but not including 80 is orange, 80 and above is
    	// green. Example: 65.9 takes the orange branch and intValue truncates it to 65. Negative
    	// values fall into red. NaN matches no branch, so the bar and colour stay unchanged.
    	// Values over 100 go green, and ProgressBar caps the shown progress at its maximum of 100.
    	if(progress<50f){
    		 pro.setMax(100);
             pro.setProgress(new Float(progress).intValue());//进展赋值
             // The drawable swap goes through the inherited context field.
             Drawable d = context.getResources().getDrawable(R.drawable.collect_seekbar_red);
             pro.setProgressDrawable(d);
             colled.setTextColor(context.getResources().getColor(R.color.font_size_red));//设置字体颜色
    	}else if(progress>=50f&&progress<80f){
    		pro.setMax(100);				
            pro.setProgress(new Float(progress).intValue());//进展赋值
    		Drawable d = context.getResources().getDrawable(R.drawable.collect_seekbar_orange);
            pro.setProgressDrawable(d);
            colled.setTextColor(context.getResources().getColor(R.color.font_size_orange));//设置字体颜色
    		
    	}else if(progress>=80f){
    		pro.setMax(100);
    		pro.setProgress(new Float(progress).intValue());//进展赋值
    		Drawable d = context.getResources().getDrawable(R.drawable.collect_seekbar_green);
            pro.setProgressDrawable(d);
            colled.setTextColor(context.getResources().getColor(R.color.font_size_green));//设置字体颜色
    	}
    }
}
