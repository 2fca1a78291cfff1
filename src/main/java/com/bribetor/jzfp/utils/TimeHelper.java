/*
 * Gives current date parts as strings and converts or compares date texts. Every call builds its
 * own SimpleDateFormat in the China locale and the device time zone, so no formatter is shared
 * between threads. formatDate tries epoch digits first, then each layout in INPUT_FORMATS
 * strictly, keeping the first one that parses.
 */
package com.bribetor.jzfp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Current date and time as text, and small date calculations.
 */
public class TimeHelper {

    /** Layouts tried, longest first, when a date text is reformatted. */
    private static final String[] INPUT_FORMATS = {
            "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd", "yyyy年MM月dd日"};

    private TimeHelper() {
    }

    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe; the cost
     * is one allocation per call.
     */
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Today, yyyy-MM-dd. */
    public static String getCurrentDate() {
        return now("yyyy-MM-dd");
    }

    /** Now, yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy. */
    public static String getCurrentYear() {
        return now("yyyy");
    }

    /** The years from firstYear up to the current one, e.g. {"2016", ..., "2026"}: a year picker's choices. */
    public static String[] getYearsSince(int firstYear) {
        // For example, firstYear 2016 in the year 2026 gives 11 entries; a firstYear later than
        // the current year gives an empty array.
        int last = Integer.parseInt(getCurrentYear());
        List<String> years = new ArrayList<String>();
        for (int y = firstYear; y <= last; y++) {
            years.add(String.valueOf(y));
        }
        return years.toArray(new String[years.size()]);
    }

    /** Two-digit month, e.g. "02". */
    public static String getCurrentMonth() {
        return now("MM");
    }

    /** Two-digit day of the month. */
    public static String getCurrentDay() {
        return now("dd");
    }

    /** Quarter of the year, "1" to "4". */
    public static String getSeason() {
        // Calendar.MONTH counts from 0, so May (4) gives 4 / 3 + 1 = 2.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) / 3 + 1);
    }

    /** Today, yyyy-MM-dd. */
    public static String NowDateFormatToDate() {
        return now("yyyy-MM-dd");
    }

    /** Time of day, HH:mm:ss. */
    public static String NowDateFormatToTime() {
        return now("HH:mm:ss");
    }

    /**
     * Rewrites a date text (any of the usual layouts, or milliseconds since 1970) in pattern;
     * a text that is no date comes back unchanged.
     */
    public static String formatDate(String date, String pattern) {
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        String s = date.trim();
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.CHINA);
        // Ten digits are read as seconds and scaled to milliseconds, while 11 to 13 digits are
        // taken as milliseconds; "1700000000" becomes 1700000000000 ms. Eight- and fourteen-digit
        // texts skip this branch and are tried against the yyyyMMdd and yyyyMMddHHmmss layouts.
        if (s.matches("\\d{10,13}")) {
            long t = Long.parseLong(s);
            return out.format(new Date(s.length() == 10 ? t * 1000 : t));
        }
        // Order matters because parse(String) may stop before the end of the text, so a shorter
        // layout listed first could accept a longer text and drop its time. Non-lenient parsing
        // makes out-of-range fields such as "2024-13-01" fail and fall through to the next layout.
        for (String f : INPUT_FORMATS) {
            SimpleDateFormat in = new SimpleDateFormat(f, Locale.CHINA);
            in.setLenient(false);
            try {
                Date d = in.parse(s);
                return out.format(d);
            } catch (ParseException e) {
                // try the next layout
            }
        }
        // The untrimmed input is returned, not s.
        return date;
    }

    /** Number of days of the month (1-12) in the year. */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the year and month decide the result:
        // month 2 gives 29 in 2024 and 28 in 2023.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares two dates written in pattern: 1 when date1 is later, -1 when earlier, 0 when the
     * same (or when either cannot be read).
     */
    public static int compareToDate(String date1, String date2, String pattern) {
        // This formatter keeps the default lenient parsing, unlike formatDate, so an out-of-range
        // field such as month 13 rolls over instead of failing.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date d1 = f.parse(date1);
            Date d2 = f.parse(date2);
            // signum maps Date.compareTo's result to exactly -1, 0 or 1.
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException e) {
            return 0;
        }
    }
}
