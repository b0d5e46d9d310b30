/*
 * Lists the artists the current user manages. onViewCreated sets up the list, adapter and empty
 * placeholder, and each onResume refetches the managed artists with a ManageArtistsFindCallback
 * holding this fragment. onArtistsFetched then hides progress and fills the adapter, or reports
 * the error. A tap on an artist closes selection, prefetches that artist, and then either passes
 * it to artistSelectionListener or opens ManageArtistActivity. A sticky ActivityEvent naming
 * ManageArtistActivity opens selection again.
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
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.manager.ManageArtistActivity;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment listing the artists managed by the current user.
 * <p/>
 * If an {@link ArtistSelectionListener} is set, it is notified of the selected artist;
 * otherwise the artist's management screen is opened.
 */
public class ManageArtistsFragment extends BaseFragment {

    @Bind(R.id.artist_list)
    RecyclerViewEmptySupport artistList;

    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    @Bind(R.id.empty_placeholder)
    View emptyArtistsListPlaceholder;

    @Bind(R.id.placeholder_tip_image_view)
    ImageView placeholderImageView;

    @Bind(R.id.placeholder_tip_text_view)
    TextView placeholderTextView;

    /**
     * Rebuilt in every onViewCreated; onArtistsFetched pushes fetched lists into it.
     */
    private ArtistAdapter artistAdapter;
    private ArtistSelectionListener artistSelectionListener;

    /**
     * Whether opening an artist page is allowed. An artist cannot be selected more than once at a time.
     */
    private boolean artistSelectable = true;

    //-------------------------------------------------------------------------------------------------------------
    // Member Methods
    //-------------------------------------------------------------------------------------------------------------


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ManageArtistFragment", "onCreateView()");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_artist_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("ManageArtistFragment", "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        setToolbar(toolbar);

        artistList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // In this lambda, this is the fragment itself, so the listener receives the
        // ManageArtistsFragment together with the artist.
        artistAdapter = new ArtistAdapter(
                ArtistAdapter.SectionType.MANAGE_ARTISTS,
                getActivity(),
                artist -> {
                    // Only one artist can be opened at a time.
                    if (!artistSelectable) {
                        return;
                    }
                    // Cleared before any other work, so repeated taps are ignored. Only
                    // handleEventBusDoneHintEvent sets it back to true.
                    artistSelectable = false;

                    if (artist == null) {
                        Log.e("ManageArtistFragment", "Artist doesn't exist");
                        return;
                    }

                    // Fetch the artist in the background so it is cached.
                    Artist.fetchFromCacheElseNetworkInBackground(artist.getObjectId(), ArtistGetCallback.instance);

                    Log.d("ManageArtistFragment", "selected artist: " + artist.getName());
                    if (artistSelectionListener != null) {
                        artistSelectionListener.onArtistSelected(this, artist);
                    } else {
                        Intent intent = ManageArtistActivity.createIntent(ManageArtistsFragment.this.getActivity(), artist);
                        ManageArtistsFragment.this.getActivity().startActivity(intent);
                    }
                }
        );

        artistList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        artistList.setAdapter(artistAdapter);
        // The placeholder is registered as the list's empty view, and tapping it shows an info
        // dialog.
        artistList.setEmptyView(emptyArtistsListPlaceholder);
        emptyArtistsListPlaceholder.setOnClickListener(clickedView -> {
            if (isViewCreated() && getActivity() != null) {
                GTDialog.show(getActivity(), "No Artists Found", "You are currently not managing any artist. To start adding artists go to: \n http://music-app.example", GTDialog.DialogType.INFO);
            }
        });

        placeholderImageView.setImageResource(R.drawable.ic_soloist);
        placeholderTextView.setText("You are currently not managing any artist.");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetching on every resume brings the list up to date after returning from another
        // screen.
        loadManagedArtists();
    }

    private void loadManagedArtists() {
        // The progress shown here is hidden in onArtistsFetched, whatever the outcome.
        showHostProgress();

        Artist.fetchManagerArtistsInBackgroundWithIncludes(
                User.getCurrentUser(),
                new ManageArtistsFindCallback(this),
                null
        );
    }

    //-------------------------------------------------------------------------------------------------------------
    // Callback Methods
    //-------------------------------------------------------------------------------------------------------------

    final void onArtistsFetched(List list, ParseException ex) {
        hideHostProgress();

        if (ex != null) {
            // A cache miss is only logged, and the adapter keeps its current artists. Any other
            // error shows a snackbar and likewise leaves the list as it is.
            if (ex.getCode() == ParseException.CACHE_MISS) {
                // CACHE_MISS is okay. It just means the cached data is not found.
                Log.w("ManageArtistFragment", "There was a problem fetching artist from cache.", ex);
            } else {
                showSnackbar(ParseUtil.getExceptionMessage(ex), Snackbar.LENGTH_LONG);
            }
        } else {
            // The list is replaced before refresh, so the adapter redraws with the new artists.
            artistAdapter.setArtists(list);
            artistAdapter.refresh();
        }
    }

    /**
     * Does nothing with the prefetched artist or error.
     */
    static final void onArtistFetchDone(Artist artist, ParseException ex) {
        // Do nothing
    }

    //-------------------------------------------------------------------------------------------------------------
    // EventBus Methods
    //-------------------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBusDoneHintEvent(BaseActivity.ActivityEvent event) {
        // Because the subscription is sticky, an event posted before this fragment subscribed is
        // still delivered on the main thread. Removing it stops it from being delivered again on a
        // later subscription. Only events naming ManageArtistActivity reopen selection.
        if (event.activityClass == ManageArtistActivity.class) {
            EventBus.getDefault().removeStickyEvent(event);
            this.artistSelectable = true;
        }
    }

    //-------------------------------------------------------------------------------------------------------------
    // Inner Classes
    //-------------------------------------------------------------------------------------------------------------

    /**
     * Receives the artist selected in this fragment.
     */
    public interface ArtistSelectionListener {
        /**
         * Called from the list's tap handler with this fragment and the tapped, non-null artist.
         */
        void onArtistSelected(ManageArtistsFragment fragment, Artist artist);
    }
}
