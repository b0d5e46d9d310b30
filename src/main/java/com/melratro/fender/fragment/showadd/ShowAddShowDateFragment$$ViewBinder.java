/*
 * Binds the date step's calendar view to the fragment's calendarView field, after the inherited
 * questionnaire views, and nulls it on unbind; a missing or wrongly typed view fails binding with
 * a message naming that field.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.CalendarView;

public class ShowAddShowDateFragment$$ViewBinder<T extends ShowAddShowDateFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = (CalendarView) finder.castView(view, R.id.calendar, "field 'calendarView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.calendarView = null;
  }
}
