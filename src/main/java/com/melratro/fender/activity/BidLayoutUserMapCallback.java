/*
 * Pairs a User captured before a Parse cloud function call with the function's map result, and
 * passes both and any exception to BidLayoutActivity.onPaymentMethodCreated.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class BidLayoutUserMapCallback implements
        FunctionCallback<Map<String, Object>> {

    private final BidLayoutActivity activity;
    private final User user;
    BidLayoutUserMapCallback(final BidLayoutActivity activity,
            final User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(final Map<String, Object> object,
            final ParseException e) {
        // The cast to raw Map only drops the generic types, and it cannot fail because the
        // parameter is already declared as a Map.
        this.activity.onPaymentMethodCreated(this.user, (Map) object, e);
    }

}
