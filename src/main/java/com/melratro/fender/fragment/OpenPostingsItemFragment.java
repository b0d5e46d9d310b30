/*
 * Lists open postings for the artist held by OpenPostingsActivity, in one of two sections:
 * postings within the activity's radius of a location, or those outside it. loadForLocation starts
 * a Parse query whose OpenPostingsFindCallback returns to onPostingsResult, which feeds both the
 * adapter and the map view and sets the loading, ready or error state for the current section.
 * PostingListener handles taps, opening the artist's existing bid through BidFindCallback or else
 * the posting summary. The placeholder's action button is disabled while loading and re-enabled
 * for retry once a result or error arrives.
 */
package com.melratro.fender.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.melratro.fender.activity.ArtistBidLayoutActivity;
import com.melratro.fender.activity.OpenPostingsActivity;
import com.melratro.fender.activity.PostingSummaryActivity;
import com.melratro.fender.adapter.DistancePagerAdapter;
import com.melratro.fender.adapter.EventedListAdapter;
import com.melratro.fender.adapter.PostingAdapter;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.LocatableMapView;
import com.melratro.fender.widget.PostingMapView;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.List;

public class OpenPostingsItemFragment extends LocatableListToggleFragment implements View.OnClickListener {

    /**
     * Chooses the query and the state set used throughout; NEAR_ME means inside the activity
     * radius, any other value means outside it. Saved and restored by its code.
     */
    public DistancePagerAdapter.Distance postingSection = DistancePagerAdapter.Distance.NEAR_ME;

    private PostingAdapter postingsAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored before the super call so the section is already correct while the base class
        // builds its view.
        if(savedInstanceState != null) {
            // recover the correct posting section
            postingSection = DistancePagerAdapter.Distance.fromCode(savedInstanceState.getInt("postingSection"));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("postingSection", postingSection.getCode());
    }

    @Override
    protected LocatableMapView<Posting> createListMapView() {
        return new PostingMapView(getContext());
    }

    @Override
    protected void prepareArtist() {
        // Outside OpenPostingsActivity the artist is left untouched; an artist already set is kept
        // rather than replaced from the activity.
        if(getActivity() == null ||
                !(getActivity() instanceof OpenPostingsActivity)) {
            // return and wait for activity to resolve artist
            return;
        } else {
            if(artist == null) {
                // get a new reference
                this.artist = (((OpenPostingsActivity) getActivity()).artist);
            }
        }
    }

    @Override
    protected void setupAdapter() {
        // One fresh listener is shared by the map view, when present, and the adapter, so taps in
        // either view reach onItemSelected.
        listener = new PostingListener();

        if(listMapView != null) this.listMapView.setListener(listener);
        postingsAdapter = new PostingAdapter(artist, listener, VisualPerspective.ARTIST);
        if(postingSection.equals(DistancePagerAdapter.Distance.NEAR_ME)){
            postingsAdapter.setState(PostingAdapter.NearbyGigsState.LOADING);
        } else {
            postingsAdapter.setState(PostingAdapter.OffersElsewhereState.LOADING);
        }

        // No retry button while the first load runs; onPostingsResult sets it back.
        emptyPlaceholder.setActionButtonListener(null);
        bindAdapter(postingsAdapter);

        postingsAdapter.showLoading();
        postingsAdapter.retry();
    }

    // Opens the artist's bid or the posting summary for a selected posting
    final class PostingListener implements EventedListAdapter.EventedListener {
        @Override
        public void onUpdated() {
            loadBookings();
        }

        @Override
        public void onItemSelected(Evented evented) {
            // Null and non-Posting items are ignored. If the artist already bid, the bid is
            // fetched first and onBidsFound opens it; otherwise the summary opens with request
            // code 4.
            if(evented == null) return;

            Log.d("Start Posting summary activity here for posting: " + evented.getObjectId());
            if(!(evented instanceof Posting)) return;
            final Posting posting = (Posting) evented;
            if(posting.hasBidFromArtist(artist)) {
                // go to the Bid page
                showHostProgress();
                Bid.findArtistBidInBackground(artist, posting, new BidFindCallback(this));
            } else {
                // go to the posting summary page
                Intent intent = PostingSummaryActivity.createIntent(getContext(),
                        posting,
                        artist, VisualPerspective.ARTIST);
                startActivityForResult(intent, 4);
            }
        }

        /**
         * Only the first bid is opened if the query returns several; an error, a null list or an
         * empty list shows a snackbar instead. The progress shown in onItemSelected is hidden in
         * every case.
         */
        final void onBidsFound(List bids, ParseException e) {
            hideHostProgress();
            // go directly to the bid for this artist
            if(e != null || bids == null || bids.size() <= 0) {
                showSnackbar("Error finding bid", Snackbar.LENGTH_LONG);
            } else {
                // open the Bid detail page
                Bid bid = (Bid) bids.get(0);

                // load the bid summary page
                Intent intent = ArtistBidLayoutActivity.createIntent(getContext(), bid, artist);
                startActivityForResult(intent, 5);
            }
        }
    }

    @Override
    protected void loadForLocation(ParseGeoPoint geoPoint) {
        if (!(getActivity() instanceof OpenPostingsActivity)) {
            return;
        }

        OpenPostingsActivity activity = (OpenPostingsActivity) getActivity();
        // A finishing or destroyed activity gets no query.
        if(activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        OpenPostingsFindCallback findCallback = new OpenPostingsFindCallback(this);
        // Both queries use the same centre and radiusMiles: NEAR_ME asks for postings inside that
        // circle, the other section for those outside it.
        if(postingSection.equals(DistancePagerAdapter.Distance.NEAR_ME)) {
            Posting.findOpenPostingNearLocation(
                    geoPoint, activity.radiusMiles,
                    artist, findCallback);
        } else {
            Posting.findOpenPostingsOutsideGeofenceCenteredAt(
                    geoPoint, activity.radiusMiles,
                    artist, findCallback);
        }
    }

    /**
     * Results arriving after the view is torn down are dropped. A CACHE_MISS error, or a null list
     * with no error, changes nothing, so the adapter stays in its loading state until another
     * result arrives.
     */
    final void onPostingsResult(List postings, ParseException e) {
        if(!isViewCreated()) return;

        // test if there is an exception
        if(e == null && this.postingsAdapter != null && postings != null) {
            if(postingSection.equals(DistancePagerAdapter.Distance.NEAR_ME)){
                this.postingsAdapter.setState(PostingAdapter.NearbyGigsState.READY);
            } else {
                this.postingsAdapter.setState(PostingAdapter.OffersElsewhereState.READY);
            }
            // The adapter and the map get the same list, so both show the same postings.
            this.postingsAdapter.setItems(postings);
            emptyPlaceholder.setActionButtonListener(this);
            this.listMapView.setLocatables(postings);

            this.postingsAdapter.showData();
        } else if(e != null && e.getCode() != ParseException.CACHE_MISS) {
            if(postingSection.equals(DistancePagerAdapter.Distance.NEAR_ME)){
                this.postingsAdapter.setState(PostingAdapter.NearbyGigsState.ERROR);
            } else {
                this.postingsAdapter.setState(PostingAdapter.OffersElsewhereState.ERROR);
            }
            emptyPlaceholder.setActionButtonListener(this);
            Log.e("OpenPostingsItemFragment", "Error getting open postings from Parse.", e);
            this.postingsAdapter.showData();
        }
    }

    @Override
    // refresh locatables
    public void onClick(View v) {
        // Same reload sequence setupAdapter ends with, triggered by the placeholder button that
        // onPostingsResult enables.
        postingsAdapter.showLoading();
        postingsAdapter.retry();
    }

    @Override
    protected void showLoading() {
        // Beyond the base loading view, resets the section's state to LOADING and removes the
        // button so retry cannot be pressed mid-load.
        super.showLoading();
        if(postingSection.equals(DistancePagerAdapter.Distance.NEAR_ME)){
            postingsAdapter.setState(PostingAdapter.NearbyGigsState.LOADING);
        } else {
            postingsAdapter.setState(PostingAdapter.OffersElsewhereState.LOADING);
        }
        emptyPlaceholder.setActionButtonListener(null);
    }
}
