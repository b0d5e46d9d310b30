/*
 * Binds a venue upcoming-show row: three typed views plus an info icon kept as a plain View, all
 * found by required id lookups and cleared again on unbind.
 */
package com.melratro.fender.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

public class ShowAdapter$VenueUpcomingShowViewHolder$$ViewBinder<T extends ShowAdapter.VenueUpcomingShowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.venue_upcoming_artist_icon_imageview, "field 'artistIconImage'");
    target.artistIconImage = finder.castView(view, R.id.venue_upcoming_artist_icon_imageview, "field 'artistIconImage'");
    view = finder.findRequiredView(source, R.id.venue_upcoming_artist_textview, "field 'artistName'");
    target.artistName = finder.castView(view, R.id.venue_upcoming_artist_textview, "field 'artistName'");
    view = finder.findRequiredView(source, R.id.venue_upcoming_date_textview, "field 'showDatetime'");
    target.showDatetime = finder.castView(view, R.id.venue_upcoming_date_textview, "field 'showDatetime'");
    view = finder.findRequiredView(source, R.id.upcoming_artist_info_icon, "field 'upcomingArtistInfoIcon'");
    // The field is declared as View, so the found view is assigned directly without a cast.
    target.upcomingArtistInfoIcon = view;
  }

  /**
   * unbind clears every field that bind set, the info icon included. The row's click listener is
   * set by the holder itself, not here.
   */
  @Override
  public void unbind(T target) {
    target.artistIconImage = null;
    target.artistName = null;
    target.showDatetime = null;
    target.upcomingArtistInfoIcon = null;
  }
}
