/*
 * Casts a Parse cloud function result to Event and hands it, with any exception, to
 * EventSummaryActivity.onConfirmResult.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Event;
import com.parse.FunctionCallback;
import com.parse.ParseException;

final class EventSummaryEventResultFunctionCallback implements FunctionCallback<Object> {

    private final EventSummaryActivity activity;

    EventSummaryEventResultFunctionCallback(final EventSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        // The same cast rule applies here: a result that is not an Event throws
        // ClassCastException, and null passes on.
        this.activity.onConfirmResult((Event) object, e);
    }

}
