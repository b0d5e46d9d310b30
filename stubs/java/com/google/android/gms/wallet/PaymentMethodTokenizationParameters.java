// Stand-in for Google Play services (not served here; Wallet / Android Pay, which is off in this app): how a wallet's
// card is tokenized; Braintree hands it over, the app only passes it on.
package com.google.android.gms.wallet;

public final class PaymentMethodTokenizationParameters {
    private PaymentMethodTokenizationParameters() {
    }
}
