/* Stand-in for the Baidu Map SDK's MapView (not served by Maven Central): a plain FrameLayout, not a
 * map renderer. Children: 0 the map surface (draws the markers and the location dot on a plain
 * background; taps and drags go to its BaiduMap), 1 the logo, 2 the scale, 3 the zoom buttons;
 * the info window's view is added on top, placed above its point. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final TextView scale;
    private final LinearLayout zoomBar;
    private final View surface;
    private InfoWindow infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("地图");
        logo.setTextSize(10);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        scale = new TextView(context);
        scale.setTextSize(10);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        zoomBar = new LinearLayout(context);
        zoomBar.addView(zoomButton(context, "+", 1));
        zoomBar.addView(zoomButton(context, "-", -1));
        addView(zoomBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        refresh();
    }

    private Button zoomButton(Context context, String text, final float delta) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(delta);
            }
        });
        return b;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoomBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing renders in the background, so there is nothing to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only the overlays and the info window are cleared, so the map stays usable afterwards,
     * whereas the SDK's onDestroy releases the map so that it is not used again.
     */
    public void onDestroy() {
        map.clear();
    }

    void refresh() {
        double metres = 100 * Projection.metresPerPixel(map.getMapStatus().zoom);
        scale.setText(metres < 1000 ? Math.round(metres) + "米" : Math.round(metres / 1000) + "公里");
        surface.invalidate();
        requestLayout();
    }

    void showInfoView(InfoWindow window) {
        if (infoWindow != null) {
            removeView(infoWindow.view);
        }
        infoWindow = window;
        if (window != null) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindow.position != null) {
            Point p = map.getProjection().toScreenLocation(infoWindow.position);
            View v = infoWindow.view;
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            int bottomY = p.y + infoWindow.yOffset;
            v.layout(p.x - w / 2, bottomY - h, p.x - w / 2 + w, bottomY);
        }
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF2EFE9);
            Projection p = map.getProjection();
            for (Marker m : map.markersByZ()) {
                Point at = p.toScreenLocation(m.position);
                Bitmap b = m.icon.getBitmap(getResources());
                if (b != null) {
                    canvas.drawBitmap(b, at.x - b.getWidth() / 2f, at.y - b.getHeight(), null);
                } else {
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(at.x, at.y - 20, 12, paint);
                }
            }
            MyLocationData d = map.getLocationData();
            if (map.isMyLocationEnabled() && d != null) {
                Point at = p.toScreenLocation(new com.baidu.mapapi.model.LatLng(d.latitude, d.longitude));
                paint.setColor(0x331E88E5);
                canvas.drawCircle(at.x, at.y, (float) (d.accuracy / Projection.metresPerPixel(map.getMapStatus().zoom)), paint);
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(at.x, at.y, 8, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = lastY = e.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.gestureStart();
                    }
                    if (dragging) {
                        map.panBy(e.getX() - lastX, e.getY() - lastY);
                        lastX = e.getX();
                        lastY = e.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.gestureFinish();
                    } else {
                        performClick();
                        map.tap(Math.round(e.getX()), Math.round(e.getY()));
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
