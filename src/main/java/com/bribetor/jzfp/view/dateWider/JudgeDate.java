/*
 * Static helper that tests whether text parses, strictly and in full, as a date in a given
 * pattern.
 */
package com.bribetor.jzfp.view.dateWider;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/** Checks date text against a pattern. */
public class JudgeDate {

    private JudgeDate() {
    }

    /**
     * True when the whole of str is a real date in the given SimpleDateFormat pattern
     * ("2024-3-5" and "2024-03-05" both pass "yyyy-MM-dd"; "2024-02-30" and prompt text do not).
     */
    public static boolean isDate(String str, String format) {
        if (str == null || format == null) {
            return false;
        }
        String s = str.trim();
        if (s.length() == 0) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Non-lenient parsing rejects out-of-range fields, such as day 30 of February, instead of
        // rolling them into the next month.
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // This parse overload returns null on failure and does not throw. Requiring the position
        // to reach the end also rejects trailing text such as "2024-03-05x".
        return sdf.parse(s, pos) != null && pos.getIndex() == s.length();
    }
}
