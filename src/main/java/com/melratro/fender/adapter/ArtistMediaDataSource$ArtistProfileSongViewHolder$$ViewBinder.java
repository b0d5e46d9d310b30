/*
 * Binds the song row's title text, heart icon and player view into an ArtistProfileSongViewHolder.
 * It also routes taps on the heart to likeSong, and unbind nulls the three fields.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ArtistMediaDataSource$ArtistProfileSongViewHolder$$ViewBinder<T extends ArtistMediaDataSource.ArtistProfileSongViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.song_title_textview, "field 'songTitle'");
    target.songTitle = finder.castView(view, R.id.song_title_textview, "field 'songTitle'");
    // The heart is both stored in a field and wired to likeSong. DebouncingOnClickListener ignores
    // a second tap that arrives right after the first, so one quick double tap does not like and
    // then unlike a song.
    view = finder.findRequiredView(source, R.id.song_heart, "field 'heart' and method 'likeSong'");
    target.heart = finder.castView(view, R.id.song_heart, "field 'heart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.likeSong();
      }
    });
    view = finder.findRequiredView(source, R.id.player, "field 'player'");
    target.player = finder.castView(view, R.id.player, "field 'player'");
  }

  /**
   * Only the field references are cleared here, and the click listener stays attached to the heart
   * view.
   */
  @Override public void unbind(T target) {
    target.songTitle = null;
    target.heart = null;
    target.player = null;
  }
}
