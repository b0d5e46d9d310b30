// Stand-in for Google Play services (not served here; Wallet / Android Pay, which is off in this app): Payments refuses every call with
// UnsupportedOperationException, since there is no wallet service; the app never turns Android Pay
// on, so it never calls them.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Wallet {
    public static final Payments Payments = new Payments() {
        @Override
        public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
            throw new UnsupportedOperationException("Android Pay (Google Wallet) is not available here");
        }

        @Override
        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            throw new UnsupportedOperationException("Android Pay (Google Wallet) is not available here");
        }
    };

    private Wallet() {
    }
}
