/*
 * Shows an artist's shows in a "Shows" tab under a hero header, with an "ADD SHOWS" action button.
 * The artist arrives through a sticky EventBus event posted by createIntent;
 * handleManageShowsEvent fills the header and calls loadShows, whose Parse query reports back
 * through ShowsFetchCallback to onShowsFetched. The action button re-fetches the artist through
 * ShowsArtistRefreshCallback, and onArtistFetched opens ShowAddActivity only for an approved
 * artist; returning from it reloads the list.
 */
package com.melratro.fender.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.ShowAdapter2;
import com.melratro.fender.adapter.ShowsAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Show;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ShowActionUtil;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageShowsActivity extends GTHeroLayoutActivity {

    private ShowAdapter2 showsAdapter;

    private Artist selectedArtist;


    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    public static Intent createIntent (Context context, Artist artist) {
        // The intent itself carries no extras; the activity gets the artist only from the sticky
        // event.
        Intent intent = new Intent(context, ManageShowsActivity.class);

        // The artist is handed to the activity as a sticky event
        EventBus.getDefault().postSticky(new ManageShowsEvent(artist));

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showsAdapter = new ShowAdapter2(this,
                item -> {
                    // The show tap and its action result can arrive after the activity is closing,
                    // so both return early then.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    ShowActionUtil.showActions(this, item, (actionId, result, message) -> {
                        if (isDestroyed() || isFinishing())
                            return;
                        // With a null result, the facebook action shows the message in an error
                        // dialog and the delete action reloads the list; other results are ignored
                        // here.
                        if (result == null) {
                            if (actionId == R.id.facebook) {

                                GTDialog.show(this, "Error", message);

                            } else if (actionId == R.id.delete) {

                                reloadShows();
                            }
                        }
                    });
                },
                () -> loadShows());

        // The list shows its loading state until onShowsFetched succeeds.
        showsAdapter.setState(ShowsAdapter.ArtistShowsState.LOADING);
        addRefreshableTab("Shows", showsAdapter);

        actionButton.setText("ADD SHOWS");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleManageShowsEvent(ManageShowsEvent event) {
        // Removing the sticky event stops it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(ManageShowsEvent.class);
        handOff = event;
        hideProgressDialog();

        // A missing event or artist leaves nothing to manage, so a dialog is shown and closing it
        // finishes the activity.
        if (event == null || event.artist == null) {
            GTDialog.show(this, "Artist not found", "Invalid artist selected", view -> finish());
            return;
        }

        this.selectedArtist = event.artist;


        if (this.selectedArtist.getPosterImage() != null && this.selectedArtist.getPosterImage().getUrl() != null) {
            setPosterImage(this.selectedArtist.getPosterImage().getUrl());
        }

        setCollapsingTitle(this.selectedArtist.getName());
        setPosterSubtitle(this.selectedArtist.getHomeTown());

        // Shows are loaded only once the artist is known, since the query is built from
        // selectedArtist.
        loadShows();
    }

    @Override
    protected void heroButtonTapped() {
        if (this.selectedArtist != null) {
            // The progress dialog stays up until onArtistFetched runs.
            showProgressDialog();
            this.selectedArtist.fetchInBackground(new ShowsArtistRefreshCallback(this));
        } else {
            Log.e("ManageShowsActivity", "selectedArtist is null.");
        }
    }
    final void onArtistFetched(ParseObject object, ParseException e) {

        if (this.isDestroyed() || this.isFinishing())
            return;
        hideProgressDialog();
        if (e != null) {
            Log.e("ManageShowsActivity", "Error refreshing artist.", e);
            GTDialog.show(this, "Error", e.getMessage());
            return;
        }
        Intent intent;

        // ShowStore is reset and its current show is given this artist before the approval check.
        ShowStore.resetShows();

        Show show = ShowStore.getCurrentShow();
        show.setArtist(selectedArtist);
        ShowStore.setCurrentShow(show);
        if (this.selectedArtist.getApproved()) {

            intent = ShowAddActivity.createIntent(this, this.selectedArtist.getObjectId());
            // The add screen is started with request code 6, which onActivityResult uses to
            // trigger a reload.
            Show.fetchArtistShowsAfterDateWithIncludes(this.selectedArtist,
                    new Date(), false, null, new String[]{"venue"});
            startActivityForResult(intent, 6);

        } else {
            showSnackbar(getRootChildView(), "Adding shows is only available to approved MelraTro artists.", Snackbar.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add screen reloads the list, whatever its result code.
        if (requestCode == 6) {
            loadShows();
        }
    }

    private void loadShows() {
        // Each load puts the adapter back into its loading state, then queries this artist's shows
        // with the current time as the date and "user" as the include.
        this.showsAdapter.setState(ShowsAdapter.ArtistShowsState.LOADING);
        Show.fetchArtistShowsAfterDateWithIncludes(this.selectedArtist,
                new Date(), false, new ShowsFetchCallback(this), new String[]{"user"});
    }
    final void onShowsFetched(List objects, ParseException e) {
        if (this.isDestroyed() || this.isFinishing())
            return;

        // When handleParseError returns false, the adapter switches to READY with the fetched
        // objects. Otherwise the adapter keeps its loading state: when isSessionMissing is true
        // the method returns without logging, and any other error is logged.
        if (!handleParseError(e)) {
            showsAdapter.setState(ShowsAdapter.ArtistShowsState.READY);
            showsAdapter.setShows(objects);
            return;
        }

        if (isSessionMissing(e)) {
            return;
        }

        Log.e("ManageShowsActivity", "Error loading artist shows.", e);

    }

    private void reloadShows() {
        loadShows();
    }

    private static class ManageShowsEvent {
        private final Artist artist;

        ManageShowsEvent(Artist artist) {
            this.artist = artist;
        }
    }
}
