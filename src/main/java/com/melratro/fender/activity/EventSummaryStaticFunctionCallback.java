/*
 * Sends a Parse cloud function result to the static EventSummaryActivity.ignoreResult, so the
 * callback needs no reference to an activity.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class EventSummaryStaticFunctionCallback implements FunctionCallback<Object> {

    // Stateless, so one shared instance serves every call.
    static final FunctionCallback INSTANCE = new EventSummaryStaticFunctionCallback();

    /**
     * The constructor is private, so INSTANCE is the only instance other classes can use.
     */
    private EventSummaryStaticFunctionCallback() {
        super();
    }

    @Override
    public void done(final Object object, final ParseException e) {
        EventSummaryActivity.ignoreResult(object, e);
    }

}
