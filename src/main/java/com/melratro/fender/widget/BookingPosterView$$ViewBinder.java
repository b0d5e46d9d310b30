/*
 * Wires the sixteen view fields of a BookingPosterView to children found by id in a source view,
 * and nulls them all on unbind. Each lookup carries a description naming the field, so a missing
 * child fails with a message that points at it. Fields declared as plain View take the found view
 * directly, while typed fields go through castView to reach their declared type.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class BookingPosterView$$ViewBinder<T extends BookingPosterView> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, so a required child missing from the layout stops the bind at that
   * field and leaves the later fields unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poster, "field 'poster'");
    target.poster = finder.castView(view, R.id.poster, "field 'poster'");
    view = finder.findRequiredView(source, R.id.month_date, "field 'monthDate'");
    target.monthDate = finder.castView(view, R.id.month_date, "field 'monthDate'");
    view = finder.findRequiredView(source, R.id.day_of_week, "field 'dayOfWeek'");
    target.dayOfWeek = finder.castView(view, R.id.day_of_week, "field 'dayOfWeek'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.attendance_size, "field 'attendanceSize'");
    target.attendanceSize = finder.castView(view, R.id.attendance_size, "field 'attendanceSize'");
    view = finder.findRequiredView(source, R.id.artist_format_icon, "field 'artistFormatIcon'");
    target.artistFormatIcon = finder.castView(view, R.id.artist_format_icon, "field 'artistFormatIcon'");
    view = finder.findRequiredView(source, R.id.artist_format, "field 'artistFormat'");
    target.artistFormat = finder.castView(view, R.id.artist_format, "field 'artistFormat'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.status_indicator, "field 'statusIndicator'");
    // statusIndicator is declared as a plain View, so no cast is needed; statusPillView,
    // attendanceView and artistFormatView are assigned the same way.
    target.statusIndicator = view;
    view = finder.findRequiredView(source, R.id.status_ribbon, "field 'statusRibbon'");
    target.statusRibbon = finder.castView(view, R.id.status_ribbon, "field 'statusRibbon'");
    view = finder.findRequiredView(source, R.id.status_pill_textview, "field 'statusPillTextView'");
    target.statusPillTextView = finder.castView(view, R.id.status_pill_textview, "field 'statusPillTextView'");
    view = finder.findRequiredView(source, R.id.status_pill_view, "field 'statusPillView'");
    target.statusPillView = view;
    view = finder.findRequiredView(source, R.id.attendance_view, "field 'attendanceView'");
    target.attendanceView = view;
    view = finder.findRequiredView(source, R.id.artist_format_view, "field 'artistFormatView'");
    target.artistFormatView = view;
    view = finder.findRequiredView(source, R.id.booking_status_view, "field 'bookingStatusView'");
    // Cast to BookingStatusView, the widget that later receives updateStatus calls in the host
    // perspective.
    target.bookingStatusView = finder.castView(view, R.id.booking_status_view, "field 'bookingStatusView'");
  }

  /**
   * Clears every bound reference, field for field as in bind, so the target keeps no child views
   * after it is released.
   */
  @Override public void unbind(T target) {
    target.poster = null;
    target.monthDate = null;
    target.dayOfWeek = null;
    target.title = null;
    target.location = null;
    target.attendanceSize = null;
    target.artistFormatIcon = null;
    target.artistFormat = null;
    target.price = null;
    target.statusIndicator = null;
    target.statusRibbon = null;
    target.statusPillTextView = null;
    target.statusPillView = null;
    target.attendanceView = null;
    target.artistFormatView = null;
    target.bookingStatusView = null;
  }
}
