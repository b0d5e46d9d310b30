/*
 * Shows the postings an artist has bid on, in a pull-to-refresh list with a placeholder when the
 * list is empty. The artist arrives through a sticky EventBus event posted by createIntent.
 * Receiving it fetches the artist, then queries the postings with submitted bids, and the
 * callbacks move the adapter between LOADING, READY and ERROR. Tapping a posting looks up the
 * artist's bid and opens ArtistBidLayoutActivity for it, and the placeholder's action button
 * reloads the list.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.BaseListAdapter;
import com.melratro.fender.adapter.BookingPosterAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTHintView;
import com.melratro.fender.widget.GTSegmentedToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveBidsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The artist is handed over as a sticky event rather than an intent extra, so a sticky
     * subscriber receives it when it registers. The caller still has to start the returned intent.
     */
    public static Intent createIntent(Context context, Artist artist) {
        EventBus.getDefault().postSticky(new ArtistEvent(artist));
        return new Intent(context, ActiveBidsActivity.class);
    }

    @Bind(R.id.toggle_menu_fragment_recycler_view)
    RecyclerViewEmptySupport recyclerView;
    @Bind(R.id.empty_placeholder)
    GTHintView emptyPlaceholder;
    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    protected GTSegmentedToolbar toolbar;

    public Artist artist;
    public BookingPosterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_bids);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(emptyPlaceholder);
        toolbar.setText("Active Bids");
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onArtistBookingsEventReceived(ArtistEvent event) {
        // Removing the sticky event keeps it from being delivered again to a later subscriber with
        // a stale artist.
        EventBus.getDefault().removeStickyEvent(ArtistEvent.class);
        handOff = event;
        artist = event.artist;
        // Starts the load chain: the artist fetch first, then the postings query in
        // onArtistFetched.
        fetchArtist();
    }

    private static class ArtistEvent {

        private final Artist artist;

        ArtistEvent(Artist artist) {
            this.artist = artist;
        }
    }


    private void fetchArtist() {
        // With no artist nothing is fetched, and the adapter keeps whatever state it holds.
        if (artist != null) {
            artist.fetchIfNeededInBackground(new ActiveBidsGetCallback(this));
        }
    }

    /**
     * On a fetch error the adapter shows ERROR, and the placeholder's button is wired to onClick
     * so the user can reload.
     */
    final void onArtistFetched(ParseObject parseObject, ParseException e) {

        if (e == null) {
            // e is always null on this branch, so the callback is built with a null error.
            Posting.findBidSubmittedPostingsInBackground(artist, new ActiveBidsErrorFindCallback(this, e));
        } else {
            adapter.setState(BookingPosterAdapter.BidState.ERROR);
            emptyPlaceholder.setActionButtonListener(this);
            adapter.notifyChanged();
        }
    }

    /**
     * Success needs no error, an adapter and a list. Errors with code CACHE_MISS leave the adapter
     * as it was, and so does a null list when there is no error.
     */
    final void onPostingsLoaded(ParseException e, List list, ParseException ex) {
        if (e == null &&
                adapter != null &&
                list != null) {
            adapter.setState(BookingPosterAdapter.BidState.READY);
            emptyPlaceholder.setActionButtonListener(this);
            // The listener is set again so the placeholder's button can reload even when the list
            // comes back empty.
            adapter.setItems(list);
            adapter.notifyChanged();
        } else {
            if (e != null) {
                if (e.getCode() != ParseException.CACHE_MISS) {
                    adapter.setState(BookingPosterAdapter.BidState.ERROR);
                    emptyPlaceholder.setActionButtonListener(this);
                    adapter.notifyChanged();
                }
            }
        }
    }

    /**
     * Wires an adapter into the list, the swipe refresh and the placeholder. The callbacks set
     * here keep the refresh spinner and the placeholder texts in step with the adapter's loading
     * state.
     */
    public void attachAdapter(BaseListAdapter adapter) {

        recyclerView.setAdapter(adapter);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(adapter);
        }
        if (emptyPlaceholder != null) {
            emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
            emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
            emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
        }
        adapter.setCallbacks(new BaseListAdapter.StateCallbacks() {

            @Override
            public void onStartLoading() {
                adapter.setState(BookingPosterAdapter.BidState.LOADING);
                // The placeholder's button has no listener while a load runs.
                emptyPlaceholder.setActionButtonListener(null);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }

            @Override
            public void onDataChanged() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }
        });
    }


    /**
     * Builds the adapter with a listener for retries and posting taps, attaches it, and starts the
     * first load in the LOADING state.
     */
    protected void setupAdapter() {
        adapter = new BookingPosterAdapter<>(artist, new BidLookupListener() {

            @Override
            public void retry() {
                // A retry reruns the whole chain, starting from the artist fetch.
                fetchArtist();
            }

            @Override
            public void onEventedSelected(Evented evented) {
                if (evented == null) {
                    return;
                }

                Log.d("Start ArtistBidActivity here: " + evented.getObjectId());
                final Posting posting = (Posting) evented;
                // Only postings that carry a bid from this artist start a lookup. Other postings
                // are ignored without feedback.
                if (posting.hasBidFromArtist(artist)) {
                    showProgressDialog();
                    // The progress dialog stays up until onBidFound hides it.
                    Bid.findArtistBidInBackground(artist, posting, new ActiveBidsNestedFindCallback(this));
                }
            }

            // The activity may be gone when the query returns. In that case the result is dropped
            // without touching any views.
            final void onBidFound(List list, ParseException e) {
                if (isDestroyed() || isFinishing()) {
                    Log.w("ActiveBidsActivity", "Activity is not available.");
                    return;
                }

                hideProgressDialog();
                adapter.notifyChanged();
                // Only the first bid of the result is opened. An error or an empty list shows a
                // snackbar instead.
                if (e == null && list != null && list.size() > 0) {
                    Bid bid = (Bid) list.get(0);
                    final Intent intent = ArtistBidLayoutActivity.createIntent(ActiveBidsActivity.this, bid, artist);
                    startActivityForResult(intent, 5);
                } else {
                    showSnackbar("Error finding bid", Snackbar.LENGTH_LONG);
                }
            }
        }, VisualPerspective.ARTIST);

        adapter.setState(BookingPosterAdapter.BidState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);
        // attachAdapter runs before clear and retry, so the adapter already has its state
        // callbacks when the load starts.
        attachAdapter(adapter);
        adapter.clear();
        adapter.retry();
    }

    /**
     * The booking listener of setupAdapter, named so that ActiveBidsNestedFindCallback can hand it
     * the bid query result.
     */
    abstract class BidLookupListener implements BookingPosterAdapter.BookingListener {
        abstract void onBidFound(List list, ParseException e);
    }

    /**
     * The placeholder's action button resets the list to LOADING and reloads it the same way as
     * the first load in setupAdapter.
     */
    @Override
    public void onClick(View v) {
        adapter.setState(BookingPosterAdapter.BidState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);
        adapter.clear();
        adapter.retry();
    }

    /**
     * The OK action has an empty handler, so tapping it only dismisses the snackbar.
     */
    protected void showSnackbar(String msg, int duration) {
        Snackbar.make(getRootChildView(), msg, duration)
                .setAction("OK", v -> {
                })
                .show();
    }
}
