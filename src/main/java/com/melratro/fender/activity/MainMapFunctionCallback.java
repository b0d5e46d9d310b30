/*
 * Passes a Parse cloud function result, cast to raw Map, with any exception to
 * MainActivity.onPromoCodeRedeemed.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class MainMapFunctionCallback implements
        FunctionCallback<Object> {

    private final MainActivity activity;

    MainMapFunctionCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        // A result that is not a Map throws ClassCastException here, and null passes on.
        this.activity.onPromoCodeRedeemed((Map) object, e);
    }

}
