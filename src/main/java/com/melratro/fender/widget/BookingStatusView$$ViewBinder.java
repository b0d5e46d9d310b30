/*
 * Binds the status text, pill background and artist icon fields of a BookingStatusView to the
 * children with matching ids in the source, failing if any is absent. unbind nulls the same three
 * fields so the target no longer holds those views.
 */
package com.melratro.fender.widget;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class BookingStatusView$$ViewBinder<T extends BookingStatusView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.statusPillTextView = finder.castView(finder.findRequiredView(source, R.id.status_pill_textview, "field 'statusPillTextView'"), R.id.status_pill_textview, "field 'statusPillTextView'");
    target.statusPillView = finder.findRequiredView(source, R.id.status_pill_view, "field 'statusPillView'");
    target.artistIcon = finder.castView(finder.findRequiredView(source, R.id.artist_icon_imageview, "field 'artistIcon'"), R.id.artist_icon_imageview, "field 'artistIcon'");
  }

  @Override public void unbind(T target) {
    target.statusPillTextView = null;
    target.statusPillView = null;
    target.artistIcon = null;
  }
}
