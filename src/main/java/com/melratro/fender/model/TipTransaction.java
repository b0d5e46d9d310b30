/*
 * Models a Parse "TipTransaction" row with getters and chainable setters that each put one field
 * and return this. A tip can therefore be filled in one expression such as new
 * TipTransaction().setArtist(a).setAmount(5).setPaymentType(PaymentType.CC). Nothing here saves,
 * so the puts only change the local object. Payment type is stored as its lowercase string and
 * read back through PaymentType.fromString, and amount is read as an int.
 */
package com.melratro.fender.model;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;

@ParseClassName("TipTransaction")
public class TipTransaction extends DataObject {
    private static final String TAG = "TipTransaction";

    // Artist associated with tip.
    public static final String ARTIST = "artist";

    // User associated with tip.
    public static final String USER = "user";

    // Show associated with tip.
    public static final String SHOW = "show";

    // Date of tip
    public static final String DATE = "date";

    // Amount tipped.
    public static final String AMOUNT = "amount";

    // Tip message from user
    public static final String MESSAGE = "message";

    // Status of the charge processing
    public static final String STATUS = "status";

    // Payment type info
    private static final String PAYMENT_TYPE = "paymentType";

    // Artist rating associated with this tip
    private static final String ARTIST_RATING = "artistRating";

    // Payment processor transaction id
    private static final String BT_TRANSACTION_ID = "btTransactionId";

    public static ParseQuery<TipTransaction> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<TipTransaction> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    public Artist getArtist() {
        return (Artist)getParseObject(ARTIST);
    }

    /**
     * The artist is stored as a pointer to the given object, and the setter returns this for
     * chaining.
     */
    public TipTransaction setArtist(Artist artist) {
        this.put(ARTIST, artist);
        return this;
    }

    public Show getShow() {
        return (Show)getParseObject(SHOW);
    }

    public TipTransaction setShow(Show show) {
        this.put(SHOW, show);
        return this;
    }

    public Date getDate() {
        // Reads the "date" field through ParseObject.getDate, which gives null when unset.
        return getDate(DATE);
    }

    public TipTransaction setDate(Date date) {
        this.put(DATE, date);
        return this;
    }

    public int getAmount() {
        Number amount = getNumber(AMOUNT);
        // intValue drops any fraction, so a stored 2.75 reads as 2, and a missing amount reads as
        // 0, which cannot be told apart from a zero tip.
        return amount != null ? amount.intValue() : 0;
    }

    public TipTransaction setAmount(int amount) {
        this.put(AMOUNT, amount);
        return this;
    }

    public String getMessage() {
        return getString(MESSAGE);
    }

    public TipTransaction setMessage(String message) {
        this.put(MESSAGE, message);
        return this;
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public TipTransaction setStatus(String status) {
        this.put(STATUS, status);
        return this;
    }

    public User getUser() {
        return (User)getParseObject(USER);
    }

    public TipTransaction setUser(User user) {
        this.put(USER, user);
        return this;
    }


    public PaymentType getPaymentType() {
        // Round trip: setPaymentType(PAYPAL) stores "paypal", which fromString maps back to
        // PAYPAL; NONE stores "unknown", and any unrecognized or missing string also reads as
        // NONE.
        return PaymentType.fromString(getString(PAYMENT_TYPE));
    }

    public TipTransaction setPaymentType(PaymentType paymentType) {
        // paymentType must be non-null, since getValue is called on it.
        this.put(PAYMENT_TYPE, paymentType.getValue());
        return this;
    }

    public ArtistRating getArtistRating() {
        return (ArtistRating)getParseObject(ARTIST_RATING);
    }

    public TipTransaction setArtistRating(ArtistRating rating) {
        put(ARTIST_RATING, rating);
        return this;
    }
    public String getBtTransactionId() {
        return getString(BT_TRANSACTION_ID);
    }

    public TipTransaction setBtTransactionId(String btTransactionId) {
        put(BT_TRANSACTION_ID, btTransactionId);
        return this;
    }

    public enum PaymentType {
        NONE("unknown"),
        CC("cc"),
        PAYPAL("paypal"),
        ANDROID_PAY("androidpay"),
        APPLE_PAY("applepay");

        String value;

        PaymentType(String value) {
            this.value=value;
        }

        /**
         * Exact, case-sensitive match on the stored string; null matches nothing and yields NONE.
         */
        public static PaymentType fromString(String value) {
            for (PaymentType v:PaymentType.values()) {
                if (v.value.equals(value)) return v;
            }
            return PaymentType.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

}
