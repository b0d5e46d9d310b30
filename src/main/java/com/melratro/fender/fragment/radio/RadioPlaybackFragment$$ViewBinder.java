/*
 * Binds the views of RadioPlaybackFragment's layout into its fields and hooks its click handlers,
 * then clears those fields again in unbind. bind looks up each id in the source and casts it to
 * the field's declared type. For clickable ids it attaches a debounced listener that calls a
 * fragment method. bind must run before the fragment touches any bound field, and after unbind
 * every field is null again.
 */
package com.melratro.fender.fragment.radio;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.widget.GTToolbar;

public class RadioPlaybackFragment$$ViewBinder<T extends RadioPlaybackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call takes a description naming the field and method that need the id,
   * which ButterKnife uses in its error if the id is not in the layout. castView casts the found
   * view to the field's type and uses the same text if the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.song_star_imageview, "field 'heartView'");
    // heartView, priceView, posterView and playerView are declared as plain View, so they are
    // assigned without a cast.
    target.heartView = view;
    view = finder.findRequiredView(source, R.id.price, "field 'priceView'");
    target.priceView = view;
    view = finder.findRequiredView(source, R.id.artist_name_textview, "field 'artistName'");
    target.artistName = finder.castView(view, R.id.artist_name_textview, "field 'artistName'");
    // The song_title_textview id fills the artistCity field, which RadioPlaybackFragment writes
    // the artist's city into.
    view = finder.findRequiredView(source, R.id.song_title_textview, "field 'artistCity'");
    target.artistCity = finder.castView(view, R.id.song_title_textview, "field 'artistCity'");
    view = finder.findRequiredView(source, R.id.radio_song_heart, "field 'songHeart' and method 'likeSong'");
    target.songHeart = finder.castView(view, R.id.radio_song_heart, "field 'songHeart'");
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so a quick double tap calls likeSong once rather than liking and then unliking.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.likeSong();
      }
    });
    view = finder.findRequiredView(source, R.id.play_pause, "field 'playPause' and method 'playPause'");
    target.playPause = finder.castView(view, R.id.play_pause, "field 'playPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.playPause();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'playNext'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.playNext();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.song_artist_imageview, "field 'artistPoster'");
    target.artistPoster = finder.castView(view, R.id.song_artist_imageview, "field 'artistPoster'");
    view = finder.findRequiredView(source, R.id.song_name, "field 'songName'");
    target.songName = finder.castView(view, R.id.song_name, "field 'songName'");
    view = finder.findRequiredView(source, R.id.album_name, "field 'albumName'");
    target.albumName = finder.castView(view, R.id.album_name, "field 'albumName'");
    view = finder.findRequiredView(source, R.id.radio_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.radio_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appbar, "field 'appBar'");
    // posterView and the artist_info view both route clicks to showArtistProfile, so the poster
    // and the artist text open the same profile.
    view = finder.findRequiredView(source, R.id.artist_poster_view, "field 'posterView' and method 'showArtistProfile'");
    target.posterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showArtistProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_info, "field 'channelInfo'");
    target.channelInfo = finder.castView(view, R.id.channel_info, "field 'channelInfo'");
    view = finder.findRequiredView(source, R.id.time_elapsed, "field 'timeElapsed'");
    target.timeElapsed = finder.castView(view, R.id.time_elapsed, "field 'timeElapsed'");
    view = finder.findRequiredView(source, R.id.time_remaining, "field 'timeReamining'");
    target.timeReamining = finder.castView(view, R.id.time_remaining, "field 'timeReamining'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = view;
    view = finder.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.loading_progress, "field 'loadingProgress'");
    // artist_info and city_filter have no field and only get a listener, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.artist_info, "method 'showArtistProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showArtistProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.city_filter, "method 'cityFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cityFilter();
      }
    });
  }

  /**
   * Nulls every field set in bind so the fragment holds no views after unbinding; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.heartView = null;
    target.priceView = null;
    target.artistName = null;
    target.artistCity = null;
    target.songHeart = null;
    target.playPause = null;
    target.next = null;
    target.toolbar = null;
    target.artistPoster = null;
    target.songName = null;
    target.albumName = null;
    target.progressBar = null;
    target.appBar = null;
    target.posterView = null;
    target.channelInfo = null;
    target.timeElapsed = null;
    target.timeReamining = null;
    target.playerView = null;
    target.loadingProgress = null;
  }
}
