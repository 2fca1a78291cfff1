/*
 * Draws a month directly on a Canvas. offset() finds the weekday of the 1st and days() the month's
 * length; together they decide how many week rows onMeasure reserves and where onDraw places each
 * day. Year, month and selected day are plain fields changed by setYearMonth and by taps, while
 * today's date is captured once in the constructor. Touch handling reverses the drawing arithmetic
 * to turn a tap position into a day number.
 */
package com.bribetor.jzfp.utils.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Grid of one month (weeks from Sunday) under a row of weekday names. Days that have records
 * (CalendarInfo of this year and month) are drawn as filled circles, the selected day with a ring,
 * today in red. Tapping a day selects it and reports it to IDateClick.
 */
public class MonthView extends View {

    /** A day was tapped (month 1-12). */
    public interface IDateClick {
        void onClickOnDate(int year, int month, int day);
    }

    /** The calendar moved to another month (month 1-12); day is the selected day number. */
    public interface refreshUi {
        void setRefreshUi(int year, int month, int day);
    }

    /**
     * Weekday headers start with Sunday to match offset(), which counts from Calendar.SUNDAY.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * month is 1-12 everywhere here; it is converted to Calendar's 0-based month only in first().
     */
    private int year, month, selDay;
    private final int todayYear, todayMonth, todayDay;
    private List<CalendarInfo> infos = new ArrayList<CalendarInfo>();
    private IDateClick dateClick;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX, downY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * dp);
        Calendar c = Calendar.getInstance();
        todayYear = year = c.get(Calendar.YEAR);
        todayMonth = month = c.get(Calendar.MONTH) + 1;
        // The selected day starts as today's day.
        todayDay = selDay = c.get(Calendar.DATE);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getSelectedDay() {
        return selDay;
    }

    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // A month can need 4, 5 or 6 rows, so the height is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public void setCalendarInfos(List<CalendarInfo> infos) {
        // null becomes an empty list so hasRecord can loop without checks. The given list itself
        // is kept and read on every draw.
        this.infos = infos != null ? infos : new ArrayList<CalendarInfo>();
        invalidate();
    }

    public void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    private Calendar first() {
        Calendar c = Calendar.getInstance();
        // clear() removes the time of day and other fields, leaving only the date set on the next
        // line.
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    private int offset() {
        // A month starting on Wednesday gives DAY_OF_WEEK 4 minus SUNDAY 1 = 3 empty cells before
        // day 1.
        return first().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int days() {
        return first().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        // Ceiling of the used cells divided by 7: offset 3 with 31 days gives (3 + 31 + 6) / 7 = 5
        // rows, and offset 6 with 31 days gives 43 / 7 = 6.
        return (offset() + days() + 6) / 7;
    }

    private float headHeight() {
        return 32 * dp;
    }

    private float cellHeight() {
        return 44 * dp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the 32 dp header plus rows × 44 dp, plus padding; 5 rows at density 2 give 64
        // + 440 = 504 px before padding. resolveSize lets an exact or at-most parent spec override
        // or cap it.
        int h = (int) (headHeight() + rows() * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    /**
     * Linear scan for each day, so drawing a month costs days × records comparisons.
     */
    private boolean hasRecord(int day) {
        for (CalendarInfo info : infos) {
            if (info.year == year && info.month == month && info.day == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        // Offset from a cell's centre to the text baseline: ascent is negative, so -(descent +
        // ascent) / 2 centres the glyphs vertically.
        float textOff = -(paint.descent() + paint.ascent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], getPaddingLeft() + cellW * (i + 0.5f), top + headHeight() / 2 + textOff, paint);
        }
        int offset = offset();
        // The circle fits the smaller of the cell's width and height, with a 4 dp margin.
        float radius = Math.min(cellW, cellHeight()) / 2 - 4 * dp;
        for (int day = 1, n = days(); day <= n; day++) {
            // cell is the grid index, with column cell % 7 and row cell / 7. For example, offset 3
            // and day 5 give cell 7, the first column of the second row.
            int cell = offset + day - 1;
            float cx = getPaddingLeft() + cellW * (cell % 7 + 0.5f);
            float cy = top + headHeight() + cellHeight() * (cell / 7 + 0.5f);
            boolean record = hasRecord(day);
            if (record) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFF9614C);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // The ring is drawn after the fill and 2 dp larger on a record day, so it stays
            // visible around the filled circle.
            if (day == selDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * dp);
                paint.setColor(0xFF3C8DE0);
                canvas.drawCircle(cx, cy, radius + (record ? 2 * dp : 0), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            boolean today = year == todayYear && month == todayMonth && day == todayDay;
            // Record days get white text over the fill, which takes precedence over the today
            // colour; today is also drawn bold.
            paint.setColor(record ? Color.WHITE : today ? 0xFFC62F2F : 0xFF333333);
            paint.setFakeBoldText(today);
            canvas.drawText(String.valueOf(day), cx, cy + textOff, paint);
            // The Paint is shared by every day, so the bold flag is reset before the next one.
            paint.setFakeBoldText(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Returning true on DOWN is needed to receive the matching UP.
            return true;
        }
        // A move of 10 dp or more in either direction between down and up is not treated as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 * dp && Math.abs(event.getY() - downY) < 10 * dp) {
            float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
            float y = event.getY() - getPaddingTop() - headHeight();
            float x = event.getX() - getPaddingLeft();
            if (y >= 0 && x >= 0 && cellW > 0) {
                // The min keeps a tap at or beyond the right content edge in column 6.
                int col = Math.min(6, (int) (x / cellW));
                // Reverses the drawing layout: row × 7 + column gives the cell, then subtracting
                // offset and adding 1 gives the day. Row 1, column 0 with offset 3 gives 7 - 3 + 1
                // = 5. Taps on empty cells before day 1 or after the last day fall outside
                // 1..days() and are ignored.
                int day = (int) (y / cellHeight()) * 7 + col - offset() + 1;
                if (day >= 1 && day <= days()) {
                    selDay = day;
                    invalidate();
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    if (dateClick != null) {
                        dateClick.onClickOnDate(year, month, day);
                    }
                }
            }
        }
        // Every event is consumed, whether or not it selected a day.
        return true;
    }
}
