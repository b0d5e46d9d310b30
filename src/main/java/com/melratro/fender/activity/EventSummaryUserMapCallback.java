/*
 * Pairs a User captured before a Parse cloud function call with that call's result and any
 * exception, and hands them to EventSummaryActivity.onPaymentMethodCreated.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class EventSummaryUserMapCallback implements
        FunctionCallback<Object> {


    private final EventSummaryActivity activity;
    private final User user;



    EventSummaryUserMapCallback(final EventSummaryActivity activity, final User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(final Object map,
            final ParseException e) {
        // The callback is typed over Object, so the Map cast throws ClassCastException if the
        // function returns anything else, and null passes through.
        this.activity.onPaymentMethodCreated(this.user, (Map) map, e);
    }

}
