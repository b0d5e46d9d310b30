/*
 * Connects ShowBannerViewHolder to its layout. bind fetches each required view by id, casts it
 * into the matching field and wires two click handlers. The calendar image is both a field and the
 * trigger for addShowToCalendar. The artist info view is only a click target for artistInfo, so it
 * has no field to clear. Both handlers use DebouncingOnClickListener, which drops repeat clicks
 * that arrive before a re-enable posted to the view has run, so a double tap fires once. unbind
 * sets the ten fields to null and leaves the click listeners on the views.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ShowBannerViewHolder$$ViewBinder<T extends ShowBannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_artist_name_textview, "field 'artistName'");
    target.artistName = finder.castView(view, R.id.show_artist_name_textview, "field 'artistName'");
    view = finder.findRequiredView(source, R.id.show_name_textview, "field 'showName'");
    target.showName = finder.castView(view, R.id.show_name_textview, "field 'showName'");
    view = finder.findRequiredView(source, R.id.show_datetime_textview, "field 'showDatetime'");
    target.showDatetime = finder.castView(view, R.id.show_datetime_textview, "field 'showDatetime'");
    view = finder.findRequiredView(source, R.id.show_poster_imageview, "field 'showPosterImage'");
    target.showPosterImage = finder.castView(view, R.id.show_poster_imageview, "field 'showPosterImage'");
    view = finder.findRequiredView(source, R.id.show_artist_icon_imageview, "field 'artistIconImage'");
    target.artistIconImage = finder.castView(view, R.id.show_artist_icon_imageview, "field 'artistIconImage'");
    view = finder.findRequiredView(source, R.id.show_distance_textview, "field 'showDistance'");
    target.showDistance = finder.castView(view, R.id.show_distance_textview, "field 'showDistance'");
    view = finder.findRequiredView(source, R.id.checkin_placemark, "field 'checkinPlacemark'");
    target.checkinPlacemark = finder.castView(view, R.id.checkin_placemark, "field 'checkinPlacemark'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.staff_pick_ribbon, "field 'staffPickRibbon'");
    target.staffPickRibbon = finder.castView(view, R.id.staff_pick_ribbon, "field 'staffPickRibbon'");
    // The description names both the field and the method, so an error about a missing view
    // reports both uses.
    view = finder.findRequiredView(source, R.id.add_calendar_imageview, "field 'addCalendarImage' and method 'addShowToCalendar'");
    target.addCalendarImage = finder.castView(view, R.id.add_calendar_imageview, "field 'addCalendarImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addShowToCalendar();
      }
    });
    // This view is required only for its click handler; nothing is stored for it.
    view = finder.findRequiredView(source, R.id.artist_info_view, "method 'artistInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.artistInfo();
      }
    });
  }

  @Override public void unbind(T target) {
    target.artistName = null;
    target.showName = null;
    target.showDatetime = null;
    target.showPosterImage = null;
    target.artistIconImage = null;
    target.showDistance = null;
    target.checkinPlacemark = null;
    target.playerView = null;
    target.staffPickRibbon = null;
    target.addCalendarImage = null;
  }
}
