/*
 * Binds BookingAddNoteFragment's views by letting the questionnaire base binder bind its fields
 * first, then binding the note field, which must exist; unbind clears the base fields first and
 * then the note field.
 */
package com.melratro.fender.fragment.bookingadd;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;

public class BookingAddNoteFragment$$ViewBinder<T extends BookingAddNoteFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.noteEditText = finder.castView(finder.findRequiredView(source, R.id.note_edit_text, "field 'noteEditText'"), R.id.note_edit_text, "field 'noteEditText'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.noteEditText = null;
    }
}
