/*
 * Sets up the landing screen for the index section. It shows the user's area name and a summary
 * line of households and people not yet out of poverty, built from the "measureInfo" init
 * parameter. It also wires four tiles, and each tile checks its own right code through
 * getRightInfo. The tile then either opens its screen or shows the right's message as a toast.
 */
package com.bribetor.jzfp.ui.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.FpcxSplashActivity;
import com.bribetor.jzfp.ui.fpzs.DxjgProgressListActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsRankListActivity;
import com.bribetor.jzfp.ui.fpzs.JgzlzsIndexListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Map;

public class JzzsMainActivity extends BaseActivity {
	private LinearLayout content;
	private Activity activity;
	private String year;
	private String countyCode;
	private String score;
	private Map<String,Object> resInfo = new HashMap<>();
	private Map<String, Object> dataMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zs_splash);
		score = getIntent().getStringExtra("score");
        initTopPanel(R.id.topPanel, "精准指数",0,2);
        activity = this;
        initViews();
	}

	  private void initViews() {
		  	TextView areaName=(TextView) findViewById(R.id.areaName);
		  	TextView row_qbhhrTv=(TextView) findViewById(R.id.row_qbhhr);
		  	areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		  	// The JSON string is parsed into dataMap, whose year, poorFamilyNum and poorMemberNum
		  	// values fill the summary text.
		  	dataMap = JSONUtil.readJsonMapObject(StringHelper.convertToString(getInitParams().get("measureInfo")));
		  	String name = "("+dataMap.get("year")+"年未脱贫:"+dataMap.get("poorFamilyNum")+"户,"+dataMap.get("poorMemberNum")+"人)";
		  	int h_start=0;
		  	// With Y as the year, 12 households and 30 people, the text reads "(Y年未脱贫:12户,30人)".
		  	// The first span runs from index 0 up to, but not including, 户, so the year and the
		  	// household count are bold.
		  	int h_end=name.indexOf("户");
		  	SpannableString ss = new SpannableString(name); 
	        // A RelativeSizeSpan of 1.0f keeps the text size as it is; only the bold StyleSpan
	        // changes the look.
	        ss.setSpan(new RelativeSizeSpan(1.0f),h_start,h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), h_start,h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE ); 
	        // indexOf returns -1 when the text holds no "/". In that case the second span starts
	        // at index 0 and runs up to 人, so it covers the person count as well.
	        int r_start=name.indexOf("/");
		  	int r_end=name.indexOf("人");
	        ss.setSpan(new RelativeSizeSpan(1.0f),r_start+1,r_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), r_start+1,r_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE ); 
	        row_qbhhrTv.setText(ss);
			LinearLayout zqdx = (LinearLayout)findViewById(R.id.csjzzs_layout);
	        zqdx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each tile follows this pattern: the right code decides whether the screen
					// opens, and without the right only the toast with RightInfo's message
					// appears.
					RightInfo rightInfo = getRightInfo("160202");
					if (rightInfo.isHasRight()) {
						Intent intent = new Intent(JzzsMainActivity.this,FpzsRankListActivity.class);
						startActivity(intent);
					}else{
                        showToast(rightInfo.getMsg());
                    }				
				}
			});
	        LinearLayout zqfx = (LinearLayout)findViewById(R.id.fpcx_layout);
	        zqfx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RightInfo rightInfo = getRightInfo("160201");
					if (rightInfo.isHasRight()) {
						Intent intent = new Intent(JzzsMainActivity.this,FpcxSplashActivity.class);
						startActivity(intent);
					}else{
						showToast(rightInfo.getMsg());
					}				
					 				 
				}
			});
	        LinearLayout zljg = (LinearLayout)findViewById(R.id.jgzlzs_layout);
	        zljg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The two structure tiles use the longer right codes "16020801" and "16020802"
					// with the same check.
					RightInfo rightInfo = getRightInfo("16020801");
					if (rightInfo.isHasRight()) {
						Intent intent = new Intent(JzzsMainActivity.this,JgzlzsIndexListActivity.class);
						startActivity(intent);
                    }else{
                        showToast(rightInfo.getMsg());
                    }
				}
			});
	        LinearLayout jgjd = (LinearLayout)findViewById(R.id.jgjdph_layout);
	        jgjd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without right "16020802", DxjgProgressListActivity is never started.
					RightInfo rightInfo = getRightInfo("16020802");
					if (rightInfo.isHasRight()) {
						Intent intent = new Intent(JzzsMainActivity.this,DxjgProgressListActivity.class);
						startActivity(intent);
					}else {
						showToast(rightInfo.getMsg());
					}
				}
			});
	    }
}
