/*
 * Shows a dialog of up to five scrolling wheels (year, month, day, hour, minute) for picking a
 * date and/or time, and hands the choice to a callback when OK is pressed. Construction takes the
 * current time into a shared Calendar and sets a year range of 100 years either side.
 * setDefaultValue can then overwrite these fields, but only before the dialog is first shown,
 * because onCreate builds the wheels from them. Each wheel's change listener writes its value into
 * the Calendar and redraws the header text with the mode's pattern. Two modes limit hours to a
 * range starting at 8 and step minutes by five, so helper lookups convert between wheel positions
 * and clock values.
 */
package com.bribetor.jzfp.utils.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerDialog extends Dialog {
	/**
	 * Mode codes passed to the constructor. initLayout picks the visible wheels from them, and
	 * getFormat picks the pattern. initLayout treats any value of 1 or more as a date mode, so the
	 * numbering matters.
	 */
	public final static int PICKER_MODE_TIME = 0;
    public final static int PICKER_MODE_DATE = 1;
    public final static int PICKER_MODE_DATEH = 2;
    public final static int PICKER_MODE_DATEM = 3;
    public final static int PICKER_MODE_YEAR_MONTH = 4;
    public final static int PICKER_MODE_CUSTOM_MINUTE = 5;
    public final static int PICKER_MODE_MINUTE_FIVE = 6;
    public final static int PICKER_MODE_YEAR = 7;
    
    /**
     * Plain patterns give the string passed to the listener on OK and the pattern
     * setDefaultValue(String) parses with. The _ZH patterns below are used only for the on-screen
     * header.
     */
    public final static String FORMAT_MODE_TIME = "HH:mm";
    public final static String FORMAT_MODE_DATE = "yyyy-MM-dd";
    public final static String FORMAT_MODE_DATEH = "yyyy-MM-dd HH";
    public final static String FORMAT_MODE_DATEM = "yyyy-MM-dd HH:mm";
    public final static String FORMAT_MODE_CUSTOM_MINUTE = "yyyy-MM-dd HH:mm";
    public final static String FORMAT_MODE_MINUTE_FIVE = "HH:mm";
    public final static String FORMAT_MODE_YEAR = "yyyy";
    
    public final static String FORMAT_MODE_TIME_ZH = "HH时:mm分";
    public final static String FORMAT_MODE_DATE_ZH = "yyyy年MM月dd日";
    public final static String FORMAT_MODE_DATEH_ZH = "yyyy年MM月dd日 HH时";
    public final static String FORMAT_MODE_DATEM_ZH = "yyyy年MM月dd日 HH时:mm分";
    public final static String FORMAT_MODE_CUSTOM_MINUTE_ZH = "yyyy年MM月dd日 HH时:mm分";
    public final static String FORMAT_MODE_MINUTE_FIVE_ZH = "HH时:mm分";
    public final static String FORMAT_MODE_DATE_YEAR_MONTH = "yyyy-MM";
    public final static String FORMAT_MODE_DATE_YEAR_MONTH_ZH = "yyyy年MM月";
    public final static String FORMAT_MODE_YEAR_ZH = "yyyy年";
	
    private Context mContext;
    private View mRoot;
    private TextView mDisplay;
    private Button mBtnOk;
    private Button mBtnCancel;
    private int mDateMode;
    private String mTitle;
    /**
     * The selected value, shared by every path. initData creates it, setDefaultValue may overwrite
     * it, onCreate may snap it, and each wheel listener updates it. The header text is always
     * formatted from it.
     */
    private Calendar mCalendar;
    
    /**
     * Starting wheel values. mMonth is zero-based like Calendar.MONTH, and mDay is one-based. In
     * the two restricted modes, initLayout replaces mHour and mMinute with wheel positions.
     */
    private int mHour;
    private int mMinute;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mTextSize;
    
    /**
     * Year wheel bounds. A year's wheel position is year - mYearStart, so the starting year always
     * sits at position 100.
     */
    private int mYearStart;
    private int mYearEnd;
 
    /**
     * Month numbers are one-based strings, while the month wheel and mMonth are zero-based, so
     * every lookup adds 1. Month 2 is in neither list and falls through to the leap-year check.
     */
    String mBigMonths[] = { "1", "3", "5", "7", "8", "10", "12" };
    String mLittleMonth[] = { "4", "6", "9", "11" };
    final List<String> mBigMonthList = Arrays.asList(mBigMonths);
    final List<String> mLittleMonthList = Arrays.asList(mLittleMonth);

    
    private OnDateTimeSetListener mOnDateTimeSetListener;

    public interface OnDateTimeSetListener {
        void onDateSet(String date, int year, int month, int day, int hour, int minute);
    }

    /**
     * initData runs here rather than in onCreate, so a setDefaultValue call made between
     * construction and show replaces the snapshot before the wheels read it.
     */
    public DateTimePickerDialog(Context context, int mode, OnDateTimeSetListener onTimeSetListener) {
        super(context,R.style.CustomDatePickerDialog);
        mContext = context;
        mDateMode = mode;
        mOnDateTimeSetListener = onTimeSetListener;

        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.app_collborate_timepicker, null);
        mDisplay = (TextView) mRoot.findViewById(R.id.display);
        
        // In the restricted modes the Calendar is snapped before the first display, so the header
        // matches a value the wheels can hold. For example, CUSTOM_MINUTE at 14:07 becomes 14:10.
        // In MINUTE_FIVE, any hour outside 8..21 maps to position 0 and therefore to 8.
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE){
        	mCalendar.set(Calendar.HOUR_OF_DAY, formatHour(mCalendar.get(Calendar.HOUR_OF_DAY)));
        	mCalendar.set(Calendar.MINUTE, formatMinute(mCalendar.get(Calendar.MINUTE)));
        }else if(mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	mCalendar.set(Calendar.HOUR_OF_DAY, getValByPosHourNomal(relocatePosHourNormal(mCalendar.get(Calendar.HOUR_OF_DAY))));
        	mCalendar.set(Calendar.MINUTE, formatMinute(mCalendar.get(Calendar.MINUTE)));
        }
        mDisplay.setText(getSelectedDateTime(true));
        
        initLayout();
        // The content view is set only after initLayout has configured the inflated wheels.
        setContentView(mRoot);
    }

    /**
     * Sets each wheel's adapter and starting position from the stored fields, attaches listeners
     * that keep mCalendar in step, then shows the wheels the mode needs. Visibility is only
     * switched to VISIBLE or GONE here, so a wheel a mode does not mention keeps its layout
     * visibility.
     */
    private void initLayout() {
        final WheelView wv_year = (WheelView) mRoot.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(mYearStart, mYearEnd));
        wv_year.setCyclic(true);
        wv_year.setCurrentItem(mYear - mYearStart);
        wv_year.TEXT_SIZE = mTextSize;

        final WheelView wv_month = (WheelView) mRoot.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        // Works without adjustment because mMonth is zero-based and position 0 of the 1..12
        // adapter is month 1.
        wv_month.setCurrentItem(mMonth);
        wv_month.TEXT_SIZE = mTextSize;
        
        
        final WheelView wv_day = (WheelView) mRoot.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // Day count depends on the month. February uses the Gregorian rule (divisible by 4 and not
        // by 100, or divisible by 400): 1900 gives 28 days, 2000 gives 29.
        if (mBigMonthList.contains(String.valueOf(mMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (mLittleMonthList.contains(String.valueOf(mMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            }else{
            	 wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        // mDay is one-based and wheel positions are zero-based, so day 1 is position 0.
        wv_day.setCurrentItem(mDay - 1);
        wv_day.TEXT_SIZE = mTextSize;
        
        final WheelView wv_hours = (WheelView) mRoot.findViewById(R.id.hour);
        // Hour ranges: CUSTOM_MINUTE uses 8..23 (16 positions), MINUTE_FIVE uses 8..21 (14
        // positions), and every other mode uses 0..23, where position equals hour.
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE){
            wv_hours.setAdapter(new NumericWheelAdapter(8, 23,"%02d"));
        }else if(mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	wv_hours.setAdapter(new NumericWheelAdapter(8, 21));
        }else{
        	wv_hours.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
        }
        wv_hours.setCyclic(true);
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE){
        	// Converts the clock hour to a wheel position, e.g. 14 becomes 6. Hours below 8 map to
        	// position 0.
        	mHour = relocatePosHour(mHour);
        }
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	mHour = relocatePosHourNormal(mHour);
        }
        wv_hours.setCurrentItem(mHour);
        wv_hours.TEXT_SIZE = mTextSize;
        
        final WheelView wv_mins = (WheelView) mRoot.findViewById(R.id.mins);
        if(mDateMode != DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE 
        		&& mDateMode != DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        }else{
            // In the restricted modes, minute positions are read as five-minute steps by
            // relocatePos and getValByPos rather than as raw minutes.
            wv_mins.setAdapter(new NumericWheelAdapter(0, 60,"%02d",1));
        }
        wv_mins.setCyclic(true);
        
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE 
        		|| mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	// Rounds the minute up to a five-minute position, e.g. 37 becomes position 8, which
        	// getValByPos turns back into 40.
        	mMinute = relocatePos(mMinute);
        }  
        
        wv_mins.setCurrentItem(mMinute);        
        wv_mins.TEXT_SIZE = mTextSize;
        
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // Changing the year can change February's length, so the day adapter is rebuilt from
            // the month wheel's current item and the new year.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + mYearStart;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (mBigMonthList.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (mLittleMonthList.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
                
                mCalendar.set(Calendar.YEAR, year_num);
                mDisplay.setText(getSelectedDateTime(true));
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the zero-based month. The list lookups need it one-based, but
                // Calendar.MONTH below takes the zero-based value directly.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (mBigMonthList.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (mLittleMonthList.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + mYearStart) % 4 == 0 && (wv_year.getCurrentItem() + mYearStart) % 100 != 0)
                            || (wv_year.getCurrentItem() + mYearStart) % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
                
                mCalendar.set(Calendar.MONTH, newValue);
                mDisplay.setText(getSelectedDateTime(true));
            }
        };
        
        // 添加"日"监听
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Position 0 is day 1.
            	mCalendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
            	mDisplay.setText(getSelectedDateTime(true));
            }
        };
        
        // 添加"时"监听
        OnWheelChangedListener wheelListener_hours = new OnWheelChangedListener() {
            // Resets the adapter to the mode's range, then maps the position to a clock hour. For
            // example, CUSTOM_MINUTE position 6 gives 14, MINUTE_FIVE position 13 gives 21, and
            // other modes map position to hour unchanged.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	int mHourValue;
            	if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE){
                    wv_hours.setAdapter(new NumericWheelAdapter(8, 23,"%02d"));
                    mHourValue = getValByPosHour(newValue);
                }else if(mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
                	wv_hours.setAdapter(new NumericWheelAdapter(8, 21,"%02d"));
                    mHourValue = getValByPosHourNomal(newValue);
                }else{
                	wv_hours.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
                    mHourValue = getValByPosHour0_23(newValue);
                }            	
            	mCalendar.set(Calendar.HOUR_OF_DAY, mHourValue);
            	mDisplay.setText(getSelectedDateTime(true));
            }
        };
        
        // 添加"分"监听
        OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	int mMinuteValue = newValue;
            	if(mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE || mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
            		wv_mins.setAdapter(new NumericWheelAdapter(0, 60,"%02d",1));
            		// Converts the position to minutes in steps of five, e.g. position 3 gives 15.
            		mMinuteValue = getValByPos(newValue);
            	} 
            	mCalendar.set(Calendar.MINUTE, mMinuteValue);
            	mDisplay.setText(getSelectedDateTime(true));
            }
        };
        

        
        // Listeners are attached only after every wheel has its starting position, so the
        // setCurrentItem calls above cannot trigger them.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        wv_day.addChangingListener(wheelListener_day);
        wv_hours.addChangingListener(wheelListener_hours);
        wv_mins.addChangingListener(wheelListener_mins);     

        // Date modes show year and month, plus day except in YEAR_MONTH. DATEH adds hours and
        // DATEM adds hours and minutes. Modes 5, 6 and 7 also pass this test: CUSTOM_MINUTE ends
        // up showing all five wheels, and the blocks below hide wheels again for MINUTE_FIVE and
        // YEAR.
        if (mDateMode >= 1) { // 年月日
            wv_year.setVisibility(View.VISIBLE);
            wv_month.setVisibility(View.VISIBLE);
            if(mDateMode != DateTimePickerDialog.PICKER_MODE_YEAR_MONTH ){
            	wv_day.setVisibility(View.VISIBLE);    
            }
            if (mDateMode == DateTimePickerDialog.PICKER_MODE_DATEH) {
                wv_hours.setVisibility(View.VISIBLE);
            } else if (mDateMode == DateTimePickerDialog.PICKER_MODE_DATEM) { // 年月日时分
                wv_hours.setVisibility(View.VISIBLE);
                wv_mins.setVisibility(View.VISIBLE);
            }
        }

        if (mDateMode == DateTimePickerDialog.PICKER_MODE_TIME 
        		|| mDateMode == DateTimePickerDialog.PICKER_MODE_CUSTOM_MINUTE 
        		|| mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE) { // 时分
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
        }
        
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_MINUTE_FIVE){
        	wv_day.setVisibility(View.GONE); 
        	wv_year.setVisibility(View.GONE); 
        	wv_month.setVisibility(View.GONE); 
		}
        
        if(mDateMode == DateTimePickerDialog.PICKER_MODE_YEAR){
        	wv_year.setVisibility(View.VISIBLE); 
        	wv_month.setVisibility(View.GONE); 
        	wv_day.setVisibility(View.GONE);
        	wv_hours.setVisibility(View.GONE);
        	wv_mins.setVisibility(View.GONE);
		}
        
        mBtnOk = (Button) mRoot.findViewById(R.id.btn_datetime_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the plain-pattern string plus raw wheel readings. Year, month and day are
                // converted to calendar values, but hour and minute are wheel positions. In
                // CUSTOM_MINUTE and MINUTE_FIVE these differ from clock values: hour position 6 is
                // 14 h, and minute position 3 is 15 min.
                mOnDateTimeSetListener
                        .onDateSet(getSelectedDateTime(false),
                        		wv_year.getCurrentItem() + mYearStart,
                        		wv_month.getCurrentItem() + 1,
                        		wv_day.getCurrentItem() + 1,
                        		wv_hours.getCurrentItem(),
                        		wv_mins.getCurrentItem());
                
                DateTimePickerDialog.this.dismiss();
            }
        });

        mBtnCancel = (Button) mRoot.findViewById(R.id.btn_datetime_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTimePickerDialog.this.dismiss();
            }
        });
    }
    
    /**
     * Hour-wheel position to clock hour for the 8..23 range: positions 0..15 give pos + 8, and any
     * other position gives 0. relocatePosHour is its inverse.
     */
    private int getValByPosHour(int mPos){
    	int mHourValue = 0;
    	switch (mPos) {
		case 0:
			mHourValue = 8;
			break;
		case 1:
			mHourValue = 9;
			break;
		case 2:
			mHourValue = 10;
			break;
		case 3:
			mHourValue = 11;
			break;
		case 4:
			mHourValue = 12;
			break;
		case 5:
			mHourValue = 13;
			break;
		case 6:
			mHourValue = 14;
			break;
		case 7:
			mHourValue = 15;
			break;
		case 8:
			mHourValue = 16;
			break;
		case 9:
			mHourValue = 17;
			break;
		case 10:
			mHourValue = 18;
			break;
		case 11:
			mHourValue = 19;
			break;
		case 12:
			mHourValue = 20;
			break;
		case 13:
			mHourValue = 21;
			break;
		case 14:
			mHourValue = 22;
			break;
		case 15:
			mHourValue = 23;
			break;
		default:
			break;
		}
    	
    	return mHourValue;
    }
    
    /**
     * Identity for positions 0..23; any other position gives 0.
     */
    private int getValByPosHour0_23(int mPos){
    	int mHourValue = 0;
    	switch (mPos) {
		case 0:
			mHourValue = 0;
			break;
		case 1:
			mHourValue = 1;
			break;
		case 2:
			mHourValue = 2;
			break;
		case 3:
			mHourValue = 3;
			break;
		case 4:
			mHourValue = 4;
			break;
		case 5:
			mHourValue = 5;
			break;
		case 6:
			mHourValue = 6;
			break;
		case 7:
			mHourValue = 7;
			break;
		case 8:
			mHourValue = 8;
			break;
		case 9:
			mHourValue = 9;
			break;
		case 10:
			mHourValue = 10;
			break;
		case 11:
			mHourValue = 11;
			break;
		case 12:
			mHourValue = 12;
			break;
		case 13:
			mHourValue = 13;
			break;
		case 14:
			mHourValue = 14;
			break;
		case 15:
			mHourValue = 15;
			break;
		case 16:
			mHourValue = 16;
			break;
		case 17:
			mHourValue = 17;
			break;
		case 18:
			mHourValue = 18;
			break;
		case 19:
			mHourValue = 19;
			break;
		case 20:
			mHourValue = 20;
			break;
		case 21:
			mHourValue = 21;
			break;
		case 22:
			mHourValue = 22;
			break;
		case 23:
			mHourValue = 23;
			break;
		default:
			break;
		}
    	
    	return mHourValue;
    }
    
    /**
     * Positions 0..13 give hours 8..21 (pos + 8); any other position gives 0.
     * relocatePosHourNormal is its inverse.
     */
    private int getValByPosHourNomal(int mPos){
    	int mHourValue = 0;
    	switch (mPos) {
		case 0:
			mHourValue = 8;
			break;
		case 1:
			mHourValue = 9;
			break;
		case 2:
			mHourValue = 10;
			break;
		case 3:
			mHourValue = 11;
			break;
		case 4:
			mHourValue = 12;
			break;
		case 5:
			mHourValue = 13;
			break;
		case 6:
			mHourValue = 14;
			break;
		case 7:
			mHourValue = 15;
			break;
		case 8:
			mHourValue = 16;
			break;
		case 9:
			mHourValue = 17;
			break;
		case 10:
			mHourValue = 18;
			break;
		case 11:
			mHourValue = 19;
			break;
		case 12:
			mHourValue = 20;
			break;
		case 13:
			mHourValue = 21;
			break;
		default:
			break;
		}
    	
    	return mHourValue;
    }
    
    /**
     * Positions 0..11 give pos × 5 minutes; any other position, including 12, gives 0.
     */
    private int getValByPos(int mPos){
    	int mMinute = 0;
    	switch (mPos) {
		case 0:
			mMinute = 0;
			break;
		case 1:
			mMinute = 5;
			break;
		case 2:
			mMinute = 10;
			break;
		case 3:
			mMinute = 15;
			break;
		case 4:
			mMinute = 20;
			break;
		case 5:
			mMinute = 25;
			break;
		case 6:
			mMinute = 30;
			break;
		case 7:
			mMinute = 35;
			break;
		case 8:
			mMinute = 40;
			break;
		case 9:
			mMinute = 45;
			break;
		case 10:
			mMinute = 50;
			break;
		case 11:
			mMinute = 55;
			break;
		default:
			break;
		}
    	return mMinute;
    }
    
    /**
     * Leaves 0 unchanged, raises 1..8 to 8 (the lowest hour on the CUSTOM_MINUTE wheel), and
     * passes 9 and above through.
     */
    private int formatHour(int newValue){
		int mHour;
		if(newValue == 0){
			mHour = 0;
		}else if(newValue >= 0 && newValue < 9){
			mHour = 8;
		}else{
			mHour = newValue;
		}	
		return mHour;
	}
    
    /**
     * Rounds up to a multiple of five: 0 stays 0, 1..5 gives 5, 6..10 gives 10, and so on. The
     * last branch catches 51 and above and any negative input, all giving 55, e.g. 53 gives 55.
     */
    private int formatMinute(int newValue){
		int mMinute;
        if(newValue == 0){
        	mMinute = 0;
        }else if(newValue > 0 && newValue < 6){
        	mMinute = 5;
        }else if(newValue > 5 && newValue < 11){
        	mMinute = 10;
        }else if(newValue > 10 && newValue < 16){
        	mMinute = 15;
        }else if(newValue > 15 && newValue < 21){
        	mMinute = 20;
        }else if(newValue > 20 && newValue < 26){
        	mMinute = 25;
        }else if(newValue > 25 && newValue < 31){
        	mMinute = 30;
        }else if(newValue > 30 && newValue < 36){
        	mMinute = 35;
        }else if(newValue > 35 && newValue < 41){
        	mMinute = 40;
        }else if(newValue > 40 && newValue < 46){
        	mMinute = 45;
        }else if(newValue > 45 && newValue < 51){
        	mMinute = 50;
        }else{
        	mMinute = 55;
        }
        return mMinute;
	}
    
    /**
     * Clock hours 8..23 become positions 0..15; any other hour becomes 0.
     */
    private int relocatePosHour(int newValue){
    	int mPos = 0;
    	switch (newValue) {
		case 8:
			mPos = 0;
			break;
		case 9:
			mPos = 1;
			break;
		case 10:
			mPos = 2;
			break;
		case 11:
			mPos = 3;
			break;
		case 12:
			mPos = 4;
			break;
		case 13:
			mPos = 5;
			break;
		case 14:
			mPos = 6;
			break;
		case 15:
			mPos = 7;
			break;
		case 16:
			mPos = 8;
			break;
		case 17:
			mPos = 9;
			break;
		case 18:
			mPos = 10;
			break;
		case 19:
			mPos = 11;
			break;
		case 20:
			mPos = 12;
			break;
		case 21:
			mPos = 13;
			break;
		case 22:
			mPos = 14;
			break;
		case 23:
			mPos = 15;
			break;
			
		default:
			break;
		}
    	return mPos;
    }
    /**
     * Clock hours 8..21 become positions 0..13; any other hour, including 22 and 23, becomes 0.
     */
    private int relocatePosHourNormal(int newValue){
    	int mPos = 0;
    	switch (newValue) {
		case 8:
			mPos = 0;
			break;
		case 9:
			mPos = 1;
			break;
		case 10:
			mPos = 2;
			break;
		case 11:
			mPos = 3;
			break;
		case 12:
			mPos = 4;
			break;
		case 13:
			mPos = 5;
			break;
		case 14:
			mPos = 6;
			break;
		case 15:
			mPos = 7;
			break;
		case 16:
			mPos = 8;
			break;
		case 17:
			mPos = 9;
			break;
		case 18:
			mPos = 10;
			break;
		case 19:
			mPos = 11;
			break;
		case 20:
			mPos = 12;
			break;
		case 21:
			mPos = 13;
			break;	
		default:
			break;
		}
    	return mPos;
    }
    
    /**
     * Same rounding as formatMinute but returns the position: 1..5 gives 1, and 51..58 gives 11.
     * Minute 59 and any out-of-range value give position 0.
     */
    private int relocatePos(int newValue){
    	int	mPos;
        if(newValue == 0){
        	mPos = 0;
        }else if(newValue > 0 && newValue < 6){
        	mPos = 1;
        }else if(newValue > 5 && newValue < 11){
        	mPos = 2;
        }else if(newValue > 10 && newValue < 16){
        	mPos = 3;
        }else if(newValue > 15 && newValue < 21){
        	mPos = 4;
        }else if(newValue > 20 && newValue < 26){
        	mPos = 5;
        }else if(newValue > 25 && newValue < 31){
        	mPos = 6;
        }else if(newValue > 30 && newValue < 36){
        	mPos = 7;
        }else if(newValue > 35 && newValue < 41){
        	mPos = 8;
        }else if(newValue > 40 && newValue < 46){
        	mPos = 9;
        }else if(newValue > 45 && newValue < 51){
        	mPos = 10;
        }else if(newValue > 50 && newValue < 59){
        	mPos = 11;
        }else{
        	mPos = 0;//跨小时 重新设置为0
        }
        return mPos;
	}
    
    private void initData() {
        // Uses the device's current time and default time zone, which the dialog shows unless
        // setDefaultValue is called.
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        
        mYearEnd = mYear + 100;
        mYearStart = mYear - 100;
        // Wheel text size is 17 × 2 = 34.
        mTextSize = this.getTextSize() * 2;
    }

    // 滚轮的基础文字大小
    private int getTextSize() {
        return 17;
    }

    // 显示的时间格式
    private SimpleDateFormat getFormat(boolean isZh) {
        // A new SimpleDateFormat with the default locale is built on each call. Any unknown mode
        // falls back to the date pattern.
        switch (mDateMode) {
            case PICKER_MODE_TIME:
                return isZh? new SimpleDateFormat(FORMAT_MODE_TIME_ZH) :new SimpleDateFormat(FORMAT_MODE_TIME);
            case PICKER_MODE_DATE:
                return isZh? new SimpleDateFormat(FORMAT_MODE_DATE_ZH) :new SimpleDateFormat(FORMAT_MODE_DATE);
            case PICKER_MODE_DATEH:
                return isZh? new SimpleDateFormat(FORMAT_MODE_DATEH_ZH) :new SimpleDateFormat(FORMAT_MODE_DATEH);
            case PICKER_MODE_DATEM:
                return isZh? new SimpleDateFormat(FORMAT_MODE_DATEM_ZH) :new SimpleDateFormat(FORMAT_MODE_DATEM);
            case PICKER_MODE_YEAR_MONTH:
            	return isZh? new SimpleDateFormat(FORMAT_MODE_DATE_YEAR_MONTH_ZH) :new SimpleDateFormat(FORMAT_MODE_DATE_YEAR_MONTH);
            case PICKER_MODE_CUSTOM_MINUTE:
            	return isZh? new SimpleDateFormat(FORMAT_MODE_CUSTOM_MINUTE_ZH) :new SimpleDateFormat(FORMAT_MODE_CUSTOM_MINUTE);
            case PICKER_MODE_MINUTE_FIVE:
            	return isZh? new SimpleDateFormat(FORMAT_MODE_MINUTE_FIVE_ZH) :new SimpleDateFormat(FORMAT_MODE_MINUTE_FIVE);
            case PICKER_MODE_YEAR:
            	return isZh? new SimpleDateFormat(FORMAT_MODE_YEAR_ZH) :new SimpleDateFormat(FORMAT_MODE_YEAR);
            default:
                return isZh? new SimpleDateFormat(FORMAT_MODE_DATE_ZH) : new SimpleDateFormat(FORMAT_MODE_DATE);
        }
    }

    private String getSelectedDateTime(boolean isZh) {
        // Called with true for the header text and false for the string given to the listener.
        return getFormat(isZh).format(mCalendar.getTime());
    }

    /**
     * m is one-based here and is stored zero-based. Unlike the String overload, the year range is
     * not recomputed, so it stays centred on the construction-time year and y must fall inside it
     * to have a wheel position.
     */
    public void setDefaultValue(int y, int m, int d, int h, int mi) {
        mYear = y;
        mMonth = m - 1;
        mDay = d;
        mHour = h;
        mMinute = mi;
        mCalendar.set(mYear, mMonth, mDay, mHour, mMinute);
    }

    public void setDefaultValue(String datetime) {
        try {
            // Parses with the mode's plain pattern, so datetime must match it, e.g. yyyy-MM-dd in
            // DATE mode. Fields the pattern lacks take the parser's defaults rather than the
            // current time. If parsing fails, the exception is printed and every field keeps its
            // previous value, because nothing is assigned before parse returns.
            Date mFormatDate = getFormat(false).parse(datetime);
            mCalendar.setTime(mFormatDate);
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            mMinute = mCalendar.get(Calendar.MINUTE);
            
            
            // The year range is re-centred on the parsed year, so the year wheel always has
            // position 100 for it.
            mYearEnd = mYear + 100;
            mYearStart = mYear - 100;
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
