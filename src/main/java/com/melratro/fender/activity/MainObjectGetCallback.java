/*
 * Hands a fetched ParseObject and any exception from a Parse get to
 * MainActivity.onCurrentUserFetched without a cast, leaving type checks and failure handling to
 * that method.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainObjectGetCallback implements GetCallback<ParseObject> {

    private final MainActivity activity;

    MainObjectGetCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        this.activity.onCurrentUserFetched(parseObject, parseException);
    }

}
