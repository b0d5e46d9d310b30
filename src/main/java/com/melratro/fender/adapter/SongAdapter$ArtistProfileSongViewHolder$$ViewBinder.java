/*
 * Connects an ArtistProfileSongViewHolder to its layout. bind looks up the title text, the heart
 * and the player views by id and stores them in the holder's fields; heart clicks go to likeSong
 * through a debouncing listener. unbind clears those fields. findRequiredView fails when a view is
 * absent, and the quoted field names name the culprit in that error.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class SongAdapter$ArtistProfileSongViewHolder$$ViewBinder<T extends SongAdapter.ArtistProfileSongViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.song_title_textview, "field 'songTitle'");
        target.songTitle = finder.castView(view, R.id.song_title_textview, "field 'songTitle'");
        view = finder.findRequiredView(source, R.id.song_heart, "field 'heart' and method 'likeSong'");
        target.heart = finder.castView(view, R.id.song_heart, "field 'heart'");
        // view still refers to the heart at this point, so the listener lands on it before view is
        // reused for the player.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.likeSong();
                    }
                });
        view = finder.findRequiredView(source, R.id.player, "field 'player'");
        target.player = finder.castView(view, R.id.player, "field 'player'");
    }

    @Override public void unbind(T target) {
        target.songTitle = null;
        target.heart = null;
        target.player = null;
    }
}
