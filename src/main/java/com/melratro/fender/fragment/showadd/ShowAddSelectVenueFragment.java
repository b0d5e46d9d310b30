/*
 * Shows the venues of an artist's upcoming shows, so the user can pick one without searching. When
 * the host carries a non-empty artistId, onViewCreated fetches that artist. onArtistFetched then
 * queries the artist's shows from now on with venues included, and onRecentShowsFetched reduces
 * those shows to a name-sorted list of distinct venues for the adapter. Tapping a venue writes it
 * to ShowStore's current show, records its time zone when one is found, and moves the host
 * ShowAddActivity to the date step. Tapping the empty placeholder hands focus to the host's venue
 * search.
 */
package com.melratro.fender.fragment.showadd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.VenueAdapter;
import com.melratro.fender.adapter.showadd.ShowAddPagerAdapter.ShowAddStep;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter.ShowDetailsStep;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Venue;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.MapUtils;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class ShowAddSelectVenueFragment extends GTQuestionnaireFragment implements DataHolderPresenter {

    //<editor-fold desc="View Refs">
    @Bind(R.id.recent_venue_list)
    RecyclerViewEmptySupport recentVenuesList;

    @Bind(R.id.empty_placeholder)
    View emptyRecentVenuesListPlaceholder;

    @Bind(R.id.placeholder_tip_image_view)
    ImageView placeholderImageView;

    @Bind(R.id.placeholder_tip_text_view)
    TextView placeholderTextView;
    //</editor-fold>

    //<editor-fold desc="Local VarS">
    VenueAdapter venueAdapter;
    /**
     * Set on tap. updateDataHolderWithUIInfo writes it to the current show and does nothing while
     * it is null.
     */
    Venue selectedVenue;

    //</editor-fold>

    //<editor-fold desc="DataHolderPresenter">
    @Override
    public void updateDataHolderWithUIInfo() {
        if (selectedVenue == null) return;

        Show show = ShowStore.getCurrentShow();
        show.setVenue(selectedVenue);
        ShowStore.setCurrentShow(show);
    }

    @Override
    public void updateUIWithDataHolder() {
    }
    //</editor-fold>

    //<editor-fold desc="Callbacks">
    final void onArtistFetched(Artist artist, ParseException e) {
        // A failed artist fetch ends the chain, and the list keeps its empty state.
        if (e != null) {
            return;
        }

        // new Date() starts the query at the moment of the call. "venue" is requested as an
        // include so each show's venue can be read from the results.
        Show.fetchArtistShowsAfterDateWithIncludes(artist,
                new Date(),
                false,
                new SelectVenueFindCallback(this),
                new String[]{"venue"});

    }

    final void onRecentShowsFetched(List<Show> shows, ParseException e) {
        // Venues with equal normalized names count as duplicates, and only the first one added is
        // kept. If either venue or either name is null, the comparator returns 0, so those venues
        // also count as equal.
        TreeSet<Venue> ts = new TreeSet<Venue>(
                (Venue v1, Venue v2) -> (v1 != null && v2 != null
                        && v1.getNormalizedName() != null && v2.getNormalizedName() != null) ?
                        v1.getNormalizedName().compareTo(v2.getNormalizedName()) : 0
        );

        // On error nothing changes, not even the list's visibility.
        if (e != null) return;

        if (shows.size() > 0) {
            // Visibility changes only while the view exists, but the adapter is updated either
            // way.
            if (isViewCreated()) {
                recentVenuesList.setVisibility(View.VISIBLE);
            }
            for (Show show : shows) {
                // Shows without a venue are skipped. Shows at venues named "b", "a" and "b" give
                // the list "a", "b".
                if (show.getVenue() != null) {
                    ts.add(show.getVenue());
                }
            }

            List<Venue> sortedShows = new ArrayList<>();
            for (Venue venue : ts) {
                sortedShows.add(venue);
            }

            // The sorted list goes to the adapter under the "Recent Venues" header.
            venueAdapter.setVenues(sortedShows, "Recent Venues");
        }
        else {
            if (isViewCreated()) {
                // An empty show list hides the list view.
                recentVenuesList.setVisibility(View.GONE);
            }
        }
    }
    //</editor-fold>


    //<editor-fold desc="GTQuestionnaireFragment">
    @Override
    protected void onSetupQuestions() {

    }

    @Override
    protected Boolean isQuestionSectionVisible() {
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

    //<editor-fold desc="Lifecycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_show_add_select_venue, container, false);
        contentContainer.addView(view);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recentVenuesList.setLayoutManager(new LayoutManager(getActivity()));

        venueAdapter = new VenueAdapter(getContext(), (venue) -> {

            // The log runs before any check, so the adapter must pass a non-null venue here.
            Log.d("ShowAddSelectVenueFragment","selected venue: " + venue.getObjectId());
            if (getActivity() == null) return;
            // Marks the choice as coming from the recent list. The search screen sets "search".
            ShowStore.setQuery("recent");

            // Select the date picker fragment, and update views.
            selectedVenue = venue;

            // Unlike the search screen, navigation to the date step happens even when no time zone
            // is found, including when the venue has no stored location.
            if (venue.getLocation() == null) {
                // Unlike the search screen, navigation to the date step happens here even when no
                // time zone is found, including when the venue has no stored location. Without a
                // ShowAddActivity host, nothing is written and nothing navigates.
                if (!(getActivity() instanceof ShowAddActivity)) return;

                updateDataHolderWithUIInfo();

                ShowAddActivity showAddActivity = (ShowAddActivity) getActivity();
                showAddActivity.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS)
                        .setCurrentItem(ShowDetailsStep.SHOW_DATE.getPosition());
                showAddActivity.getPage(ShowAddActivity.ShowAddPage.ROOT)
                        .setCurrentItem(ShowAddStep.SHOW_DETAILS.getPosition());
                // Hides the host's search button while the date step shows. The search screen's
                // back handling makes it visible again.
                showAddActivity.searchVenueButton.setVisibility(View.GONE);
                showAddActivity.toolbar.setText(ShowDetailsStep.fromPosition(0).getTitle());
                return;
            }
            MapUtils.getTimeZoneFromLatLon(venue.getLocation().getLatitude(),
                    venue.getLocation().getLongitude(),
                    0,
                    getActivity().getString(R.string.map_utils_api_key),
                    timeZone -> {
                        // Checked again because the fragment may have detached while the time-zone
                        // request ran.
                        if (getActivity() == null || !(getActivity() instanceof ShowAddActivity)) return;

                        updateDataHolderWithUIInfo();

                        // When no time zone id comes back, the show's time zone is not written,
                        // but navigation still goes ahead.
                        if (timeZone != null && timeZone.id != null) {
                            ShowStore.getCurrentShow().setTimeZone(timeZone.id);
                        }

                        ShowAddActivity showAddActivity = (ShowAddActivity) getActivity();
                        showAddActivity.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS)
                                .setCurrentItem(ShowDetailsStep.SHOW_DATE.getPosition());
                        showAddActivity.getPage(ShowAddActivity.ShowAddPage.ROOT)
                                .setCurrentItem(ShowAddStep.SHOW_DETAILS.getPosition());

                        showAddActivity.searchVenueButton.setVisibility(View.GONE);

                        showAddActivity.toolbar.setText(ShowDetailsStep.fromPosition(0).getTitle());
                    });
        });

        recentVenuesList.setAdapter(venueAdapter);
        recentVenuesList.setEmptyView(emptyRecentVenuesListPlaceholder);

        placeholderImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_shows));
        placeholderTextView.setText("Tap here to search for the venue where your gigs are taking place.");
        // An empty list hands the user over to the search screen through the host.
        emptyRecentVenuesListPlaceholder.setOnClickListener((v) -> {
            if (getActivity() instanceof ShowAddActivity) {
                ((ShowAddActivity) getActivity()).focusVenueSearch();
            }
        });

        // This cast has no type check, so this fragment must be hosted by ShowAddActivity, unlike
        // the checked casts in the listeners.
        ShowAddActivity showAddActivity = (ShowAddActivity) getActivity();
        // A null or empty artistId skips the fetch, so the adapter stays empty.
        if (showAddActivity.artistId != null) {
            if (!showAddActivity.artistId.isEmpty()) {
                Artist.fetchInBackground(showAddActivity.artistId, new SelectVenueGetCallback(this));
            }
        }
    }
    //</editor-fold>
}
