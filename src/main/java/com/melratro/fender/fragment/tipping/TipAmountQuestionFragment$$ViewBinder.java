/*
 * Connects the tip amount fragment to its layout: bind runs the parent binder and then finds the
 * tip amount edit text by id and assigns it, and unbind nulls that field after the parent unbinds.
 */
package com.melratro.fender.fragment.tipping;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class TipAmountQuestionFragment$$ViewBinder<T extends com.melratro.fender.fragment.tipping.TipAmountQuestionFragment>
        extends com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tip_amount_edittext, "field 'tipAmountText'");
        target.tipAmountText = finder.castView(view, R.id.tip_amount_edittext, "field 'tipAmountText'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.tipAmountText = null;
    }
}
