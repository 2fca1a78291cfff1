/*
 * Image view that hands zoom and pan to an attacher created in its constructor. Every way of
 * changing the image, and every size change, calls attacher.update so the new picture is fitted
 * again at 1x. Taps on the photo reach the attacher through setOnPhotoTapListener.
 */
package com.bribetor.jzfp.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that can be zoomed and panned (see PhotoViewAttacher); used by the full-screen photo viewers. */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        // The view has no size yet during construction, so this call only resets the matrices. The
        // real fit comes from onSizeChanged.
        attacher.update();
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    // The super constructor may set a drawable before the attacher exists, hence the null checks.
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check is needed here because size changes arrive only after the constructor has
        // assigned the attacher.
        attacher.update();
    }
}
