/*
 * Forwards the Show from a typed Parse get, with any exception, to MainActivity.onShowFetched.
 * Because the callback is declared as GetCallback<Show>, no cast is needed.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Show;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainShowGetCallback implements GetCallback<Show> {

    private final MainActivity activity;

    MainShowGetCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Show parseObject,
            final ParseException parseException) {
        this.activity.onShowFetched(parseObject, parseException);
    }

}
