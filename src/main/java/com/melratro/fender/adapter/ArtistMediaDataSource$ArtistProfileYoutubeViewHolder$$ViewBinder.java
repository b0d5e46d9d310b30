/*
 * Binds the YouTube row's thumbnail view and routes taps anywhere in its container to playVideo.
 * unbind clears only the thumbnail field, because the container is never stored in a field.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ArtistMediaDataSource$ArtistProfileYoutubeViewHolder$$ViewBinder<T extends ArtistMediaDataSource.ArtistProfileYoutubeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.youtube_miniature, "field 'youtubeThumbnail'");
    target.youtubeThumbnail = finder.castView(view, R.id.youtube_miniature, "field 'youtubeThumbnail'");
    // The container is looked up only to attach the click handler, so no field holds it.
    view = finder.findRequiredView(source, R.id.youtube_container, "method 'playVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playVideo();
      }
    });
  }

  @Override public void unbind(T target) {
    target.youtubeThumbnail = null;
  }
}
