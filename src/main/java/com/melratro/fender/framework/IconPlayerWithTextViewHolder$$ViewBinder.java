/*
 * Fills the four view fields of an IconPlayerWithTextViewHolder from its item view and clears them
 * again. bind looks up each id and casts the view to the field's type, and the quoted field name
 * labels the error raised when an id is absent or the view has the wrong type. unbind nulls the
 * same four fields.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconPlayerWithTextViewHolder$$ViewBinder<T extends IconPlayerWithTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_image, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon_image, "field 'icon'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.title_textview, "field 'title'");
    target.title = finder.castView(view, R.id.title_textview, "field 'title'");
    view = finder.findRequiredView(source, R.id.subtitle_textview, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.subtitle_textview, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.playerView = null;
    target.title = null;
    target.subtitle = null;
  }
}
