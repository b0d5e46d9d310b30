package com.melratro.fender.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.caverock.androidsvg.SVGParseException;
import com.melratro.fender.R;
import com.melratro.fender.adapter.EventedListAdapter;
import com.melratro.fender.model.Evented;
import com.melratro.fender.util.Log;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A map of Evented items grouped by clusterManager. The camera fits the items until the user
 * touches the map. After that, bounds changes go to the BoundsChangeListener instead.
 */
public abstract class LocatableMapView<T extends Evented>
        extends MapView
        implements com.google.android.gms.maps.e {

    // Corners of the default area, shown when there are no items.
    public static final LatLng WORLD_SOUTH_WEST =
            new LatLng(-15.664570045072388, -136.75353571772575);
    public static final LatLng WORLD_NORTH_EAST =
            new LatLng(66.78760136293694, -64.10196471959352);

    protected Bitmap markerIcon;
    protected EventedListAdapter.EventedListener listener;
    private BoundsChangeListener boundsListener;
    protected List<T> items;
    protected com.google.android.gms.maps.c map;
    protected com.google.maps.android.a.c<LocatableItem> clusterManager;
    protected ClusterItemRenderer renderer;

    private float maxZoom = 18f;

    /**
     * touchDown is true between ACTION_DOWN and ACTION_UP. userInteractionEnabled turns on at any
     * touch. The cluster and item callbacks registered on the renderer turn it off again.
     */
    private boolean touchDown = false;
    private boolean userInteractionEnabled = false;

    public LocatableMapView(Context context) {
        super(context);
        loadMarkerIcon();
    }

    public void setUserInteractionEnabled(boolean enabled) {
        userInteractionEnabled = enabled;
    }

    /**
     * Maximum zoom level that the map will be automatically zoomed in to while the user
     * has not moved the map.
     *
     * @param zoom the maximum zoom level
     */
    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }

    /**
     * Handled at dispatch so the flags change before the map sees the event. The event is always
     * passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                userInteractionEnabled = true;
                break;
            case MotionEvent.ACTION_UP:
                touchDown = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * markerIcon stays null if the SVG fails to parse.
     */
    private void loadMarkerIcon() {
        ButterKnife.bind(this);

        try {
            com.caverock.androidsvg.e svg = com.caverock.androidsvg.e.a(getContext(), R.raw.ic_location);
            final int size = (int) getResources().getDimension(R.dimen.ic_size);
            svg.a((float) size);
            svg.b((float) size);
            // The bitmap is size × size pixels, with size taken from R.dimen.ic_size.
            markerIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markerIcon);
            svg.a(canvas);
        } catch (SVGParseException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    public void setListener(EventedListAdapter.EventedListener listener) {
        this.listener = listener;
    }

    public void setMapBoundsChangeListener(BoundsChangeListener listener) {
        this.boundsListener = listener;
    }

    public void setLocatables(List<T> items) {
        Log.d("LocatableMapView", "setLocatables()");
        this.items = items;
        refreshMapData2();
    }

    /**
     * Returns early until map, clusterManager and items are all set. It is called from
     * setLocatables and twice from map setup, so whichever call comes last fills the map.
     */
    public void refreshMapData2() {
        Log.d("LocatableMapView", "refreshMapData()"
                + " - map: " + map
                + ((items != null) ? ", shows: " + items.size() : ""));

        if (map == null || clusterManager == null || items == null || getContext() == null) return;

        clusterManager.d();
        LatLngBounds.a_2 tempBounds = new LatLngBounds.a_2();
        // With no items the bounds span the two world corners, so they are never built from zero
        // points.
        if (items.isEmpty()) {
            tempBounds.a(WORLD_SOUTH_WEST);
            tempBounds.a(WORLD_NORTH_EAST);
        }
        LatLngBounds bounds;
        for (T item : items) {
            clusterManager.a(new LocatableItem(item));
            tempBounds.a(item.getLatLng());
        }
        bounds = tempBounds.a();
        clusterManager.e();

        // Use the LatLngBounds from above to move the map into the proper position once the
        // view has been laid out.
        requestLayout();

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            // Runs once, after the next layout. It unregisters first, even when the size is still
            // zero and nothing gets moved.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }

                    if (map == null || clusterManager == null
                            || getWidth() <= 0 || getHeight() <= 0)
                        return;

                    if (!userInteractionEnabled) {
                        // Example: 600 × 1000 gives min(150, 200) = 150 px, and 1080 × 1920 gives
                        // min(270, 200) = 200 px.
                        int padding = Math.min(Math.min(getWidth(), getHeight()) / 4, 200);
                        map.b(
                                com.google.android.gms.maps.b.a(
                                        bounds, getWidth(), getHeight(), padding));

                        clusterManager.e();
                    }
                }
            });
        }
    }

    @Override
    public void a(com.google.android.gms.maps.c googleMap) {
        Log.d("LocatableMapView", "onMapReady()");

        map = googleMap;

        h uiSettings = map.c();
        if (uiSettings != null) uiSettings.b(false);

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            // Unlike the listener in refreshMapData2, this one keeps waiting until the view has a
            // non-zero size.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0 && getHeight() > 0) {

                        if (observer != null && observer.isAlive()) {
                            observer.removeOnGlobalLayoutListener(this);
                        }

                        map.a(com.google.android.gms.maps.b.a(
                                new LatLngBounds(WORLD_SOUTH_WEST, WORLD_NORTH_EAST),
                                0));

                        refreshMapData2();
                    }
                }
            });
        }

        // renderer needs to be initialized by the derived class
        clusterManager = new com.google.maps.android.a.c<>(getContext(), map);
        // initClusterManager must assign renderer. ClusterItemRenderer's constructor reads map and
        // clusterManager, so it can only be built once both are set.
        initClusterManager();

        clusterManager.a(renderer);
        initListeners();

        // Both callbacks clear userInteractionEnabled so the camera fits the items again on the
        // next refresh.
        renderer.a((com.google.maps.android.a.c.b<LocatableItem>) cluster -> {
            userInteractionEnabled = false;
            return false;
        });

        renderer.a((com.google.maps.android.a.c.d<LocatableItem>) item -> {
            userInteractionEnabled = false;
            return false;
        });

        clusterManager.a((com.google.maps.android.a.c.e<LocatableItem>) item -> {
            if (listener != null) {
                listener.onItemSelected(item.getItem());
            }
        });

        initRenderer();

        map.a((com.google.android.gms.maps.c.b) clusterManager);
        map.a((com.google.android.gms.maps.c.d) clusterManager);
        map.a((com.google.android.gms.maps.c.c_2) clusterManager);
        map.a((com.google.android.gms.maps.c.a_2) clusterManager.c());

        // Skipped unless fine or coarse location is granted.
        if (android.support.v4.app.a_2.a(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.a_2.a(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.a(true);
        }

        refreshMapData2();
    }

    protected abstract void initClusterManager();

    protected abstract void initRenderer();

    protected abstract void initListeners();

    /**
     * Wraps an item for clusterManager; a() returns the item's position.
     */
    protected class LocatableItem implements com.google.maps.android.a.b_2 {
        private final T item;

        public LocatableItem(T item) {
            this.item = item;
        }

        @Override
        public LatLng a() {
            return item.getLatLng();
        }

        public T getItem() {
            return item;
        }
    }

    protected abstract class ClusterItemRenderer
            extends com.google.maps.android.a.b.b<LocatableItem>
            implements com.google.android.gms.maps.c.b {

        private final com.google.maps.android.ui.b iconGenerator;

        public ClusterItemRenderer() {
            super(getContext(), map, clusterManager);
            iconGenerator = new com.google.maps.android.ui.b(getContext());
            // getContext() must be an Activity, or this cast throws.
            iconGenerator.a(((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.bitmap_cluster_marker, null));
        }

        @Override
        protected boolean a(com.google.maps.android.a.a_2<LocatableItem> cluster) {
            return cluster.c() > 1;
        }

        @Override
        protected void a(com.google.maps.android.a.a_2<LocatableItem> cluster,
                         com.google.android.gms.maps.model.h markerOptions) {
            // The cluster icon shows the text of cluster.c().
            markerOptions.a(
                    com.google.android.gms.maps.model.b.a(iconGenerator.a(String.valueOf(cluster.c()))));
        }

        @Override
        public void a(CameraPosition cameraPosition) {
            Log.d("LocatableItemRenderer", "onCameraChange()");
            // The maxZoom cap applies only while the user has not touched the map, as setMaxZoom
            // documents.
            if (map != null && !userInteractionEnabled
                    && cameraPosition.b_3 > maxZoom) {
                map.b(com.google.android.gms.maps.b.a(maxZoom));
            }
            // Bounds are reported only after user interaction, and never while a finger is down.
            if (map != null && boundsListener != null && !touchDown && userInteractionEnabled) {
                Log.d("LocatableItemRenderer", "Changing bounds");
                boundsListener.onBoundsChanged(map.d().a().e);
            }
        }
    }

    protected abstract class ClusterInfoWindowAdapter
            implements com.google.android.gms.maps.c.a_2 {

        protected abstract View buildInfoView(List<T> items);

        @Override
        public View a(com.google.android.gms.maps.model.g marker) {
            com.google.maps.android.a.a_2<LocatableItem> cluster =
                    renderer.b(marker);
            T item;
            List<T> items = new ArrayList<>();
            if (cluster != null) {
                for (LocatableItem selected : cluster.b()) {
                    item = selected.getItem();
                    items.add(item);
                }
            } else {
                LocatableItem selected = renderer.a(marker);
                if (selected != null) {
                    item = selected.getItem();
                    items.add(item);
                } else {
                    return null;
                }
            }
            return buildInfoView(items);
        }

        @Override
        public View b(com.google.android.gms.maps.model.g marker) {
            return null;
        }
    }

    public interface BoundsChangeListener {
        void onBoundsChanged(LatLngBounds bounds);
    }
}
