/*
 * Relays the outcome of a Parse cloud-function call, its result object and any exception, to the
 * bid screen's onBidWithdrawn handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class ArtistBidFunctionCallback implements FunctionCallback<Object> {

    private final ArtistBidLayoutActivity activity;

    ArtistBidFunctionCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, ParseException e) {
        activity.onBidWithdrawn(o, e);
    }
}
