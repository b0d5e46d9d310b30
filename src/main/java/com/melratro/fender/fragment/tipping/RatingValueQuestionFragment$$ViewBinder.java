/*
 * Connects the rating value fragment to its layout. bind runs the parent binder and then finds the
 * rating value text view and the rating bar by id and assigns them; unbind nulls both after the
 * parent unbinds.
 */
package com.melratro.fender.fragment.tipping;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class RatingValueQuestionFragment$$ViewBinder<T extends com.melratro.fender.fragment.tipping.RatingValueQuestionFragment>
        extends com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // ButterKnife's findRequiredView uses the description string to name the field in its
        // error when no view has this id.
        view = finder.findRequiredView(source, R.id.rating_value_textview, "field 'ratingValueText'");
        target.ratingValueText = finder.castView(view, R.id.rating_value_textview, "field 'ratingValueText'");
        view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.ratingValueText = null;
        target.ratingBar = null;
    }
}
