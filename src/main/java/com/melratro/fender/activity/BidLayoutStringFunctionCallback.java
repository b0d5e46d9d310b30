/*
 * Passes the String returned by a Parse cloud function, with any exception, to
 * BidLayoutActivity.launchPaymentUi. Because the callback is typed over String, no cast is done
 * here.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class BidLayoutStringFunctionCallback implements
        FunctionCallback<String> {

    private final BidLayoutActivity activity;

    BidLayoutStringFunctionCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final String object, final ParseException e) {
        this.activity.launchPaymentUi(object, e);
    }

}
