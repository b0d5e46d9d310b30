/*
 * Shows the current user's host-side list in one of two sections, submitted postings or booked
 * events, chosen by bookingSection. setupAdapter builds the adapter, whose listener's retry hook
 * calls loadBookings, and starts the first load through reset and retry. loadBookings starts a
 * background Parse query whose callback object routes the result back to onPostingsLoaded or
 * onBookingsLoaded, which set the adapter's state and items. A sticky pager event and a tap on the
 * empty placeholder restart the same reset/retry cycle, and the chosen section survives recreation
 * through the saved instance state.
 */
package com.melratro.fender.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.PostingLayoutActivity;
import com.melratro.fender.adapter.PostingAdapter2;
import com.melratro.fender.adapter.PostingsPagerAdapter;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;
import com.parse.ParseException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookingsFragment extends ToggleMenuItemFragment implements View.OnClickListener {
    /**
     * Defaults to the postings section; setBookingSection or a restored state can switch it, and
     * loadBookings reads it on every load.
     */
    private PostingsPagerAdapter.PostingsTab bookingSection = PostingsPagerAdapter.PostingsTab.POSTINGS;
    public PostingAdapter2 adapter;

    /**
     * Runs on the main thread and, being sticky, also receives an update posted before this
     * fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleBookingsFragmentUpdateEvent(PostingsPagerAdapter.PagerHolder holder) {
        // Consume the sticky update event so it is delivered only once
        EventBus.getDefault().removeStickyEvent(PostingsPagerAdapter.PagerHolder.class);

        // Before the view exists, nothing is reloaded; the initial load in setupAdapter
        // covers that case.
        if (isViewCreated() && adapter != null) {
            adapter.reset();
            adapter.retry();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onViewCreated so the section is already in place when the base
            // class's view setup runs.
            bookingSection = PostingsPagerAdapter.PostingsTab.fromPosition(savedInstanceState.getInt("bookingSection"));
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bookingSection", bookingSection.getPosition());
    }

    public void setBookingSection(PostingsPagerAdapter.PostingsTab bookingSection) {
        this.bookingSection = bookingSection;
    }

    @Override
    protected void prepareArtist() {

    }

    @Override
    protected void setupAdapter() {
        adapter = new PostingAdapter2<>(new PostingAdapter2.PostingListener() {
            @Override
            public void retry() {
                loadBookings();
            }

            @Override
            public void onEventedSelected(Evented eventedItem) {
                if (eventedItem == null) {
                    return;
                }

                // Postings and events open different host-perspective screens with request codes 9
                // and 10, so their results can be told apart; any other Evented type is ignored.
                if (eventedItem instanceof Posting) {
                    Log.d("Start PostingLayoutActivity here: " + eventedItem.getObjectId());
                    Posting postingItem = (Posting) eventedItem;
                    Intent intent = PostingLayoutActivity.createIntent(getContext(), postingItem, VisualPerspective.HOST, null);
                    startActivityForResult(intent, 9);
                } else if (eventedItem instanceof Event) {
                    Event e = (Event) eventedItem;
                    Intent intent = EventSummaryActivity.newIntent(getContext(), e, VisualPerspective.HOST);
                    startActivityForResult(intent, 10);
                }
            }
        }, VisualPerspective.HOST);

        // Starts in LOADING with no placeholder action; the load callbacks set the final state and
        // make this fragment the action listener only after a failed load.
        adapter.setPostingState(PostingAdapter2.PostingState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);
        bindAdapter(adapter);

        adapter.reset();
        adapter.retry();
    }

    @Override
    protected void loadBookings() {
        // Skips the request when there is no view or host activity, since the callbacks need the
        // adapter and placeholder.
        if (!isViewCreated() || getActivity() == null) {
            return;
        }

        if (bookingSection.equals(PostingsPagerAdapter.PostingsTab.POSTINGS)) {
            adapter.setPostingState(PostingAdapter2.PostingState.LOADING);
            User currentUser = User.getCurrentUser();

            if (currentUser != null) {
                Posting.findSubmittedPostingsInBackground(currentUser, new PostingsCallback(this));
            } else {
                Log.e("BookingsFragment", "Current user is null.");
            }
        } else {
            adapter.setBookingState(PostingAdapter2.BookingState.LOADING);
            User currentUser = User.getCurrentUser();

            if (currentUser != null) {
                // Loads the user's booked events with the artist's user and the venue included, so
                // those related objects come back with each event; with no current user nothing is
                // requested.
                Event.fetchUserBookingsInBackgroundWithIncludes(currentUser, new BookingsCallback(this), new String[]{"artist.user", "venue"});
            }
        }
    }

    final void onPostingsLoaded(List objects, ParseException e) {
        // Results can arrive after the view is gone; they are then dropped.
        if (!isViewCreated()) {
            return;
        }

        if (e == null && adapter != null && objects != null) {
            adapter.setPostingState(PostingAdapter2.PostingState.READY);
            emptyPlaceholder.setActionButtonListener(v -> {

            });

            adapter.setItems(objects);
            adapter.refresh();
        } else if (e != null && e.getCode() != ParseException.CACHE_MISS) {
            adapter.setPostingState(PostingAdapter2.PostingState.ERROR);
            emptyPlaceholder.setActionButtonListener(this);
            adapter.refresh();
        }
    }

    final void onBookingsLoaded(List objects, ParseException e) {
        if (!isViewCreated()) {
            return;
        }

        // READY is set before the result is checked; the error branch below overrides it with
        // ERROR, while on CACHE_MISS it stays READY without new items.
        adapter.setBookingState(PostingAdapter2.BookingState.READY);
        emptyPlaceholder.setActionButtonListener(v -> {

        });

        if (e == null && adapter != null && objects != null) {
            adapter.setItems(objects);
            adapter.refresh();
        } else if (e != null && adapter != null && e.getCode() != ParseException.CACHE_MISS) {
            adapter.setBookingState(PostingAdapter2.BookingState.ERROR);
            emptyPlaceholder.setActionButtonListener(this);
            adapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Reached from the empty placeholder's action button, which the load callbacks point here
        // only after a failed load; it reruns the reset/retry cycle used by setupAdapter.
        adapter.reset();
        adapter.retry();
    }
}
