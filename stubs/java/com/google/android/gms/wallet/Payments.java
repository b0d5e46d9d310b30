// Stand-in for Google Play services (not served here; Wallet / Android Pay, which is off in this app): the wallet calls. They would open
// Google's wallet screens, which do not exist here, so the stand-in (Wallet.Payments) refuses them.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Payments {
    void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode);

    void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode);
}
