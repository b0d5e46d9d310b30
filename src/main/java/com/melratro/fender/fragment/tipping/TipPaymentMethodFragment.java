/*
 * Payment method page of the tip workflow. It offers Credit Card and PayPal choices, keeps the
 * selected label in the activity's tipDetails and starts the matching Braintree flow when the
 * action button is clicked. Credit card asks CreditCardUtil for a client token;
 * PaymentTokenCallback hands it to onClientTokenReceived, which launches the drop-in payment
 * screen with request code 1. PayPal starts a one-time payment through the activity's Braintree
 * client. Selection moves between the adapter and tipDetails through onDetailShown and
 * onPageIndicatorShown.
 */
package com.melratro.fender.fragment.tipping;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.PaymentRequest;
import com.melratro.fender.R;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.fragment.bookingadd.ChoiceFragment;
import com.melratro.fender.util.Choice;
import com.melratro.fender.util.CreditCardUtil;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class TipPaymentMethodFragment extends ChoiceFragment {
	/**
	 * Host activity cast in onAttach; a host of any other type throws ClassCastException.
	 */
	TipWorkflowActivity workflowActivity;

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		workflowActivity = (TipWorkflowActivity) context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setQuestionText("How do you want to tip?");
		updateFabPlaceholder(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Acts only once the view exists, because the visibility hint can change before the view
		// is created.
		if (isVisibleToUser && isViewCreated()) {
			workflowActivity.toolbar.setText("Payment Method");
			setDetailText("Select your preferred payment method.");
			onDetailShown();
		}
	}

	@Override protected Boolean isQuestionIconVisible() {
		return true;
	}

	@Override protected void onQuestionIconShown() {
		questionSectionIcon.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tip_question, null));
	}

	@Override
	protected Boolean isDetailVisible() {
		return false;
	}

	@Override
	protected void setupRecyclerView() {
		super.setupRecyclerView();

		List<Choice> choices = new ArrayList<>();
		// Each label serves as both display text and stored value, so tipDetails holds the label
		// string that the click handler compares against.
		for (String option : new String[] {PaymentOption.CREDIT_CARD.getLabel(), PaymentOption.PAYPAL.getLabel()}) {
			Choice choice = new Choice();
			choice.displayText = option;
			choice.value = option;
			choices.add(choice);
		}
		// Set the choices
		choiceAdapter.setChoices(choices);
	}

	@Override
	protected void onActionButtonVisible() {
		actionButton.setText("NEXT");
		actionButton.setOnClickListener(view -> {
			// Saves the current selection into tipDetails before branching on it; if neither label
			// matches, the click does nothing further.
			onPageIndicatorShown();

			if (PaymentOption.CREDIT_CARD.getLabel().equals(workflowActivity.tipDetails.getPaymentType())) {
				requestCardToken();
			} else if (PaymentOption.PAYPAL.getLabel().equals(workflowActivity.tipDetails.getPaymentType())) {
				// Charges the amount text from getAmountText in USD.
				com.braintreepayments.api.models.PayPalRequest payPalRequest = new com.braintreepayments.api.models.PayPalRequest(getAmountText()).currencyCode("USD");
				PayPal.requestOneTimePayment(workflowActivity.braintreeClient, payPalRequest);
			}
		});
	}

	@Override
	protected void onDetailShown() {
		// Restores the saved choice by its label; with nothing saved, it selects index 0, the
		// Credit Card choice.
		String paymentType = workflowActivity.tipDetails.getPaymentType();
		if (paymentType != null && !paymentType.isEmpty()) {
			List<String> selections = new ArrayList<>();
			selections.add(paymentType);
			choiceAdapter.restoreSelection(selections);
		} else {
			choiceAdapter.toggleSelection(0);
		}
	}

	@Override
	public void handleBackButtonPress() {
		onPageIndicatorShown();
	}

	@Override
	protected void onPageIndicatorShown() {
		ArrayList<Choice> selections = choiceAdapter.getSelectedChoices();

		// Saves only when exactly one choice is selected; zero or several selections leave
		// tipDetails unchanged.
		if (selections != null && selections.size() == 1) {
			workflowActivity.tipDetails.setPaymentType(selections.get(0).value);
		}
	}

	private String getAmountText() {
		return String.valueOf(workflowActivity.tipDetails.getAmount()) + ".00";
	}

	public void requestCardToken() {
		CreditCardUtil.getCreditCardToken(new PaymentTokenCallback(this));
	}
	/**
	 * Any non-null token launches the drop-in screen with request code 1, whatever e holds; a null
	 * token shows a toast instead.
	 */
	final void onClientTokenReceived(String clientToken, ParseException e) {
		if (clientToken != null) {
			PaymentRequest dropInRequest = new PaymentRequest().clientToken(clientToken).submitButtonText("Send Tip");
			workflowActivity.startActivityForResult(dropInRequest.getIntent(workflowActivity), 1);
		} else {
			Toast.makeText(workflowActivity, "Could not start card payment. Please try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Labels must match the Choice values saved in tipDetails, since the click handler compares
	 * against getLabel.
	 */
	private enum PaymentOption {
		CREDIT_CARD("Credit Card"), PAYPAL("PayPal"), NONE("none");

		private String label;
		PaymentOption(String label) {
			this.label = label;
		}

		String getLabel() {
			return label;
		}
	}
}
