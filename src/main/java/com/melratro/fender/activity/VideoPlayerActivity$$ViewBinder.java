/*
 * Stores the video_view found in the source into the target's videoView field, failing if the
 * layout lacks it, and clears that field on unbind.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
  }

  @Override public void unbind(T target) {
    target.videoView = null;
  }
}
