/*
 * Binds and clears PlayerView's progress ring, play or stop icon and song number label. bind
 * requires each id to be present in the view PlayerView inflated, casts the view and stores it.
 * unbind nulls the same three fields.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class PlayerView$$ViewBinder<T extends com.melratro.fender.widget.PlayerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.progress = finder.castView(view, R.id.progressBar, "field 'progress'");
    view = finder.findRequiredView(source, R.id.gt_id_song_play, "field 'icon'");
    target.icon = finder.castView(view, R.id.gt_id_song_play, "field 'icon'");
    view = finder.findRequiredView(source, R.id.gt_id_song_no_tv, "field 'songNumber'");
    target.songNumber = finder.castView(view, R.id.gt_id_song_no_tv, "field 'songNumber'");
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.icon = null;
    target.songNumber = null;
  }
}
