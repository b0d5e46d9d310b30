/*
 * Shows an artist's upcoming shows in a list with an empty-state placeholder, and lets the artist
 * start adding a show. Creating the view and every resume call refresh, which builds the adapter
 * once, attaches it while a view exists and queries shows dated after now; results arrive in
 * onShowsFetched. The add button refetches the artist, and onArtistFetched resets the shared
 * ShowStore, seeds its current show with that artist and opens the add screen only for approved
 * artists. Both paths read the artist field, which must be set before the view is created.
 */
package com.melratro.fender.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.ShowAdapter2;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Show;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.util.ShowActionUtil;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

public class ArtistShowsFragment extends BaseFragment
{
    @Bind(R.id.artist_shows_list) RecyclerViewEmptySupport artistShowsList;
    @Bind(R.id.empty_placeholder) View emptyShowsListPlaceholder;
    @Bind(R.id.placeholder_tip_image_view) ImageView placeholderImageView;
    @Bind(R.id.placeholder_tip_text_view) TextView placeholderTextView;
    @Bind(R.id.add_shows_button) RelativeLayout addShowsButtonLayout;


    private Artist artist;
    private ShowAdapter2 adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_shows, container, false);
    }

    @Override
    public void onViewCreated(final View view , final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addShowsButtonLayout.setEnabled(true);
        // Progress is shown while the artist is refetched; onArtistFetched hides it first on every
        // outcome, including errors.
        addShowsButtonLayout.setOnClickListener((v) -> {
            showHostProgress();
            artist.fetchInBackground(new ArtistShowsGetCallback(this));
        });
        refresh();
    }

    /**
     * An error and a result that is not an Artist both produce the same retry snackbar. Otherwise
     * the store is reset before the artist is put on a new current show, so nothing from an
     * earlier draft reaches the add screen.
     */
    final void onArtistFetched(final ParseObject parseObject, final ParseException parseException) {
        hideHostProgress();
        if (parseException != null) {
            showSnackbar("There was a problem adding shows at this time. Try again later.", Snackbar.LENGTH_LONG);
        } else if (!(parseObject instanceof Artist)) {
            showSnackbar("There was a problem adding shows at this time. Try again later.", Snackbar.LENGTH_LONG);
        } else {
            Artist artist = (Artist) parseObject;
            // resetShows replaces the current show with a new Show, so the next line reads a blank
            // show rather than any earlier one.
            ShowStore.resetShows();
            Show show = ShowStore.getCurrentShow();
            show.setArtist(artist);
            ShowStore.setCurrentShow(show);
            boolean artistApproved = artist.getApproved();
            if (artistApproved) {
                Intent intent = ShowAddActivity.createIntent(getActivity(), artist.getObjectId());
                // This query includes venues and is passed a null callback, so its result is not
                // handled here.
                Show.fetchArtistShowsAfterDateWithIncludes(artist, new Date(), true, null, new String[]{"venue"});
                getActivity().startActivity(intent);
            } else {
                showSnackbar("Adding shows is only available to approved MelraTro artists.", Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Runs on every resume, so shows added on the add screen appear on return; on first display
     * this follows the refresh already made in onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        setupList();
        fetchShows();
    }

    /**
     * The adapter is created only once and kept across view recreations. List setup happens only
     * while a view exists, so calling refresh without a view just fetches.
     */
    private void setupList() {
        if (adapter == null) {
            // The first lambda handles a tapped show by opening its actions; the second lets the
            // adapter ask for a refetch of the shows.
            adapter = new ShowAdapter2(getContext(), (show) -> {
                if (isViewCreated()) {
                    ShowActionUtil.showActions(this, show, (item, dialogTitle, dialogMessage) -> {
                        if (isViewCreated()) {
                            // Only the facebook action opens a dialog, using the title and message
                            // that the action helper supplies; other items do nothing here.
                            if (item == R.id.facebook) {
                                if (isViewCreated()) {
                                    if (getActivity() != null) {
                                        GTDialog.show(getActivity(), dialogTitle, dialogMessage);
                                    }
                                }
                            }
                        }
                    });
                }
            }, () -> fetchShows());
        }

        if (isViewCreated()) {
            artistShowsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            artistShowsList.setAdapter(adapter);
            artistShowsList.setEmptyView(emptyShowsListPlaceholder);

            placeholderImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_shows));
            placeholderTextView.setText("You have no upcoming shows.");
        }
    }

    /**
     * Asks for the artist's shows after the current time with each show's user included, and hands
     * this fragment to the callback.
     */
    private void fetchShows() {
        Show.fetchArtistShowsAfterDateWithIncludes(artist, new Date(), true, new ArtistShowsFindCallback(this), new String[]{"user"});
    }

    /**
     * A cache miss only logs a warning and leaves the list as it was; any other error shows its
     * message in a snackbar. On success the result list replaces the adapter's shows before the
     * adapter is told to redraw.
     */
    final void onShowsFetched(final List results, final ParseException e) {
        if (e != null) {
            if (e.getCode() == ParseException.CACHE_MISS) {
                Log.w("ArtistShowsFragment", "There was a problem fetching show from cache.", e);
            } else {
                showSnackbar(ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_LONG);
            }
        } else {
            adapter.setShows(results);
            adapter.notifyDataChanged();
        }
    }
}
