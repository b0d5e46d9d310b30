/*
 * Provides the tipping pager page that shows a star rating and a message box, hosted by
 * TipWorkflowActivity. When the page becomes visible, it copies the rating and message kept in the
 * activity's tipDetails into those views, and it writes the trimmed message back before leaving or
 * paying. The action button either starts Android Pay through the activity, charges a stored card
 * through a background cloud function, or moves the pager one page on. saveTipTransaction turns a
 * charge outcome into a saved TipTransaction record, and onPaymentResult reports a save outcome in
 * a dialog.
 */
package com.melratro.fender.fragment.tipping;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;

import butterknife.Bind;

import com.braintreepayments.api.AndroidPay;
import com.melratro.fender.R;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.TipTransaction;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.edittext.GTEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.ParseException;

import java.util.HashMap;

import org.threeten.bp.ZonedDateTime;

public class RatingMessageQuestionFragment extends GTQuestionnaireFragment implements GoogleApiClient.OnConnectionFailedListener {

    @Bind(R.id.rating_message_edittext)
    public GTEditText ratingMessageEditText;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to a
     * TipWorkflowActivity; it gives access to the shared tipDetails, pager, toolbar and payment
     * client.
     */
    private TipWorkflowActivity activity;
    /**
     * Stays false until onViewCreated copies the activity's flag.
     */
    boolean androidPayEnabled = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TipWorkflowActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false and then added by hand into contentContainer, so the
        // returned view is the parent's root, which now holds this content.
        View inflatedView = inflater.inflate(R.layout.fragment_rating_question, container, false);
        contentContainer.addView(inflatedView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Rate the Artist");
        tintRatingBar();
        onSetupQuestions();
        androidPayEnabled = activity.androidPayEnabled;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    protected final void onSetupQuestions() {
    }

    private void updateVisibility() {
        // When shown, the page sets the toolbar title, resizes the window for the keyboard,
        // restores the saved rating and message, and then focuses the message box; when hidden, it
        // returns to pan mode.
        if (getUserVisibleHint()) {
            activity.toolbar.setText("Tip Message");
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            onDetailShown();
            showKeyboard(ratingMessageEditText);
        } else {
            if (activity != null)
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    protected void onActionButtonVisible() {
        // check Android Pay client first
        if (activity != null) {
            // With Android Pay enabled, readiness is checked asynchronously; the answer sets the
            // Android Pay label, or else NEXT when the customer id is missing or empty, or the
            // card label when it is present.
            if (androidPayEnabled && activity.braintreeClient != null) {
                AndroidPay.isReadyToPay(activity.braintreeClient, isAvailable -> {
                    if (isAvailable)
                        actionButton.setText("SEND TIP (ANDROID PAY)");
                    else {
                        if (User.getCurrentUser() == null
                                || User.getCurrentUser().getCustomerId() == null
                                || User.getCurrentUser().getCustomerId().isEmpty())
                            actionButton.setText("NEXT");
                        else actionButton.setText("SEND TIP (CC)");
                    }
                });
            }
            // Set at once from the stored payment method, whatever the branch above did; the
            // asynchronous answer may overwrite it afterwards.
            if (User.getCurrentUser() != null && User.hasValidPaymentMethod())
                actionButton.setText("SEND TIP (CC)");
            else
                actionButton.setText("NEXT");
        }
        // The click first saves the typed message into tipDetails, so each payment route below
        // sees the current text; without a Braintree client, nothing more happens.
        actionButton.setOnClickListener(view -> {
            if (activity == null) return;
            onPageIndicatorShown();
            if (activity != null
                    && activity.braintreeClient != null) {
                if (androidPayEnabled) {
                    // Route order: if Android Pay is ready, prepareAndroidPay runs; otherwise a
                    // user with a stored card is charged; otherwise the pager advances one page,
                    // e.g. from item 2 to item 3.
                    AndroidPay.isReadyToPay(activity.braintreeClient, isAvailable -> {
                        if (isAvailable) {
                            prepareAndroidPay();
                        } else {
                            if (User.getCurrentUser() != null && User.currentUserHasCreditCard()) {
                                chargeCard();
                            } else {
                                int currentPage = activity.pager.getCurrentItem();
                                activity.pager.setCurrentItem(currentPage + 1);
                            }
                        }
                    });
                } else if (User.getCurrentUser() != null && User.currentUserHasCreditCard()) {
                    chargeCard();
                } else {
                    int currentPage = activity.pager.getCurrentItem();
                    activity.pager.setCurrentItem(currentPage + 1);
                }
            }
        });
    }

    private void chargeCard() {
        HashMap<String, Object> params = new HashMap<>();
        // Arguments for the cloud function are the current user's customer id, the amount text and
        // the CC payment type value; the click handler checks for a current user before calling
        // this.
        params.put("customerId", User.getCurrentUser().getCustomerId());
        params.put("amount", formatTipAmount());
        params.put("paymentType", TipTransaction.PaymentType.CC.getValue());
        // The charge runs in the background, and its result goes to a RatingTokenCallback that
        // holds this fragment.
        MelraTro.callInBackground(MelraTro.ParseFunction.CHARGE_TIP_TRANSACTION, params, new RatingTokenCallback(this));
    }

    /**
     * On success, this records the tip with the amount and message from tipDetails, the activity's
     * artist, the current user, the current time, and the given token as the Braintree transaction
     * id, typed as CC; an exception instead shows an error dialog and is logged.
     */
    final void saveTipTransaction(String paymentMethodToken, ParseException e) {
        if (e == null) {
            TipTransaction tipTransaction = new TipTransaction();
            tipTransaction.setAmount(activity.tipDetails.getAmount());
            tipTransaction.setArtist(activity.artist);
            tipTransaction.setUser(User.getCurrentUser());
            // The current instant is converted to a java.util.Date, so the stored moment does not
            // depend on the device's time zone.
            tipTransaction.setDate(org.threeten.bp.DateTimeUtils.toDate(ZonedDateTime.now().toInstant()));
            tipTransaction.setMessage(activity.tipDetails.getMessage());
            tipTransaction.setBtTransactionId(paymentMethodToken);
            tipTransaction.setPaymentType(TipTransaction.PaymentType.CC);
            // link the transaction to the show when tipping at one
            if (activity.event instanceof Show) tipTransaction.setShow((Show) activity.event);
            // The save runs in the background, and its outcome is handed to a RatingSaveCallback
            // that holds this fragment.
            tipTransaction.saveInBackground(new RatingSaveCallback(this));
        } else {
            GTDialog.show(activity, "Sorry", "Sorry, there was an error processing your payment.", GTDialog.DialogType.ERROR);
            Log.e("RatingMessageQuestionFragment", "Sorry, there was an error processing your payment", e);
        }
    }

    final void onPaymentResult(ParseException e) {
        if (e == null) {
            // The callback given to the thanks dialog finishes the activity, which ends the
            // tipping workflow; on failure the user stays on this page.
            GTDialog.show(activity, "Thanks", "Thanks for supporting local music",
                    v -> activity.finish());
        } else {
            GTDialog.show(activity, "Sorry", "Sorry, there was an error processing your payment.", GTDialog.DialogType.ERROR);
            Log.e("RatingMessageQuestionFragment", "Sorry, there was an error processing your payment", e);
        }
    }

    private String formatTipAmount() {
        return String.valueOf(activity.tipDetails.getAmount()) + ".00";
    }

    @Override
    protected void onDetailShown() {
        // Does nothing before attach or when tipDetails is missing. A null or empty saved message
        // leaves the edit text unchanged, and a restored message puts the cursor at its end.
        if (activity == null || activity.tipDetails == null) return;

        float rating = activity.tipDetails.getRating();
        ratingBar.setRating(rating);
        String ratingMessage = activity.tipDetails.getMessage();
        if (ratingMessage != null && !ratingMessage.isEmpty()) {
            ratingMessageEditText.setText(ratingMessage);
            ratingMessageEditText.setSelection(ratingMessageEditText.getText().length());
        }
    }

    public void prepareAndroidPay() {
        if (activity == null) return;

        // The activity handles the Android Pay request; the callback it is given calls
        // setActionButtonState(true).
        activity.requestAndroidPay(() -> setActionButtonState(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleBackButtonPress() {
        // Going back saves the typed message, so it is restored when the page is shown again.
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        if (activity == null || activity.tipDetails == null) return;

        // Trimmed before storing, e.g. "  great show  " becomes "great show"; an empty box stores
        // an empty string over any earlier message.
        String ratingMessage = ratingMessageEditText.getText().toString().trim();
        activity.tipDetails.setMessage(ratingMessage);
    }

    private void tintRatingBar() {
        // The progress drawable is cast to a LayerDrawable and must have at least three layers, or
        // the cast or getDrawable fails.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        tintDrawable(stars.getDrawable(2), getCompatColor(R.color.warning_yellow)); // Filled star
        tintDrawable(stars.getDrawable(1), getCompatColor(R.color.warning_yellow)); // Secondary progress
        tintDrawable(stars.getDrawable(0), getCompatColor(R.color.gt_gray_dark)); // Empty star
    }

    private void tintDrawable(Drawable drawable, int color) {
        // From API 21 the drawable's own tint is used; the SRC_IN filter below that keeps each
        // star's alpha shape and replaces its color.
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(drawable, color);
        } else {// fall back to a color filter below API 21
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

}
