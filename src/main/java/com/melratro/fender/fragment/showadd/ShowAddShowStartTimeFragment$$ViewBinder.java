/*
 * Binds and unbinds the start-time fragment's two time labels, layered on the parent questionnaire
 * binder.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;

public class ShowAddShowStartTimeFragment$$ViewBinder<T extends ShowAddShowStartTimeFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent binding runs first, so the inherited questionnaire views are set before these
    // two.
    super.bind(finder, target, source);

    View view;
    // ButterKnife's findRequiredView throws if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.start_am_pm, "field 'startAmPm'");
    target.startAmPm = finder.castView(view, R.id.start_am_pm, "field 'startAmPm'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields stops the fragment from holding views from a torn-down layout.
    target.startTime = null;
    target.startAmPm = null;
  }
}
