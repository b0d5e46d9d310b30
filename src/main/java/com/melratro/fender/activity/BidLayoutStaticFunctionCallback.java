/*
 * Routes a Parse cloud function result to the static BidLayoutActivity.onBidUnreadCleared, so the
 * callback needs no reference to an activity.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class BidLayoutStaticFunctionCallback implements FunctionCallback<Object> {

    // Stateless, so one shared instance serves every call.
    static final FunctionCallback INSTANCE =
            new BidLayoutStaticFunctionCallback();

    /**
     * The constructor is private, so other classes can reach this callback only through INSTANCE.
     */
    private BidLayoutStaticFunctionCallback() {
        super();
    }

    @Override
    public void done(final Object object, final ParseException parseException) {
        BidLayoutActivity.onBidUnreadCleared(object, parseException);
    }

}
