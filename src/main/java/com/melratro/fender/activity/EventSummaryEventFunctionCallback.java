/*
 * Casts a Parse cloud function result to Event and forwards it, with any exception, to
 * EventSummaryActivity.onSubmitResult.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Event;
import com.parse.FunctionCallback;
import com.parse.ParseException;

final class EventSummaryEventFunctionCallback implements FunctionCallback<Object> {

    private final EventSummaryActivity activity;

    EventSummaryEventFunctionCallback(final EventSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        // A result that is not an Event throws ClassCastException here, and null reaches the
        // handler as null.
        this.activity.onSubmitResult((Event) object, e);
    }

}
