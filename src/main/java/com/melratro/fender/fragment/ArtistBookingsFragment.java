/*
 * Shows an artist's bookings in one pager tab: either the postings the artist has bid on or the
 * artist's events, listed in a BookingPosterAdapter. The base class calls prepareArtist and then
 * setupAdapter once the view exists. setupAdapter builds the adapter with a listener whose retry
 * runs loadBookings, which queries Parse for the current tab. Results reach
 * onSubmittedPostingsFetched or onEventsFetched, which set the adapter's bid or booking state and
 * its items. Tapping a posting with a bid opens that bid, tapping an event opens its summary, and
 * any returning activity result clears and reloads the list.
 */
package com.melratro.fender.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.melratro.fender.activity.ArtistBidLayoutActivity;
import com.melratro.fender.activity.ArtistBookingsActivity;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.adapter.ArtistPagerAdapter;
import com.melratro.fender.adapter.BookingPosterAdapter;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.EventBookingStatus;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;
import com.parse.ParseException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ArtistBookingsFragment
        extends ToggleMenuItemFragment
        implements View.OnClickListener {

    /**
     * Created in setupAdapter, so it is null until the base class's onViewCreated has run.
     */
    public BookingPosterAdapter adapter;
    /**
     * The tab this instance shows. It chooses the query in loadBookings and the state set in
     * showLoading, and it is saved as the tab's position under "bookingSection".
     */
    public ArtistPagerAdapter.ArtistTab section = ArtistPagerAdapter.ArtistTab.SUBMITTED;


    @Override public void onViewCreated(View v, Bundle savedInstanceState) {
        // This is restored before super.onViewCreated because that call runs setupAdapter, which
        // starts the first load, and that load must see the restored tab.
        if (savedInstanceState != null)
            section = ArtistPagerAdapter.ArtistTab.fromPosition(savedInstanceState.getInt("bookingSection"));

        super.onViewCreated(v, savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("bookingSection", section.getPosition());
    }

    /**
     * The request code is not checked. Returning from the bid screen (5), the event summary (7) or
     * any other activity started here clears the list and reloads it.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        adapter.setBidState(BookingPosterAdapter.BidState.LOADING);
        // The empty view's button is turned off while loading; the fetch handlers turn it back on.
        emptyPlaceholder.setActionButtonListener(null);
        adapter.clearItems();
        adapter.retry();
    }

    @Override
    protected void prepareArtist() {

        // An artist already set on the field is kept. Otherwise the artist is copied from an
        // ArtistBookingsActivity host, and the field is left as it is under any other host.
        if (getActivity() != null && getActivity() instanceof ArtistBookingsActivity) {
            if (artist == null) {
                ArtistBookingsActivity activity = (ArtistBookingsActivity) getActivity();
                artist = activity.artist;
            }

            assert artist != null;
        }
    }

    @Override
    protected void setupAdapter() {

        adapter = new BookingPosterAdapter<>(
                artist,
                new NestedListener() {
                    @Override public void retry() {
                        loadBookings();
                    }

                    @Override
                    public void onEventedSelected(Evented evented) {

                        // A posting opens the artist's own bid only when one exists; a posting
                        // with no bid from this artist does nothing.
                        if (evented == null) return;

                        if (evented instanceof Posting) {

                            Log.d("Start ArtistBidActivity here: " + evented.getObjectId());

                            Posting posting = (Posting) evented;

                            if (posting.hasBidFromArtist(artist)) {
                                showHostProgress();
                                // The progress indicator stays up until onBidsFetched hides it.
                                Bid.findArtistBidInBackground(artist, posting, new NestedFindCallback(this));
                            }

                        } else if (evented instanceof Event) {

                            Event event = (Event) evented;
                            Intent intent = EventSummaryActivity.newIntent(getContext(), event, VisualPerspective.ARTIST);
                            // Started for a result so that onActivityResult reloads the list when
                            // the summary closes.
                            startActivityForResult(intent, 7);
                        }
                    }

                    final void onBidsFetched(List bids, ParseException e) {

                        // Returns before touching the progress indicator or any views when the
                        // host is gone.
                        if (isHostDestroyed() || isHostFinishing()) {
                            Log.w("ArtistBookingsItemFragment", "Activity is not available.");
                            return;
                        }

                        hideHostProgress();

                        adapter.notifyDataChanged();

                        if (e == null && bids != null && bids.size() > 0) {

                            // Only the first bid found is opened. An exception, a null list or an
                            // empty list shows the error snackbar instead.
                            Bid bid = (Bid) bids.get(0);
                            Intent intent = ArtistBidLayoutActivity.createIntent(getContext(), bid, artist);
                            startActivityForResult(intent, 5);
                        } else {
                            showSnackbar("Error finding bid", Snackbar.LENGTH_LONG);
                        }
                    }
                },
                VisualPerspective.ARTIST);

        // Same reset as in onActivityResult and onClick: loading state, empty-view button off,
        // items cleared, then retry to fetch again.
        adapter.setBidState(BookingPosterAdapter.BidState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);

        bindAdapter(adapter);
        adapter.clearItems();
        adapter.retry();
    }

    @Override
    protected void loadBookings() {
        // Does nothing before the view exists or after the fragment is detached. The query takes
        // its artist from the activity, not from the artist field.
        if (isViewCreated() && getActivity() != null) {

            ArtistBookingsActivity activity = (ArtistBookingsActivity) getActivity();

            if (section.equals(ArtistPagerAdapter.ArtistTab.SUBMITTED))
                Posting.findBidSubmittedPostingsInBackground(activity.artist, new OpenQueryFindCallback(this));
            else
                Event.fetchArtistEventsInBackgroundWithIncludes(activity.artist,
                        new ToggleFindCallback(this),
                        new String[]{"artist"});
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // Only the state that matches the current tab is set to loading; the other tab's state is
        // left as it is.
        if (section.equals(ArtistPagerAdapter.ArtistTab.SUBMITTED))
            adapter.setBidState(BookingPosterAdapter.BidState.LOADING);
        else
            adapter.setBookingState(BookingPosterAdapter.BookingState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);
    }

    final void onSubmittedPostingsFetched(final List objects,
                                          final ParseException e) {
        if (isViewCreated() && getActivity() != null) {
            // On success the empty view's button is turned back on before the items are set.
            if (e == null && adapter != null && objects != null) {
                adapter.setBidState(BookingPosterAdapter.BidState.READY);
                emptyPlaceholder.setActionButtonListener(this);
                adapter.setItems(objects);
                adapter.notifyDataChanged();

            } else if (e != null && e.getCode() != ParseException.CACHE_MISS) {
                // Reached only for errors other than ParseException.CACHE_MISS; a cache miss
                // leaves the bid state unchanged.
                adapter.setBidState(BookingPosterAdapter.BidState.ERROR);
                emptyPlaceholder.setActionButtonListener(this);
                adapter.notifyDataChanged();
            }
        }
    }

    final void onEventsFetched(final List objects, final ParseException e) {
        if (isViewCreated() && getActivity() != null) {
            if (e == null && adapter != null && objects != null) {
                adapter.setBookingState(BookingPosterAdapter.BookingState.READY);
                emptyPlaceholder.setActionButtonListener(this);
                adapter.notifyDataChanged();

                for (Event event : (List<Event>) objects) {
                    // A confirmed event whose end date has passed is relabelled COMPLETED on the
                    // in-memory object before the list reaches the adapter. For example, an event
                    // that ended an hour ago shows as completed. A confirmed event with no end
                    // date keeps its status.
                    if (event.getBookingStatus() == EventBookingStatus.CONFIRMED && event.getEndDate() != null) {
                        GregorianCalendar date = new GregorianCalendar();
                        date.setTime(event.getEndDate());

                        if (event.getEndDate().before(new Date()))
                            // Move to completed section.
                            event.setBookingStatus(EventBookingStatus.COMPLETED);
                    }
                }

                adapter.setItems(objects);

            } else if (e != null && adapter != null && e.getCode() != ParseException.CACHE_MISS) {
                // As with postings, a CACHE_MISS or a null adapter leaves the booking state
                // unchanged.
                adapter.setBookingState(BookingPosterAdapter.BookingState.ERROR);
                emptyPlaceholder.setActionButtonListener(this);
                adapter.notifyDataChanged();
            }
        }
    }

    // Whenever the emptyPlaceholder button is clicked.
    @Override public void onClick(View v) {

        // Resets the bid state whichever tab is showing, then clears the list and fetches again.
        adapter.setBidState(BookingPosterAdapter.BidState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);

        adapter.clearItems();
        adapter.retry();
    }

    /**
     * Booking listener that also receives the bid lookup result through NestedFindCallback.
     */
    abstract class NestedListener implements BookingPosterAdapter.BookingListener {
        /**
         * Receives the bid lookup started in onEventedSelected. Declaring it here lets code that
         * holds a NestedListener, such as the callback built with it, call the anonymous
         * listener's implementation.
         */
        abstract void onBidsFetched(List bids, ParseException e);
    }
}
