/*
 * Lists the current user's favorite songs through a SongAdapter built on a query for that user's
 * favorites. When results arrive, the adapter callback hides host progress, lets the base fragment
 * handle any Parse error, and otherwise stores the songs on the current user as liked songs.
 * Tapping a song with an artist opens that artist's profile. onResume asks the adapter to refresh
 * whenever one exists. A shuffle toggle keeps its selected state in shared preferences, so it
 * outlasts the fragment.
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
import butterknife.OnClick;

import com.melratro.fender.ParseResultCallback;
import com.melratro.fender.R;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.adapter.SongAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

public class FavoriteSongsFragment extends BaseFragment {
    @Bind(R.id.favorite_songs_recycler_view)
    RecyclerViewEmptySupport favoriteSongsRecyclerView;
    @Bind(R.id.shuffle_button_icon)
    ImageView shuffleButtonIcon;
    @Bind(R.id.empty_placeholder)
    View emptyShowsListPlaceholder;
    @Bind(R.id.placeholder_tip_image_view)
    ImageView placeholderImageView;
    @Bind(R.id.placeholder_tip_text_view)
    TextView placeholderTextView;

    SongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteSongsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        favoriteSongsRecyclerView.setEmptyView(emptyShowsListPlaceholder);
        placeholderImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        placeholderTextView.setText("You have not favorited any songs yet.");

        // The icon starts from the stored preference, so it matches the last saved shuffle state.
        shuffleButtonIcon.setSelected(SharedPrefUtils.getMusicShuffleSetting());

        // With no signed-in user the adapter is never created; the recycler view gets no adapter,
        // and onResume skips the refresh.
        if (User.getCurrentUser() == null) {
            return;
        }

        adapter = new SongAdapter(
                SongAdapter.SongListType.FAVORITES_SECTION, getActivity(), null, new ParseResultCallback<Song>() {
                    @Override
                    public void onResults(List<Song> results, ParseException e) {
                        // Progress is hidden first, so it is cleared on error and on empty results
                        // alike.
                        hideHostProgress();
                        // When handleParseError returns true, the callback stops before any result
                        // is used.
                        if (handleParseError(e)) {
                            return;
                        }

                        if (results == null) {
                            return;
                        } else {
                            Log.d("FavoriteSongsFragment", "Retrieved songs: " + results.size());
                            // The current user is read again here, and its liked songs are
                            // replaced with the full result list.
                            User.getCurrentUser().setLikedSongs(results);
                        }
                    }

                    @Override
                    public void onObject(Song song) {
                        // An intent is built only while the view exists and the song has an
                        // artist, since the profile needs that artist.
                        if (isViewCreated() && song != null && song.getArtist() != null) {
                            Intent intent = ArtistProfileActivity.createIntent(getActivity(), song.getArtist(), true);
                            if (getActivity() != null)
                                getActivity().startActivity(intent);
                        }
                    }
                },
                User.getCurrentUser().createFavoriteSongsQueryFactory(new String[]{"artist"}));

        favoriteSongsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FavoriteSongsFragment", "OnResume()");
        // The adapter is null when no user was signed in at view creation.
        if (this.adapter != null) {
            this.adapter.refresh();
        }
    }

    @OnClick(R.id.shuffle_action_layout)
    public void toggleSelection() {
        // The icon is flipped first and its new state is what gets stored, so the view and the
        // preference always match after a tap.
        shuffleButtonIcon.setSelected(!shuffleButtonIcon.isSelected());
        SharedPrefUtils.setMusicShuffleSetting(shuffleButtonIcon.isSelected());
    }
}
