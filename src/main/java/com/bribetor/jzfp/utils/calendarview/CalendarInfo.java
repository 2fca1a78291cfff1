/*
 * Mutable holder pairing a calendar date with one record's fields. MonthView compares year, month
 * and day to mark days; des is carried along but is not read by the calendar code.
 */
package com.bribetor.jzfp.utils.calendarview;

import java.util.Map;

/** One record shown on the calendar: its date (month 1-12) and the record itself. */
public class CalendarInfo {

    public int year;
    public int month;
    public int day;
    public Map<String, Object> des;

    public CalendarInfo(int year, int month, int day, Map<String, Object> des) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.des = des;
    }
}
