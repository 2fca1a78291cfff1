/*
 * Formats the current device time as text in fixed patterns. Each method builds its own
 * SimpleDateFormat on each call, using the default time zone and locale. Most methods return a
 * local variable that shadows the static field, but datetimeStr2, yymmddStr and lastfirstday write
 * that field before returning it. Two methods shift the date before formatting: one subtracts a
 * fixed number of seconds, and the other uses calendar month arithmetic.
 */
package com.bribetor.jzfp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateStr {
	/**
	 * Written only by datetimeStr2, yymmddStr and lastfirstday; because it is static, every caller
	 * of those methods shares the same field.
	 */
	private static String dateStr = null;

	// 获取日期yyyy
	public static String yyyy() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 获取日期yyyymm
	public static String yyyymm() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyyMM");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 获取日期mm
	public static String mm() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		// The pattern appends the literal month character, so March gives "03月" rather than bare
		// digits.
		formatter = new SimpleDateFormat("MM月");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 获取日期yyyyMMdd
	public static String yyyymmddStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyyMMdd");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 获取日期yyyy-mm-dd时分秒
	public static String yyyymmddMIStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}


	// 获取日期HHmmss
	public static String HHmmssStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("HHmmss");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	// 获取日期年月日时分秒
	public static String yyyyMMddHHmmssStr() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}

	// 获取日期年月日
	public static String Str() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}
	public static String dayStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = formatter.format(myDate);
		return dateStr;
	}
	// 格式：yyyy-mm-dd 时:分
	public static String datetimeStr2() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateStr = formatter.format(myDate);
		return dateStr;
	}
	/*
	 * 前一个月
	 */
	public static String yesterdayStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 2592000 seconds is 30 × 86400, so the result is exactly 30 days earlier, not the same
		// day of the previous calendar month: from the 31st of a 31-day month it lands on the 1st
		// of that same month. The divide-then-multiply also drops the sub-second milliseconds.
		myDate.setTime((myDate.getTime() / 1000 - 2592000) * 1000);
		String dateStr = formatter.format(myDate);
		return dateStr;
	}

	/*
	 * 日期：yymmdd 转string
	 */
	public static String yymmddStr() {
		Date myDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter= new SimpleDateFormat("yyMMdd");
		dateStr = formatter.format(myDate);
		return dateStr;
	}

	//上个月第一天
	public static String lastfirstday() {

		Calendar cal=Calendar.getInstance();
		// Adding -1 month clamps the day to the previous month's length, and setting DATE to 1
		// afterwards makes that clamp irrelevant, so the 31st of any month still gives the 1st of
		// the month before. In January the year also rolls back.
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);

		SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
		dateStr = formatter.format(cal.getTime());
		return dateStr;
	}


}
