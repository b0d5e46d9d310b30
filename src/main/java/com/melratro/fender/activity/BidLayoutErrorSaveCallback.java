/*
 * Joins an error value captured before a Parse save with the save's own outcome and passes both to
 * BidLayoutActivity.onPaymentSaved.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class BidLayoutErrorSaveCallback implements SaveCallback {

    private final BidLayoutActivity activity;
    /**
     * This value is fixed at construction, and the save's exception arrives separately as the
     * parameter of done.
     */
    private final Error error;

    BidLayoutErrorSaveCallback(final BidLayoutActivity activity, final Error error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void done(final ParseException parseException) {
        this.activity.onPaymentSaved(this.error, parseException);
    }

}
