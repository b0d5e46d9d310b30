/*
 * Lists the ratings left for one artist and shows their count and average in the toolbar.
 * createIntent posts the artist as a sticky ArtistRatingsEvent; the subscriber stores it, puts the
 * adapter into loading and asks it to retry. onRefresh fetches the artist, and onArtistFetched
 * then queries its ratings, which arrive in onRatingsLoaded. Those two handlers set the adapter to
 * READY or ERROR. The empty placeholder's action button is wired to this activity in every READY
 * or ERROR path and cleared whenever loading starts; a tap on it runs the same loading-and-retry
 * steps in onClick.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistRatingAdapter;
import com.melratro.fender.adapter.BaseListAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.ArtistRating;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTHintView;
import com.melratro.fender.widget.GTTextView;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistRatingsActivity extends BaseActivity implements View.OnClickListener, ArtistRatingAdapter.RatingListener {

    @Bind(R.id.artist_ratings_recycler_view)
    RecyclerViewEmptySupport rv;

    @Bind(R.id.empty_placeholder)
    GTHintView emptyPlaceholder;

    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    ArtistRatingAdapter ratingsAdapter;

    /**
     * Public field, null until the sticky event arrives.
     */
    public Artist artist;

    /**
     * Posts the artist as a sticky event, which the activity picks up when it subscribes; the
     * returned intent carries no extras.
     */
    public static Intent createIntent(Context context, Artist artist) {
        Intent intent = new Intent(context, ArtistRatingsActivity.class);

        ArtistRatingsEvent event = new ArtistRatingsEvent(artist);
        EventBus.getDefault().postSticky(event);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupRatingsAdapter, which searches it for the refresh
        // layout and empty text and uses rv and emptyPlaceholder.
        setContentView(R.layout.activity_artist_ratings);

        ratingsAdapter = new ArtistRatingAdapter(this);
        setupRatingsAdapter(ratingsAdapter);
    }

    /***
     * REFRESHING
     */

    @Override
    public void onRefresh() {
        // Calls fetchIfNeededInBackground, which skips the network when the artist's data is
        // already present; the ratings query follows in onArtistFetched.
        fetchArtist();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onArtistRatingsEventReceived(ArtistRatingsEvent event) {
        // Removed at once so a later registration does not receive the same artist again.
        EventBus.getDefault().removeStickyEvent(ArtistRatingsEvent.class);
        handOff = event;

        artist = event.artist;
        // When the adapter exists, loading starts and the placeholder button is unhooked until a
        // result arrives; the other branch only logs.
        if (ratingsAdapter != null) {
            ratingsAdapter.setState(ArtistRatingAdapter.RatingState.LOADING);
            emptyPlaceholder.setActionButtonListener(null);

            ratingsAdapter.showLoading();
            ratingsAdapter.retry();

        } else {
            Log.e("ArtistRatingsActivity", "No data source available.");

        }
        // Falls back to a fixed title when there is no artist or its name is null or empty.
        if ((artist != null) &&
                (artist.getName() != null) &&
                (artist.getName().isEmpty() == false)) {
            toolbar.setText(artist.getName());
        } else {
            toolbar.setText("Artist Ratings");
        }
    }

    private void fetchArtist() {
        if (this.artist != null) {
            artist.fetchIfNeededInBackground(new ArtistRatingsGetCallback(this));
        }
    }

    /**
     * The fetched artist parameter shadows the field, and the ratings query uses it. A null artist
     * with no error ends in READY with an empty list. A cache miss is ignored, and any other error
     * shows the ERROR state.
     */
    final void onArtistFetched(Artist artist, ParseException e) {
        if (e == null) {
            if (artist != null) {
                ArtistRating.findArtistRatingsInBackground(artist, new ArtistRatingsFindCallback(this));
            } else {
                ratingsAdapter.setState(ArtistRatingAdapter.RatingState.READY);
                emptyPlaceholder.setActionButtonListener(ArtistRatingsActivity.this);

                ratingsAdapter.showData();
            }
        } else if (e.getCode() != ParseException.CACHE_MISS) {
            Log.e("ArtistRatingsActivity", "Error fetching artist. ", e);

            ratingsAdapter.setState(ArtistRatingAdapter.RatingState.ERROR);
            emptyPlaceholder.setActionButtonListener(ArtistRatingsActivity.this);

            ratingsAdapter.showData();
        }
    }

    final void onRatingsLoaded(List<ArtistRating> pagedRatings, ParseException e) {
        if (e == null) {
            ratingsAdapter.setState(ArtistRatingAdapter.RatingState.READY);
            emptyPlaceholder.setActionButtonListener(ArtistRatingsActivity.this);

            ratingsAdapter.setRatings(pagedRatings);

            // For 3 ratings averaging 4.5, the title is the artist_ratings_count plural chosen for
            // 3 followed by " • 4.50"; %.2f uses the default locale's decimal separator.
            String title = "";
            if ((artist != null)) {
                Resources res = getResources();
                title = res.getQuantityString(R.plurals.artist_ratings_count,
                        artist.getRatingCount(),
                        artist.getRatingCount()) + " \u2022 ";
                title += String.format("%.2f", artist.getRating());

                toolbar.setText(title);
            }

            toolbar.setText(title);
        } else if (e.getCode() != ParseException.CACHE_MISS) {
            Log.e("ArtistRatingsActivity", "Couldnt find artist ratings", e);

            ratingsAdapter.setState(ArtistRatingAdapter.RatingState.ERROR);
            emptyPlaceholder.setActionButtonListener(ArtistRatingsActivity.this);

            ratingsAdapter.showData();
        }
    }


    /**
     * ARTIST RATINGS ADAPTER
     */

    protected void setupRatingsAdapter(final BaseListAdapter adapter) {
        // The refresh layout and empty_text are optional and skipped when absent, while
        // emptyPlaceholder and rv are used without checks.
        final View rootView = findViewById(android.R.id.content);
        final SwipeRefreshLayout refreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
        GTTextView emptyView = (GTTextView) rootView.findViewById(R.id.empty_text);
        if (emptyView != null) {
            emptyView.setText(adapter.getEmptyTitle());
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(adapter);
        }

        // Loading turns the spinner on and data changes turn it off; both re-read the
        // placeholder's title, subtitle and button label from the adapter each time.
        adapter.setCallbacks(new BaseListAdapter.StateCallbacks() {
            @Override
            public void onStartLoading() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }

            @Override
            public void onDataChanged() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }
        });
        // Starts READY with the placeholder button active, so an empty list offers its action
        // before any load has run.
        adapter.setState(ArtistRatingAdapter.RatingState.READY);
        emptyPlaceholder.setActionButtonListener(this);

        rv.setAdapter(adapter);
        rv.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );

        rv.setEmptyView(emptyPlaceholder);
        adapter.showData();
    }

    @Override
    public void onClick(View v) {
        // Placeholder button tap: the same loading-and-retry steps as the event handler, with the
        // button unhooked until a result sets it again.
        ratingsAdapter.setState(ArtistRatingAdapter.RatingState.LOADING);
        emptyPlaceholder.setActionButtonListener(null);

        ratingsAdapter.showLoading();
        ratingsAdapter.retry();
    }

    /**
     * ARTIST RATINGS EVENT OBJECT
     */

    private static class ArtistRatingsEvent {
        /**
         * Holds the artist from createIntent until the subscriber reads it.
         */
        private final Artist artist;

        ArtistRatingsEvent(Artist artist) {
            this.artist = artist;
        }
    }
}
