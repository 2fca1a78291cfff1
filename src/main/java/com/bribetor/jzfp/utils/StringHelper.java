/*
 * Null-tolerant string conversions and form checks. They turn null (or the text "null") into "",
 * test for blank text, and check phone and ID numbers. lengthFilter caps an EditText's length and
 * warns with a toast. The phone pattern here joins the mobile and land-line rules into one
 * expression, and the ID check delegates to IDCardUtil.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers used by every screen.
 */
public class StringHelper {

    /** Mobile numbers (11 digits from 1) or land lines (area code, number, extension). */
    private static final Pattern PHONE = Pattern.compile(
            "^(1[3-9]\\d{9}|(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,6})?)$");

    private StringHelper() {
    }

    /** The value's text; "" for null. */
    public static String convertToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The value's text; "" for null and for the text "null". */
    public static String convertNullToString(Object value) {
        if (value == null) {
            return "";
        }
        String s = value.toString();
        // The trim only affects the comparison: " null " gives "", but any other value comes back
        // untrimmed, so " a " stays " a ".
        return "null".equalsIgnoreCase(s.trim()) ? "" : s;
    }

    /** True for null, "" and whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** A mobile number or a land line number. */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** A valid 15- or 18-digit resident ID number (18 digits: with its check digit). */
    public static boolean checkIDCard(String idCard) {
        return IDCardUtil.isIDCard(idCard);
    }

    /**
     * Limits the field to maxLength characters: longer text is cut, and every attempt to type
     * past the limit shows msg.
     */
    public static void lengthFilter(final Activity activity, EditText editText, final int maxLength,
                                    final String msg) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // keep is the room left once the replaced range is taken out. With maxLength 10, a
                // dest of 8 characters and a 5-character paste replacing nothing, keep = 10 - 8 =
                // 2. That is less than 5, so only the first 2 characters go in and the toast
                // shows.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep >= end - start) {
                    // Returning null tells the framework to accept the source unchanged.
                    return null;
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // With no room left, the whole insertion is dropped, and the toast has still been
                // shown.
                if (keep <= 0) {
                    return "";
                }
                return source.subSequence(start, start + keep);
            }
        };
        // This replaces every filter already on the field, including one set from an XML
        // maxLength.
        editText.setFilters(new InputFilter[]{filter});
        CharSequence text = editText.getText();
        // Filters act only on later edits, so text that is already too long is cut here and the
        // cursor is put at its end.
        if (text != null && text.length() > maxLength) {
            editText.setText(text.subSequence(0, maxLength));
            editText.setSelection(maxLength);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
