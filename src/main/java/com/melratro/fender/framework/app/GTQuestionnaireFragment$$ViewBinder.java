/*
 * Binds the six views that GTQuestionnaireFragment declares with @Bind onto its fields, then
 * clears them again. bind looks up each id under the given source with findRequiredView and passes
 * the result to castView, which casts it to the field's declared type. The quoted field name goes
 * into the error raised if a view is missing or has the wrong type. unbind nulls the same six
 * fields, so the fragment keeps no view references after teardown.
 */
package com.melratro.fender.framework.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.melratro.fender.R;

public class GTQuestionnaireFragment$$ViewBinder<T extends GTQuestionnaireFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_section_icon, "field 'questionSectionIcon'");
    target.questionSectionIcon = finder.castView(view, R.id.question_section_icon, "field 'questionSectionIcon'");
    view = finder.findRequiredView(source, R.id.questionnaire_action_button, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.questionnaire_action_button, "field 'actionButton'");
    // The field pageIndicator is bound to the id titles, not to an id named after the field.
    // Renaming that layout id means changing both this binder and the @Bind on the field.
    view = finder.findRequiredView(source, R.id.titles, "field 'pageIndicator'");
    target.pageIndicator = finder.castView(view, R.id.titles, "field 'pageIndicator'");
    view = finder.findRequiredView(source, R.id.instructions_text_view, "field 'questionTextView'");
    target.questionTextView = finder.castView(view, R.id.instructions_text_view, "field 'questionTextView'");
    view = finder.findRequiredView(source, R.id.questionnaire_detail_textview, "field 'detailTextView'");
    target.detailTextView = finder.castView(view, R.id.questionnaire_detail_textview, "field 'detailTextView'");
    view = finder.findRequiredView(source, R.id.question_section, "field 'questionSection'");
    target.questionSection = finder.castView(view, R.id.question_section, "field 'questionSection'");
  }

  @Override
  public void unbind(T target) {
    target.questionSectionIcon = null;
    target.actionButton = null;
    target.pageIndicator = null;
    target.questionTextView = null;
    target.detailTextView = null;
    target.questionSection = null;
  }
}
