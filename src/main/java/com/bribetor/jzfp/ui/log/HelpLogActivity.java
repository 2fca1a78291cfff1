/*
 * Hosts two log-list fragments in one container and switches between them through two clickable
 * tab areas. onCreate adds only the first fragment, and setSelectedTab hides the current fragment
 * and adds the other one the first time it is chosen. onResume can jump to a tab named by the
 * shared static Constants.indexStr, then clears it so the jump happens once. The title bar gets
 * its text from the "title" intent extra, with a back button on the left and a draft-box button on
 * the right.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.log.bfzrr.LogDraftListActicity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.utils.CompleteQuit;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;

public class HelpLogActivity extends FragmentActivity {

    protected static final String TAG="HelpLogActivity";
	private  ImageView nodataIv;
	/**
	 * Set in onCreate to the latest created instance; the top-panel click handlers use it as the
	 * Intent context.
	 */
	public static HelpLogActivity mactivity;
	public TopPanelFpdxMap topPanel_;
	private SegmentControl mSegmentHorzontal;
	private Fragment[] fragments;
	private Button[] mTabs;
	/**
	 * Index into fragments of the fragment now shown; it starts at 0, matching the fragment added
	 * in onCreate.
	 */
	private int currentTabIndex;
	private MineLogFragment mineFragment;
	private AllLogFragment allLogFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_log_list);
		mactivity = this;
		CompleteQuit.getInstance().addActivity(mactivity);
		mineFragment = new MineLogFragment();
		allLogFragment = new AllLogFragment();
		
		// The order here defines the tab indexes: 0 is the left tab and 1 the right tab, as used
		// by initTabSelect and onResume.
		fragments = new Fragment[] {mineFragment ,allLogFragment};
		// Only index 0 is added now; the other fragment is added on its first selection in
		// setSelectedTab.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mineFragment).show(mineFragment).commit();
		initView();
		
	}

	/**
	 * Each tab click restyles both labels and underlines for the chosen side, then switches
	 * fragments through setSelectedTab with 0 or 1.
	 */
	public void initTabSelect(){
		final TextView tabLeftTv = (TextView) findViewById(R.id.text1);
		final TextView tabRightTv = (TextView) findViewById(R.id.text2);
		final View tabLeftLine = (View) findViewById(R.id.line1);
		final View tabRightLine = (View) findViewById(R.id.line2);
		RelativeLayout leftContent = (RelativeLayout) findViewById(R.id.mine_log_layout);
		RelativeLayout rightContent = (RelativeLayout) findViewById(R.id.all_log_layout);
		leftContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabLeftTv.setTextColor(getResources().getColor(R.color.top_panel_bg));
				tabRightTv.setTextColor(getResources().getColor(R.color.hint_color));
				tabLeftLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
				tabRightLine.setBackgroundColor(getResources().getColor(R.color.hint_color));
				tabLeftLine.setVisibility(View.VISIBLE);
				tabRightLine.setVisibility(View.GONE);
				setSelectedTab(0);
				currentTabIndex=0;
				
			}
		});
		rightContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabLeftTv.setTextColor(getResources().getColor(R.color.hint_color));
				tabRightTv.setTextColor(getResources().getColor(R.color.common_blue));
				tabLeftLine.setBackgroundColor(getResources().getColor(R.color.hint_color));
				tabRightLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
				tabLeftLine.setVisibility(View.GONE);
				tabRightLine.setVisibility(View.VISIBLE);
				setSelectedTab(1);
				currentTabIndex=1;
				
			}
		});
	}


	private void initView() {
		
		String title=StringHelper.convertToString(getIntent().getStringExtra("title"));
		// rightType 1 gives the draft-box button, and leftType 2 gives a back button that finishes
		// this activity.
		initTopPanel(R.id.topPanel, title, 1, 2);
		initTabSelect();
	}
	
	
	/**
     * Hides the current fragment and shows the one at the given index, adding it first if needed.
     */
    public void setSelectedTab(final int index) {

            // Choosing the tab that is already shown commits no transaction.
            if (currentTabIndex != index){
            	FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            	trx.hide(fragments[currentTabIndex]);
            	// Adding an already added fragment again would throw, so it is added only the
            	// first time it is selected.
            	if (!fragments[index].isAdded()) {
            		trx.add(R.id.fragment_container, fragments[index]);
            	}
            	trx.show(fragments[index]).commit();
            }
            currentTabIndex = index;
    }
    
    @Override
    protected void onResume() {
		super.onResume();
    	if(Constants.indexStr != null){
    		// A non-numeric value makes parseInt throw NumberFormatException. Values outside 0..1,
    		// such as 5 or -1, fall back to tab 0.
    		int index = Integer.parseInt(Constants.indexStr);
    		if(0 <= index && index < fragments.length){
    			setSelectedTab(index);
    		}else{
    			setSelectedTab(0);
    		}
    		// Clearing the shared value stops later resumes from overriding the tab the user
    		// picked.
    		Constants.indexStr = null;
    	}
    }
	
	
	/**
	 * 初始化TopPanel
	 */
	public void initTopPanel(int topPanelId, String title, int rightType, int leftType) {
	    topPanel_ = (TopPanelFpdxMap)findViewById(topPanelId);
		// If the layout has no view with this id, the title and buttons are left unchanged.
		if (topPanel_ != null) {
			if (StringHelper.isNotBlank(title)) {
				topPanel_.titleText.setText(title);
			}
			initTopPanelButtons(rightType, leftType);
		}
	}

	/**
	 * 初始化topPanel的按钮
	 */
	public void initTopPanelButtons(int rightType, int leftType) {
		// 设置左按钮
		switch (leftType) {
		// Left types: 0 and any unknown value hide the button, 1 opens IndividualCenterActivity,
		// and 2 closes this activity.
		case 0:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		case 1:// 用户图标
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mactivity, IndividualCenterActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 2:// 返回图标
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new OnClickListener() {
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
		// 设置右按钮
		switch (rightType) {
		// Right types: 0 and any unknown value hide the button, and 1 opens LogDraftListActicity.
		case 0:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		case 1:
			topPanel_.searchBtn.setText("草稿箱");
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			// Clearing the compound drawables leaves only the text label on the button.
			topPanel_.searchBtn.setCompoundDrawables(null, null, null, null);
			topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mactivity, LogDraftListActicity.class);
					startActivity(intent);
				}
			});
			break;
		// Types 2 and 3 show the button, but their click listeners do nothing.
		case 2:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 3:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		default:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		}
	}

}
