/*
 * Draws a progress ring: first a full circle in the track colour, then an arc that runs clockwise
 * from twelve o'clock and covers progress/100 of a full turn. The setters store their value and
 * invalidate. onDraw fits the ring into the padded box on every pass, so changes to size or
 * padding need no extra handling.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey ring with an arc in the progress colour running clockwise from the top
 * for progress percent (0-100). setRoundWidth sets the ring's thickness in pixels.
 */
public class XCRoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = 0xFFE6E6E6;
    private int roundProgressColor = 0xFFFF8A00;
    /**
     * Stroke thickness in pixels. The default is 10dp, but setRoundWidth takes raw pixels.
     */
    private float roundWidth;
    private float progress;

    public XCRoundProgressBar(Context context) {
        this(context, null);
    }

    public XCRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = 10 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setRoundProgressColor(int color) {
        this.roundProgressColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps the value, so 150 draws a full ring and -5 draws none.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, or the suggested minimum under UNSPECIFIED. Height asks
        // for 120dp, which AT_MOST caps and EXACTLY replaces.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke never exceeds half the shorter side. The radius is measured to the stroke's
        // centre line, so half the stroke on each side stays inside the box. For a 200x120 box
        // with a 20px stroke, the radius is (120 - 20)/2 = 50 and the outer edge lands at 60.
        float stroke = Math.min(roundWidth, Math.min(w, h) / 2);
        float radius = (Math.min(w, h) - stroke) / 2;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (progress > 0) {
            paint.setColor(roundProgressColor);
            // An angle of -90 degrees is the top of the ring, and 25 progress sweeps 90 degrees.
            // The round caps reach past each end of the arc by half the stroke width.
            canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        }
    }
}
