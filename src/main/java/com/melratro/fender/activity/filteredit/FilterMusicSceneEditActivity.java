/*
 * Lets the user pick the music scene that becomes the shared filter's selected location. When
 * opened with PERSIST_SELECTION set, it first rebuilds the FilterStore filter from saved
 * preferences, then saves each pick persistently and reports RESULT_OK to the caller. Picking the
 * "Current Location" scene needs the coarse location permission: without it the row is unchecked
 * and the permission is requested, and with it the device's location becomes the filter's point.
 * Every other scene uses the scene's own geo point, and each accepted pick is written back to
 * FilterStore and the list redrawn.
 */
package com.melratro.fender.activity.filteredit;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.filter.SceneFilterAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.FilterLocation;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.store.FilterStore;
import com.melratro.fender.util.InstallationUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.viewholder.FilterItemViewHolder;
import com.parse.ParseGeoPoint;
import com.tonicartos.superslim.LayoutManager;

public class FilterMusicSceneEditActivity extends BaseActivity {

    private static String TAG = "FilterMusicSceneEditActivity";

    // ---------------------------------------------------------------------------------------------
    // Extras
    // ---------------------------------------------------------------------------------------------

    private Filter filter;

    /**
     * Read from the intent extra in onCreate; stays false when there is no intent or no such
     * extra.
     */
    private boolean persistSelection = false;

    // ---------------------------------------------------------------------------------------------
    // Bindings
    // ---------------------------------------------------------------------------------------------

    @Bind(R.id.filter_select_recycler_view)
    RecyclerView checkListRecyclerView;

    // ---------------------------------------------------------------------------------------------
    // Adapters
    // ---------------------------------------------------------------------------------------------

    private SceneFilterAdapter sceneAdapter;

    // ---------------------------------------------------------------------------------------------
    // Activity Lifecycle
    // ---------------------------------------------------------------------------------------------

    public static Intent createIntent (Context context, boolean persistSelection) {
        // A null context yields a null intent, so callers must check before starting the activity.
        if (context == null) {
            return null;
        }

        Intent i = new Intent(context, FilterMusicSceneEditActivity.class);
        i.putExtra("PERSIST_SELECTION", persistSelection);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            this.persistSelection = intent.getBooleanExtra("PERSIST_SELECTION", false);
        }

        setContentView(R.layout.activity_filter_music_scene_edit);

        // Replacing the stored filter with one built from saved preferences makes the screen start
        // from the persisted choice rather than whatever FilterStore held before.
        if (this.persistSelection) {
            FilterStore.setFilter(new Filter(SharedPrefUtils.getFilterPreferences()));
        }

        this.filter = FilterStore.getFilter();
        // Nothing can be edited without a filter, so the activity closes before the adapter is
        // created.
        if (this.filter == null) {
            this.finish();
            return;
        }

        checkListRecyclerView.setLayoutManager(new LayoutManager(this));

        sceneAdapter = new SceneFilterAdapter(this, item -> {
            if (item instanceof MusicScene) {

                MusicScene scene = (MusicScene)item;

                if (scene.getCityName() == "Current Location") {

                    // Any result other than 0, which is PackageManager.PERMISSION_GRANTED, means
                    // the permission is not held.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        // The row is unchecked again because the choice cannot take effect yet;
                        // the first child of the list is taken as that row.
                        View v = checkListRecyclerView.getChildAt(0);
                        RecyclerView.ViewHolder holder = checkListRecyclerView.getChildViewHolder(v);

                        if (holder instanceof FilterItemViewHolder)
                            ((FilterItemViewHolder)holder).setChecked(false);

                        // When Android says a rationale is due, a dialog explains the need first
                        // and its button makes the request; otherwise the request is made
                        // directly, both with request code 100.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                            GTDialog.show(this,
                                    "Location Permission",
                                    "Need location to enable this filter.",
                                    v1 -> ActivityCompat.requestPermissions(
                                            this,
                                            new String[]{"android.permission.ACCESS_COARSE_LOCATION"},
                                            100));
                        } else {
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{"android.permission.ACCESS_COARSE_LOCATION"},
                                    100);
                        }
                    } else {
                        FilterLocation location = new FilterLocation(scene.getCityName());

                        Location currentLocation = LocationUtil.getInstance().getCurrentLocation();

                        // Fall back to a fixed point when no current location is known
                        ParseGeoPoint parseGeoPoint = currentLocation != null
                                ? new ParseGeoPoint(currentLocation.getLatitude(),
                                    currentLocation.getLongitude())
                                : new ParseGeoPoint(32.882631, -117.156143);

                        InstallationUtil.saveInstallationWithCurrentUser(this);

                        location.setGeoPoint(parseGeoPoint);

                        filter.setSelectedLocation(location);

                        // With persistence on, the filter is saved at once and RESULT_OK tells the
                        // caller the stored filter changed; without it only FilterStore is
                        // updated.
                        if (this.persistSelection) {
                            filter.saveInPersistentStore(this);
                            setResult(RESULT_OK);
                        }
                        FilterStore.setFilter(filter);
                        // Redraws every row after the selected location changes.
                        sceneAdapter.notifyDataSetChanged();
                    }

                } else {

                    // Other scenes carry their own geo point, so no permission or device location
                    // is needed.
                    FilterLocation location = new FilterLocation(scene.getCityName());
                    location.setGeoPoint(scene.getLocation());

                    filter.setSelectedLocation(location);
                    if (this.persistSelection) {
                        filter.saveInPersistentStore(this);
                        setResult(RESULT_OK);
                    }
                    FilterStore.setFilter(filter);
                    sceneAdapter.notifyDataSetChanged();
                }
            }
        });

        checkListRecyclerView.setAdapter(sceneAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition animation when the activity is
        // left.
        overridePendingTransition(0,0);
    }
}
