/*
 * Draws a horizontal score bar whose coloured fill runs from the left end to the viewer's score.
 * The score's caption and value sit above the bar, the average sits below it, and the minimum and
 * maximum sit at its ends. xOf maps every score to an x position using minNum and maxNum, so all
 * four setters should be called before refresh(). Drawing goes track, fill, own marker, average
 * marker, end labels. Each step changes the colour and alignment of the one shared Paint before it
 * draws.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * Ranking scale: a bar from the lowest score (left) to the highest (right), with the viewer's own
 * score marked above it (caption setMyOederTitle, "我的位置" by default) and the average below.
 * Setters only store values; refresh() redraws.
 */
public class OrderView extends View {

    private String myTitle = "我的位置";
    private float maxNum, minNum, myNum, averageNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Display density, multiplied into every dp length used while drawing.
     */
    private final float dp;

    public OrderView(Context context) {
        this(context, null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
    }

    public void setMyOederTitle(String title) {
        myTitle = title;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinNum(float minNum) {
        this.minNum = minNum;
    }

    public void setMyNum(float myNum) {
        this.myNum = myNum;
    }

    public void setAverageNum(float averageNum) {
        this.averageNum = averageNum;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 120dp, which resolveSize keeps unless
        // the spec is EXACTLY or an AT_MOST limit is smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (120 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + 16 * dp;
        float right = getWidth() - getPaddingRight() - 16 * dp;
        float top = getPaddingTop();
        float line = 16 * dp;
        // Two 16dp text lines (caption and value) plus a 10dp gap sit above the bar, which is 8dp
        // tall.
        float barTop = top + 2 * line + 10 * dp;
        float barBottom = barTop + 8 * dp;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE0E0E0);
        rect.set(left, barTop, right, barBottom);
        canvas.drawRoundRect(rect, 4 * dp, 4 * dp, paint);
        float myX = xOf(myNum, left, right);
        paint.setColor(0xFFF9614C);
        // The fill is at least 8dp wide, so its rounded ends still show when the score is at or
        // below the minimum.
        rect.set(left, barTop, Math.max(myX, left + 8 * dp), barBottom);
        canvas.drawRoundRect(rect, 4 * dp, 4 * dp, paint);

        // Own score: caption and value above, pointer down onto the bar.
        paint.setColor(0xFFF9614C);
        label(canvas, myTitle, myX, top + line - 3 * dp, left, right);
        label(canvas, fmt(myNum), myX, top + 2 * line - 3 * dp, left, right);
        triangle(canvas, myX, barTop - 2 * dp, -6 * dp);

        // Average: pointer up onto the bar and its value below.
        float avgX = xOf(averageNum, left, right);
        paint.setColor(0xFF3C8DE0);
        triangle(canvas, avgX, barBottom + 2 * dp, 6 * dp);
        label(canvas, "平均 " + fmt(averageNum), avgX, barBottom + 8 * dp + line, left, right);

        paint.setColor(Color.GRAY);
        float endY = barBottom + 8 * dp + 2 * line + 4 * dp;
        paint.setTextAlign(Paint.Align.LEFT);
        // End labels are pushed 12dp outside the bar ends, the same margin that label() clamps
        // centred text to.
        canvas.drawText("最低 " + fmt(minNum), left - 12 * dp, endY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("最高 " + fmt(maxNum), right + 12 * dp, endY, paint);
    }

    private float xOf(float value, float left, float right) {
        // With no usable range (max not above min, including both at 0 before any setter runs)
        // every marker is centred.
        if (maxNum <= minNum) {
            return (left + right) / 2;
        }
        float f = (value - minNum) / (maxNum - minNum);
        // The fraction is clamped to 0..1, so out-of-range scores pin to an end; e.g. min 0, max
        // 200, value 50 gives f 0.25, a quarter of the way along.
        return left + Math.max(0f, Math.min(1f, f)) * (right - left);
    }

    /** Text centred on x but kept inside the view. */
    private void label(Canvas canvas, String text, float x, float y, float left, float right) {
        float half = paint.measureText(text) / 2;
        // The centre is clamped so the text reaches at most 12dp past either bar end; e.g. a
        // 60px-wide label at x = left is drawn centred at left - 12dp + 30.
        float cx = Math.max(left - 12 * dp + half, Math.min(right + 12 * dp - half, x));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, y, paint);
    }

    /** Triangle with its tip at (x, tipY); a negative height points it down. */
    private void triangle(Canvas canvas, float x, float tipY, float height) {
        path.reset();
        path.moveTo(x, tipY);
        path.lineTo(x - 5 * dp, tipY + height);
        path.lineTo(x + 5 * dp, tipY + height);
        path.close();
        canvas.drawPath(path, paint);
    }

    private static String fmt(float v) {
        // BigDecimal cannot represent NaN or infinity, so those are printed the way Java writes
        // floats.
        if (Float.isNaN(v) || Float.isInfinite(v)) {
            return String.valueOf(v);
        }
        // Float.toString gives the short decimal form, so rounding starts from it; two places with
        // trailing zeros stripped turns 85.50 into 85.5 and 90.00 into 90.
        return new BigDecimal(Float.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
