/*
 * Passes the User from a typed Parse get and any exception to MainActivity.onUserRefreshed. No
 * cast is needed because the callback is declared over User.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainUserGetCallback implements GetCallback<User> {

    private final MainActivity activity;

    MainUserGetCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final User parseObject,
            final ParseException parseException) {
        this.activity.onUserRefreshed(parseObject, parseException);
    }

}
