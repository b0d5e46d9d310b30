/*
 * Base for screens that show located Evented items either as a list or as a map, with a floating
 * button flipping between them. Each time the view is created, a map view built by the subclass
 * replaces any earlier one and is added to the ViewSwitcher. The fragment's lifecycle callbacks
 * are forwarded to that map view. loadBookings gates loading on coarse location permission. When
 * permission is granted, it passes the current geopoint to the subclass's loadForLocation.
 * Otherwise it asks for permission, and onRequestPermissionsResult resumes the load.
 */
package com.melratro.fender.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.adapter.EventedListAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Evented;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.LocatableMapView;
import com.parse.ParseGeoPoint;

/**
 * This class adds behavior to the toggle fragment to allow the
 * user to switch between a list and a map view of the underlying data.
 */
public abstract class LocatableListToggleFragment<T extends Evented> extends ToggleMenuItemFragment {


    //The listener for the list and map views
    protected EventedListAdapter.EventedListener listener;
    //The map view that displays the items
    protected LocatableMapView<T> listMapView;

    /**
     * Container that is the list side of the switcher; switchView compares the current child
     * against it.
     */
    @Bind(R.id.locatable_list_view)
    FrameLayout locatableListView;

    //declares a switcher, that flips between the listMapView and the listView
    @Bind(R.id.list_map_view_switcher)
    ViewSwitcher listMapViewSwitcher;

    @Bind(R.id.fab)
    FloatingActionButton fab;

    /**
     * Called on every onViewCreated; the result is added as a child of the switcher, so each call
     * must return a view that has no parent yet.
     */
    protected abstract LocatableMapView<T> createListMapView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching, so layout params come from the container
        // while the fragment manager does the attaching.
        return inflater.inflate(R.layout.fragment_locatable_list_toggle_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        //Instantiate the listMapView
        if(listMapView != null)
        {
            // A map view left from an earlier view instance is destroyed before being replaced,
            // releasing its map resources.
            listMapView.onDestroy();
        }
        listMapView = createListMapView();
        // Saved state is not passed here; the new map view always starts from a null bundle.
        listMapView.onCreate((Bundle) null);
        // The map view is passed as its own map-ready callback, so it sets itself up when
        // getMapAsync delivers the map.
        listMapView.getMapAsync(listMapView);

        listMapViewSwitcher.addView(listMapView);

        // The listener may have been set before this view existed, so it is handed to each new map
        // view.
        if(listener != null)
        {
            listMapView.setListener(listener);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Usually null here because onCreate runs before onViewCreated builds the map; forwarding
        // only matters when a map view already exists.
        if(listMapView != null)
        {
            listMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(listMapView != null)
        {
            listMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause work, and destroyed before
        // super.onDestroy. This is the reverse of onResume, where super runs first.
        if(listMapView != null)
        {
            listMapView.onPause();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if(listMapView != null)
        {
            listMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if(listMapView != null)
        {
            listMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(listMapView != null)
        {
            listMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void loadBookings() {

        // Nothing loads until the view exists and an activity is attached, since the permission
        // checks and dialog below need the activity.
        if (isViewCreated() && getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // When the system suggests a rationale, a dialog explains the need and requests
                // permission only when its button is pressed; otherwise permission is requested at
                // once. Both use request code 100, the code onRequestPermissionsResult checks.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (isViewCreated() && getActivity() != null) {
                        //Display message that we need location access
                        GTDialog.show(getActivity(),
                                "Location Permission",
                                "StageFinder needs to access your location to show info in your area.",
                                (dialogInterface) -> LocationUtil.requestLocationPermission(this, 100)
                        );
                    }

                } else {
                    // No explanation needed, we can request the permission.
                    LocationUtil.requestLocationPermission(this, 100);

                }
            }
            else
            {
                // Permission is already held, so the location from LocationUtil goes straight to
                // the subclass.
                ParseGeoPoint currentLocation =LocationUtil.getInstance().getCurrentLocationGeopoint();
                //Query for the first set of events
                loadForLocation(currentLocation);
            }


        }
    }

    /**
     * Subclasses query for items near the given point; called from loadBookings and after a
     * location permission grant.
     */
    protected abstract void loadForLocation(ParseGeoPoint parseGeoPoint);

    /**
     * Allow the user to toggle between list and map views.
     */
    @OnClick(R.id.fab)
    public void switchView() {


        Log.d("LocatableListToggleFragment", "switchView(): " + listMapViewSwitcher.getCurrentView().toString());

        // The fab icon names the view it will switch to: after moving to the list it shows the map
        // icon, after moving to the map the list icon. If the current child is neither view,
        // nothing changes.
        if (listMapViewSwitcher.getCurrentView() == listMapView) {
            //Switch to LIST view
            listMapViewSwitcher.showNext();
            fab.setImageResource(R.drawable.ic_map);
        } else if(listMapViewSwitcher.getCurrentView() == locatableListView){
            //Switch to MAP view
            listMapViewSwitcher.showPrevious();
            fab.setImageResource(R.drawable.ic_list);
        }

    }

    /**
     * Reload on result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, whatever its request or result code, triggers a fresh permission
        // check and load.
        loadBookings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission entry is checked by index, and for code 100 each granted entry calls
        // loadForLocation. Example: one permission with grantResults {PERMISSION_GRANTED} gives
        // one load, and a denial gives none.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode == 100
                    && grantResults.length > 0
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                ParseGeoPoint currentGeo = LocationUtil.getInstance().getCurrentLocationGeopoint();
                //Query for the first set of events
                loadForLocation(currentGeo);
            }
        }
    }
}
