/*
 * Binds the three contact fields of BookingAddProfileInfoFragment after the questionnaire base
 * binder has bound its own views. Each field id must be present in the inflated layout, or binding
 * fails. unbind runs the base unbind and then clears all three fields so the fragment no longer
 * refers to the views.
 */
package com.melratro.fender.fragment.bookingadd;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;

public class BookingAddProfileInfoFragment$$ViewBinder<T extends BookingAddProfileInfoFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.firstNameEditText = finder.castView(finder.findRequiredView(source, R.id.posting_add_contact_info_first_name, "field 'firstNameEditText'"), R.id.posting_add_contact_info_first_name, "field 'firstNameEditText'");
        target.lastNameEditText = finder.castView(finder.findRequiredView(source, R.id.posting_add_contact_info_last_name, "field 'lastNameEditText'"), R.id.posting_add_contact_info_last_name, "field 'lastNameEditText'");
        target.emailEditText = finder.castView(finder.findRequiredView(source, R.id.posting_add_contact_info_email, "field 'emailEditText'"), R.id.posting_add_contact_info_email, "field 'emailEditText'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.firstNameEditText = null;
        target.lastNameEditText = null;
        target.emailEditText = null;
    }
}
