/*
 * Connects each poster row's views to its holder's fields and hooks up its two click targets. bind
 * looks up every required view in source by id, casts it to the field's type and stores it on
 * target. The heart view also gets a listener that calls likeSongAndArtist, and the play button,
 * which has no field, calls playerClicked. unbind nulls the six fields so the holder drops its
 * view references. bind must run before the holder reads any of these fields.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ArtistAdapter$ArtistPosterViewHolder$$ViewBinder<T extends ArtistAdapter.ArtistPosterViewHolder> implements ButterKnife.ViewBinder<T> {
   @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     View view;
     // findRequiredView fails when the id is absent from source, and the quoted text names the
     // field in that failure message.
     view = finder.findRequiredView(source, R.id.artist_name_textview, "field 'artistName'");
     target.artistName = finder.castView(view, R.id.artist_name_textview, "field 'artistName'");
     view = finder.findRequiredView(source, R.id.song_artist_imageview, "field 'artistPosterImage'");
     target.artistPosterImage = finder.castView(view, R.id.song_artist_imageview, "field 'artistPosterImage'");
     view = finder.findRequiredView(source, R.id.song_title_textview, "field 'songTitle'");
     target.songTitle = finder.castView(view, R.id.song_title_textview, "field 'songTitle'");
     view = finder.findRequiredView(source, R.id.price, "field 'priceView'");
     target.priceView = finder.castView(view, R.id.price, "field 'priceView'");
     view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
     target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
     view = finder.findRequiredView(source, R.id.song_star_imageview, "field 'heart' and method 'likeSongAndArtist'");
     target.heart = finder.castView(view, R.id.song_star_imageview, "field 'heart'");
     // A DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
     // double tap gives one toggle.
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override public void doClick(View p0) {
         target.likeSongAndArtist();
       }
     });
     // The play button is looked up only to attach its click, so unbind has nothing to clear for
     // it.
     view = finder.findRequiredView(source, R.id.artist_play_button, "method 'playerClicked'");
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override public void doClick(View p0) {
         target.playerClicked();
       }
     });
   }

   @Override public void unbind(T target) {
     target.artistName = null;
     target.artistPosterImage = null;
     target.songTitle = null;
     target.priceView = null;
     target.playerView = null;
     target.heart = null;
   }
 }
