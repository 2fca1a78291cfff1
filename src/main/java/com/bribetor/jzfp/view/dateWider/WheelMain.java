/*
 * Runs three wheel views as a year, month and day picker. The constructor collects wheels
 * depth-first from the given view, or builds a row of three and appends it. initDateTimePicker
 * then fills the wheels with adapters and listeners, and getTime reads the selected indexes back.
 * Each change to the year or month rebuilds the day adapter for that month's length. The indexes
 * are offsets: the year index counts from 1900, and the month and day indexes are one less than
 * the numbers they show.
 */
package com.bribetor.jzfp.view.dateWider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribetor.jzfp.utils.timepicker.NumericWheelAdapter;
import com.bribetor.jzfp.utils.timepicker.OnWheelChangedListener;
import com.bribetor.jzfp.utils.timepicker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Year, month and day wheels inside a given view. The first three {@link WheelView}s found in it
 * are used as year, month and day; a view without them (a plain layout) gets a row of three
 * wheels added. The day wheel follows the month and leap years. Set {@link #screenheight} before
 * {@link #initDateTimePicker} to size the text to the screen.
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** Screen height in pixels; the wheel text is 4% of it when it is set. */
    public int screenheight;

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;

    public WheelMain(View timepickerview) {
        List<WheelView> wheels = new ArrayList<WheelView>();
        findWheels(timepickerview, wheels);
        // With fewer than three wheels found, any that were found are dropped and three new ones
        // are built. With more than three, the first three in tree order are used.
        if (wheels.size() < 3) {
            if (!(timepickerview instanceof ViewGroup)) {
                throw new IllegalArgumentException("the date picker view must be a ViewGroup");
            }
            LinearLayout row = new LinearLayout(timepickerview.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            wheels.clear();
            for (int i = 0; i < 3; i++) {
                WheelView wheel = new WheelView(timepickerview.getContext());
                // Zero width with equal weights splits the row into three equal columns.
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                wheels.add(wheel);
            }
            ((ViewGroup) timepickerview).addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wvYear = wheels.get(0);
        wvMonth = wheels.get(1);
        wvDay = wheels.get(2);
    }

    private static void findWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i), out);
            }
        }
    }

    /** Shows the given date; month is zero-based, as Calendar gives it. */
    public void initDateTimePicker(int year, int month, int day) {
        if (screenheight > 0) {
            // Integer division runs first, so 1920 gives 19 * 4 = 76. The field is static, so the
            // size applies to every WheelView, not only these three.
            WheelView.TEXT_SIZE = screenheight / 100 * 4;
        }
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
        wvYear.setCyclic(false);
        // The index is the year minus 1900; for example, 2024 selects index 124.
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%d月"));
        wvMonth.setCyclic(true);
        wvMonth.setCurrentItem(month);
        wvDay.setCyclic(true);
        // The day adapter is built for the shown year and month before the day is selected, so the
        // day list has the right length.
        updateDays();
        wvDay.setCurrentItem(day - 1);

        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Each call adds another updater to both wheels, so calling this twice makes every change
        // rebuild the days twice.
        wvYear.addChangingListener(dayUpdater);
        wvMonth.addChangingListener(dayUpdater);
    }

    private void updateDays() {
        int year = START_YEAR + wvYear.getCurrentItem();
        int month = wvMonth.getCurrentItem() + 1;
        int days;
        if (month == 2) {
            // Applies the Gregorian leap rule: 2000 gives 29 days and 1900 gives 28.
            days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else {
            days = 31;
        }
        wvDay.setAdapter(new NumericWheelAdapter(1, days, "%d日"));
    }

    /** The picked date as "yyyy-MM-dd". */
    public String getTime() {
        // Turns the indexes back into padded numbers: year index 124, month index 2 and day index
        // 4 give "2024-03-05".
        return String.format("%04d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}
