/*
 * Stand-in for com.braintreepayments.api.PaymentRequest (Braintree Drop-in 2.x). Drop-in 2.x is not served
 * here (only 3.x, with another API) and billing answers unpaid on this machine: the intent opens the
 * stand-in BraintreePaymentActivity, which returns RESULT_CANCELED at once.
 */
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
    private String clientToken;
    private String submitButtonText;

    public PaymentRequest() {
    }

    public PaymentRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public PaymentRequest submitButtonText(String submitButtonText) {
        this.submitButtonText = submitButtonText;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, BraintreePaymentActivity.class);
    }
}
