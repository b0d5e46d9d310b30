/*
 * Shows a list and map of shows for the Today or Upcoming section, queried from Parse either
 * within a radius of the user's resolved location or within the map's visible bounds. loadShows
 * builds a QueryFactory for the chosen time window and area, stores it as the latest request and
 * tags the callback with it, so only the newest response updates the adapter and map. Results are
 * sorted by start date, then by distance from the centre. The empty placeholder moves through
 * LOADING, ERROR and READY states, with a Reload action once loaded, and map panning re-queries
 * through onBoundsChanged.
 */
package com.melratro.fender.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melratro.fender.QueryFactory;
import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.adapter.BaseListAdapter;
import com.melratro.fender.adapter.ShowsAdapter;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.Show;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.LocatableMapView;
import com.melratro.fender.widget.ShowClusterRenderer;
import com.google.android.gms.maps.model.LatLngBounds;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShowsItemFragment extends LocatableListToggleFragment<Show> implements
        LocatableMapView.BoundsChangeListener {

    private ShowsAdapter showsAdapter;

    /**
     * No default: it is set through setShowSection or restored from saved state, and it must be
     * non-null by onSaveInstanceState, which calls getIndex on it. A null section takes the
     * upcoming branches in loadShows.
     */
    private ShowsToggleFragment.ShowSection showSection;

    /**
     * The factory of the most recent request; responses are matched to it by reference, so an
     * older query that finishes late is ignored.
     */
    private QueryFactory currentShowFactory;

    protected ShowClusterRenderer createShowsWidget() {
        return new ShowClusterRenderer(getContext());
    }

    @Override
    protected LocatableMapView createListMapView() {
        return createShowsWidget();
    }

    /**
     * Shows are queried without an artist, so there is nothing to prepare.
     */
    @Override
    protected void prepareArtist() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored before the super call so the section is set while the base class builds the
        // view; the bounds listener is added only after the super call.
        if(savedInstanceState != null) {
            // recover the correct show section
            showSection = ShowsToggleFragment.ShowSection.fromIndex(savedInstanceState.getInt("showSection"));
        }
        super.onViewCreated(view, savedInstanceState);
        listMapView.setMapBoundsChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("showSection", showSection.getIndex());
    }

    @Override
    protected void setupAdapter() {
        // A refresh from the list reloads around the resolved location with null bounds, not the
        // current map bounds.
        showsAdapter = new ShowsAdapter(getContext(), new ShowsAdapter.ShowListener() {
            @Override
            public void onRefresh() {
                loadShows((LatLngBounds)null);
            }

            @Override
            public void onShowClick(Show show) {
                startActivity(ShowLayoutActivity.createIntent(getContext(), show));
            }
        }, ShowsAdapter.ShowLayout.SHOWS_SECTION);
        // The adapter gets a location before any results arrive, taken from the saved filter
        // preferences.
        showsAdapter.setLocation(resolveLocation(new Filter(SharedPrefUtils.getFilterPreferences())));
        bindAdapter(showsAdapter);

        refreshShows();
    }

    private void refreshShows() {
        showsAdapter.showLoading();
        showsAdapter.retry();
    }

    @Override
    protected void loadForLocation(ParseGeoPoint geoPoint) {
        loadShows((LatLngBounds)null);
    }

    private void loadShows(LatLngBounds latLngBounds) {
        // Nothing to update until both the adapter and the view exist.
        if(showsAdapter == null || !isViewCreated()) {
            return;
        }
        // Use the start of the current hour
        final Date startDate = DateTimeUtil.getStartOfHour(DateTimeUtil.nowDate(), null);
        Log.i("ShowsItemFragment", "Reference start date: " + startDate + ", milliseconds: " + startDate.getTime());
        final ParseGeoPoint center = resolveLocation(new Filter(SharedPrefUtils.getFilterPreferences()));
        double miles = GTParseConfig.getMaxShowsRadialMiles();
        final QueryFactory showFactory;
        // With bounds, the area is the map's southwest-to-northeast rectangle and miles is unused;
        // without bounds, it is a circle of getMaxShowsRadialMiles around center.
        if(latLngBounds != null) {
            // startDate is the start of the hour, e.g. 14:00 at 14:37. Today spans startDate minus
            // getMaxShowsPreviousHours hours (hours times 3,600,000 ms) to one day after
            // startDate; with 3 hours that is 11:00 today to 14:00 tomorrow. Upcoming starts where
            // Today ends and runs getMaxUpcomingShowDays days; with 7 that is 14:00 tomorrow to
            // 14:00 eight days from now.
            if(showSection == ShowsToggleFragment.ShowSection.TODAY) {
                showFactory = Show.createShowQueryWithBoundsFactory(
                        new Date(startDate.getTime() - (GTParseConfig.getMaxShowsPreviousHours() * 3600000L)),
                        DateTimeUtil.addDays(startDate, 1),
                        LocationUtil.toParseGeoPoint(latLngBounds.southwest),
                        LocationUtil.toParseGeoPoint(latLngBounds.northeast),
                        GTParseConfig.getMaxShowsQueryLimit()
                );
            } else { // upcoming
                showFactory = Show.createShowQueryWithBoundsFactory(
                        DateTimeUtil.addDays(startDate, 1),
                        DateTimeUtil.addDays(startDate, GTParseConfig.getMaxUpcomingShowDays() + 1),
                        LocationUtil.toParseGeoPoint(latLngBounds.southwest),
                        LocationUtil.toParseGeoPoint(latLngBounds.northeast),
                        GTParseConfig.getMaxShowsQueryLimit()
                );
            }
        } else { // no bounds
            // Only radius queries move the adapter's location; a bounds query keeps the last
            // centre set here or in setupAdapter.
            showsAdapter.setLocation(center);
            if(showSection == ShowsToggleFragment.ShowSection.TODAY) {
                showFactory = Show.createShowQueryFactory(
                        new Date(startDate.getTime() - (GTParseConfig.getMaxShowsPreviousHours() * 3600000L)),
                        DateTimeUtil.addDays(startDate, 1),
                        center,
                        miles,
                        GTParseConfig.getMaxShowsQueryLimit()
                );
            } else { // upcoming
                showFactory = Show.createShowQueryFactory(
                        DateTimeUtil.addDays(startDate, 1),
                        DateTimeUtil.addDays(startDate, GTParseConfig.getMaxUpcomingShowDays() + 1),
                        center,
                        miles,
                        GTParseConfig.getMaxShowsQueryLimit()
                );
            }
        }

        // Show loading and hide the Reload button while the request is in flight.
        showsAdapter.setEmptyState(ShowsPlaceholderState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);

        // execute request
        currentShowFactory = showFactory;
        // The factory is recorded before the request starts and also passed as the callback's tag,
        // which handleResult compares against it.
        showFactory.create().findInBackground(new TaggedFindCallback<Show>(showFactory) {
            @Override
            public void handleResult(Object query, List<Show> shows, ParseException e) {
                // The response is dropped if its tag is not the latest request's factory, or if the
                // view or adapter is gone.
                if (currentShowFactory != query || !isViewCreated() || null == showsAdapter) {
                    Log.d("ShowsItemFragment", "Query changed/view destroyed when receiving the response. Bailing out.");
                    return;
                }

                // Every error is logged, but a CACHE_MISS leaves the loading state in place; other
                // errors show the ERROR placeholder, which has no Reload button.
                if(e != null) {
                    Log.e("ShowsItemFragment", "Error loading shows", e);
                    if(e.getCode() != ParseException.CACHE_MISS) {
                        showsAdapter.setEmptyState(ShowsPlaceholderState.ERROR);
                        showsAdapter.showData();
                    }
                    return;
                }

                if(showSection == ShowsToggleFragment.ShowSection.TODAY) {
                    showsAdapter.setEmptyState(ShowsPlaceholderState.READY_TODAY);
                } else {
                    showsAdapter.setEmptyState(ShowsPlaceholderState.READY_UPCOMING);
                }
                // Reload is offered only after a successful response.
                emptyPlaceholder.setActionButtonListener(v -> refreshShows());

                // A null list shows the READY placeholder without touching the map.
                if(shows == null) {
                    showsAdapter.showData();
                    return;
                }

                List<Show> locatables = new ArrayList<>();

                // sort by start date
                Collections.sort(shows, (Show a, Show b) -> {
                    // The list is sorted in place. Equal start dates are ordered by distance from
                    // center, nearer first: two 20:00 shows 1.2 and 4.5 miles away keep that
                    // order. Without a center, tied shows keep their query order because the sort
                    // is stable.
                    if (a.getStartDate().equals(b.getStartDate()) && center != null) {
                        // in the case that the start dates are the same, compare location
                        return Double.compare(
                                center.distanceInMilesTo(a.getLocation()),
                                center.distanceInMilesTo(b.getLocation())
                        );
                    }

                    return a.getStartDate().compareTo(b.getStartDate());
                });

                // Copied into a new list that the map and the adapter both receive.
                for(Show s : shows) {
                    locatables.add(s);
                }

                listMapView.setLocatables(locatables);
                showsAdapter.setShows(locatables);

                showsAdapter.showData();
            }
        });
    }

    /**
     * A current-location filter uses the device location only when coarse location permission is
     * granted and a location is available, and otherwise a fixed fallback point; either point is
     * written back into the filter's selected location. A fixed-location filter returns its stored
     * geo point.
     */
    private ParseGeoPoint resolveLocation(Filter filter) {
        ParseGeoPoint geoPoint = null;

        // resolve the user's location
        if(filter.getSelectedLocation().isCurrentLocation()){
            Location location = null;
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                location = LocationUtil.getInstance().getCurrentLocation();
            }

            if(location != null) {
                geoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
            } else geoPoint = new ParseGeoPoint(
                    32.882631,
                    -117.156143
                    );
            filter.getSelectedLocation().setGeoPoint(geoPoint);
        } else {
            geoPoint = filter.getSelectedLocation().getGeoPoint();
        }
        return geoPoint;
    }

    public void setShowSection(ShowsToggleFragment.ShowSection showSection){ this.showSection = showSection; }

    /**
     * Sets the placeholder to LOADING and removes Reload, without calling super.showLoading.
     */
    @Override
    protected void showLoading() {
        showsAdapter.setEmptyState(ShowsPlaceholderState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);
    }

    @Override
    public void onBoundsChanged(LatLngBounds latLngBounds) {
        // Each map bounds change starts a new bounds query, superseding any that is still pending.
        loadShows(latLngBounds);
    }

    /**
     * LOADING has no action label, so no button is shown. The READY states offer Reload, which
     * setupAdapter and loadShows wire to refreshShows.
     */
    private enum ShowsPlaceholderState implements BaseListAdapter.EmptyStateText {
        LOADING("Loading Shows ...", null, null),
        /**
         * ERROR has no action label either, so a failed load offers no Reload button.
         */
        ERROR("Error Loading Shows", "Please verify you have enabled location services and have an internet connection.", null),
        READY_TODAY("No Shows Today", "Check back later or modify your location in the map.", "Reload"),
        READY_UPCOMING("No Upcoming Shows", "Check back later or modify your location in the map.", "Reload");

        /**
         * Used as the title for every state, not only LOADING.
         */
        private final String loadingTitle;
        private final String placeholderMessage;
        private final String actionLabel;

        ShowsPlaceholderState(String loadingTitle,
                              String placeholderMessage,
                              String actionLabel) {
            this.loadingTitle = loadingTitle;
            this.placeholderMessage = placeholderMessage;
            this.actionLabel = actionLabel;
        }

        @Override
        public String getTitle() {
            return loadingTitle;
        }

        @Override
        public String getSubtitle() {
            return placeholderMessage;
        }

        @Override
        public String getActionLabel() {
            return actionLabel;
        }
    }
}
