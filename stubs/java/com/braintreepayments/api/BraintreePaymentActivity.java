/*
 * Stand-in for com.braintreepayments.api.BraintreePaymentActivity (Braintree Drop-in 2.x), the payment
 * screen opened by PaymentRequest.getIntent. Drop-in 2.x is not served here and billing answers unpaid:
 * the screen finishes at once with RESULT_CANCELED, so no payment method nonce is ever returned.
 */
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Bundle;

public class BraintreePaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
