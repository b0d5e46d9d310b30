/*
 * Wires the three views of an artist upcoming-show row into the holder's fields and clears them
 * again. bind looks up each id in the source view and casts it to the field's type; unbind nulls
 * the same three fields.
 */
package com.melratro.fender.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

public class ShowAdapter$ArtistUpcomingShowViewHolder$$ViewBinder<T extends ShowAdapter.ArtistUpcomingShowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent from the row layout, and the quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.title_textview, "field 'showName'");
    target.showName = finder.castView(view, R.id.title_textview, "field 'showName'");
    view = finder.findRequiredView(source, R.id.date_time_textview, "field 'showDateTime'");
    target.showDateTime = finder.castView(view, R.id.date_time_textview, "field 'showDateTime'");
    view = finder.findRequiredView(source, R.id.show_icon_image, "field 'showIconImage'");
    target.showIconImage = finder.castView(view, R.id.show_icon_image, "field 'showIconImage'");
  }

  @Override
  public void unbind(T target) {
    target.showName = null;
    target.showDateTime = null;
    target.showIconImage = null;
  }
}
