/*
 * Fills the label and checkmark fields of a ChoiceViewHolder from its row by resource id, and
 * nulls them again on unbind.
 */
package com.melratro.fender.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ChoiceViewHolder$$ViewBinder<T extends com.melratro.fender.viewholder.ChoiceViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both lookups are required, so a layout without either id makes binding fail, with the
        // quoted field text in the error.
        view = finder.findRequiredView(source, R.id.questionnaire_fragment_choice_label, "field 'choiceLabelTextView'");
        target.choiceLabelTextView = (TextView) finder.castView(view, R.id.questionnaire_fragment_choice_label, "field 'choiceLabelTextView'");
        view = finder.findRequiredView(source, R.id.ic_checkmark, "field 'checkmarkIcon'");
        target.checkmarkIcon = (ImageView) finder.castView(view, R.id.ic_checkmark, "field 'checkmarkIcon'");
    }

    @Override
    public void unbind(T target) {
        target.choiceLabelTextView = null;
        target.checkmarkIcon = null;
    }
}
