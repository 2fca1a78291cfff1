/*
 * Draws grouped bars with value axes and keeps just enough layout state to answer taps and drags.
 * Each drawChart pass derives the value range and round ticks from the data and the left axis, and
 * narrows the plot rectangle for tick and x labels. It then lays out slots from the zoom and
 * scroll offset and records each visible bar. hitTest reads those records, so it reflects the last
 * draw; zoom() and onDrag() only change zoom and offset, which the next draw clamps.
 */
package com.bribetor.jzfp.chats.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bribetor.jzfp.chats.components.XAxis;
import com.bribetor.jzfp.chats.components.YAxis;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart: one slot per x label, holding one bar per data set, with the values above the
 * bars, the x labels, value axes, legend and description. When zoomed in on x it scrolls
 * sideways by dragging; a tap on a bar's column selects that bar.
 */
public class BarChart extends Chart<BarData> {

    /** Share of a bar's unit left empty around it. */
    private static final float BAR_SPACE = 0.15f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mPinchZoom;
    private boolean mDrawBarShadow;
    private boolean mDrawGridBackground = true;
    /**
     * X zoom (1 fits every slot in the plot width), y zoom, and the scroll in pixels into the
     * zoomed plot; drawChart clamps x zoom and the offset on every pass.
     */
    private float mScaleX = 1f, mScaleY = 1f, mOffset;
    /**
     * Bars from the last draw, rebuilt by drawChart for hitTest; bars scrolled fully out of view
     * are left out.
     */
    private final List<Bar> mBars = new ArrayList<Bar>();

    /**
     * A drawn bar's rectangle with the entry, set and set index it came from.
     */
    private static class Bar {
        final RectF rect;
        final BarEntry entry;
        final BarDataSet set;
        final int setIndex;

        Bar(RectF rect, BarEntry entry, BarDataSet set, int setIndex) {
            this.rect = rect;
            this.entry = entry;
            this.set = set;
            this.setIndex = setIndex;
        }
    }

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Kept for callers; this chart has no pinch gesture, zoom is set by zoom(). */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    /** Draws a grey column behind each bar, the full height of the plot. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    /** Fills the plot area light grey. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /**
     * Multiplies the zoom by scaleX/scaleY, keeping view x position x in place (y zoom keeps the
     * bottom of the value range). At most one x slot fills the width; the zoomed plot scrolls.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The content under px lies at offset + px in the zoomed plot; scaling that and
        // subtracting px keeps it under px. Example: offset 0, px 100, scaleX 2 give offset 100,
        // so content point 200 shows at 100. mContent is the plot of the last draw.
        float px = x - mContent.left;
        mOffset = (mOffset + px) * scaleX - px;
        mScaleX *= scaleX;
        mScaleY = Math.max(1f, mScaleY * scaleY);
        invalidate();
    }

    @Override
    protected boolean onDrag(float lx, float ly, float x, float y) {
        // At zoom 1 everything is in view, so the drag is not used.
        if (mScaleX <= 1f)
            return false;
        // Moving right lowers the offset, so the bars follow the finger.
        mOffset -= x - lx;
        return true;
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    @Override
    protected void drawChart(Canvas c) {
        BarData d = mData;
        Paint p = mPaint;
        RectF r = mContent;
        int sets = d.getDataSetCount(), xCount = d.getXValCount();
        // Entries past the last x label still get a slot: the count grows to the highest x index
        // plus one.
        for (BarDataSet set : d.getDataSets())
            for (BarEntry e : set.getYVals())
                xCount = Math.max(xCount, e.getXIndex() + 1);

        // Value range, decided by the left axis' settings.
        boolean zero = mAxisLeft.isStartAtZero();
        float lo = d.getYMin(), hi = d.getYMax();
        if (zero) {
            lo = Math.min(lo, 0);
            hi = Math.max(hi, 0);
        }
        // A flat range would leave no scale. Example: all values 5 without start-at-zero give
        // 4..6; all 0 with start-at-zero give 0..1, keeping 0 as the bottom.
        if (hi == lo) {
            hi += 1;
            if (!zero)
                lo -= 1;
        }
        float range = hi - lo;
        // Headroom of the space-top percent above and 10% below, except on an edge held at 0 by
        // start-at-zero, so bars start right at the axis.
        float max = zero && hi == 0 ? 0 : hi + range * mAxisLeft.getSpaceTop() / 100f;
        float min = zero && lo == 0 ? 0 : lo - range * 0.1f;
        // Y zoom keeps the bottom: min 0, max 100 and zoom 2 show 0..50.
        max = min + (max - min) / mScaleY;
        float[] ticks = ticks(min, max, 0);
        String[] leftL = labels(mAxisLeft, ticks), rightL = labels(mAxisRight, ticks);
        // A formatter that drops the fraction (counts) would give two ticks one label: widen the step.
        while (ticks.length > 1 && (repeats(leftL) || repeats(rightL))) {
            // A step just over the current one makes ticks() take its next round step, e.g. 1 to
            // 2; the step keeps growing and a single tick cannot repeat, so the loop ends.
            ticks = ticks(min, max, (ticks[1] - ticks[0]) * 1.01);
            leftL = labels(mAxisLeft, ticks);
            rightL = labels(mAxisRight, ticks);
        }

        // Room for the axis labels.
        p.setTextSize(dp(10));
        Paint.FontMetrics fm = p.getFontMetrics();
        float th = fm.descent - fm.ascent;
        // The plot narrows by the widest tick label on each enabled side, measured at the 10dp
        // size just set; half a line on top keeps the top label in view.
        r.left += width(leftL);
        r.right -= width(rightL);
        r.top += th / 2;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
            r.bottom -= th + dp(4);
        else
            r.top += th + dp(4);
        if (r.width() <= 0 || r.height() <= 0)
            return;

        if (mDrawGridBackground) {
            p.setColor(Color.rgb(240, 240, 240));
            c.drawRect(r, p);
        }
        float yScale = r.height() / (max - min);
        p.setStrokeWidth(dp(1));
        for (int i = 0; i < ticks.length; i++) {
            float y = r.bottom - (ticks[i] - min) * yScale;
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLines()) {
                p.setColor(Color.LTGRAY);
                c.drawLine(r.left, y, r.right, y, p);
            }
            p.setColor(Color.BLACK);
            float base = y - (fm.ascent + fm.descent) / 2;
            if (leftL != null) {
                p.setTextAlign(Paint.Align.RIGHT);
                c.drawText(leftL[i], r.left - dp(4), base, p);
            }
            if (rightL != null) {
                p.setTextAlign(Paint.Align.LEFT);
                c.drawText(rightL[i], r.right + dp(4), base, p);
            }
        }
        p.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled())
            c.drawLine(r.left, r.top, r.left, r.bottom, p);
        if (mAxisRight.isEnabled())
            c.drawLine(r.right, r.top, r.right, r.bottom, p);
        float axisY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? r.bottom : r.top;
        c.drawLine(r.left, axisY, r.right, axisY, p);

        // Bars: each slot has one unit per set plus the group space, each bar fills 85% of a unit.
        mScaleX = Math.max(1f, Math.min(mScaleX, xCount));
        float total = r.width() * mScaleX;
        mOffset = Math.max(0f, Math.min(mOffset, total - r.width()));
        // A slot holds one unit per set plus group units of space, half on each side. Example: 2
        // sets, group 0.8 and slot 140 px give unit 50; set 1's bar starts 73.75 px into the slot
        // and is 42.5 px wide.
        float group = d.getGroupSpace(), slot = total / xCount, unit = slot / (sets + group);
        // zeroY is where value 0 lies; bars run from their value to it, so negative bars hang
        // down. When min is above 0 it lies below the plot and the clip cuts the bars.
        float x0 = r.left - mOffset, zeroY = r.bottom + min * yScale;
        mBars.clear();
        int save = c.save();
        c.clipRect(r);
        for (int j = 0; j < sets; j++) {
            BarDataSet set = d.getDataSetByIndex(j);
            List<BarEntry> entries = set.getYVals();
            for (int k = 0; k < entries.size(); k++) {
                BarEntry e = entries.get(k);
                float left = x0 + e.getXIndex() * slot + (group / 2 + j + BAR_SPACE / 2) * unit;
                float top = r.bottom - (e.getVal() - min) * yScale;
                RectF bar = new RectF(left, Math.min(top, zeroY), left + (1 - BAR_SPACE) * unit, Math.max(top, zeroY));
                if (bar.right < r.left || bar.left > r.right)
                    continue;
                if (mDrawBarShadow) {
                    p.setColor(Color.rgb(215, 215, 215));
                    c.drawRect(bar.left, r.top, bar.right, r.bottom, p);
                }
                p.setColor(set.getColor(k));
                c.drawRect(bar, p);
                if (new Highlight(e.getXIndex(), j).equals(mHighlight)) {
                    p.setColor(Color.argb(120, 0, 0, 0));
                    c.drawRect(bar, p);
                }
                mBars.add(new Bar(bar, e, set, j));
            }
        }
        c.restoreToCount(save);

        // Values and x labels may go above/below the plot but not beside it.
        save = c.save();
        // Clipped only to the plot's columns: value text above the bars and x labels below still
        // show, while text of scrolled bars stays off the tick label margins.
        c.clipRect(r.left, 0, r.right, getHeight());
        p.setTextAlign(Paint.Align.CENTER);
        for (Bar b : mBars) {
            p.setTextSize(dp(b.set.getValueTextSize()));
            p.setColor(b.set.getValueTextColor());
            // Positive values go above the bar, negative ones below it; the text size is added
            // because drawText places the baseline.
            float y = b.entry.getVal() >= 0 ? b.rect.top - dp(4) : b.rect.bottom + dp(4) + p.getTextSize();
            c.drawText(b.set.format(b.entry.getVal()), b.rect.centerX(), y, p);
        }
        p.setTextSize(dp(10));
        p.setColor(Color.BLACK);
        float widest = 0;
        for (String s : d.getXVals())
            widest = Math.max(widest, p.measureText(s == null ? "" : s));
        // Every step-th label is drawn so the widest plus 4dp fits: widest 60 px, gap 4 px and
        // slot 30 px give ceil(64 / 30) = 3.
        int step = mXAxis.isAdjustXLabels() ? Math.max(1, (int) Math.ceil((widest + dp(4)) / slot)) : 1;
        // A baseline leaving 4dp between the text and the plot edge; ascent is negative.
        float ly = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? r.bottom + dp(4) - fm.ascent : r.top - dp(4) - fm.descent;
        for (int i = 0; i < d.getXValCount(); i += step) {
            String s = d.getXVals().get(i);
            if (s != null)
                c.drawText(s, x0 + (i + 0.5f) * slot, ly, p);
        }
        c.restoreToCount(save);
    }

    /** Hit-tests the drawn bars by their columns: a tap inside the plot within a bar's width. */
    @Override
    protected Highlight hitTest(float x, float y) {
        // Only x picks the bar: any height inside the plot counts, and the first recorded bar
        // whose column holds x wins.
        if (!mContent.contains(x, y))
            return null;
        for (Bar b : mBars)
            if (x >= b.rect.left && x <= b.rect.right)
                return new Highlight(b.entry.getXIndex(), b.setIndex);
        return null;
    }

    /** Round axis label values, about six (at least atLeast apart), covering min..max. */
    private static float[] ticks(float min, float max, double atLeast) {
        // About six steps, never under atLeast, rounded up to 1, 2, 5 or 10 times a power of ten.
        // Example: min -3.5, max 57 give raw 10.08, mag 10, step 20; the first tick is the lowest
        // multiple at or above min, 0, so the ticks are 0, 20, 40. The 1e-6 keeps a tick that
        // lands on max despite rounding.
        double raw = Math.max((max - min) / 6.0, atLeast);
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * mag;
        double first = Math.ceil(min / step) * step;
        int count = Math.max(0, (int) Math.floor((max - first) / step + 1e-6) + 1);
        float[] t = new float[count];
        for (int i = 0; i < count; i++)
            t[i] = (float) (first + i * step) + 0f;
        return t;
    }

    private static boolean repeats(String[] labels) {
        // Compares neighbours only; two null labels count as equal, and a null array never
        // repeats.
        for (int i = 1; labels != null && i < labels.length; i++)
            if (TextUtils.equals(labels[i], labels[i - 1]))
                return true;
        return false;
    }

    /** The axis' labels for the ticks, or null if the axis is off. */
    private static String[] labels(YAxis axis, float[] ticks) {
        if (!axis.isEnabled())
            return null;
        ValueFormatter f = axis.getValueFormatter();
        double step = ticks.length > 1 ? ticks[1] - ticks[0] : 1;
        // Decimal places a step below 1 needs: 0.05 gives ceil(1.3) = 2 and the pattern
        // ###,###,###,##0.00.
        int digits = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++)
            pattern.append(i == 0 ? ".0" : "0");
        DecimalFormat df = new DecimalFormat(pattern.toString());
        String[] s = new String[ticks.length];
        for (int i = 0; i < ticks.length; i++)
            s[i] = f != null ? f.getFormattedValue(ticks[i]) : df.format(ticks[i]);
        return s;
    }

    /** Room the labels take beside the plot (0 when the axis is off). */
    private float width(String[] labels) {
        if (labels == null)
            return 0;
        float w = 0;
        for (String s : labels)
            w = Math.max(w, mPaint.measureText(s == null ? "" : s));
        return w + dp(4);
    }
}
