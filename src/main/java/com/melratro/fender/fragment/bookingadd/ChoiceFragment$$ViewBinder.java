/*
 * Binds ChoiceFragment's recycler view after the questionnaire base binder runs; the view id must
 * exist, and unbind clears the view after the base fields.
 */
package com.melratro.fender.fragment.bookingadd;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;

public class ChoiceFragment$$ViewBinder<T extends ChoiceFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.choiceRecyclerView = finder.castView(finder.findRequiredView(source, R.id.choice_recycler_view, "field 'choiceRecyclerView'"), R.id.choice_recycler_view, "field 'choiceRecyclerView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.choiceRecyclerView = null;
    }
}
