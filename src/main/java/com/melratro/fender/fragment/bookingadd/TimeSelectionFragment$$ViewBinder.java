/*
 * Binds TimeSelectionFragment's time text and AM/PM label after the base questionnaire bindings
 * and clears both on unbind.
 */
package com.melratro.fender.fragment.bookingadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class TimeSelectionFragment$$ViewBinder<T extends com.melratro.fender.fragment.bookingadd.TimeSelectionFragment> extends com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both lookups are required, so a layout missing either id fails binding with an error naming
    // the field.
    view = finder.findRequiredView(source, R.id.time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.start_am_pm, "field 'startAmPm'");
    target.startAmPm = finder.castView(view, R.id.start_am_pm, "field 'startAmPm'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Cleared after the base unbind so the fragment no longer holds the views.
    target.timeTextView = null;
    target.startAmPm = null;
  }
}
