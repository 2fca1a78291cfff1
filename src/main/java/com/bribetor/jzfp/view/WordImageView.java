package com.bribetor.jzfp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An icon button that the code casts to ImageView but whose icon is missing: it shows its word, its
 * content description, in its android:textColor (blue when none), and takes that word's size when
 * wrap_content.
 */
public class WordImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});
        paint.setColor(a.getColor(0, 0xFF2F7FD6));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(word())) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float y = (getPaddingTop() + getHeight() - getPaddingBottom() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(word(), x, y, paint);
    }
}
