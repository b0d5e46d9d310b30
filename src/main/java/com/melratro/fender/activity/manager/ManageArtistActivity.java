/*
 * Shows an artist's management screen: a hero header with poster, name, hometown and rating, plus
 * an "Options" menu tab whose entries start OpenPostingsActivity, ActiveBidsActivity,
 * ManageShowsActivity or ArtistRatingsActivity for that artist. The artist arrives through a
 * sticky EventBus event posted by createIntent; handleManageArtistMenuEvent removes it, keeps the
 * artist in selectedArtist and fills the header. On each resume and after a successful edit,
 * refreshArtist re-fetches the artist from Parse in the background and ArtistRefreshCallback hands
 * the result to onArtistFetched, which redraws the header.
 */
package com.melratro.fender.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melratro.fender.R;
import com.melratro.fender.activity.ActiveBidsActivity;
import com.melratro.fender.activity.ArtistEditActivity;
import com.melratro.fender.activity.ArtistRatingsActivity;
import com.melratro.fender.activity.OpenPostingsActivity;
import com.melratro.fender.adapter.ArtistMenuAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ShareUtil;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageArtistActivity extends GTHeroLayoutActivity implements ShareUtil.ShareCallback {

    ArtistMenuAdapter adapter;

    /**
     * Set from the sticky event; while it is still null, refreshArtist and updateArtistUI2 only
     * log an error.
     */
    private Artist selectedArtist;

    // ---------------------------------------------------------------------------------------------
    // Bindings
    // ---------------------------------------------------------------------------------------------

    private TextView subtitleTextView;
    private TextView subtextTextView;
    private LinearLayout ratingView;
    private RatingBar ratingBar;
    private TextView ratingCountTextView;

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    public static Intent createIntent (Context context, Artist artist) {
        // The intent itself carries no extras; the activity gets the artist only from the sticky
        // event.
        Intent intent = new Intent(context, ManageArtistActivity.class);

        // The artist is handed to the activity as a sticky event
        EventBus.getDefault().postSticky(new ManageArtistEvent(artist));

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ArtistMenuAdapter(event -> {
            // Each menu entry opens the matching screen for the selected artist; any other event
            // type is ignored.
            switch (event.type) {
                case POSTINGS:
                    startActivity(OpenPostingsActivity.createIntent(this, selectedArtist));
                    break;
                case BOOKINGS:
                    startActivity(ActiveBidsActivity.createIntent(this, selectedArtist));
                    break;
                case SHOWS:
                    startActivity(ManageShowsActivity.createIntent(this, selectedArtist));
                    break;
                case RATINGS:
                    startActivity(ArtistRatingsActivity.createIntent(this, selectedArtist));
                    break;
                default:
                    break;
            }
        });

        // The overlay is inflated without a parent, its views are captured by bindHeaderViews, and
        // it is then handed to the hero layout as the poster overlay.
        final View posterOverlayView = getLayoutInflater().inflate(R.layout.hero_poster_titles_subtext_overlay, null);
        bindHeaderViews(posterOverlayView);
        setPosterOverlay(posterOverlayView);

        addRefreshableTab("Options", adapter, false);
    }

    private void bindHeaderViews(View view) {
        this.subtitleTextView = (TextView) view.findViewById(R.id.subtitle_textview);
        this.subtextTextView = (TextView) view.findViewById(R.id.subtext_textview);
        this.ratingView = (LinearLayout) view.findViewById(R.id.rating_view);
        // The rating bar and count are looked up inside ratingView, so that layout must contain
        // both ids.
        this.ratingBar = (RatingBar) this.ratingView.findViewById(R.id.rating_stars);
        this.ratingCountTextView = (TextView) this.ratingView.findViewById(R.id.rating_count);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches on every resume so the header shows the latest artist data.
        refreshArtist();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleManageArtistMenuEvent(ManageArtistEvent event) {
        // Removing the sticky event stops it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(ManageArtistEvent.class);
        handOff = event;
        hideProgressDialog();

        // A missing event or artist leaves nothing to manage, so a dialog is shown and closing it
        // finishes the activity.
        if (event == null || event.artist == null) {
            GTDialog.show(this, "Artist not found", "Invalid artist selected", view -> finish());
            return;
        }

        this.selectedArtist = event.artist;
        adapter.setModel(this.selectedArtist);

        updateArtistUI2();
    }

    @Override
    protected void heroButtonTapped() {
        // Editing is offered only for an approved artist; the edit screen is started with request
        // code 3, which onActivityResult checks.
        if (this.selectedArtist == null || !this.selectedArtist.getApproved())
            return;
        startActivityForResult(ArtistEditActivity.createIntent(this, selectedArtist.getObjectId()), 3);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the edit screen triggers a refresh.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                refreshArtist();
            }
        }
    }

    public void refreshArtist() {
        if (selectedArtist != null) {
            this.selectedArtist.fetchInBackground(new ArtistRefreshCallback(this));
        } else {
            Log.e("ManageArtistActivity", "updateArtistUIWithRemote() - selectedArtist is null");
        }
    }

    final void onArtistFetched(ParseObject object, ParseException e) {
        // On success the fetch has refreshed selectedArtist itself, so redrawing from it shows the
        // new data; errors are only logged.
        if (e == null) {
            updateArtistUI2();
        } else {
            Log.e("ManageArtistActivity", "Error getting artist object from Parse.", e);
        }
    }

    @Override
    protected Boolean shouldShowActionButton() {
        return false;
    }

    private void updateArtistUI2() {

        if (this.selectedArtist == null) {
            Log.e("ManageArtistActivity", "updateArtistUI() - selectedArtist is null");
            return;
        }

        if (this.selectedArtist.getPosterImage() != null && this.selectedArtist.getPosterImage().getUrl() != null) {
            setPosterImage(this.selectedArtist.getPosterImage().getUrl());
        }

        setCollapsingTitle(this.selectedArtist.getName());
        this.subtitleTextView.setText(this.selectedArtist.getHomeTown());

        SpannableString span;
        // With ratings, the stars and an underlined count replace the subtext; for example a count
        // of 12 shows "(12)", and tapping the rating row opens the ratings screen. With no ratings
        // the row is hidden and "No ratings yet" is shown instead.
        if (this.selectedArtist.getRatingCount() > 0) {

            this.subtextTextView.setVisibility(View.GONE);
            this.ratingBar.setRating((float)this.selectedArtist.getRating());

            span = new SpannableString("(" + this.selectedArtist.getRatingCount() + ")");
            span.setSpan(new UnderlineSpan(), 0, span.length(), 0);

            this.ratingCountTextView.setText(span);
            this.ratingView.setVisibility(View.VISIBLE);

            this.ratingView.setOnClickListener(v -> {
                Intent i = ArtistRatingsActivity.createIntent(this, this.selectedArtist);
                startActivity(i);
            });

        } else {
            this.ratingView.setVisibility(View.GONE);
            this.subtextTextView.setText("No ratings yet");
            this.subtextTextView.setVisibility(View.VISIBLE);
        }

        // An approved artist gets hideAccessoryButton; otherwise the action button is recolored
        // warning yellow and relabelled to show approval is pending.
        if (this.selectedArtist.getApproved()) {
            hideAccessoryButton();
        } else {
            actionButton.setBackgroundColor(getCompatColor(R.color.warning_yellow));
            actionButton.setText("AWAITING APPROVAL");
        }
    }

    @Override
    public void onFinished(String title, String errorMessage) {
        GTDialog.show(this, title, errorMessage);
    }

    /**
     * Wraps the artist for the sticky post; its class is the key used to remove the sticky event.
     */
    private static class ManageArtistEvent {
        private final Artist artist;

        ManageArtistEvent(Artist artist) {
            this.artist = artist;
        }
    }
}
