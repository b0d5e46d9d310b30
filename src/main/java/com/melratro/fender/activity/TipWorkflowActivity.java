/*
 * Runs one tip payment screen. A sticky event carries the artist and the optional show in, the
 * artist is refetched, and a pager of tip pages is shown. The chosen payment is then charged
 * through a cloud function and the outcome is shown in a dialog. tipDetails, artist, event, cart,
 * user and callback are filled by earlier steps and read by later ones. The package-private
 * handlers that take a ParseException are not called inside this class, because each background
 * step is given a helper callback object holding this activity. Success ends in a thank-you dialog
 * that closes the screen, while payment failures show an error dialog and keep it open.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.braintreepayments.api.AndroidPay;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.melratro.fender.R;
import com.melratro.fender.adapter.TipPagerAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.TipTransaction;
import com.melratro.fender.model.User;
import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.util.CreditCardUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTToolbar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class runs the tip flow for one artist on a pager that cannot be swiped. A tip is paid by
 * card (request code 1), by the wallet steps (codes 14 then 15) or by a nonce arriving in onPaymentMethodNonceCreated.
 * Each path ends in a CHARGE_TIP_TRANSACTION call. callback, when set, is notified at the end
 * points below.
 */
public class TipWorkflowActivity extends BaseActivity implements com.braintreepayments.api.interfaces.BraintreeCancelListener,
        com.braintreepayments.api.interfaces.BraintreeErrorListener,
        com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
     {
    /**
     * Set from the sticky event, and replaced in place only by the event itself. The pager
     * adapter, the success message and the saved transaction all read it.
     */
    public Artist artist;
    /**
     * Only a Show instance is linked to the saved transaction. Any other Evented value is ignored
     * there.
     */
    public Evented event;
    /**
     * Starts false. While it is false, wallet results 14 and 15 are skipped and Android Pay nonces
     * are rejected as errors.
     */
    public boolean androidPayEnabled = false;
    /**
     * Never assigned in this class. It must be non-null before requestAndroidPay runs or a wallet
     * result is tokenized.
     */
    public com.braintreepayments.api.BraintreeFragment braintreeClient;
    /**
     * Never assigned here either. Both wallet loads pass it, so it must be ready before
     * requestAndroidPay.
     */
    public GoogleApiClient googlePayClient;
    /**
     * Assigned only when the card result (code 1) arrives. handlePaymentMethodUpdate and
     * chargeTipAfterCustomerSaved later read and change its customer id.
     */
    User user;
    /**
     * Built in requestAndroidPay and reused by the request 14 handler for the full wallet request,
     * so that handler relies on requestAndroidPay having run first.
     */
    public Cart cart;
    /**
     * Stored only by requestAndroidPay. Every end point null-checks it, so flows started without
     * it simply skip the notification.
     */
    TipCallback callback;

    public interface TipCallback {
        void onFinished();
    }

    /**
     * Carries the show and the artist from createIntent into the new activity, because those model
     * objects do not go into the intent itself.
     */
    private static class TipRequestEvent {

        private final Evented event;
        private final Artist artist;

        public TipRequestEvent(Evented event, Artist artist) {
            this.event = event;
            this.artist = artist;
        }
    }

    /**
     * Holds the user's tip choices. The whole-dollar amount is the only value sent to the server,
     * and the message is stored on the saved transaction.
     */
    public class TipDetails {

        private int amount;
        private float fee;
        private String message;
        private String nonce;
        private String paymentType;
        private float rating;

        TipDetails() {}

        public int getAmount() { return amount; }
        public void setAmount(int amount) { this.amount = amount; }

        public float getFee() { return fee; }
        public void setFee(float fee) { this.fee = fee; }

        public String getMessage() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }

        public void setNonce(String nonce) { this.nonce = nonce; }
        public String getNonce() { return nonce; }

        public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
        public String getPaymentType() { return paymentType; }

        public void setRating(float rating) { this.rating = rating; }
        public float getRating() { return rating; }
    }

    /**
     * One instance lives for the whole activity, so values set on earlier pages are still present
     * when the charge runs.
     */
    public TipDetails tipDetails = new TipDetails();

    /**
     * Support view pager for tip options and confirmation.
     */
    @Bind(R.id.tip_workflow_view_pager)
    public GTNonSwipeableViewPager pager;

    @Bind(R.id.toolbar)
    public GTToolbar toolbar;

    @Bind(R.id.cancel_button)
    View cancelButton;

    /**
     * Create activity start intent.
     *
     * @param context Context
     * @param event   Current show or location
     * @param artist  Artist being tipped
     * @return Tip activity intent
     */
    public static Intent createIntent(Context context, Evented event, Artist artist) {
        // The event is sticky, so it waits on the bus until the activity's subscriber picks it up
        // after starting.
        EventBus.getDefault().postSticky(new TipRequestEvent(event, artist));
        return new Intent(context, TipWorkflowActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initialize view
        setContentView(R.layout.activity_tip_workflow);
        // pager, toolbar and cancelButton must already be bound when setContentView returns,
        // because they are used right after it.
        toolbar.hideIcon();

        cancelButton.setOnClickListener(v -> {
            // A tap that arrives while the activity is finishing or destroyed does not open a
            // dialog on a dying window.
            if (!isDestroyed() && !isFinishing()){
                confirmCancel();
            }
        });

        // Keeps one page on each side of the current one alive, so neighbouring pages keep their
        // state while paging.
        pager.setOffscreenPageLimit(1);
    }

    @Override
    public void onBackPressed() {
        // The first page asks to cancel. From any later page the current page's fragment handles
        // the press, then the pager steps back one page, so from page 2 the pager shows page 1.
        final int position = pager.getCurrentItem();

        if (position == 0) {
            // on the first page ask whether to cancel the tip
            confirmCancel();
        } else {
            // get current fragment in view pager
            TipPagerAdapter adapter = (TipPagerAdapter) pager.getAdapter();
            // Every page from the adapter is expected to implement BackButtonSupport, or this cast
            // throws.
            BackButtonSupport fragment = (BackButtonSupport) adapter.getItem(position);

            // have current fragment handle the back button.
            fragment.handleBackButtonPress();

            // go back a page using the pager
            pager.setCurrentItem(position - 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Results 14 and 15 are handled only while Android Pay is enabled. Request 1 below is
        // handled either way.
        if (androidPayEnabled) {
            // Request 14 returns the masked wallet. On success it asks for the full wallet under
            // code 15, so this method is entered a second time.
            if (requestCode == 14) {
                hideProgressDialog();
                if (resultCode == RESULT_OK) {
                    MaskedWallet maskedWallet = intent.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");

                    String googleTransactionId = maskedWallet.getGoogleTransactionId();
                    String merchantTransactionId = maskedWallet.getMerchantTransactionId();

                    FullWalletRequest.Builder builder = FullWalletRequest.newBuilder()
                            .setGoogleTransactionId(googleTransactionId)
                            .setCart(cart);
                    // The merchant transaction id is optional, so it is only added when non-empty.
                    if (!TextUtils.isEmpty(merchantTransactionId)) {
                        builder.setMerchantTransactionId(merchantTransactionId);
                    }
                    FullWalletRequest request = builder.build();

                    showProgressDialogWithMessage("Loading wallet ...");
                    Wallet.Payments.loadFullWallet(googlePayClient, request, 15);
                } else if (resultCode != RESULT_CANCELED) {
                    // Error
                    GTDialog.show(this, "Error", "There was a problem processing your tip. ", GTDialog.DialogType.ERROR);
                    if (callback != null) {
                        callback.onFinished();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }

            // Request 15 returns the full wallet. Tokenizing it through braintreeClient produces
            // the nonce that onPaymentMethodNonceCreated receives. A cancel here shows no dialog
            // and does not notify the callback.
            if (requestCode == 15) {
                hideProgressDialog();
                if (resultCode == RESULT_OK) {
                    FullWallet fullWallet = intent.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");

                    showProgressDialogWithMessage("Preparing tip ...");
                    AndroidPay.tokenize(braintreeClient, fullWallet);
                } else if (resultCode != RESULT_CANCELED) {
                    // Error
                    GTDialog.show(this, "Error", "There was a problem processing your tip. ", GTDialog.DialogType.ERROR);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        }

        // Request 1 is the card path. Its nonce is used to create a stored payment method for the
        // current user, and a cancel does nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                user = User.getCurrentUser();
                PaymentMethodNonce paymentMethodNonce = intent.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                String nonce = paymentMethodNonce.getNonce();

                user = User.getCurrentUser();
                // The user field set here is read later by handlePaymentMethodUpdate, so it must
                // be assigned before this call.
                CreditCardUtil.createPaymentMethod(nonce, user.getObjectId(), new TipMapCallback(this));
            } else if (resultCode != RESULT_CANCELED) {
                // Error
                hideProgressDialog();
                GTDialog.show(this, "Oops!", "There was a problem processing your tip. ", GTDialog.DialogType.ERROR);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    }

    /**
     * Expects a result such as data → customer_id → "abc". A non-empty id is stored on the user
     * and saved in the background, with the previous id kept so it can be restored. A missing data
     * map or a wrong type throws into the catch, which shows the error dialog. A CACHE_MISS error
     * falls through with no dialog and no callback.
     */
    final void handlePaymentMethodUpdate(Map resultsMap, ParseException parseException) {

        if (parseException == null) {

            try {
                Map dataMap = (HashMap) resultsMap.get("data");
                String customerId = (String) dataMap.get("customer_id");

                // update user

                Log.d("TipWorkflowActivity", "customer_id: " + customerId);
                if (!TextUtils.isEmpty(customerId)) {
                    String originalCustomer = user.getCustomerId();
                    user.setCustomerId(customerId);
                    user.saveInBackground(new TipStringSaveCallback(this, originalCustomer));
                } else {
                    hideProgressDialog();
                    Log.e("TipWorkflowActivity", "There was a problem updating user payment method - empty customer id.");
                    GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            } catch (Exception e) {
                hideProgressDialog();
                Log.e("TipWorkflowActivity", "There was a problem updating user payment method.", e);
                GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        } else if (parseException.getCode() != ParseException.CACHE_MISS) {
            hideProgressDialog();
            Log.e("TipWorkflowActivity", "There was a problem updating user payment method.", parseException);
            GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * After the customer is saved, the card charge sends the customer id rather than a nonce, with
     * payment type CC. If the save fails, the user's local customer id is set back to the value it
     * had before the update, and this happens after the dialog is shown.
     */
    final void chargeTipAfterCustomerSaved(String originalCustomer, ParseException parseException) {
        if (parseException == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("customerId", User.getCurrentUser().getCustomerId());
            params.put("amount", getAmountText());
            params.put("paymentType", TipTransaction.PaymentType.CC.getValue());

            MelraTro.callInBackground(
                    MelraTro.ParseFunction.CHARGE_TIP_TRANSACTION,
                    params,
                    new TipFunctionCallback(this));
        } else {
            hideProgressDialog();
            Log.e("TipWorkflowActivity", "There was a problem updating user payment method.", parseException);
            GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
            if (callback != null) {
                callback.onFinished();
            }
            user.setCustomerId(originalCustomer);
        }
    }

    /**
     * The callback ends before the result is checked, so it runs on success and on failure alike.
     * On success the current user is refetched when the dialog is dismissed, then the activity closes.
     */
    final void onTipCharged(Object resultsMap, ParseException parseException) {
        hideProgressDialog();

        if (callback != null) {
            callback.onFinished();
        }

        // The success message names the artist only when the user, the artist and its name all
        // exist. It also makes the user follow that artist. For example, artist "X" and amount 5
        // give "You tipped X $5. Thanks for supporting local music!"
        if (parseException == null) {

            String message = "Thanks for supporting local music!";
            if (User.getCurrentUser() != null && artist != null && artist.getName() != null) {
                User.getCurrentUser().followArtist(artist);
                message = "You tipped " + artist.getName() + " $" + getAmountText() + ". Thanks for supporting local music!";
            }

            GTDialog.show(this, "Tip Sent", message, view -> {
                User.getCurrentUser().fetchInBackground();
                finish();
            });
        } else {
            GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
            Log.e("TipWorkflowActivity", "Sorry, there was a problem processing your payment", parseException);
        }
    }

    /**
     * Converts the whole-number amount as it is, so 5 becomes "5" and not "5.00". This same text
     * is used for the cloud function, the wallet cart and the dialog message.
     */
    private String getAmountText(){
        return String.valueOf(tipDetails.getAmount());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handle tip request event.
     *
     * @param event Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleTipWorkflowEvent(TipRequestEvent event) {

        // Removing the sticky event right away stops a later tip screen from receiving this stale
        // request.
        EventBus.getDefault().removeStickyEvent(TipRequestEvent.class);
        handOff = event;

        // cached reference to artist
        this.artist = event.artist;

        // refetch artist
        showProgressDialog();
        // The progress dialog shown here is hidden in onArtistFetched, whatever the result.
        artist.fetchIfNeededInBackground(new TipArtistCallback(this));

        this.event = event.event;
    }

    /**
     * Builds the pager from the cached artist field and not from the fetched parameter, so the
     * pages only appear after the fetch succeeds. On failure, tapping the dialog button closes the
     * screen.
     */
    final void onArtistFetched(Artist artist, ParseException parseException) {

        hideProgressDialog();

        if (parseException == null) {
            User user = User.getCurrentUser();

            // set view pager adapter
            final TipPagerAdapter pagerAdapter = new TipPagerAdapter(getSupportFragmentManager(), this.artist, user);
            pager.setAdapter(pagerAdapter);
        } else {
            GTDialog.show(this, "Error",
                    "Tipping not available right now.",
                    v -> finish(),
                    null,
                    GTDialog.DialogType.ERROR
            );
        }
    }

    /**
     * Choosing "Yes, Cancel" closes the screen with no charge, and "No" leaves everything as it
     * was.
     */
    public void confirmCancel() {
        GTDialog.show(this, "Cancel Tip?",
                "The artist will not be paid.",
                v -> finish(),
                v -> {
                    // do nothing on no click
                },
                "Yes, Cancel",
                "No",
                GTDialog.DialogType.WARNING
        );
    }

    /**
     * Sends the tip for Android Pay and PayPal nonces, otherwise shows an error.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethod) {
        hideProgressDialog();

        // An Android Pay nonce is accepted only while the flag is set. PayPal nonces are accepted
        // either way, and any other nonce type ends the flow with an error.
        if (androidPayEnabled && paymentMethod instanceof com.braintreepayments.api.models.AndroidPayCardNonce) {

            sendTip(paymentMethod, TipTransaction.PaymentType.ANDROID_PAY.getValue());
        } else if (paymentMethod instanceof com.braintreepayments.api.models.PayPalAccountNonce) {

            sendTip(paymentMethod, TipTransaction.PaymentType.PAYPAL.getValue());
        } else {
            GTDialog.show(this, "Error", "There was a problem processing your payment.", GTDialog.DialogType.ERROR);
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Keeps the callback and prices a one-item USD cart, then loads the masked wallet under code
     * 14. The cart uses the same amount text for total, unit price and line total, with quantity
     * "1". The tokenization parameters and allowed card networks come from Braintree's response.
     */
    public void requestAndroidPay(TipCallback tipCallback) {

        callback = tipCallback;

        // request android pay
        AndroidPay.getTokenizationParameters(braintreeClient, (walletInfo, zeroCards) -> {

            cart = Cart.newBuilder()
                    .setCurrencyCode("USD")
                    .setTotalPrice(getAmountText())
                    .addLineItem(LineItem.newBuilder()
                            .setCurrencyCode("USD")
                            .setDescription(getAmountText() + " tip to artist")
                            .setQuantity("1")
                            .setUnitPrice(getAmountText())
                            .setTotalPrice(getAmountText())
                            .build())
                    .build();

            final MaskedWalletRequest request = MaskedWalletRequest.newBuilder()
                    .setPaymentMethodTokenizationParameters(walletInfo)
                    .addAllowedCardNetworks(zeroCards)
                    .setMerchantName("Example Merchant, LLC.")
                    .setCurrencyCode(cart.getCurrencyCode())
                    .setEstimatedTotalPrice(getAmountText())
                    .setCart(cart)
                    .setPaymentMethodTokenizationParameters(walletInfo)
                    .build();

            showProgressDialogWithMessage("Looking for wallet ...");
            Wallet.Payments.loadMaskedWallet(googlePayClient, request, 14);
        });
    }

    /**
     * Charges a nonce-based payment. The progress dialog shown here is hidden in saveTransaction.
     */
    public void sendTip(PaymentMethodNonce paymentMethod, String paymentType) {

        // Send nonce to the cloud function that charges the tip
        Map<String, Object> params = new HashMap<>();
        params.put("nonce", paymentMethod.getNonce());
        params.put("amount", getAmountText());
        params.put("paymentType", paymentType);

        showProgressDialogWithMessage("Sending tip ...");
        MelraTro.callInBackground(
                MelraTro.ParseFunction.CHARGE_TIP_TRANSACTION,
                params,
                new TipStringFunctionCallback(this, paymentType)
        );
    }

    /**
     * After a nonce charge succeeds, records a TipTransaction holding the amount, artist, user,
     * the current time, the message, the returned transaction id and the payment type. The payment
     * type string is mapped back to its enum value.
     */
    final void saveTransaction(String paymentType, String transactionId, ParseException e) {

        hideProgressDialog();

        if (e == null) {
            TipTransaction tipTransaction = new TipTransaction();

            // build tip transaction
            tipTransaction.setAmount(tipDetails.getAmount());
            tipTransaction.setArtist(artist);
            tipTransaction.setUser(User.getCurrentUser());
            tipTransaction.setDate(org.threeten.bp.DateTimeUtils.toDate(org.threeten.bp.ZonedDateTime.now().toInstant()));
            tipTransaction.setMessage(tipDetails.getMessage());

            // other properties
            tipTransaction.setBtTransactionId(transactionId);
            tipTransaction.setPaymentType(TipTransaction.PaymentType.fromString(paymentType));

            // set related event (optional)
            if (event instanceof Show) {
                final Show show = (Show) event;

                tipTransaction.setShow(show);
            }

            // save properties
            tipTransaction.saveInBackground(new TipSaveCallback(this));
        } else {
            GTDialog.show(this, "Sorry", "Sorry, there was a problem processing your payment.", GTDialog.DialogType.ERROR);
            Log.e("TipWorkflowActivity", "Sorry, there was a problem processing your payment", e);

            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * The same success handling as onTipCharged. Here the message is built before the callback is
     * notified, and the progress dialog was already hidden in saveTransaction.
     */
    final void onTipSaved(ParseException parseException) {

        if (parseException == null) {
            String message = "Thanks for supporting local music!";
            if (User.getCurrentUser() != null && artist != null && artist.getName() != null) {
                User.getCurrentUser().followArtist(artist);
                message = "You tipped " + artist.getName() + " $" + getAmountText() + ". Thanks for supporting local music!";
            }

            if (callback != null) {
                callback.onFinished();
            }

            GTDialog.show(this, "Tip Sent", message, view -> {
                User.getCurrentUser().fetchInBackground();
                finish();
            });
        } else {
            GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);

            if (callback != null) {
                callback.onFinished();
            }

            Log.e("TipWorkflowActivity", "Sorry, there was a problem processing your payment", parseException);
        }
    }

    /**
     * Logs a payment error and shows an error dialog.
     *
     * @param error the error
     */
    @Override
    public void onError(Exception error) {
        hideProgressDialog();
        Log.e("TipWorkflowActivity", "Error processing tip", error);
        GTDialog.show(this, "Oops!", "Sorry, there was a problem processing your payment. Please try again or contact help@support.example", GTDialog.DialogType.ERROR);
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * A Braintree cancel does nothing here, so the callback is not notified on this path.
     */
    @Override
    public void onCancel(int errorCode) {
        // nothing to do
    }
}
