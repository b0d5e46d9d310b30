/*
 * Shows a list of Evented items as clustered markers on a Google MapView and fits the camera
 * around them. onMapReady stores the map, creates the ClusterManager, lets the subclass supply the
 * renderer, listeners and renderer setup through three hooks, routes map events to the cluster
 * manager, then calls refreshMapData2. setLocatables also calls refreshMapData2, which does
 * nothing until the map, cluster manager and items all exist. Camera fits wait for a global layout
 * so the view has a real size. A touch sets userInteractionEnabled, which stops automatic fits and
 * the maxZoom clamp; cluster or item clicks clear it again, and while it is set and no finger is
 * down, camera changes are reported to the BoundsChangeListener.
 */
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

public abstract class LocatableMapView<T extends Evented>
        extends MapView
        implements OnMapReadyCallback {

    // Corners of the default area, shown when there are no items.
    public static final LatLng WORLD_SOUTH_WEST =
            new LatLng(-15.664570045072388, -136.75353571772575);
    /**
     * onMapReady also jumps to this area first, before refreshMapData2 fits the camera to the
     * items.
     */
    public static final LatLng WORLD_NORTH_EAST =
            new LatLng(66.78760136293694, -64.10196471959352);

    /**
     * Rendered once in the constructor from the ic_location SVG at ic_size pixels square; stays
     * null if parsing throws SVGParseException.
     */
    protected Bitmap markerIcon;
    /**
     * Receives the wrapped item when that item's info window is clicked.
     */
    protected EventedListAdapter.EventedListener listener;
    /**
     * Told the visible bounds after camera changes the user made; see
     * ClusterItemRenderer.onCameraChange.
     */
    private BoundsChangeListener boundsListener;
    /**
     * The list last passed to setLocatables; while it is null, refreshMapData2 returns without
     * doing anything.
     */
    protected List<T> items;
    protected GoogleMap map;
    /**
     * Created in onMapReady, so it is null before the map is ready.
     */
    protected ClusterManager<LocatableItem> clusterManager;
    /**
     * Must be assigned by the subclass in initClusterManager, because onMapReady passes it to
     * setRenderer and registers click listeners on it right after that hook.
     */
    protected ClusterItemRenderer renderer;

    /**
     * Cap for zoom reached without user interaction; camera changes past it are animated back to
     * it.
     */
    private float maxZoom = 18f;

    /**
     * touchDown is true between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. userInteractionEnabled
     * turns on at any touch. The cluster and item callbacks registered on the renderer turn it off
     * again.
     */
    private boolean touchDown = false;
    private boolean userInteractionEnabled = false;

    public LocatableMapView(Context context) {
        super(context);
        loadMarkerIcon();
    }

    /**
     * Setting false lets the next refreshMapData2 layout pass fit the camera again and turns the
     * maxZoom clamp back on.
     */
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
     * Tracks touch state before the MapView sees the event; every event is still passed to super,
     * so map gestures work as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                // Any touch, even one that does not move the camera, stops later automatic camera
                // fits.
                userInteractionEnabled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadMarkerIcon() {
        ButterKnife.bind(this);

        try {
            com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(getContext(), R.raw.ic_location);
            // The pixel dimension is truncated to int, and the SVG document is sized to it so it
            // scales into a size-by-size bitmap.
            final int size = (int) getResources().getDimension(R.dimen.ic_size);
            svg.setDocumentWidth((float) size);
            svg.setDocumentHeight((float) size);
            markerIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markerIcon);
            svg.renderToCanvas(canvas);
        } catch (SVGParseException e) {
            // On a parse error only the stack trace is printed, and markerIcon keeps its previous
            // value.
            e.printStackTrace();
        }
    }

    public void setListener(EventedListAdapter.EventedListener listener) {
        this.listener = listener;
    }

    public void setMapBoundsChangeListener(BoundsChangeListener listener) {
        this.boundsListener = listener;
    }

    /**
     * Stores the list itself, not a copy; later changes to it show up only on the next
     * refreshMapData2.
     */
    public void setLocatables(List<T> items) {
        Log.d("LocatableMapView", "setLocatables()");
        this.items = items;
        refreshMapData2();
    }

    /**
     * Returns at once while map, clusterManager or items is null, so calls made before onMapReady
     * do nothing and onMapReady calls it again.
     */
    public void refreshMapData2() {
        Log.d("LocatableMapView", "refreshMapData()"
                + " - map: " + map
                + ((items != null) ? ", shows: " + items.size() : ""));

        if (map == null || clusterManager == null || items == null || getContext() == null) return;

        // Clearing first keeps repeated calls from stacking duplicate markers.
        clusterManager.clearItems();
        LatLngBounds.Builder tempBounds = new LatLngBounds.Builder();
        // LatLngBounds.Builder.build() throws when no point was included, so an empty list falls
        // back to the default area's two corners.
        if (items.isEmpty()) {
            tempBounds.include(WORLD_SOUTH_WEST);
            tempBounds.include(WORLD_NORTH_EAST);
        }
        LatLngBounds bounds;
        for (T item : items) {
            clusterManager.addItem(new LocatableItem(item));
            // Each item's position widens the bounds; a single item gives bounds that are one
            // point.
            tempBounds.include(item.getLatLng());
        }
        bounds = tempBounds.build();
        // Regroups markers for the new item set right away, before the camera moves.
        clusterManager.cluster();

        // Use the LatLngBounds from above to move the map into the proper position once the
        // view has been laid out.
        requestLayout();

        // A new listener is added on each call and removes itself on its first callback, even when
        // the view has no size yet, in which case that call's fit is skipped.
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }

                    if (map == null || clusterManager == null
                            || getWidth() <= 0 || getHeight() <= 0)
                        return;

                    // Skipped once the user has touched the map, so new data does not pull the
                    // camera away from where they moved it.
                    if (!userInteractionEnabled) {
                        // Padding is a quarter of the shorter side, capped at 200 px; e.g. 1080 by
                        // 1500 gives min(270, 200) = 200, and 600 by 400 gives 100.
                        int padding = Math.min(Math.min(getWidth(), getHeight()) / 4, 200);
                        map.animateCamera(
                                CameraUpdateFactory.newLatLngBounds(
                                        bounds, getWidth(), getHeight(), padding));

                        // Regroups again because cluster grouping depends on the zoom the fit
                        // moves to.
                        clusterManager.cluster();
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("LocatableMapView", "onMapReady()");

        map = googleMap;

        UiSettings uiSettings = map.getUiSettings();
        // The built-in zoom buttons are hidden when UI settings are available.
        if (uiSettings != null) uiSettings.setZoomControlsEnabled(false);

        // Waits for a layout with a real size, then jumps to the default area and fills in items;
        // unlike the listener in refreshMapData2, this one stays registered through zero-size
        // layouts.
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0 && getHeight() > 0) {

                        if (observer != null && observer.isAlive()) {
                            observer.removeOnGlobalLayoutListener(this);
                        }

                        // newLatLngBounds without explicit size requires the map to be laid out,
                        // which the size check above ensures.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                new LatLngBounds(WORLD_SOUTH_WEST, WORLD_NORTH_EAST),
                                0));

                        // Runs the refresh again now that the view has a size, so the items get
                        // fitted.
                        refreshMapData2();
                    }
                }
            });
        }

        // renderer needs to be initialized by the derived class
        clusterManager = new ClusterManager<>(getContext(), map);
        // Subclass hook; it must set renderer here, and a ClusterItemRenderer can be built at this
        // point because map and clusterManager are already assigned.
        initClusterManager();

        clusterManager.setRenderer(renderer);
        initListeners();

        // The tap behind this click already set userInteractionEnabled in dispatchTouchEvent;
        // clearing it makes the camera move that follows count as automatic, so maxZoom applies
        // and no bounds change is reported. Returning false lets the default marker click
        // behaviour run.
        renderer.setOnClusterClickListener((ClusterManager.OnClusterClickListener<LocatableItem>) cluster -> {
            userInteractionEnabled = false;
            return false;
        });

        // Single-item clicks reset the flag the same way as cluster clicks.
        renderer.setOnClusterItemClickListener((ClusterManager.OnClusterItemClickListener<LocatableItem>) item -> {
            userInteractionEnabled = false;
            return false;
        });

        // Info window clicks hand the wrapped item to listener when one is set.
        clusterManager.setOnClusterItemInfoWindowClickListener((ClusterManager.OnClusterItemInfoWindowClickListener<LocatableItem>) item -> {
            if (listener != null) {
                listener.onItemSelected(item.getItem());
            }
        });

        // Subclass hook, run after the click listeners are in place.
        initRenderer();

        // The cluster manager takes over camera, marker and info window events and the info window
        // adapter; each map setter replaces any listener set earlier, including one set in the
        // hooks above.
        map.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) clusterManager);
        map.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) clusterManager);
        map.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) clusterManager);
        map.setInfoWindowAdapter((GoogleMap.InfoWindowAdapter) clusterManager.getMarkerManager());

        // The my-location layer needs fine or coarse location permission, since enabling it
        // without either grant throws SecurityException; without one it stays off.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // Fills the map at once if setLocatables was called before the map was ready.
        refreshMapData2();
    }

    protected abstract void initClusterManager();

    protected abstract void initRenderer();

    protected abstract void initListeners();

    /**
     * Wraps an item for clusterManager; getPosition() returns the item's position.
     */
    protected class LocatableItem implements ClusterItem {
        private final T item;

        public LocatableItem(T item) {
            this.item = item;
        }

        @Override
        public LatLng getPosition() {
            // Read on every call, so clustering uses the item's current location.
            return item.getLatLng();
        }

        public T getItem() {
            return item;
        }
    }

    /**
     * Clusters of two or more items show an icon with the count, built from bitmap_cluster_marker;
     * single items draw as plain markers. Also clamps automatic zoom and reports camera moves the
     * user made.
     */
    protected abstract class ClusterItemRenderer
            extends DefaultClusterRenderer<LocatableItem>
            implements GoogleMap.OnCameraChangeListener {

        private final IconGenerator iconGenerator;

        /**
         * Must be built after onMapReady has set map and clusterManager, which the superclass
         * receives; the context must be an Activity for the layout inflater cast.
         */
        public ClusterItemRenderer() {
            super(getContext(), map, clusterManager);
            iconGenerator = new IconGenerator(getContext());
            iconGenerator.setContentView(((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.bitmap_cluster_marker, null));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<LocatableItem> cluster) {
            // A cluster of one item is drawn as that item's marker.
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<LocatableItem> cluster,
                         com.google.android.gms.maps.model.MarkerOptions markerOptions) {
            // The cluster icon shows the text of cluster.getSize().
            markerOptions.icon(
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            Log.d("LocatableItemRenderer", "onCameraChange()");
            // While the camera moves on its own, zoom beyond maxZoom is animated back; e.g.
            // fitting a single item can zoom past 18 and is pulled back to 18.
            if (map != null && !userInteractionEnabled
                    && cameraPosition.zoom > maxZoom) {
                map.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
            }
            // Bounds are reported only for moves made after the user touched the map, and only
            // while no finger is down.
            if (map != null && boundsListener != null && !touchDown && userInteractionEnabled) {
                Log.d("LocatableItemRenderer", "Changing bounds");
                boundsListener.onBoundsChanged(map.getProjection().getVisibleRegion().latLngBounds);
            }
        }
    }

    /**
     * Builds a custom info window from the subclass's buildInfoView for all the items under the
     * tapped marker.
     */
    protected abstract class ClusterInfoWindowAdapter
            implements GoogleMap.InfoWindowAdapter {

        protected abstract View buildInfoView(List<T> items);

        @Override
        public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
            // A cluster marker yields all its items and an item marker yields a one-item list; a
            // marker known to neither gives null, and with getInfoContents also null the map shows
            // its default window.
            Cluster<LocatableItem> cluster =
                    renderer.getCluster(marker);
            T item;
            List<T> items = new ArrayList<>();
            if (cluster != null) {
                for (LocatableItem selected : cluster.getItems()) {
                    item = selected.getItem();
                    items.add(item);
                }
            } else {
                LocatableItem selected = renderer.getClusterItem(marker);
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
        public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
            return null;
        }
    }

    public interface BoundsChangeListener {
        void onBoundsChanged(LatLngBounds bounds);
    }
}
