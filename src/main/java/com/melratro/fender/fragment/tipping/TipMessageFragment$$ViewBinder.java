/*
 * Binds the note edit text in TipMessageFragment's layout to its messageEditText field after the
 * parent binder has bound its own views, and clears that field on unbind after the parent unbinds.
 */
package com.melratro.fender.fragment.tipping;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.edittext.GTEditText;

public class TipMessageFragment$$ViewBinder<T extends TipMessageFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the given field description if the layout has no view with this
    // id, so the layout must contain note_edit_text.
    view = finder.findRequiredView(source, R.id.note_edit_text, "field 'messageEditText'");
    target.messageEditText = finder.<GTEditText>castView(view, R.id.note_edit_text, "field 'messageEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.messageEditText = null;
  }
}
