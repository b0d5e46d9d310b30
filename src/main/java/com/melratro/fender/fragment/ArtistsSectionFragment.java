/*
 * Lists artists that match the saved filter in a pull-to-refresh list. onRefresh does all loading:
 * it rebuilds the filter from shared preferences, and asks for coarse location when the filter
 * uses the current location. It then queries artists, tagging the callback with that filter so
 * only the latest request's reply updates the list. View creation, becoming visible after a
 * location change, a granted permission and every activity result all run onRefresh again. The
 * toolbar buttons and the empty placeholder open filter editing, artist search and favorites.
 */
package com.melratro.fender.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.FavoritesActivity;
import com.melratro.fender.activity.SearchArtistActivity;
import com.melratro.fender.activity.filteredit.FilterEditActivity;
import com.melratro.fender.activity.filteredit.FilterMusicSceneEditActivity;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Filter;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

public class ArtistsSectionFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener
{
    @Bind(R.id.artists_list)
    RecyclerViewEmptySupport songsRv;
    @Bind(R.id.empty_placeholder)
    View emptyView;
    @Bind(R.id.placeholder_tip_image_view)
    ImageView placeholderImageView;
    @Bind(R.id.placeholder_tip_text_view)
    TextView placeholderTip;
    @Bind(R.id.songs_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    private ArtistAdapter adapter;
    /**
     * Filter of the most recent onRefresh; query replies tagged with any other Filter object are
     * dropped.
     */
    private Filter filter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.d("ArtistsSectionFragment", "onCreateView()");
        return inflater.inflate(R.layout.fragment_artists_section, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Log.d("ArtistsSectionFragment", "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        setToolbar(toolbar);
        songsRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A null artist from the adapter shows a snackbar instead of opening a profile.
        adapter = new ArtistAdapter(ArtistAdapter.SectionType.ARTISTS_SECTION, getContext(), (item) -> {
            if (item != null) {
                Log.d("ArtistsSectionFragment", "Launching ArtistProfileFragment");
                launchActivity(ArtistProfileActivity.createIntent(getContext(), item));
            } else {
                showSnackbar("Artist profile doesn't exist", Snackbar.LENGTH_LONG);
            }
        });

        songsRv.setAdapter(adapter);
        songsRv.setEmptyView(emptyView);
        placeholderImageView.setImageResource(R.drawable.ic_filters);
        // The loading text stays until a reply replaces it; a cache-miss reply leaves it
        // unchanged.
        placeholderTip.setText("Loading Artists ...");
        swipeRefreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isViewCreated()) {
                // Refreshes only when the fragment becomes visible, has a view and the filter's
                // location changed, which avoids a new query on every tab switch.
                if (isFilterLocationChanged()) {
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.d("ArtistsSectionFragment", "onRefresh()");
        // The filter is rebuilt before the adapter check, so even an early call replaces the
        // stored filter.
        filter = new Filter(SharedPrefUtils.getFilterPreferences());
        // No adapter means onViewCreated has not run yet, and that method calls onRefresh itself.
        if (adapter == null) {
            return;
        }
        if (filter.getSelectedLocation().isCurrentLocation()) {
            int permission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Without permission no query is sent. Request code 100 routes the user's answer to
            // onRequestPermissionsResult, which runs onRefresh again on a grant.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // After an earlier denial, a dialog explains the need first, and its callback
                // makes the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // User already denied the permission, ideally we want to tell him that we need this.
                    if (isViewCreated()) {
                        if (getActivity() != null) {
                            GTDialog.show(getActivity(), "Location Permission", "Need location to get Artists near you", (dialogInterface) -> LocationUtil.requestLocationPermission(this, 100));
                        }
                    }
                } else {
                    LocationUtil.requestLocationPermission(this, 100);
                }
                return;
            } else {
                // With permission granted, the device's current position is written into the
                // filter so the query is centred on it.
                filter.getSelectedLocation().setGeoPoint(LocationUtil.getInstance().getCurrentLocationGeopoint());
            }
        }

        swipeRefreshLayout.setRefreshing(true);
        Artist.fetchInBackgroundWithFilter(filter, GTParseConfig.getMaxShowsRadialMiles(), GTParseConfig.getMaxArtistsQueryLimit(),
                new TaggedFindCallback<Artist>(filter)
                {
                    @Override
                    public void handleResult(final Object tag, final List<Artist> artists,
                                             final ParseException e) {
                        // The spinner stops for every reply, stale ones too; the null check covers
                        // a reply that arrives after the view fields were cleared.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Compares references: each onRefresh creates a new Filter. For example,
                        // after two quick refreshes A then B, a late reply to A carries tag A,
                        // which differs from filter B, so it is only logged.
                        if ((tag == filter) && isViewCreated()) {
                            if (e != null) {
                                // A cache miss returns before the placeholder text changes, so the
                                // loading text remains.
                                if (e.getCode() == ParseException.CACHE_MISS) {
                                    Log.w("ArtistsSectionFragment", "Results not cached");
                                    return;
                                }
                                // Other errors still fall through, so the placeholder text and any
                                // returned artists are applied as well.
                                showSnackbar("Error: " + ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_LONG);
                            }
                            placeholderTip.setText("No Artists found with current criteria");
                            if ((artists != null) && (adapter != null)) {
                                adapter.setArtists(artists);
                            }
                        } else {
                            Log.d("ArtistsSectionFragment", "Filter changed or view destoryed before we receive artists query, ignoring now");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Request code 100 matches the one used in onRefresh for the location request.
        if (requestCode == 100) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onRefresh();
            } else {
                if (isViewCreated()) {
                    if (getActivity() != null) {
                        // With current location refused, the dialog leads to choosing a different
                        // city instead.
                        GTDialog.show(getActivity(), "Select Different City", "Current location is unavailable, select different city", (dialogInterface) -> openMusicSceneEdit());
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openMusicSceneEdit() {
        Intent intent = FilterMusicSceneEditActivity.createIntent(getContext(), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        launchActivity(intent);
    }

    @OnClick({R.id.empty_placeholder, R.id.fab})
    public void startFilterEditActivity() {
        Log.d("ArtistsSectionFragment", "startFilterEditActivity(): ");
        launchActivity(FilterEditActivity.createIntent(getContext()));
    }

    @OnClick(R.id.artist_search)
    public void searchArtist() {
        launchActivity(SearchArtistActivity.getStartIntent(getContext()));
    }

    /**
     * Refreshes after every returning activity, whatever the request or result code, so edits made
     * in the filter screens show up.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh();
    }

    @OnClick(R.id.favorites_button)
    public void openFavorites() {
        // Clicks that arrive without a view are ignored, so no activity starts from a detached
        // fragment.
        if (!isViewCreated()) {
            return;
        }
        launchActivity(FavoritesActivity.createIntent(getContext()));
    }
}
