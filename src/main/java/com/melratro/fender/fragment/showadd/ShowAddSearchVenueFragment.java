/*
 * Lets the user find a venue by typing, and merges two sources into one result list: the app's own
 * venues from Venue.fetchVenuesWithName, and Google Places autocomplete predictions near the user.
 * Text changes are debounced through one reusable runnable posted on the edit text's handler.
 * searchVenues then clears the adapter, starts both lookups, and drops any reply whose query no
 * longer matches searchQuery. Tapping a Google-only result first fills the venue from the place's
 * details. selectVenue then looks up a time zone from the venue's coordinates, and on success
 * stores it on ShowStore's current show and moves the host ShowAddActivity to the date step.
 */
package com.melratro.fender.fragment.showadd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.VenueAdapter;
import com.melratro.fender.adapter.showadd.ShowAddPagerAdapter.ShowAddStep;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter.ShowDetailsStep;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Venue;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.MapUtils;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.melratro.fender.widget.edittext.GTEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also the Google API client's connection-failure listener, which only logs the
 * failure.
 */
public class ShowAddSearchVenueFragment extends GTQuestionnaireFragment
        implements DataHolderPresenter, GoogleApiClient.OnConnectionFailedListener {

    //<editor-fold desc="View Refs">
    @Bind(R.id.venue_search_edittext)
    public GTEditText searchVenueEditText;

    @Bind(R.id.venue_search_results)
    public RecyclerViewEmptySupport searchResultsRecyclerView;

    @Bind(R.id.empty_placeholder)
    View emptyVenueSearchPlaceholder;

    @Bind(R.id.placeholder_tip_image_view)
    ImageView placeholderImageView;

    @Bind(R.id.placeholder_tip_text_view)
    TextView placeholderTextView;
    //</editor-fold>

    //<editor-fold desc="Local VarS">

    Venue selectedVenue;

    /**
     * Created in onViewCreated, so searches can run only after the view is set up. It gets the
     * app's venues through setRegisteredVenues and Google predictions through addGoogleVenues.
     */
    private VenueAdapter venueAdapter;

    /**
     * Built once in onCreateView and kept when the view is recreated. Both the autocomplete query
     * and the place-details lookup go through it.
     */
    private GoogleApiClient apiClient;
    /**
     * A single instance, so onTextChanged can cancel a pending search with removeCallbacks before
     * posting a new one. Its query is overwritten on each keystroke.
     */
    private SearchVenueRunnable searchRunnable = new SearchVenueRunnable();
    private class SearchVenueRunnable implements Runnable {
        private String query;
        public void setQuery(String query) {
            this.query = query;
        }
        @Override
        public void run() {
            // Searches with whatever query was set last before the delay ran out.
            searchVenues(query);
        }
    }
    private String searchQuery;
    //</editor-fold>


    private void selectVenue(Venue venue) {
        // Marks the chosen venue as coming from search. The recent-venues screen sets "recent"
        // instead.
        ShowStore.setQuery("search");

        // Hide keyboard
        if (getActivity() != null) {
            // The keyboard is hidden even when the venue is later rejected for lacking a location.
            InputMethodManager imm =(InputMethodManager)getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchVenueEditText.getWindowToken()
                    , InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Assigned before the location checks. Each failure branch below resets it to null.
        selectedVenue = venue;

        if (getActivity() == null) return;

        // Determine if the venue has a valid timezone assigned.
        if (venue.getLocation() != null) {
            // The time-zone request is asynchronous. The lambda runs when it returns, and by then
            // the fragment may be detached.
            MapUtils.getTimeZoneFromLatLon(venue.getLocation().getLatitude(),
                    venue.getLocation().getLongitude(),
                    0,
                    getActivity().getString(R.string.map_utils_api_key),
                    timeZone -> {
                        // Runs before the time zone is checked. The venue is therefore written to
                        // the show, or the place-id lookup is started for a Google venue, even
                        // when no time zone comes back.
                        updateDataHolderWithUIInfo();

                        // instanceof is false when getActivity() is null, so a detached fragment
                        // also stops here.
                        if (!(getActivity() instanceof ShowAddActivity)) return;

                        if (timeZone != null && timeZone.id != null) {
                            // The id goes onto the current show. Then the details pager moves to
                            // the date step, the root pager to the show-details step, and the
                            // toolbar takes the title of the details step at position 0.
                            ShowStore.getCurrentShow().setTimeZone(timeZone.id);
                            ShowAddActivity showAddActivity = (ShowAddActivity) getActivity();
                            showAddActivity.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS)
                                    .setCurrentItem(ShowDetailsStep.SHOW_DATE.getPosition());
                            showAddActivity.getPage(ShowAddActivity.ShowAddPage.ROOT)
                                    .setCurrentItem(ShowAddStep.SHOW_DETAILS.getPosition());
                            showAddActivity.toolbar.setText(ShowDetailsStep.fromPosition(0).getTitle());
                        }
                        else {
                            GTDialog.show(getActivity(),
                                    "Location Error",
                                    "Please provide a more specific location.");
                            selectedVenue = null;
                        }
            });
        }
        else {
            // A venue with no stored coordinates cannot be given a time zone, so it is rejected
            // with the same message.
            GTDialog.show(getActivity(), "Location Error", "Please provide a more specific location.");
            selectedVenue = null;
        }
    }

    //<editor-fold desc="DataHolderPresenter">
    @Override
    public void updateDataHolderWithUIInfo() {
        if (selectedVenue == null) return;
        // A Google-sourced venue may already exist in MelraTro; the lookup by place id sets the
        // show's venue later, in onVenuesFetched.
        if (selectedVenue.getGooglePlaceId() != null) {
            Venue.fetchVenueWithGooglePlaceId(selectedVenue.getGooglePlaceId(),
                    new SearchVenueFindCallback(this));
        }
        else {
            Show show = ShowStore.getCurrentShow();
            show.setVenue(selectedVenue);
            ShowStore.setCurrentShow(show);
        }
    }

    @Override
    public void updateUIWithDataHolder() {
    }
    //</editor-fold>

    //<editor-fold desc="Callbacks">
    final void onVenuesFetched(List<Venue> venues, ParseException e) {
        // The first MelraTro match replaces the Google-built venue. On error or an empty result the
        // current selectedVenue is kept and still written to the show.
        if (e == null && venues.size() > 0) {
            selectedVenue = venues.get(0);
        }
        Show show = ShowStore.getCurrentShow();
        show.setVenue(selectedVenue);
        ShowStore.setCurrentShow(show);
    }
    //</editor-fold>

    @Override
    public void handleBackButtonPress() {
        // Makes the host's venue search button visible again after the base back handling. The
        // recent-venues screen hides it when moving on to the date step.
        super.handleBackButtonPress();
        if (getActivity() instanceof ShowAddActivity) {
            ((ShowAddActivity)getActivity()).searchVenueButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetupQuestions() {

    }

    //<editor-fold desc="GTQuestionnaireFragment">
    @Override
    protected Boolean isQuestionSectionVisible() {
        // This screen answers false to all three questionnaire visibility hooks.
        return false;
    }

    @Override
    protected Boolean isActionButtonVisible() {
        return false;
    }

    @Override
    protected Boolean isPageIndicatorVisible() {
        return false;
    }
    //</editor-fold>

    private void searchVenues(final String query) {
        // Records the latest query. Any MelraTro result tagged with another query is dropped, so a
        // slow reply to an earlier query cannot replace newer results.
        this.searchQuery = query;

        // Clears old results at once. MelraTro and Google results then arrive separately and fill
        // the adapter in whatever order they return.
        venueAdapter.clear();

        // The query is passed as the callback's tag and comes back as tag in handleResult, which
        // is how stale replies are recognised.
        Venue.fetchVenuesWithName(query, new TaggedFindCallback<Venue>(query) {
            @Override
            public void handleResult(Object tag, List<Venue> results, ParseException e) {
                // Errors are dropped without a message, and the list keeps what it showed.
                if (e != null || !tag.equals(searchQuery)) return;

                // The reply may arrive after the view is gone, so views are touched only while it
                // exists.
                if (isViewCreated()) {
                    Log.d("ShowAddSearchVenueFragment", "Found " + results.size() + " matching venues.");
                    searchResultsRecyclerView.setVisibility(View.VISIBLE);
                    // If the field was emptied while the query ran, these results are not shown
                    // and the cleared list stays.
                    if (searchVenueEditText.length() > 0) {
                        venueAdapter.setRegisteredVenues(results);
                    }
                }
            }
        });
        // Without coarse location permission the Google search is skipped for this query, and only
        // MelraTro results appear. The permission request uses request code 100 on both paths.
        if (isViewCreated() && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
                if (isViewCreated() && getActivity() != null) {
                    GTDialog.show(getActivity(), "Location Permission", "Need location to search venues near you", v ->
                            LocationUtil.requestLocationPermission(ShowAddSearchVenueFragment.this, 100));

                }
            } else {
                LocationUtil.requestLocationPermission(ShowAddSearchVenueFragment.this, 100);
            }

            return;
        }
        // The location fix is used to centre the area that Google predictions are limited to.
        Location location = LocationUtil.getInstance().getCurrentLocation();
        LatLng loc;

        if (location == null) {
            Log.d("Current location not available");
            // A fixed fallback centre, used when no location fix is available.
            loc = new LatLng(32.882631, -117.156143);
        } else {
            loc = new LatLng(location.getLatitude(), location.getLongitude());
        }

        // A square reaching about 1,200 km from the centre to each side. See createBounds.
        LatLngBounds bounds = createBounds(loc, 1200000);


        AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setTypeFilter(34)
                .build();

        // Predictions are limited to the bounds and the type filter above, and arrive
        // asynchronously in the callback.
        Places.GeoDataApi.getAutocompletePredictions(apiClient, query, bounds, filter)
                .setResultCallback(buffer -> {
                        // The buffer is released on both paths. Stale predictions are released
                        // without reaching the adapter.
                        if (!query.equals(searchQuery)) {
                            buffer.release();
                            return;
                        }
                        venueAdapter.addGoogleVenues(buffer);
                        buffer.release();
                });

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("ShowAddSearchVenueFragment", "Google API connection failed");
    }

    /**
     * Walks sqrt(2) * radius metres from center along the south-west (225°) and north-east (45°)
     * diagonals, so each side of the box lies about radius metres from the centre. With radius
     * 1200000, each corner is about 1,697,056 m away along its diagonal.
     */
    public LatLngBounds createBounds(LatLng center, double radius) {
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 225);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    //<editor-fold desc="Lifecycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer layout. This screen's layout is inflated into
        // contentContainer, and the outer view is returned.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_show_add_search_venue, container, false);
        contentContainer.addView(view);

        // Initialize the apiClient for use with the Google Places API.
        if (apiClient == null) {
            // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
            // sends failures to onConnectionFailed. The null check keeps a single client for the
            // fragment.
            apiClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity(), 0, this)
                    .addApi(Places.GEO_DATA_API)
                    .build();
        }
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()
                , LinearLayoutManager.VERTICAL
                , false));

        // Returning false leaves the touch unconsumed, so the list still scrolls and its items
        // still get taps after the keyboard is hidden.
        searchResultsRecyclerView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });

        venueAdapter = new VenueAdapter(getActivity(),
                venue -> {
                    // A null venue is ignored.
                    if (venue == null) return;
                    Log.d("Selected venue: " + venue.getObjectId());

                    // Determine if the venue exists in MelraTro, or is only pulled in from Google.
                    if (venue.getObjectId() == null && venue.getGooglePlaceId() != null) {
                        // The progress indicator shows while place details load, and is hidden
                        // first in the callback whatever the outcome.
                        showHostProgress();
                        Places.GeoDataApi.getPlaceById(apiClient, venue.getGooglePlaceId())
                                .setResultCallback(result -> {
                                    hideHostProgress();
                                    if (result.getStatus().isSuccess() && result.getCount() != 0) {
                                        // freeze() copies the place, so its data stays usable
                                        // after result.release().
                                        Place place = result.get(0).freeze();
                                        String name = place.getName().toString();
                                        String phone = place.getPhoneNumber().toString();
                                        Uri website = place.getWebsiteUri();
                                        LatLng latlng = place.getLatLng();

                                        // Only non-empty details overwrite the venue's values, so
                                        // prediction data stays when Places returns blanks.
                                        if (!name.isEmpty()) {
                                            venue.setName(name);
                                        }
                                        if (!phone.isEmpty()) {
                                            venue.setPhone(phone);
                                        }
                                        if (website != null && !website.toString().isEmpty()) {
                                            venue.setWebsiteURL(website.toString());
                                        }
                                        if (latlng != null) {
                                            // The coordinates become a ParseGeoPoint. Without
                                            // them, selectVenue would reject the venue for lacking
                                            // a location.
                                            venue.setLocation(new ParseGeoPoint(latlng.latitude, latlng.longitude));
                                        }

                                        result.release();

                                        selectVenue(venue);
                                    }
                                    else {
                                        // On failure or an empty result nothing is selected and no
                                        // message is shown.
                                        result.release();
                                    }
                                });
                    }
                    else {
                        selectVenue(venue);
                    }
                });

        searchResultsRecyclerView.setAdapter(venueAdapter);
        searchResultsRecyclerView.setEmptyView(emptyVenueSearchPlaceholder);

        placeholderImageView.setImageResource(R.drawable.ic_menu_shows);
        // onTextChanged switches this hint to "No venues found." from 2 characters on, and back
        // below that.
        placeholderTextView.setText("Type at least 2 characters to search");

        // Add listener to receive changes while user is typing
        searchVenueEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The handler is null while the field is not attached to a window, and then the
                // change is ignored.
                Handler handler = searchVenueEditText.getHandler();
                if (handler == null) return;
                // Cancels any search still waiting, so only the last text within one second is
                // searched. Typing "ba" and then "bar" 300 ms later runs one search, for "bar".
                if (searchRunnable != null) handler.removeCallbacks(searchRunnable);

                if (s.length() >= 2) {
                    Log.d("ShowAddSearchVenueFragment", "Searching for: " + s.toString());
                    placeholderTextView.setText("No venues found.");
                    if (searchRunnable != null) {
                        searchRunnable.setQuery(s.toString());
                        // Delays search to prevent callbacks from being sent for every character.
                        handler.postDelayed(searchRunnable, 1000);
                    }
                }
                else {
                    placeholderTextView.setText("Type at least 2 characters to search");
                    // A single character keeps the current results. Only an empty field clears
                    // them.
                    if (s.length() == 0) {
                        // Null is passed as the header, unlike the "Recent Venues" header on the
                        // recent-venues screen.
                        venueAdapter.setVenues(new ArrayList<>(),null);

                    }
                }
            }

        });
    }
    //</editor-fold>
}
