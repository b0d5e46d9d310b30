/*
 * Forwards the untyped result of a Parse cloud function call, and any exception, to
 * BidLayoutActivity.onBidAccepted without inspecting or casting it.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class BidLayoutFunctionCallback implements FunctionCallback<Object> {

    private final BidLayoutActivity activity;

    BidLayoutFunctionCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        this.activity.onBidAccepted(object, e);
    }

}
