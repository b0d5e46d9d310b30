/*
 * Binds the duration step's seek bar and its own next button to the fragment after the inherited
 * questionnaire views, and clears both on unbind.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.GTButton;
import com.melratro.fender.widget.PinSeekBar;

public class ShowAddShowDurationFragment$$ViewBinder<T extends ShowAddShowDurationFragment> extends GTQuestionnaireFragment$$ViewBinder<T>{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both ids are required: if either is missing or of another type, binding fails with a message
    // naming that field, so the duration layout must contain both.
    view = finder.findRequiredView(source, R.id.duration_picker, "field 'durationPicker'");
    target.durationPicker = (PinSeekBar) finder.castView(view, R.id.duration_picker, "field 'durationPicker'");
    view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton'");
    target.nextButton = (GTButton) finder.castView(view, R.id.next_button, "field 'nextButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.durationPicker = null;
    target.nextButton = null;
  }
}
