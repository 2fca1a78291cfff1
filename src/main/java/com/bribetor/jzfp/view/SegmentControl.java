/*
 * Draws a rounded outline split into equal segments. The selected segment is filled with the
 * accent colour and labelled in white, and the others are labelled in the accent colour.
 * Measuring, drawing and touch handling all read the same label array and selection index. A tap
 * maps its x position to a segment, updates the selection, redraws and then notifies the listener.
 * With no labels the view draws nothing and ignores taps.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bribetor.jzfp_jx.R;

/**
 * Row of equal segments of which one is selected (the first at start). The segment labels come
 * from android:text in the layout, separated by '|' (for example "全省|本级"); android:textSize
 * and android:textColor set the text size and the accent colour (default: the app's primary
 * colour). Tapping another segment selects it and reports its index.
 */
public class SegmentControl extends View {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    /**
     * Never null; stays empty when the layout gives no text.
     */
    private String[] texts = new String[0];
    /**
     * Index of the filled segment; 0 at start and changed only by a tap.
     */
    private int selected;
    private int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        color = getResources().getColor(R.color.colorPrimary);
        // The default of 14sp is scaled by the user's font-size setting.
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        if (attrs != null) {
            // obtainStyledAttributes needs the ids in ascending order.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text });
            // Indices follow the order of the attribute array: 0 is the size, 1 the colour, 2 the
            // text.
            textSize = a.getDimension(0, textSize);
            color = a.getColor(1, color);
            CharSequence text = a.getText(2);
            a.recycle();
            if (text != null && text.length() > 0) {
                // split takes a regex, so the bar is escaped; "A|B|C" gives three labels, and
                // empty pieces at the end are dropped.
                texts = text.toString().split("\\|");
            }
        }
        paint.setTextSize(textSize);
        // The outline is about 1dp thick, and never thinner than 1px.
        paint.setStrokeWidth(Math.max(1, d));
        setClickable(true);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String t : texts) {
            textWidth = Math.max(textWidth, paint.measureText(t));
        }
        // Every segment is as wide as the widest label plus one text size of room on each side;
        // e.g. a 56px label at text size 28px gives 112px per segment, 224px for two.
        int w = (int) ((textWidth + paint.getTextSize() * 2) * Math.max(1, texts.length))
                + getPaddingLeft() + getPaddingRight();
        // Height is 2.2 text sizes plus the vertical padding.
        int h = (int) (paint.getTextSize() * 2.2f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = texts.length;
        if (n == 0) {
            return;
        }
        // Insetting by half the stroke width keeps the whole outline inside the view.
        float half = paint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        // The corner radius is half the text size, capped at half the height so the two rounded
        // ends cannot overlap.
        float radius = Math.min(paint.getTextSize() / 2, (bottom - top) / 2);
        float segment = (right - left) / n;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent puts the baseline below the middle.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // save and restore limit the clip to the fill, so the outline, dividers and text are drawn
        // unclipped.
        canvas.save();
        rect.set(left, top, right, bottom);
        // The selected segment is filled; clipping to the rounded outline rounds its outer corners.
        android.graphics.Path clip = new android.graphics.Path();
        clip.addRoundRect(rect, radius, radius, android.graphics.Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawRect(left + segment * selected, top, left + segment * (selected + 1), bottom, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        for (int i = 1; i < n; i++) {
            canvas.drawLine(left + segment * i, top, left + segment * i, bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            // White text on the filled segment, accent-coloured text on the others.
            paint.setColor(i == selected ? 0xFFFFFFFF : color);
            canvas.drawText(texts[i], left + segment * (i + 0.5f), baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift selects, at the point where the finger leaves the screen; every event is
        // still passed to super so normal click handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP && texts.length > 0) {
            float inner = getWidth() - getPaddingLeft() - getPaddingRight();
            // Index is the x inside the padding divided by the segment width; e.g. 300px wide, no
            // padding, two labels: 150px each, so x = 200 gives 1. Points past the right end give
            // an index the check below rejects.
            int index = (int) ((event.getX() - getPaddingLeft()) / (inner / texts.length));
            // Tapping the segment that is already selected neither redraws nor notifies.
            if (index >= 0 && index < texts.length && index != selected) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onSegmentControlClick(index);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
