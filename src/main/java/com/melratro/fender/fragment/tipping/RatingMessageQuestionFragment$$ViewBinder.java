/*
 * Connects the rating message fragment to its layout. bind runs the parent binder first, then
 * finds the message edit text and the rating bar by id and stores them in the fragment's fields.
 * unbind clears both fields after the parent has cleared its own.
 */
package com.melratro.fender.fragment.tipping;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class RatingMessageQuestionFragment$$ViewBinder<T extends com.melratro.fender.fragment.tipping.RatingMessageQuestionFragment>
        extends com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // ButterKnife's findRequiredView uses the field description to name the field in its error
        // when no view has this id.
        view = finder.findRequiredView(source, R.id.rating_message_edittext, "field 'ratingMessageEditText'");
        target.ratingMessageEditText = finder.castView(view, R.id.rating_message_edittext, "field 'ratingMessageEditText'");
        view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.ratingMessageEditText = null;
        target.ratingBar = null;
    }
}
