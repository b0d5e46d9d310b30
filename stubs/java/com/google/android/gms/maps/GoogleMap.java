// Stand-in for Google Play services (not served here; maps): a map that keeps its markers, circles,
// camera, map type and listeners in memory (nothing is drawn). Camera moves take effect at once
// (animateCamera does not animate) and OnCameraChangeListener hears of each on the main looper. The
// visible region is worked out from the camera and the size of the map's view.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here is ever tapped or dragged, so the marker-click listener, the info-window-click
 * listener and the info-window adapter are stored but never called, while Play services calls them
 * as the user touches the map. Marker-drag listeners cannot be set on this stub at all.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    // Made by MapView for itself.
    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera, view.getWidth(), view.getHeight(), density());
        final CameraPosition position = camera;
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        double world = 256.0 * Math.pow(2.0, camera.zoom) * density();
        double centerX = CameraUpdateFactory.x(camera.target.longitude);
        double centerY = CameraUpdateFactory.y(camera.target.latitude);
        double halfWidth = width / 2.0 / world;
        double halfHeight = height / 2.0 / world;
        double north = CameraUpdateFactory.latitude(Math.max(0.0, centerY - halfHeight));
        double south = CameraUpdateFactory.latitude(Math.min(1.0, centerY + halfHeight));
        double west;
        double east;
        if (2 * halfWidth >= 1.0) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = CameraUpdateFactory.longitude(centerX - halfWidth);
            east = CameraUpdateFactory.longitude(centerX + halfWidth);
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new Projection(new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Play services throws a SecurityException when this is turned on without a location
     * permission, and then shows the device's location. This stub only stores the flag, whatever
     * the permissions.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
