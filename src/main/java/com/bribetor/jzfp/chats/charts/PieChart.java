/*
 * Draws slices as paths around the centre of the plot rectangle, each angle proportional to the
 * entry's absolute value over the set's sum, starting at a rotation angle. Each draw stores the
 * centre, radii and every slice's start and sweep so hitTest and onDrag can map touch points back
 * to angles. Dragging changes only the rotation angle, and the next draw re-lays the slices. Two
 * animation phases scale the slices' starts and sweeps from 0 to 1, each redrawing as it runs.
 */
package com.bribetor.jzfp.chats.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.utils.Highlight;

import java.util.List;

/**
 * Pie chart: one slice per entry of the data set, each with its x label and formatted value,
 * an optional hole with centre text, legend and description. Dragging turns the pie (when
 * rotation is enabled); a tap on a slice selects it and draws it larger.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mHoleTransparent;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    /**
     * 270 starts the first slice at 12 o'clock.
     */
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private String mCenterText;
    private float mCenterTextSize = 12f;
    /**
     * Animation phases from 0 to 1: x scales where slices start around the circle, y scales their
     * sweeps; at 1, the default, slices are full size.
     */
    private float mPhaseX = 1f, mPhaseY = 1f;
    /** Geometry of the last draw, for hit-testing. */
    private float mCx, mCy, mRadius, mHole;
    /**
     * Centre, radii and each entry's start angle and sweep from the last draw, gaps included; the
     * angles stay null until a draw gets that far.
     */
    private float[] mStarts, mSweeps;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: values are shown as percent of the whole (before formatting). */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    /** true: the hole shows what is behind the chart instead of the hole colour. */
    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    /** Selects the first given value without telling the listener; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight counts, and it is not checked against the data; isSelected
        // matches it by x index in set 0.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /**
     * Grows the slices in (x: their positions around the circle, y: their sizes) over the
     * given times. A chart without data has nothing to animate and is left as it is.
     */
    public void animateXY(int durationX, int durationY) {
        if (mData == null)
            return;
        animatePhase(durationX, true);
        animatePhase(durationY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if (x)
                    mPhaseX = f;
                else
                    mPhaseY = f;
                invalidate();
            }
        });
        a.start();
    }

    @Override
    protected boolean onDrag(float lx, float ly, float x, float y) {
        if (!mRotationEnabled)
            return false;
        // Turns by the change in the touch's angle around the centre; adding 360 before % keeps
        // the result in 0..360 even across atan2's jump at 180: from 179 to -179 degrees the
        // change is -358, and (270 - 358 + 360) % 360 = 272, a turn of 2 degrees.
        mRotationAngle = (mRotationAngle + angle(x, y) - angle(lx, ly) + 360f) % 360f;
        return true;
    }

    private float angle(float x, float y) {
        // Screen y points down, so angles grow clockwise from 3 o'clock, as canvas arcs do, within
        // -180..180.
        return (float) Math.toDegrees(Math.atan2(y - mCy, x - mCx));
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            labels.add(xLabel(entries.get(i)));
            colors.add(set.getColor(i));
        }
        // A non-empty set label is added as a text-only entry with no swatch.
        if (set.getLabel() != null && set.getLabel().length() > 0) {
            labels.add(set.getLabel());
            colors.add(null);
        }
    }

    private String xLabel(Entry e) {
        int i = e.getXIndex();
        // Null when the x index has no label; the legend then shows only the swatch and the slice
        // only its value.
        return i >= 0 && i < mData.getXValCount() ? mData.getXVals().get(i) : null;
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        Paint p = mPaint;
        // Room kept around the pie so a selected slice, drawn 12dp larger, still fits.
        float shift = dp(12);
        mCx = mContent.centerX();
        mCy = mContent.centerY();
        mRadius = Math.min(mContent.width(), mContent.height()) / 2 - shift;
        if (mRadius <= 0)
            return;
        mHole = mDrawHole ? mRadius * mHoleRadius / 100f : 0;
        float total = set.getYValueSum(), space = set.getSliceSpace();
        int n = entries.size();
        mStarts = new float[n];
        mSweeps = new float[n];
        Path path = new Path();
        float done = 0;
        for (int i = 0; i < n; i++) {
            Entry e = entries.get(i);
            // A slice's angle is its absolute value over the set's sum; a zero sum gives every
            // slice 0, so nothing is drawn.
            float slice = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f;
            // done holds the full angles of earlier slices, so phase x below 1 pulls every start
            // back toward the rotation angle.
            mStarts[i] = mRotationAngle + done * mPhaseX;
            mSweeps[i] = slice * mPhaseY;
            done += slice;
            // The slice space comes off the sweep, half at each end; a slice no larger than the
            // space is not drawn.
            float sweep = Math.max(0f, mSweeps[i] - space);
            if (sweep == 0)
                continue;
            float ro = mRadius + (isSelected(e) ? shift : 0);
            path.reset();
            // A slice covering the whole circle is drawn as full circles instead of arcs; the hole
            // circle runs the other way so the default winding fill leaves it empty.
            if (sweep >= 360f) {
                path.addCircle(mCx, mCy, ro, Path.Direction.CW);
                if (mHole > 0)
                    path.addCircle(mCx, mCy, mHole, Path.Direction.CCW);
            } else {
                float start = mStarts[i] + space / 2;
                // Outer arc clockwise, then the hole's arc back the other way, closed into a ring
                // segment; without a hole, a wedge to the centre.
                path.arcTo(new RectF(mCx - ro, mCy - ro, mCx + ro, mCy + ro), start, sweep);
                if (mHole > 0)
                    path.arcTo(new RectF(mCx - mHole, mCy - mHole, mCx + mHole, mCy + mHole), start + sweep, -sweep);
                else
                    path.lineTo(mCx, mCy);
                path.close();
            }
            p.setColor(set.getColor(i));
            c.drawPath(path, p);
        }
        // A transparent hole needs nothing here, as the slice paths already leave it out.
        if (mHole > 0 && !mHoleTransparent) {
            p.setColor(mHoleColor);
            c.drawCircle(mCx, mCy, mHole, p);
        }

        // Value and x label of each visible slice, halfway across the ring (or at 64% radius).
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(dp(set.getValueTextSize()));
        p.setColor(set.getValueTextColor());
        float lineH = p.getFontSpacing();
        float at = mHole > 0 ? (mRadius + mHole) / 2 : mRadius * 0.64f;
        for (int i = 0; i < n; i++) {
            if (mSweeps[i] <= 0)
                continue;
            Entry e = entries.get(i);
            double mid = Math.toRadians(mStarts[i] + mSweeps[i] / 2);
            float x = mCx + at * (float) Math.cos(mid), y = mCy + at * (float) Math.sin(mid);
            // Percent mode uses the absolute value over the sum, e.g. 25 of 200 gives 12.5 before
            // formatting.
            float v = mUsePercentValues && total != 0 ? Math.abs(e.getVal()) / total * 100f : e.getVal();
            String label = xLabel(e);
            // With an x label the value sits on the anchor and the label a line below; without
            // one, the value moves down a third of a line to sit nearer the anchor.
            c.drawText(set.format(v), x, label == null ? y + lineH / 3 : y, p);
            if (label != null)
                c.drawText(label, x, y + lineH, p);
        }

        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            p.setTextSize(dp(mCenterTextSize));
            p.setColor(Color.BLACK);
            String[] lines = mCenterText.split("\n");
            Paint.FontMetrics fm = p.getFontMetrics();
            // The first baseline centres the block of lines on the pie: half the block above cy,
            // then the ascent down to the first baseline.
            float lh = p.getFontSpacing(), y = mCy - lines.length * lh / 2 - fm.ascent;
            for (String line : lines) {
                c.drawText(line, mCx, y, p);
                y += lh;
            }
        }
    }

    private boolean isSelected(Entry e) {
        // Selection is by x index in set 0 only, so every entry with that x index is drawn larger.
        return mHighlight != null && mHighlight.getXIndex() == e.getXIndex() && mHighlight.getDataSetIndex() == 0;
    }

    /** Hit-tests the drawn slices: inside the ring and within a slice's angle. */
    @Override
    protected Highlight hitTest(float x, float y) {
        if (mSweeps == null)
            return null;
        double d = Math.hypot(x - mCx, y - mCy);
        float a = angle(x, y);
        List<Entry> entries = mData.getDataSet().getYVals();
        for (int i = 0; i < mSweeps.length && i < entries.size(); i++) {
            // The touch angle relative to the slice start, folded into 0..360. Example: start 350,
            // sweep 40, touch at 10 gives (-340 + 360) % 360 = 20, inside the slice.
            float rel = ((a - mStarts[i]) % 360f + 360f) % 360f;
            if (rel < mSweeps[i]) {
                Entry e = entries.get(i);
                float outer = mRadius + (isSelected(e) ? dp(12) : 0);
                // The first slice whose angle holds the touch decides; outside its ring nothing is
                // selected, and a selected slice counts out to its larger radius.
                return d >= mHole && d <= outer ? new Highlight(e.getXIndex(), 0) : null;
            }
        }
        return null;
    }
}
