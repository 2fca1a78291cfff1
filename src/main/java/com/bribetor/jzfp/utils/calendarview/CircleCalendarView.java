/*
 * Builds its header in code: a fixed 44 dp row with two arrow TextViews and a centred title, above
 * a MonthView that owns the year, month and selected day. The header reads and writes these only
 * through the MonthView, so showTitle must follow every setYearMonth to keep the title and arrow
 * states in step. changeMonth keeps paging inside months 1 to 12. Each accepted move notifies the
 * refreshUi listener so the host can fetch that month's records and pass them back through
 * setCalendarInfos.
 */
package com.bribetor.jzfp.utils.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Month calendar of one year: a header "‹ 2024年3月 ›" over a MonthView. The year comes from
 * setCurrentYear (the year picked on the host screen); the arrows page through its months 1-12
 * and each change is reported to the refreshUi, which loads that month's records and hands them
 * back with setCalendarInfos.
 */
public class CircleCalendarView extends LinearLayout {

    private final MonthView monthView;
    private final TextView titleView, prevView, nextView;
    private MonthView.refreshUi monthRefresh;

    public CircleCalendarView(Context context) {
        this(context, null);
    }

    public CircleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background set from XML is kept; white is only a default.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // 44 dp converted to pixels with the screen density, e.g. 132 px at density 3.0. It sets
        // the header height and the square size of each arrow.
        int h = (int) (44 * getResources().getDisplayMetrics().density);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        prevView = arrow(context, "‹");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextView = arrow(context, "›");
        // The title has width 0 and weight 1, so it takes all the space left between the two
        // arrows.
        head.addView(prevView, new LayoutParams(h, h));
        head.addView(titleView, new LayoutParams(0, h, 1));
        head.addView(nextView, new LayoutParams(h, h));
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        // The MonthView starts at the current month, so the title first shows the present year and
        // month.
        showTitle();
    }

    private TextView arrow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return tv;
    }

    private void showTitle() {
        int month = monthView.getMonth();
        titleView.setText(monthView.getYear() + "年" + month + "月");
        // Disabling the arrows in January and December also blocks their clicks, and the grey text
        // shows it; changeMonth checks the range again anyway.
        prevView.setEnabled(month > 1);
        prevView.setTextColor(month > 1 ? 0xFF333333 : 0xFFCCCCCC);
        nextView.setEnabled(month < 12);
        nextView.setTextColor(month < 12 ? 0xFF333333 : 0xFFCCCCCC);
    }

    private void changeMonth(int delta) {
        int month = monthView.getMonth() + delta;
        // For example, month 12 with delta +1 gives 13, so nothing changes and the listener is not
        // called.
        if (month < 1 || month > 12) {
            return;
        }
        monthView.setYearMonth(monthView.getYear(), month);
        showTitle();
        if (monthRefresh != null) {
            // The listener gets the new month while the old records are still set. MonthView draws
            // only records matching the new month until setCalendarInfos replaces the list.
            monthRefresh.setRefreshUi(monthView.getYear(), month, monthView.getSelectedDay());
        }
    }

    /** Shows the given year, keeping the month; a blank or non-numeric year is ignored. */
    public void setCurrentYear(String year) {
        try {
            // A null year makes trim() throw NullPointerException, which is caught together with
            // the NumberFormatException from blank or non-numeric text, leaving the year
            // unchanged.
            int y = Integer.parseInt(year.trim());
            // Only a different year causes a relayout, and the month is kept: March 2023 becomes
            // March 2024.
            if (y != monthView.getYear()) {
                monthView.setYearMonth(y, monthView.getMonth());
                showTitle();
            }
        } catch (RuntimeException e) {
            // keep the year shown
        }
    }

    /** Marks the days of these records; only those in the month shown are drawn. */
    public void setCalendarInfos(List<CalendarInfo> infos, String year) {
        // The year is applied before the records, so the redraw that follows uses both.
        setCurrentYear(year);
        monthView.setCalendarInfos(infos);
    }

    public void setMonthRefresh(MonthView.refreshUi monthRefresh) {
        this.monthRefresh = monthRefresh;
    }

    /**
     * Handed straight to the MonthView, which calls it when a day is tapped.
     */
    public void setDateClick(MonthView.IDateClick dateClick) {
        monthView.setDateClick(dateClick);
    }
}
