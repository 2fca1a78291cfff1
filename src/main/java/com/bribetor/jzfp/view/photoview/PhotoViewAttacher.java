/*
 * Turns an image view into a zoomable photo by taking control of its image matrix. Two matrices
 * are combined: baseMatrix fits the drawable centred in the padded view and changes only in
 * update, while suppMatrix holds the user's zoom and pan. Every gesture edits suppMatrix and then
 * calls apply, which clamps the position and sets base followed by supp on the view. Each touch is
 * passed to both the scale detector and the gesture detector. Parent interception is switched on
 * and off so that a pager only receives swipes the photo cannot use.
 */
package com.bribetor.jzfp.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch to zoom (1x to 4x), double tap to switch between 1x and
 * 2.5x, drag to move a zoomed photo. The photo is fitted into the view at 1x and never dragged
 * past its edges; while it can still move sideways the parent (a ViewPager) is kept from taking
 * the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /** Tap on the photo; x and y are the tapped point as fractions (0 to 1) of the photo's size. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, applied on top of baseMatrix. Its x scale is read as the zoom
     * factor, so a value of 1 means the photo is fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix that getDisplayRect rebuilds as base then supp; apply hands it to the view.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect returns this shared rect, so callers must read it before the next call
     * overwrites it.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only takes effect under the MATRIX scale type. The attacher also replaces
        // any touch listener already set on the view.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event is what lets the detector follow the rest of the
                // gesture for scrolling and double taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll events are ignored during a pinch so zooming and panning do not fight
                // each other.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the distance scrolled, which is opposite to the finger's movement,
                // hence the negation. A finger moving right 30px gives dx = -30, which becomes a
                // translation of +30.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                RectF rect = getDisplayRect();
                // The parent is kept out only while the photo is zoomed and not already at its
                // edge in the drag direction. For example, when dragging right (dx < 0) with the
                // left edge at 0 or beyond, the photo cannot follow, so the pager may take the
                // swipe.
                boolean canMove = rect != null && getScale() > MIN_SCALE
                        && !(dx < 0 && rect.left >= 0) && !(dx > 0 && rect.right <= viewWidth());
                disallowParent(canMove);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin absorbs float error. Above 1x, a double tap returns to 1x;
                // otherwise it zooms to 2.5x around the tapped point. At 1.6x, the factor is 1/1.6
                // = 0.625.
                float target = getScale() > MIN_SCALE + 0.01f ? MIN_SCALE : MID_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // Reports the tap as fractions of the photo: a tap at x = 150 in a rect from 100
                // to 300 gives 0.25.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits the current drawable into the view again and drops any zoom; call on a new drawable or size. */
    public void update() {
        Drawable d = imageView.getDrawable();
        suppMatrix.reset();
        baseMatrix.reset();
        // A fit needs both a known view size and a known drawable size; otherwise baseMatrix stays
        // as the identity.
        if (d != null && viewWidth() > 0 && viewHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable, the touch is left for other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // At the start of each touch, a zoomed photo stops the parent from intercepting
            // straight away; onScroll adjusts this as the drag goes on.
            disallowParent(getScale() > MIN_SCALE);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The event is always consumed so both detectors receive the complete stream.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the pinch so the total zoom stays between 1x and 4x. At 3.5x, a factor of 1.2
        // becomes 4/3.5 ≈ 1.14.
        if (scale * factor < MIN_SCALE) {
            factor = MIN_SCALE / scale;
        } else if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        }
        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        apply();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        disallowParent(true);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Only the x scale is read. suppMatrix only ever receives uniform scales and translations,
        // so this value equals the zoom.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        // mapRect gives the on-screen position of the drawable's bounds after both matrices.
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the photo centred where it is smaller than the view, and its edges on the view's edges elsewhere. */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction is stored in suppMatrix so it carries over into the next gesture.
            // getDisplayRect then runs again so drawMatrix includes the correction before it is
            // set on the view.
            float dx = shift(rect.left, rect.right, viewWidth());
            float dy = shift(rect.top, rect.bottom, viewHeight());
            suppMatrix.postTranslate(dx, dy);
            getDisplayRect();
        }
        // With no drawable, baseMatrix is set instead.
        imageView.setImageMatrix(rect != null ? drawMatrix : baseMatrix);
    }

    private static float shift(float start, float end, int size) {
        // A span that fits inside the view is centred: 20 to 220 in a 400-wide view moves by (400
        // - 200)/2 - 20 = 80. A larger span with a gap at the start moves by -start, one with a
        // gap at the end moves by size - end, and otherwise it does not move.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void disallowParent(boolean disallow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private int viewWidth() {
        // Padding is excluded, matching the area the image view draws into.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
