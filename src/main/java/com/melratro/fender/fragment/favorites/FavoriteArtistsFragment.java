/*
 * Lists the current user's followed artists, and tapping an artist opens that artist's profile.
 * onViewCreated builds the adapter, registers the empty placeholder with a heart icon and message,
 * and starts a fetch whose result goes through ArtistsLoadCallback to showArtists. Each onResume,
 * once the adapter exists, shows host progress and fetches again through ArtistsRefreshCallback to
 * refreshArtists, which hides the progress. In both paths an error leaves the adapter's current
 * list unchanged.
 */
package com.melratro.fender.fragment.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

public class FavoriteArtistsFragment extends BaseFragment {
    @Bind(R.id.favorite_artists_recycler_view) RecyclerViewEmptySupport favoriteArtistsRecyclerView;
    @Bind(R.id.empty_placeholder) View emptyShowsListPlaceholder;
    @Bind(R.id.placeholder_tip_image_view) ImageView placeholderImageView;
    @Bind(R.id.placeholder_tip_text_view) TextView placeholderTextView;
    ArtistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_artists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArtistAdapter(ArtistAdapter.SectionType.FAVORITES_SECTION,
                getContext(), (Artist artist) -> {
                    // This ignores taps that arrive after the view is gone or that carry no
                    // artist.
                    if (isViewCreated() && artist != null) {
                        Intent intent = ArtistProfileActivity.createIntent(getActivity(), artist, true);
                        // getActivity() can be null once the fragment is detached, so the start is
                        // skipped then.
                        if (getActivity() != null)
                            getActivity().startActivity(intent);
                    }
                });

        favoriteArtistsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        favoriteArtistsRecyclerView.setAdapter(adapter);
        favoriteArtistsRecyclerView.setEmptyView(emptyShowsListPlaceholder);
        placeholderImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        placeholderTextView.setText("You have not favorited any artists yet.");
        User user = User.getCurrentUser();

        // With no signed-in user nothing is fetched, so the list stays empty and the placeholder
        // shows.
        if (user != null) {
            user.fetchFollowedArtists(new ArtistsLoadCallback(this));
        }
    }

    final void showArtists(List artists, ParseException e) {
        // On error the adapter keeps its previous contents and nothing is reported.
        if(e == null) {
            adapter.replaceArtists(artists);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FavoriteArtistsFragment", "OnResume()");
        User user = User.getCurrentUser();
        // The adapter is null until onViewCreated has run, so the refresh waits for it.
        if (this.adapter != null && user != null) {
            this.showHostProgress();
            user.fetchFollowedArtists(new ArtistsRefreshCallback(this));
        }

    }

    final void refreshArtists(List artists, ParseException e) {
        // Progress is hidden before the error check, so it is cleared on failure too.
        hideHostProgress();
        if (e == null) {
            adapter.replaceArtists(artists);
        }
    }


}
