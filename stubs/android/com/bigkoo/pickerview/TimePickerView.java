/* Stand-in for Android-PickerView 3.2.x (not served by Maven Central): TimePickerView. show() lays
   a panel over the activity's content at the bottom: the caller's layout (setLayoutRes, wired by
   its CustomListener) above year/month/day wheels (NumberPickers) limited to the range;
   returnData() reports the picked date to the OnTimeSelectListener. Hour/minute/second columns
   are not offered. */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;
    private final Calendar date = Calendar.getInstance();
    private FrameLayout overlay;
    private NumberPicker year, month, day;

    private TimePickerView(Builder builder) {
        this.b = builder;
        setDate(builder.date);
    }

    /** Selects this date (clamped to the range), e.g. before returnData(). */
    public void setDate(Calendar selected) {
        if (selected != null) {
            date.setTimeInMillis(selected.getTimeInMillis());
        }
        if (b.start != null && date.before(b.start)) {
            date.setTimeInMillis(b.start.getTimeInMillis());
        }
        if (b.end != null && date.after(b.end)) {
            date.setTimeInMillis(b.end.getTimeInMillis());
        }
        updateWheels();
    }

    /**
     * Adds the panel at once, while the library slides it in from the bottom with an animation.
     */
    public void show() {
        if (overlay != null) {
            return;
        }
        Context context = b.context;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        if (b.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(b.layoutRes, panel, false);
            panel.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(wheels, 0);
        month = wheel(wheels, 1);
        day = wheel(wheels, 2);
        panel.addView(wheels);
        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateWheels();
        if (b.customListener != null) {
            b.customListener.customLayout(panel);
        }
    }

    private NumberPicker wheel(LinearLayout parent, int column) {
        NumberPicker picker = new NumberPicker(b.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setVisibility(b.type == null || b.type.length <= column || b.type[column] ? View.VISIBLE : View.GONE);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                Calendar c = (Calendar) date.clone();
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.YEAR, year.getValue());
                c.set(Calendar.MONTH, month.getValue() - 1);
                c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                setDate(c);
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Sets each wheel's bounds from the range and the selected date, then its value. */
    private void updateWheels() {
        if (year == null) {
            return;
        }
        int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH) + 1;
        boolean startYear = b.start != null && y == b.start.get(Calendar.YEAR);
        boolean endYear = b.end != null && y == b.end.get(Calendar.YEAR);
        boolean startMonth = startYear && m == b.start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == b.end.get(Calendar.MONTH) + 1;
        bounds(year, b.start != null ? b.start.get(Calendar.YEAR) : 1900,
                b.end != null ? b.end.get(Calendar.YEAR) : 2100, y);
        bounds(month, startYear ? b.start.get(Calendar.MONTH) + 1 : 1, endYear ? b.end.get(Calendar.MONTH) + 1 : 12, m);
        bounds(day, startMonth ? b.start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? b.end.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    private static void bounds(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    /** Reports the selected date to the listener. */
    public void returnData() {
        if (b.listener != null) {
            b.listener.onTimeSelect(date.getTime(), null);
        }
    }

    /**
     * Removes the panel at once, while the library first plays a slide-out animation and only then
     * takes it off the screen.
     */
    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        year = month = day = null;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hours, minutes, seconds to show; only the first three exist here. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Unit labels are not drawn, so this has no effect. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        /** The platform wheels keep their own divider colour. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
