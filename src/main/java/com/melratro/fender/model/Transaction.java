/*
 * Models Parse "Transaction" rows with field-name constants, three static fetch helpers, typed
 * getters and five nested enums that turn stored strings, or ints, into constants. The fetchers
 * differ in key and caching: one id lookup queries plainly, one asks DataObject's option-based
 * builder for CACHE_ELSE_NETWORK, and one lists an artist's transactions up to 1000. Every enum
 * lookup falls back to a default instead of returning null, NONE or EVENT for categories, so
 * getters built on them never yield null. Only setArtist and setDisbursementDate write fields.
 */
package com.melratro.fender.model;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;

@ParseClassName("Transaction")
public class Transaction extends DataObject {
    public static final String TAG = "Transaction";

    // Artist associated with transaction.
    public static final String ARTIST = "artist";

    // User associated with transaction.
    public static final String USER = "user";

    // Currency code for amounts.
    public static final String CURRENCY = "currency";

    // Manager associated with transaction.
    public static final String MANAGER = "manager";

    // Service fee for this transaction.
    public static final String SERVICE_FEE = "serviceFee";

    // Amount actually charged to user.
    public static final String CHARGE_AMOUNT = "chargeAmount";

    // Amount disbursed for this transaction.
    public static final String DISBURSEMENT_AMOUNT = "disbursementAmount";

    // Event associated with transaction.
    public static final String EVENT = "event";

    // Additional data related to an event transaction.
    public static final String EVENT_DATA = "eventData";

    // Category of the transaction.
    public static final String CATEGORY = "category";

    // Payment gateway order id.
    public static final String ORDER_ID = "orderId";

    // Type of the transaction.
    public static final String TRANSACTION_TYPE = "transactionType";

    // Status of the charge processing
    public static final String STATUS = "status";

    // Status of the charge processing
    public static final String CHARGE_STATUS = "chargeStatus";

    // Status of the disbursement processing
    public static final String DISBURSEMENT_STATUS = "disbursementStatus";

    // Date funds were disbursed
    public static final String DISBURSEMENT_DATE = "disbursementDate";

    public static final String MERCHANT_ACCOUNT = "merchantAccountId";

    /**
     * Returns a pointer holding only the objectId; its fields need a fetch before they can be
     * read.
     */
    public static Transaction createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Transaction.class, objectId);
    }

    public static ParseQuery<Transaction> getQuery() {
        return Transaction._getQuery();
    }

    public static ParseQuery<Transaction> getQuery(HashMap<QueryOptions, Object> options) {
        return Transaction._getQuery(options);
    }

    /**
     * A null includes array adds nothing; each listed key comes back as a populated object, and
     * objectId's uniqueness means at most one result.
     */
    public static void fetchInBackgroundWithIncludes(String id, GetCallback<Transaction> callback, String[] includes) {
        ParseQuery<Transaction> query = Transaction.getQuery();
        query.whereEqualTo("objectId", id);
        if (includes != null) {
            for (String include: includes) {
                query.include(include);
            }
        }
        query.getFirstInBackground(callback);
    }

    public static void fetchFromCacheElseNetworkInBackgroundWithIncludes(String id, GetCallback<Transaction> callback, String[] includes) {
        // The double-brace map is an anonymous HashMap subclass carrying one option;
        // CACHE_ELSE_NETWORK answers from the query cache when a cached result exists and only
        // otherwise goes to the network, calling back once.
        ParseQuery<Transaction> query = Transaction.getQuery(new HashMap<QueryOptions, Object>() {{
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }});
        query.whereEqualTo("objectId", id);
        if (includes != null) {
            for (String include: includes) {
                query.include(include);
            }
        }
        query.getFirstInBackground(callback);
    }

    /**
     * Overload keyed by artist instead of id; results are unordered, so past 1000 matches this
     * query does not fix which transactions come back.
     */
    public static void fetchInBackgroundWithIncludes(Artist artist, FindCallback<Transaction> callback, String[] includes) {
        ParseQuery<Transaction> query = Transaction.getQuery();
        // fetch up to 1000 transactions
        query.setLimit(1000);
        query.whereEqualTo(ARTIST, artist);
        if (includes != null) {
            for (String include: includes) {
                query.include(include);
            }
        }
        query.findInBackground(callback);
    }

    public Artist getArtist() {
        return (Artist)getParseObject(ARTIST);
    }

    public Transaction setArtist(Artist artist) {
        this.put(ARTIST, artist);
        return this;
    }

    /**
     * Always EVENT, since TransactionCategory has a single constant and falls back to it.
     */
    public Transaction.TransactionCategory getCategory() {
        return Transaction.TransactionCategory.fromString(getString(CATEGORY));
    }

    public Number getChargeAmount() {
        return this.getNumber(CHARGE_AMOUNT);
    }

    /**
     * Unknown or missing chargeStatus strings read as ChargeStatus.NONE.
     */
    public Transaction.ChargeStatus getChargeStatus() {
        return Transaction.ChargeStatus.fromString(getString(CHARGE_STATUS));
    }

    public String getCurrency() {
        return this.getString(CURRENCY);
    }

    public Number getDisbursementAmount() {
        return this.getNumber(DISBURSEMENT_AMOUNT);
    }

    public Transaction.DisbursementStatus getDisbursementStatus() {
        return Transaction.DisbursementStatus.fromString(getString(DISBURSEMENT_STATUS));
    }

    public Date getDisbursementDate() {
        return this.getDate(DISBURSEMENT_DATE);
    }

    /**
     * Returns nothing, unlike setArtist, so it cannot be chained.
     */
    public void setDisbursementDate(Date date) {
        this.put(DISBURSEMENT_DATE, date);
    }

    public Event getEvent() {
        return (Event)this.getParseObject(EVENT);
    }

    public Object getEventData() {
        // Returned untyped; callers must cast to whatever type the Parse SDK decoded from the
        // stored value.
        return this.get(EVENT_DATA);
    }

    public User getManager() {
        // Read with get rather than getParseObject; an unset field gives null, which the cast
        // passes through.
        return (User)this.get(MANAGER);
    }

    public String getMerchantAccount() {
        return this.getString(MERCHANT_ACCOUNT);
    }

    public String getOrderId() {
        return this.getString(ORDER_ID);
    }

    public Number getServiceFee() {
        return this.getNumber(SERVICE_FEE);
    }

    /**
     * Overall status, kept apart from chargeStatus and disbursementStatus, with NONE for any
     * unknown string.
     */
    public Transaction.Status getStatus() {
        return Transaction.Status.fromString(getString(STATUS));
    }

    /**
     * Read from the transactionType field.
     */
    public Transaction.Type getType() {
        return Transaction.Type.fromString(getString(TRANSACTION_TYPE));
    }

    public User getUser() {
        return (User)getParseObject(USER);
    }

    public static enum TransactionCategory {
        /**
         * index lets fromInt map numbers, here only 0; both lookups return EVENT for any input,
         * matched or not.
         */
        EVENT("event", 0);
        private final String value;
        private final int index;

        TransactionCategory(String value, int index) {
            this.value = value;
            this.index = index;
        }

        public static TransactionCategory fromString(String value) {
            for (TransactionCategory v: TransactionCategory.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return TransactionCategory.EVENT;
        }
        /**
         * Any index, even -1, returns EVENT because the fallback is the only constant.
         */
        public static TransactionCategory fromInt(int index) {
            for (TransactionCategory v: TransactionCategory.values()) {
                if (v.index == index) {
                    return v;
                }
            }
            return TransactionCategory.EVENT;
        }
        public String getValue() {
            return this.value;
        }
    };

    /**
     * Index values 0 to 4 follow declaration order; fromInt(7) or an unlisted string such as
     * "refunded" falls back to NONE.
     */
    public static enum ChargeStatus {
        NONE("none", 0),
        AUTHORIZED("authorized", 1),
        /**
         * The stored string is camelCase and matched exactly, so "submittedforsettlement" would
         * read as NONE.
         */
        SUBMITTED_FOR_SETTLEMENT("submittedForSettlement", 2),
        SETTLED("settled", 3),
        VOIDED("voided", 4);
        private final String value;
        private final int index;

        ChargeStatus(String value, int index) {
            this.value = value;
            this.index = index;
        }

        public static ChargeStatus fromInt(int index) {
            for (ChargeStatus v: ChargeStatus.values()) {
                if (v.index == index) {
                    return v;
                }
            }
            return ChargeStatus.NONE;
        }

        /**
         * null never equals a constant's value, so a missing field yields NONE.
         */
        public static ChargeStatus fromString(String value) {
            for (ChargeStatus v: ChargeStatus.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return ChargeStatus.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

    /**
     * Indexes 0 to 2; an unknown number or string reads as NONE.
     */
    public static enum DisbursementStatus {
        NONE("none", 0),
        SUCCEEDED("succeeded", 1),
        FAILED("failed", 2);
        private final String value;
        private final int index;

        DisbursementStatus(String value, int index) {
            this.value = value;
            this.index = index;
        }

        public static DisbursementStatus fromInt(int index) {
            for (DisbursementStatus v: DisbursementStatus.values()) {
                if (v.index == index) {
                    return v;
                }
            }
            return DisbursementStatus.NONE;
        }

        public static DisbursementStatus fromString(String value) {
            for (DisbursementStatus v: DisbursementStatus.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return DisbursementStatus.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

    /**
     * Indexes 0 to 4 in declaration order; lookups of anything else give NONE.
     */
    public static enum Status {
        NONE("none", 0),
        CHARGED("charged", 1),
        DISBURSED("disbursed", 2),
        CANCELED("canceled", 3),
        ERROR("error", 4);
        private final String value;
        private final int index;

        Status(String value, int index) {
            this.value = value;
            this.index = index;
        }

        public static Status fromInt(int index) {
            for (Status v: Status.values()) {
                if (v.index == index) {
                    return v;
                }
            }
            return Status.NONE;
        }

        /**
         * Used by getStatus; the comparison is exact and case-sensitive.
         */
        public static Status fromString(String value) {
            for (Status v: Status.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return Status.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

    /**
     * Indexes 0 to 2; both lookups default to NONE, so only "sale" and "stripe", or 1 and 2, give
     * other constants.
     */
    public static enum Type {
        NONE("none", 0),
        SALE("sale", 1),
        STRIPE("stripe", 2);
        private final String value;
        private final int index;

        Type(String value, int index) {
            this.value = value;
            this.index = index;
        }

        public static Type fromInt(int index) {
            for (Type v: Type.values()) {
                if (v.index == index) {
                    return v;
                }
            }
            return Type.NONE;
        }

        public static Type fromString(String value) {
            for (Type v: Type.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return Type.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

}
