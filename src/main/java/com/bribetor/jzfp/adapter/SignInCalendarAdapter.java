/*
 * The constructor works out the month's layout and the set of signed day numbers once, and getView
 * only reads them. Grid positions below offset are blanks, and each later position maps to a day,
 * so getCount, getItem, isEnabled and getView all share one mapping. Cells are TextViews built in
 * code. A new list or a new month needs a new adapter, because the state is final.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seven-column month grid (weeks from Sunday) for a GridView: one cell per day, blanks before the
 * 1st; days on which a sign-in of the list was made (its CREATE_TIME starts "yyyy-MM-dd") are
 * drawn as a filled circle. getItem gives the day number, 0 for a blank.
 */
public class SignInCalendarAdapter extends android.widget.BaseAdapter {

    private final Context mContext;
    /**
     * offset is the number of blank cells before the 1st (0 to 6); days is the length of the
     * month.
     */
    private final int offset, days;
    /**
     * Day numbers (1 to 31) of the shown month on which a sign-in exists; a repeated day is stored
     * once.
     */
    private final Set<Integer> signDays = new HashSet<Integer>();

    /** month is 1-12. */
    public SignInCalendarAdapter(Context context, int year, int month, List<Map<String, Object>> signList) {
        mContext = context;
        Calendar c = Calendar.getInstance();
        // Clearing first resets the time and every other field, so only the set year, month and
        // day shape the result.
        c.clear();
        c.set(year, month - 1, 1);
        // Example: a month starting on Wednesday gives DAY_OF_WEEK 4 minus SUNDAY 1, so 3 blanks.
        offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // getActualMaximum follows the set year, so a leap-year February gives 29.
        days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // %02d pads the month, so month 5 becomes "05", matching the zero-padded yyyy-MM-dd at the
        // start of CREATE_TIME.
        String prefix = String.format("%04d-%02d-", year, month);
        if (signList != null) {
            for (Map<String, Object> sign : signList) {
                String time = StringHelper.convertToString(sign.get("CREATE_TIME"));
                // The prefix is 8 characters, so a length of at least 10 guarantees the two day
                // characters that substring(8, 10) takes.
                if (time.startsWith(prefix) && time.length() >= 10) {
                    try {
                        // Example: "05" parses to 5. Entries from other months never reach this
                        // line, because of the prefix check.
                        signDays.add(Integer.parseInt(time.substring(8, 10)));
                    } catch (NumberFormatException e) {
                        // not a date; not marked
                    }
                }
            }
        }
    }

    public boolean isSigned(int day) {
        return signDays.contains(day);
    }

    @Override
    public int getCount() {
        return offset + days;
    }

    @Override
    public Object getItem(int position) {
        // Example: with offset 3, positions 0 to 2 give 0 and position 3 gives day 1.
        return position < offset ? 0 : position - offset + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Blank cells before the 1st cannot be clicked.
        return position >= offset;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // density turns dp into pixels; cells are 40 dp tall.
        float dp = mContext.getResources().getDisplayMetrics().density;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * dp)));
        }
        int day = (Integer) getItem(position);
        tv.setText(day == 0 ? "" : String.valueOf(day));
        // Both branches set background and text colour, so a recycled cell does not keep another
        // day's mark.
        if (day > 0 && isSigned(day)) {
            tv.setBackground(new Dot(0xFF3C8DE0, 4 * dp));
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setBackground(null);
            tv.setTextColor(0xFF333333);
        }
        return tv;
    }

    /** A filled circle centred in its bounds, as large as fits less the margin. */
    private static class Dot extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float margin;

        Dot(int color, float margin) {
            paint.setColor(color);
            this.margin = margin;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Example: 100 by 80 bounds with an 8 px margin give a radius of 40 - 8 = 32, centred
            // in the cell.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f - margin, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because only the circle is painted and the corners stay see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
