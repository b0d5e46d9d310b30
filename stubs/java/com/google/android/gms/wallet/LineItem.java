// Stand-in for Google Play services (not served here; Wallet / Android Pay, which is off in this app): one line of a Cart.
package com.google.android.gms.wallet;

/**
 * Builder setters only store values; unlike the Play services class, this stub has no getters and
 * is not Parcelable.
 */
public final class LineItem {
    String description;
    String quantity;
    String unitPrice;
    String totalPrice;
    String currencyCode;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            LineItem.this.unitPrice = unitPrice;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
