/*
 * Passes a Parse cloud function result, cast to Event, with any exception to
 * EventSummaryActivity.onDeclineResult.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Event;
import com.parse.FunctionCallback;
import com.parse.ParseException;

final class EventSummaryDeclineFunctionCallback implements FunctionCallback<Object> {

    private final EventSummaryActivity activity;

    EventSummaryDeclineFunctionCallback(final EventSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        // A result of any other type throws ClassCastException inside done, while a null result
        // passes through.
        this.activity.onDeclineResult((Event) object, e);
    }

}
