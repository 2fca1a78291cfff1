/*
 * Shows a full-screen filter popup where the user sets a composite score (0–100), a per-capita
 * amount (0–9999) or a percentage (0–100), plus a yes/no house flag, and hands them back through
 * the onConfirm callback. The type string decides which rows exist: "2" shows score, money and the
 * house choice, while "1" shows score and percentage. When the popup is built, and again on reset,
 * worker threads raise each visible seek bar's progress step by step toward its target. The key
 * flags stop that animation as soon as the user grabs a bar. The seek bar listeners copy every
 * progress change into the matching text field and value field, and the confirm button reads those
 * text fields back, validates them, calls onSetData and dismisses.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetor.jzfp.model.AnalysisFilterCondition;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

public class AnalysisFilterConditionPopuwindow extends PopupWindow{
	private Context mContext = null;
	private static AnalysisFilterConditionPopuwindow analysisFilterConditionDialog = null;
	private SeekBar scoreSeekBar,moneySeekBar,incidenceSeekBar;
	private EditText scoreText,moneyText,percentText;
	private TextView confirmButton,hasHouseText,noHouseText,resetButton;
	private LinearLayout isHasHouseLayout,per_person_layout,poor_incidence_layout;
	private onConfirm onConfirm;
	private String type;
	/**
	 * score, money and percent track the last progress each bar reported; tempScore, tempMoney and
	 * tempPercent are the targets the animation threads climb to, and reset replaces them with the
	 * startCondition values.
	 */
	private int score,money,percent,tempScore,tempMoney,tempPercent;
	Thread1 thread1;// 设置综合得分滑动条滑动线程
	Thread2 thread2;// 设置人均可支配收入滑动条滑动线程
	Thread3 thread3;// 设置贫困发生率滑动条滑动线程
	/**
	 * Each flag keeps one animation loop running (key for score, key1 for money, key2 for
	 * percent); touching a bar clears its flag, and reset sets it true again before starting a new
	 * thread.
	 */
	boolean key = true;
	boolean key1 = true;
	boolean key2 = true;
	private AnalysisFilterCondition startCondition;
	private String isHasHouse="1";//是否危房 1是 0否
	/**
	 * These counters start at 0 and are the positions the animation threads step from; the
	 * listeners also write them on user drags.
	 */
	int scoreSeekBarProgress;//综合得分
	int moneySeekBarProgress;//人均可支配收入
	int incidenceSeekBarProgress;//贫困发生率
	
	public interface onConfirm{
		void onSetData(int score,int money,int percent,String isHasHouse);
	}
	
	/**
	 * The condition gives both the initial text values and the animation targets, so it must not
	 * be null; startCondition is kept for the reset button.
	 */
	public AnalysisFilterConditionPopuwindow(Context context, View contentView, int width, int height,String type,AnalysisFilterCondition startCondition,AnalysisFilterCondition condition,
			onConfirm onConfirm) {
		super(contentView, width, height);
		mContext = context;
		this.type=type;
		score=condition.getScore();
		money=condition.getMoney();
		this.onConfirm=onConfirm;
		tempScore=condition.getScore();
		tempMoney=condition.getMoney();
		percent=condition.getPercent();
		tempPercent=condition.getPercent();
		isHasHouse= condition.getIsHasHouse();
		this.startCondition=startCondition;
		initPopuwindow(context,contentView);
	}

	/**
	 * Inflates the layout with no parent and sizes the popup to fill the parent in both
	 * directions, so the layout's own root attributes decide how the content is placed.
	 */
	public static AnalysisFilterConditionPopuwindow init(Context mContext,String type,AnalysisFilterCondition startCondition,AnalysisFilterCondition filterCondition,onConfirm onConfirm){
		View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.filter_dialog, null,
				false);
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.FILL_PARENT;
		return new AnalysisFilterConditionPopuwindow(mContext, popupWindow_view, width,
				height,type,startCondition,filterCondition,onConfirm);
	}
	
	@SuppressWarnings("deprecation")
	public void initPopuwindow(final Context mContext,View view){
		
		// 点击空白处时，隐藏掉pop窗口
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  
		this.setBackgroundDrawable(new BitmapDrawable());
		// A focusable popup can take keyboard input, which the three EditText fields need.
		this.setFocusable(true);
		
		//找到控件
		scoreText=(EditText) view.findViewById(R.id.score);
		// The fields first show the condition's values, but every progress change the animation
		// causes overwrites them with the bar's current progress.
		scoreText.setText(score+"");
		moneyText=(EditText) view.findViewById(R.id.money);
		moneyText.setText(money+"");
		percentText=(EditText) view.findViewById(R.id.percent);
		percentText.setText(percent+"");
		scoreSeekBar = (SeekBar) view.findViewById(R.id.seekBar01);
		moneySeekBar = (SeekBar) view.findViewById(R.id.seekBar02);
		incidenceSeekBar = (SeekBar) view.findViewById(R.id.seekBar03);
		confirmButton=(TextView) view.findViewById(R.id.confirm_button);
		isHasHouseLayout=(LinearLayout) view.findViewById(R.id.isHasHouse_layout);
		per_person_layout=(LinearLayout) view.findViewById(R.id.per_person_layout);
		poor_incidence_layout=(LinearLayout) view.findViewById(R.id.poor_incidence_layout);
		hasHouseText=(TextView) view.findViewById(R.id.has_house);
		noHouseText=(TextView) view.findViewById(R.id.no_house);
		resetButton=(TextView) view.findViewById(R.id.reset_button);
		
		//判断是否有危房
		if("1".equals(isHasHouse)){
			hasHouseText.setBackgroundResource(R.drawable.blue_bg);
			hasHouseText.setTextColor(Color.WHITE);
			noHouseText.setBackgroundResource(0);
			noHouseText.setTextColor(Color.BLACK);
		}else{
			noHouseText.setBackgroundResource(R.drawable.blue_bg);;
			noHouseText.setTextColor(Color.WHITE);
			hasHouseText.setBackgroundResource(0);
			hasHouseText.setTextColor(Color.BLACK);
		}
		
		//是否危房
		hasHouseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hasHouseText.setBackgroundResource(R.drawable.blue_bg);
				hasHouseText.setTextColor(Color.WHITE);
				noHouseText.setBackgroundResource(0);
				noHouseText.setTextColor(Color.BLACK);
				isHasHouse="1";
            }  
        });  
      
		noHouseText.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	noHouseText.setBackgroundResource(R.drawable.blue_bg);
    			noHouseText.setTextColor(Color.WHITE);
    			hasHouseText.setBackgroundResource(0);
    			hasHouseText.setTextColor(Color.BLACK);
    			isHasHouse="0";
            }  
        }); 
		
		// setProgress clamps to these maximums, so a target above 9999 money or above 100 leaves
		// the bar and its text at the maximum.
		scoreSeekBar.setMax(100);
		scoreSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
		
		moneySeekBar.setMax(9999);
		moneySeekBar.setOnSeekBarChangeListener(new MoneySeekBarListener());
		
		incidenceSeekBar.setMax(100);
		incidenceSeekBar.setOnSeekBarChangeListener(new IncidenceSeekBarListener());
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields hidden for the current type are neither read nor validated, and their
				// values are reported as 0. Text that is not a plain integer, such as a value too
				// large for an int, makes Integer.parseInt throw; the catch below shows a toast and
				// keeps the popup open.
				String finalMoney = StringHelper.convertToString(moneyText.getText());
				String finalScore = StringHelper.convertToString(scoreText.getText());
				String finalPercent = StringHelper.convertToString(percentText.getText());
				
				int backMoney=0;
				int backScore=0;
				int backPercent=0;
				try {
				
				if(StringHelper.isBlank(finalScore)){
					showToast("请选取或输入综合得分");
					return;
				}else if(Integer.parseInt(finalScore)>100){
					showToast("请选取或输入合适的综合得分");
					return;
				}
				
				// Only the visible field is parsed; money has no upper bound here while percent is
				// capped at 100. Example: score "85", type "2", money "3200" reports (85, 3200, 0,
				// isHasHouse).
				if ("2".equals(type)) {//农村（人均可支配收入）
					if(StringHelper.isBlank(finalMoney)){
						showToast("请选取或输入人均可支配收入");
						return;
					}else{
						backMoney= Integer.parseInt(finalMoney);
					}
				}else if("1".equals(type)){//社区（贫困发生率）
					if(StringHelper.isBlank(finalPercent)){
						showToast("请选取或输入贫困发生率");
						return;
					}else if(Integer.parseInt(finalPercent)>100){
						showToast("请选取或输入合适贫困发生率");
						return;
					}else{
						backPercent= Integer.parseInt(finalPercent);
					}
				}
				backScore= Integer.parseInt(finalScore);
				} catch (NumberFormatException e) {
					showToast("请输入合适的数值");
					return;
				}
				// The callback runs before dismiss, and onConfirm must not be null.
				onConfirm.onSetData(backScore, backMoney, backPercent,isHasHouse);
				dismiss();
			}
		});
		
		//根据类别（农村/社区）判断控件是否可见
		if("2".equals(type)){
			// 农村
			isHasHouseLayout.setVisibility(View.VISIBLE);
			poor_incidence_layout.setVisibility(View.GONE);
			per_person_layout.setVisibility(View.VISIBLE);
			
			// Only the bars for the visible rows are animated; with any other type no threads
			// start and every bar stays at 0.
			thread1 = new Thread1();
			thread1.start();
			
			thread2 = new Thread2();
			thread2.start();
		}else if("1".equals(type)){
			// 社区
			isHasHouseLayout.setVisibility(View.GONE);
			poor_incidence_layout.setVisibility(View.VISIBLE);
			per_person_layout.setVisibility(View.GONE);
			
			thread1 = new Thread1();
			thread1.start();
			
			thread3 = new Thread3();
			thread3.start();
		}
		
		//重置
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset puts counters, bars and text at 0 and sets the flags true before
				// restarting, so the threads climb from 0 back to the startCondition values rather
				// than to the current ones.
				if ("2".equals(type)) {//农村（人均可支配收入）					
					scoreSeekBarProgress=0;
					scoreText.setText("0");
					key = true;
					scoreSeekBar.setProgress(0);
					
					moneySeekBarProgress=0;
					moneyText.setText("0");
					key1 = true;
					moneySeekBar.setProgress(0);
					
					hasHouseText.setBackgroundResource(R.drawable.blue_bg);
					hasHouseText.setTextColor(Color.WHITE);
					noHouseText.setBackgroundResource(0);
					noHouseText.setTextColor(Color.BLACK);
					// The highlight always shows "yes" here, while the reported flag is taken from
					// startCondition.
					isHasHouse = startCondition.getIsHasHouse();
					
					tempScore=startCondition.getScore();
					tempMoney=startCondition.getMoney();
					
					thread1 = new Thread1();
					thread1.start();
					
					thread2 = new Thread2();
					thread2.start();
				}else if("1".equals(type)){//社区（贫困发生率）
					scoreSeekBarProgress=0;
					scoreText.setText("0");
					key = true;
					scoreSeekBar.setProgress(0);
					
					incidenceSeekBarProgress=0;
					percentText.setText("0");
					key2 = true;
					incidenceSeekBar.setProgress(0);
					
					tempScore=startCondition.getScore();
					tempPercent=startCondition.getPercent();
					
					thread1 = new Thread1();
					thread1.start();
					
					thread3 = new Thread3();
					thread3.start();
				}
			}
		});
	}
	protected void showToast(String text) {
		// Each call builds a new ToastUtil on the popup's context.
		ToastUtil tt = new ToastUtil(mContext);
		tt.setText(text);
		tt.showToast(2000);
	}
	
	/**
	 * Every change, whether from a drag or from the animation thread, rewrites the score text and
	 * field; only drags write the counter, because the thread keeps the counter itself.
	 */
	class SeekBarListener implements  SeekBar.OnSeekBarChangeListener  {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				Log.d("test", progress + "");  
				scoreSeekBarProgress=progress;
			}  
			scoreText.setText(progress+"");
			score=progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Clearing key makes Thread1 exit at its next loop check, so the animation stops
			// moving the bar under the user's finger.
			key = false;
			Log.d("test", "myThread stop");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
	}
	
	class MoneySeekBarListener implements  SeekBar.OnSeekBarChangeListener  {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {  
				 Log.d("test", progress + "");
				 moneySeekBarProgress=progress;
			}  
			moneyText.setText(progress+"");
			money=progress;
		}
	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops Thread2 the same way for the money bar.
			key1 = false;
			Log.d("test", "myThread stop");
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
	class IncidenceSeekBarListener implements  SeekBar.OnSeekBarChangeListener  {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {  
				 Log.d("test", progress + "");
				 incidenceSeekBarProgress=progress;
			}  
			percentText.setText(progress+"");
			percent=progress;
		}
	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops Thread3 the same way for the percentage bar.
			key2 = false;
			Log.d("test", "myThread stop");
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
	/**
	 * Adds 1 every 10 ms until the counter reaches tempScore; from 0 to 60 that takes 60 steps,
	 * about 600 ms. A target of 0 still takes one step and ends with progress 1.
	 */
	class Thread1 extends Thread {
		
		@Override
		public void run() {
			super.run();
			while (key) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				scoreSeekBarProgress++;
				if (scoreSeekBarProgress>=tempScore) {
					key = false;
				}
				scoreSeekBar.setProgress(scoreSeekBarProgress);
			}
		}
	}
	
	class Thread2 extends Thread {
		
		@Override
		public void run() {
			super.run();
			while (key1) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 至少前进1，避免金额小于40时进度永远不增长
				int temp=Math.max(tempMoney/40, 1);
				// Steps by tempMoney/40 every 50 ms, so any target takes about 40 steps, or 2
				// seconds. The last step is set to the exact target: with 1010, the step is 25,
				// and after 40 steps (1000) the 41st step (1025) is replaced by 1010.
				moneySeekBarProgress=moneySeekBarProgress+temp;
				if (moneySeekBarProgress<tempMoney) {
					moneySeekBar.setProgress(moneySeekBarProgress);
				}else{
					key1 = false;
					moneySeekBar.setProgress(tempMoney);
				}
			}
		}
	}
	
	class Thread3 extends Thread {
		
		@Override
		public void run() {
			super.run();
			// Works the same way as Thread1, for the percentage bar toward tempPercent.
			while (key2) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				incidenceSeekBarProgress++;
				if (incidenceSeekBarProgress>=tempPercent) {
					key2 = false;
				}
				incidenceSeekBar.setProgress(incidenceSeekBarProgress);
			}
		}
	}
	
}
