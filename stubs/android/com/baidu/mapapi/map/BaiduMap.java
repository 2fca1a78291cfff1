/* Stand-in for the Baidu Map SDK's BaiduMap (not served by Maven Central): a plain stand-in for the
 * map engine. It keeps the map status, overlays, info window and location data, which its MapView
 * draws; status changes are reported to the listener on the main looper, taps on the view go to
 * the marker or map click listener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each change to the status, overlays, location data or info window updates the owning MapView at
 * once. Status changes made by setMapStatus reach the listener later, as one posted
 * start/change/finish triple, while the view's drag hooks call the listener directly. Taps test
 * markers from the highest zIndex down, with the last added first among equal ones.
 */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update.status);
        final MapStatus now = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null) {
                    l.onMapStatusChangeStart(now);
                    l.onMapStatusChange(now);
                    l.onMapStatusChangeFinish(now);
                }
            }
        });
    }

    /** No animation here: the change is made at once, like setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.refresh();
        return overlay;
    }

    /** The overlays now on the map, in the order added (for tests). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.showInfoView(window);
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        showInfoWindow(null);
        view.refresh();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    private void apply(MapStatus change) {
        LatLng target = change.target != null ? change.target : status.target;
        float zoom = Float.isNaN(change.zoom) ? status.zoom : Math.max(3f, Math.min(21f, change.zoom));
        status = new MapStatus(target, zoom);
        view.refresh();
    }

    // ---- called by MapView's surface ----

    List<Marker> markersByZ() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        // stable sort: equal zIndex keeps the order added, the last drawn on top
        for (int i = 1; i < markers.size(); i++) {
            Marker m = markers.get(i);
            int j = i - 1;
            while (j >= 0 && markers.get(j).zIndex > m.zIndex) {
                markers.set(j + 1, markers.get(j));
                j--;
            }
            markers.set(j + 1, m);
        }
        return markers;
    }

    void zoomBy(float delta) {
        setMapStatus(new MapStatusUpdate(new MapStatus(null, status.zoom + delta)));
    }

    void gestureStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void panBy(float dx, float dy) {
        Projection p = getProjection();
        apply(new MapStatus(p.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx),
                Math.round(view.getHeight() / 2f - dy))), Float.NaN));
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void gestureFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap: the topmost marker under it, else the map point. */
    void tap(int x, int y) {
        Projection p = getProjection();
        List<Marker> markers = markersByZ();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point at = p.toScreenLocation(m.position);
            Bitmap b = m.icon.getBitmap(view.getResources());
            int w = b != null ? b.getWidth() : 40;
            int h = b != null ? b.getHeight() : 40;
            if (x >= at.x - w / 2 && x <= at.x + w / 2 && y >= at.y - h && y <= at.y) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(m);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(p.fromScreenLocation(new Point(x, y)));
        }
    }
}
