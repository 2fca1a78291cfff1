/*
 * Records touch movement as one Path of smoothed curves and draws it over the view's background.
 * The same path and paint are replayed onto a white bitmap when saving. The signed flag ties
 * drawing to save(): moves and lifts set it, only clear() resets it, and save() writes nothing
 * while it is false.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: a finger draws strokes on a white sheet. getSigstatus() tells whether anything
 * has been drawn since the last clear(); save(dir, name) writes the sheet as a PNG (or a JPEG
 * when the name ends in .jpg/.jpeg) to dir + name.
 */
public class SignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous touch point, used as the control point of the next curve.
     */
    private float lastX, lastY;
    private boolean signed;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // White is applied only when the layout sets no background.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 180dp of height; the width fills what the parent offers.
        int h = (int) (180 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the stroke as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each touch-down starts a new sub-path, so earlier strokes are kept.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the previous point to the midpoint of the previous and current
                // points; e.g. from (10,10) to (20,30) the segment ends at (15,20), which smooths
                // the line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                signed = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap without moving still leaves a dot.
                path.lineTo(x + 0.5f, y + 0.5f);
                signed = true;
                break;
            default:
                // Other actions are consumed without moving the last point or redrawing.
                return true;
        }
        // Stored after the switch so the next move curves from this point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** True once something has been drawn since the view was created or last cleared. */
    public boolean getSigstatus() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * Writes the drawing to new File(dir, fileName); returns false when nothing has been drawn or
     * the view has no size yet.
     */
    public boolean save(String dir, String fileName) throws IOException {
        if (!signed || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // The bitmap takes the view's current size, so the image matches the pad on screen.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill stands in for the view background, so the saved sheet is white whatever
        // the view itself shows.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        // Missing folders are created, and a failure to create them is reported as an IOException.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        String lower = fileName.toLowerCase();
        // The format is chosen by a case-insensitive suffix check; quality 90 only matters for
        // JPEG, since PNG is lossless.
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Returns the success flag from compress; the stream is closed and the bitmap freed
            // even when writing throws.
            return bitmap.compress(format, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
