// Stand-in for Google Play services (not served here; Wallet / Android Pay, which is off in this app): asks for a masked wallet (the
// user's choice of card) for a purchase.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builder setters only store values and addAllowedCardNetworks appends; unlike the Play services
 * class, this stub has no getters, is not Parcelable and lacks many builder options.
 */
public final class MaskedWalletRequest {
    PaymentMethodTokenizationParameters tokenizationParameters;
    final List<Integer> allowedCardNetworks = new ArrayList<>();
    String merchantName;
    String currencyCode;
    String estimatedTotalPrice;
    Cart cart;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            tokenizationParameters = parameters;
            return this;
        }

        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            allowedCardNetworks.addAll(networks);
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public Builder setCart(Cart cart) {
            MaskedWalletRequest.this.cart = cart;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
