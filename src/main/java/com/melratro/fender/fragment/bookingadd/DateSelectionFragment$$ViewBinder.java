/*
 * Binds DateSelectionFragment's calendar view after the base questionnaire bindings and clears it
 * again on unbind.
 */
package com.melratro.fender.fragment.bookingadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class DateSelectionFragment$$ViewBinder<T extends com.melratro.fender.fragment.bookingadd.DateSelectionFragment> extends com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A required lookup, so a layout without R.id.calendar fails binding with an error naming the
    // field.
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Cleared after the base unbind so the fragment no longer holds the view.
    target.calendarView = null;
  }
}
