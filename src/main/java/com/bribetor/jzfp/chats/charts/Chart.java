/*
 * Base View for the charts: onDraw measures the legend first to reserve its strip and a
 * description line, hands the remaining rectangle to the subclass's drawChart, then draws the
 * legend and description over it. Touch handling tells taps from drags by the touch slop; drag
 * steps go to onDrag, taps to hitTest and then select, which updates the highlight and the
 * listener. The shared Paint and mContent are rewritten on every draw, so each step sets the text
 * size, colour and alignment it needs before use.
 */
package com.bribetor.jzfp.chats.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.data.ChartData;
import com.bribetor.jzfp.chats.data.DataSet;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * What bar and pie charts share: the data, the no-data text, the description, the legend and
 * selecting a value by touch (a tap that is not a drag, hit-tested on ACTION_UP).
 */
public abstract class Chart<D extends ChartData<?>> extends View {

    protected D mData;
    protected Highlight mHighlight;
    /** Area of the plot; set by onDraw and narrowed by drawChart. */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Legend mLegend = new Legend();
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private OnChartValueSelectedListener mListener;
    /**
     * Where the gesture went down, for the slop test, and the previous move point, which each drag
     * step starts from.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public D getData() {
        return mData;
    }

    public void setData(D data) {
        mData = data;
        // Any selection is dropped with new data.
        mHighlight = null;
        invalidate();
    }

    /** Draws the plot inside mContent (narrowing it for axes) and keeps what hitTest needs. */
    protected abstract void drawChart(Canvas c);

    /** The value drawn at (x, y), or null. */
    protected abstract Highlight hitTest(float x, float y);

    /** Fills the legend: one label (may be null) and colour (null: text only) per entry. */
    protected abstract void legendEntries(List<String> labels, List<Integer> colors);

    /** A drag from (lx, ly) to (x, y); returns true if the chart moved. */
    protected boolean onDrag(float lx, float ly, float x, float y) {
        return false;
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        // Without data or values only the no-data text is drawn; legendEntries and drawChart are
        // never reached, so subclasses may assume data.
        if (mData == null || mData.getYValCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        legendEntries(labels, colors);
        float pad = dp(5);
        RectF full = new RectF(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        RectF area = new RectF(full);
        // The legend is measured first with no canvas; its strip, area, is cut from the right or
        // bottom of the view and the plot gets the rest.
        float size = drawLegend(null, full, labels, colors);
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            area.left = full.right - size;
            full.right -= size;
        } else {
            area.top = full.bottom - size;
            full.bottom -= size;
        }
        // The description takes a line of its own under the plot, clear of the bars and their values.
        boolean described = mDescription != null && mDescription.length() > 0;
        mPaint.setTextSize(dp(9));
        Paint.FontMetrics dfm = mPaint.getFontMetrics();
        // Reserves a 9dp line plus 4dp under the plot; descY is worked out now, before drawChart
        // changes the paint's text size.
        if (described)
            full.bottom -= dfm.descent - dfm.ascent + dp(4);
        float descY = full.bottom + dp(4) - dfm.ascent;
        // mContent is a copy, so drawChart can narrow it without moving the description, which is
        // placed from full.
        mContent.set(full);
        drawChart(canvas);
        drawLegend(canvas, area, labels, colors);
        if (described) {
            mPaint.setColor(Color.BLACK);
            // Set again because drawChart and drawLegend leave their own settings on the shared
            // paint.
            mPaint.setTextSize(dp(9));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, full.right, descY, mPaint);
        }
    }

    /**
     * Lays the legend out in area, drawing it when c is not null; returns the height it takes
     * below the chart, or the width it takes right of it.
     */
    private float drawLegend(Canvas c, RectF area, List<String> labels, List<Integer> colors) {
        int n = labels.size();
        if (n == 0)
            return 0;
        Legend l = mLegend;
        Paint p = mPaint;
        p.setTextSize(dp(l.getTextSize()));
        p.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = p.getFontMetrics();
        float form = dp(l.getFormSize()), gap = dp(5), xs = dp(l.getXEntrySpace()), ys = dp(l.getYEntrySpace());
        // Rows are as tall as the text or the swatch, whichever is larger.
        float rowH = Math.max(fm.descent - fm.ascent, form);
        float[] w = new float[n];
        for (int i = 0; i < n; i++)
            w[i] = (colors.get(i) == null ? 0 : form + (labels.get(i) == null ? 0 : gap))
                    + (labels.get(i) == null ? 0 : p.measureText(labels.get(i)));
        if (l.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float max = 0;
            for (int i = 0; i < n; i++) {
                max = Math.max(max, w[i]);
                if (c != null)
                    drawEntry(c, area.left + xs, area.top + i * (rowH + ys), rowH, form, gap, labels.get(i), colors.get(i));
            }
            // Right of the chart the legend takes its widest entry plus spacing on both sides, but
            // never more than half the area.
            return Math.min(max + 2 * xs, area.width() / 2);
        }
        // Below the chart: entries flow into rows as wide as the view.
        int[] row = new int[n];
        List<Float> rowW = new ArrayList<Float>();
        float x = 0;
        for (int i = 0; i < n; i++) {
            // An entry that does not fit starts a new row unless the row is empty, so a too-wide
            // entry still gets a row of its own. Example: widths 50, 60, 70, spacing 6 and area
            // 120 put the first two in row 0 (width 116) and the third in row 1.
            if (x > 0 && x + w[i] > area.width()) {
                // The spacing added after the row's last entry is taken back off.
                rowW.add(x - xs);
                x = 0;
            }
            row[i] = rowW.size();
            x += w[i] + xs;
        }
        rowW.add(x - xs);
        if (c != null) {
            int r = -1;
            for (int i = 0; i < n; i++) {
                if (row[i] != r) {
                    r = row[i];
                    // Centred rows are shifted by half their free width; other positions start at
                    // the left.
                    x = area.left + (l.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER
                            ? (area.width() - rowW.get(r)) / 2 : 0);
                }
                drawEntry(c, x, area.top + gap + r * (rowH + ys), rowH, form, gap, labels.get(i), colors.get(i));
                x += w[i] + xs;
            }
        }
        // All rows with spacing only between them, plus the top gap.
        return gap + rowW.size() * (rowH + ys) - ys;
    }

    private void drawEntry(Canvas c, float x, float top, float rowH, float form, float gap, String label, Integer color) {
        float cy = top + rowH / 2;
        if (color != null) {
            mPaint.setColor(color);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStrokeWidth(dp(3));
                c.drawLine(x, cy, x + form, cy, mPaint);
            } else {
                c.drawRect(x, cy - form / 2, x + form, cy + form / 2, mPaint);
            }
            x += form + gap;
        }
        if (label != null) {
            mPaint.setColor(mLegend.getTextColor());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centres the label on the row's middle; ascent is negative.
            c.drawText(label, x, cy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without data, or when disabled, the View's default handling applies; otherwise every
        // event is consumed so the rest of the gesture arrives here.
        if (mData == null || !isEnabled())
            return super.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move only counts as a drag once the finger is more than the touch slop from
                // where it went down; after that the gesture stays a drag until lifted.
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    mDragging = true;
                // Each drag step starts from the previous move, not the down point, so movement
                // within the slop is never applied.
                if (mDragging && onDrag(mLastX, mLastY, x, y)) {
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never became a drag selects, using the geometry of the last
                // draw.
                if (!mDragging) {
                    select(hitTest(x, y));
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the touched value and tells the listener; touching nothing, or the selected value
     * again, clears the selection.
     */
    private void select(Highlight h) {
        Entry e = null;
        // Tapping the selected value again leaves e null and clears the selection, as does a set
        // or entry that cannot be found.
        if (h != null && !h.equals(mHighlight)) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
        }
        // The highlight is kept only when it names an existing entry.
        mHighlight = e == null ? null : h;
        invalidate();
        if (mListener == null)
            return;
        if (e == null)
            mListener.onNothingSelected();
        else
            mListener.onValueSelected(e, h.getDataSetIndex(), h);
    }
}
