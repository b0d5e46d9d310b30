/*
 * Shows one Choice as a list row with a text label and a checkmark. bindChoice sets only the
 * label. The selected look comes from showSelected or showUnselected, which swap the label
 * background color and show or hide the checkmark.
 */
package com.melratro.fender.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.util.Choice;

public class ChoiceViewHolder extends BindableViewHolder {

	@Bind(R.id.questionnaire_fragment_choice_label)
	TextView choiceLabelTextView;

	@Bind(R.id.ic_checkmark)
	ImageView checkmarkIcon;

	@Override
	public void bindItem(Object item) {
		bindChoice((Choice) item);
	}

	public ChoiceViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
		super(layoutInflater.inflate(R.layout.list_item_choice_view, parent, false));
	}

	public void bindChoice(Choice choice) {
		// A null choice throws here, since displayText is read directly.
		choiceLabelTextView.setText(choice.displayText);
	}

	/**
	 * bindChoice never resets the selection look, so a recycled row keeps its previous look until
	 * one of these two methods is called.
	 */
	public void showSelected() {
		choiceLabelTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.choice_bg_selected));
		checkmarkIcon.setVisibility(View.VISIBLE);
	}

	public void showUnselected() {
		choiceLabelTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.choice_bg_unselected));
		checkmarkIcon.setVisibility(View.GONE);
	}

}
