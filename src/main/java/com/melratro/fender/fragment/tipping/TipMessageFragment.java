/*
 * Final page of the tip workflow: it collects an optional message for the artist, then charges the
 * tip and records it. On view creation it picks the action button label from Android Pay readiness
 * or the user's stored payment method. On click it uses Android Pay, charges the stored card or
 * PayPal account, or moves to the next page. A charge goes through the CHARGE_TIP_TRANSACTION
 * cloud function. TipChargeCallback then calls saveTransactionForNonce, which saves a
 * TipTransaction, and TipTransactionSaveCallback ends the chain in onTipSaved. The typed message
 * travels through the activity's tipDetails, which the saved transaction reads.
 */
package com.melratro.fender.fragment.tipping;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;

import com.braintreepayments.api.AndroidPay;
import com.melratro.fender.R;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.PaymentMethod;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.TipTransaction;
import com.melratro.fender.model.Transaction;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.edittext.GTEditText;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;

import org.threeten.bp.ZonedDateTime;

public class TipMessageFragment extends GTQuestionnaireFragment {
	@Bind(R.id.note_edit_text) public GTEditText messageEditText;

	/**
	 * Host activity, cast in onAttach. It supplies tip details, the pager, progress dialogs and
	 * the Braintree client used throughout this page.
	 */
	private TipWorkflowActivity workflowActivity;
	/**
	 * Label chosen from payment availability; while it stays null, getActionButtonLabel falls back
	 * to NEXT or SKIP depending on the message field.
	 */
	private String buttonLabel;
	/**
	 * Payment type of the charge last sent through sendTipRequest, recorded on the saved
	 * transaction.
	 */
	private TipTransaction.PaymentType chargedPaymentType = TipTransaction.PaymentType.CC;
	/**
	 * Copied from the activity's androidPayEnabled in onViewCreated; both the startup label logic
	 * and the click handler check it before asking Android Pay for readiness.
	 */
	boolean androidPayReady = false;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host is not a TipWorkflowActivity.
		workflowActivity = (TipWorkflowActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without attaching to container, then added to the content container supplied by
		// the questionnaire superclass.
		View addNoteView = inflater.inflate(R.layout.fragment_posting_add_note, container, false);
		contentContainer.addView(addNoteView);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setQuestionText("Message to Artist");
		messageEditText.setHint("You can optionally send a message to the artist along with your tip!");
		
		onSetupQuestions();
		
		actionButton.setAllCaps(false);

		if (workflowActivity != null) {
			androidPayReady = workflowActivity.androidPayEnabled;
			// Readiness is checked asynchronously with the progress dialog shown. When Android Pay
			// is unavailable, it falls back to fetching the stored payment method, but only for a
			// user with a non-empty customer id.
			if (androidPayReady && workflowActivity.braintreeClient != null) {
				workflowActivity.showProgressDialog();
				AndroidPay.isReadyToPay(workflowActivity.braintreeClient, isAndroidPayAvailable -> {
					workflowActivity.hideProgressDialog();
					if (isAndroidPayAvailable) {
						buttonLabel = "SEND TIP (ANDROID PAY)";
						actionButton.setText(buttonLabel);
					} else if (User.getCurrentUser() != null && User.getCurrentUser().getCustomerId() != null && !User.getCurrentUser().getCustomerId().isEmpty()) {
						fetchPaymentInfo();
					}
				});
			} else if (User.getCurrentUser() != null && User.getCurrentUser().getCustomerId() != null && !User.getCurrentUser().getCustomerId().isEmpty()) {
				fetchPaymentInfo();
			}
		}

		// Updates the button label as the message changes
		messageEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				actionButton.setText(getActionButtonLabel());
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Sets the starting label; an async readiness check or payment fetch started above may
		// still replace buttonLabel afterwards.
		actionButton.setText(getActionButtonLabel());
	}

	/**
	 * Callers have already checked for a current user. With no stored payment method the label
	 * becomes FINISH at once; otherwise the method is fetched from Parse and
	 * onPaymentMethodFetched sets the label.
	 */
	private void fetchPaymentInfo() {
		PaymentMethod paymentMethod = User.getCurrentUser().getPaymentMethod();
		if (paymentMethod != null) {
			showHostMessage("Fetching payment information ...");
			paymentMethod.fetchInBackground(new PaymentMethodFetchCallback(this, paymentMethod));
		} else {
			buttonLabel = "FINISH";
			actionButton.setText(getActionButtonLabel());
		}
	}
	/**
	 * Reads card fields from the passed PaymentMethod rather than the callback's result. Example:
	 * card type visa with last4 1234 gives FINISH WITH VISA (x1234). PayPal is matched ignoring
	 * case, and a missing field or a fetch error gives FINISH.
	 */
	final void onPaymentMethodFetched(PaymentMethod paymentMethod, ParseObject paymentMethodUpdated, ParseException e) {
		hideHostProgress();

		if (e == null) {
			if (paymentMethod.getCardType() != null && paymentMethod.getCardType().equalsIgnoreCase("PayPal")) {
				buttonLabel = "FINISH WITH PAYPAL ACCT";
			} else if (paymentMethod.getLast4() != null && paymentMethod.getCardType() != null) {
				buttonLabel = "FINISH WITH " + paymentMethod.getCardType().toUpperCase() + " (x" + paymentMethod.getLast4() + ")";
			} else {
				buttonLabel = "FINISH";
			}
			actionButton.setTextRaw(getActionButtonLabel());
		} else {
			buttonLabel = "FINISH";
			actionButton.setText(getActionButtonLabel());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateForVisibility();
	}

	/**
	 * When visible, it sets the toolbar title, resizes the window for the keyboard, restores any
	 * saved message and opens the keyboard. When hidden, it switches the window back to pan mode,
	 * if still attached.
	 */
	private void updateForVisibility() {
		if (getUserVisibleHint()) {
			workflowActivity.toolbar.setText("Tip Message");
			workflowActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			onDetailShown();

			showKeyboard(messageEditText);
		} else {
			if (workflowActivity != null) {
				workflowActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
	}

	@Override protected Boolean isDetailVisible() {
		return false;
	}

	@Override protected Boolean isQuestionIconVisible() {
		return false;
	}

	@Override
	protected void onActionButtonVisible() {
		// Tries Android Pay first, then a stored card, then a stored PayPal account; with none of
		// these it advances the pager one page instead of charging.
		actionButton.setOnClickListener(view -> {
			if (workflowActivity == null) return;

			// Turns the button state off until a result path turns it back on.
			// onPageIndicatorShown copies the trimmed message into tipDetails, which
			// saveTransactionForNonce reads later.
			setActionButtonState(false);
			onPageIndicatorShown();

			if (workflowActivity != null) {
				// Readiness is asked again at click time rather than reusing the result from
				// onViewCreated.
				if (androidPayReady && workflowActivity.braintreeClient != null) {
					workflowActivity.showProgressDialog();
					AndroidPay.isReadyToPay(workflowActivity.braintreeClient, isAndroidPayAvailable -> {
						workflowActivity.hideProgressDialog();
						if (isAndroidPayAvailable) {
							prepareAndroidPay();
						} else if (User.getCurrentUser() != null && User.currentUserHasCreditCard() && !User.getCurrentUser().getPaymentMethod().getCardType().equalsIgnoreCase("PayPal")) {
							// use the credit card in record for the payment instead of pasing a nonce
							HashMap<String, Object> params = new HashMap<>();
							params.put("customerId", User.getCurrentUser().getCustomerId());
							// Amount is sent as text produced by getTipAmountText.
							params.put("amount", getTipAmountText());
							params.put("paymentType", TipTransaction.PaymentType.CC.getValue());
							sendTipRequest(params);
						} else {
							// No Android Pay and no usable stored card: advance to the next page
							// and re-enable the button so the user can continue there.
							int currentPage = workflowActivity.pager.getCurrentItem();
							workflowActivity.pager.setCurrentItem(currentPage + 1); // Go to the next question
							setActionButtonState(true);
						}
					});
				} else if (User.getCurrentUser() != null && User.currentUserHasCreditCard() && !User.getCurrentUser().getPaymentMethod().getCardType().equalsIgnoreCase("PayPal")) {
					// use the credit card in record for the payment instead of pasing a nonce
					HashMap<String, Object> params = new HashMap<>();
					params.put("customerId", User.getCurrentUser().getCustomerId());
					params.put("amount", getTipAmountText());
					params.put("paymentType", TipTransaction.PaymentType.CC.getValue());
					sendTipRequest(params);
				} else if (User.getCurrentUser() != null && User.currentUserHasCreditCard() && User.getCurrentUser().getPaymentMethod().getCardType().equalsIgnoreCase("PayPal")) {
					// Stored method whose card type is PayPal: same charge call, tagged PAYPAL so
					// sendTipRequest records that type.
					HashMap<String, Object> params = new HashMap<>();
					params.put("customerId", User.getCurrentUser().getCustomerId());
					params.put("amount", getTipAmountText());
					params.put("paymentType", TipTransaction.PaymentType.PAYPAL.getValue());
					sendTipRequest(params);
				} else {
					// No stored payment method at all: advance to the next page and re-enable the
					// button.
					int currentPage = workflowActivity.pager.getCurrentItem();
					workflowActivity.pager.setCurrentItem(currentPage + 1); // Go to the next question
					setActionButtonState(true);
				}
			} else {
				setActionButtonState(true);
			}
		});
	}

	public void prepareAndroidPay() {
		if (workflowActivity == null) return;
		// The activity runs the Android Pay request; the passed runnable re-enables the action
		// button when the activity invokes it.
		workflowActivity.requestAndroidPay(() -> setActionButtonState(true));
	}

	private void sendTipRequest(HashMap<String, Object> params) {
		// Recorded here because the charge callback carries only a string. Example: a paymentType
		// equal to PAYPAL's value gives PAYPAL; any other value, including a missing key, gives
		// CC.
		chargedPaymentType = TipTransaction.PaymentType.PAYPAL.getValue().equals(params.get("paymentType")) ? TipTransaction.PaymentType.PAYPAL : TipTransaction.PaymentType.CC;
		workflowActivity.showProgressDialogWithMessage("Sending Tip...");
		// The result comes back through TipChargeCallback into saveTransactionForNonce.
		MelraTro.callInBackground(MelraTro.ParseFunction.CHARGE_TIP_TRANSACTION, params, new TipChargeCallback(this));
	}
	/**
	 * On success it builds a TipTransaction from tipDetails, the artist, the current user and the
	 * current instant, and stores the returned string as BtTransactionId with status CHARGED. The
	 * progress dialog stays up until onTipSaved. On error it closes the dialog, re-enables the
	 * button and shows an error dialog.
	 */
	final void saveTransactionForNonce(String nonce, ParseException e) {
		if (e == null) {
			TipTransaction newTipTransaction = new TipTransaction();
			newTipTransaction.setAmount(workflowActivity.tipDetails.getAmount());
			newTipTransaction.setArtist(workflowActivity.artist);
			newTipTransaction.setUser(User.getCurrentUser());
			newTipTransaction.setDate(org.threeten.bp.DateTimeUtils.toDate(ZonedDateTime.now().toInstant()));
			newTipTransaction.setMessage(workflowActivity.tipDetails.getMessage());
			newTipTransaction.setBtTransactionId(nonce);
			newTipTransaction.setPaymentType(chargedPaymentType);
			newTipTransaction.setStatus(Transaction.Status.CHARGED.getValue());

			// A show is linked only when the activity's event is a Show; any other event leaves
			// the field unset.
			if (workflowActivity.event instanceof Show) {
				newTipTransaction.setShow((Show) workflowActivity.event);
			}
			newTipTransaction.saveInBackground(new TipTransactionSaveCallback(this, newTipTransaction));

		} else { // Handle errors
			workflowActivity.hideProgressDialog();
			setActionButtonState(true);
			String errorMessage = "Sorry, there was a problem processing your payment. Please try again or contact help@tips.example";
			GTDialog.show(workflowActivity, "Oops!", errorMessage, GTDialog.DialogType.ERROR);
			Log.e("TipMessageFragment", "Sorry, there was a problem processing your payment", e);
		}
	}
	/**
	 * Runs after the save either way and closes the dialog first. On success the user follows the
	 * artist, and the message names the artist and amount, e.g. a $5 tip reads "You tipped <name>
	 * $5...". Dismissing the dialog refreshes the user and finishes the workflow.
	 */
	final void onTipSaved(TipTransaction savedTransaction, ParseException e) {
		workflowActivity.hideProgressDialog();
		setActionButtonState(true);
		if (e == null) {
			String successMessage = "Thanks for supporting local music!";
			if (User.getCurrentUser() != null && savedTransaction != null && savedTransaction.getArtist() != null) {
				User.getCurrentUser().followArtist(savedTransaction.getArtist());
				successMessage = "You tipped " + savedTransaction.getArtist().getName() + " $" + getTipAmountText() + ". Thanks for supporting local music!";
			}
			GTDialog.show(workflowActivity, "Tip Sent", successMessage, view -> {
				// Finish workflow with success & refresh the user data
				User.getCurrentUser().fetchInBackground();
				workflowActivity.finish();
			});
		} else { // Handle errors
			String errorMessage = "Sorry, there was a problem processing your payment. Please try again or contact help@tips.example";
			GTDialog.show(workflowActivity, "Oops!", errorMessage, GTDialog.DialogType.ERROR);
			Log.e("TipMessageFragment", "Sorry, there was a problem processing your payment", e);
		}
	}

	/**
	 * String.valueOf of the tipDetails amount; sent to the charge function and shown in the
	 * success message.
	 */
	private String getTipAmountText() {
		return String.valueOf(workflowActivity.tipDetails.getAmount());
	}
	
	/**
	 * Saves the typed message into tipDetails before going back, so it is restored if the page is
	 * shown again.
	 */
	@Override public void handleBackButtonPress() {
		onPageIndicatorShown();
	}

	/**
	 * Empty and final; onViewCreated still calls it, so subclasses cannot add setup here.
	 */
	@Override protected final void onSetupQuestions() {}

	/**
	 * Restores a non-empty saved message and moves the cursor to its end; a null or empty message
	 * leaves the field as it is.
	 */
	@Override protected void onDetailShown() {
		if (workflowActivity == null || workflowActivity.tipDetails == null) return;

		String message = workflowActivity.tipDetails.getMessage();
		if (message != null && !message.isEmpty()) {
			messageEditText.setText(message);
			messageEditText.setSelection(messageEditText.getText().length());
		}
	}

	/**
	 * Stores the trimmed text, so input that is only whitespace is saved as an empty message.
	 */
	@Override protected void onPageIndicatorShown() {
		if (workflowActivity == null || workflowActivity.tipDetails == null) return;

		String message = messageEditText.getText().toString().trim();
		workflowActivity.tipDetails.setMessage(message);
	}

	/**
	 * A set buttonLabel always wins; with none set, the result is NEXT when the field has text and
	 * SKIP when it is empty.
	 */
	protected String getActionButtonLabel() {
		if (messageEditText.getText().length() > 0 && buttonLabel == null) {
			return buttonLabel == null ? "NEXT" : buttonLabel;
		} else {
			return buttonLabel == null ? "SKIP" : buttonLabel;
		}
	}
}
