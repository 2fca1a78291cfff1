/*
 * Draws a progress gauge as two arcs on the same circle: a full grey track, then the filled part
 * on top with a gradient shader rebuilt on every draw from the current colours. setMax,
 * setProgress and setArcColors only store their value and invalidate. All geometry comes from the
 * view's size at draw time.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open arc gauge (270 degrees, gap at the bottom): a grey track and, over it, progress/max of the
 * arc painted with a sweep of the colours given to setArcColors.
 */
public class AbCircleProgressBar extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 is lower left. The 270-degree sweep ends
     * at 45, lower right, leaving a 90-degree gap at the bottom.
     */
    private static final float START = 135f;
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] arcColors = {0xFF9DD98C, 0xFF44B525};
    private float max = 100f;
    private float progress;
    private final float stroke;

    public AbCircleProgressBar(Context context) {
        this(context, null);
    }

    public AbCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = 10 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** Colours of the progress arc, spread evenly from its start; two or more. */
    public void setArcColors(int[] colors) {
        if (colors != null && colors.length >= 2) {
            this.arcColors = colors;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (140 * getResources().getDisplayMetrics().density);
        // The width follows the parent's spec; the height is 140 dp unless the spec fixes or
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke straddles the circle, so taking one whole stroke off the diameter leaves half
        // a stroke of room on each side.
        float radius = (Math.min(w, h) - stroke) / 2;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setShader(null);
        paint.setColor(0xFFE6E6E6);
        canvas.drawArc(oval, START, SWEEP, false, paint);

        // Fraction filled, held to 0..1: progress 150 of max 100 draws the full arc, and a max of
        // 0 or less draws none.
        float f = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) : 0f;
        if (f > 0) {
            // The gradient spans the 270 degrees of the arc, starting where the arc starts.
            float[] positions = new float[arcColors.length];
            for (int i = 0; i < positions.length; i++) {
                // Even stops over three quarters of a turn; three colours get 0, 0.375 and 0.75.
                positions[i] = SWEEP / 360f * i / (positions.length - 1);
            }
            SweepGradient shader = new SweepGradient(cx, cy, arcColors, positions);
            Matrix m = new Matrix();
            // A SweepGradient begins at 0 degrees, so it is turned by START to line its first
            // colour up with the start of the arc.
            m.setRotate(START, cx, cy);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawArc(oval, START, SWEEP * f, false, paint);
            paint.setShader(null);
        }
    }
}
