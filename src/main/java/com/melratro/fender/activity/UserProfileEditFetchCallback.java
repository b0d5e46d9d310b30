/*
 * Casts the fetched Parse object to User and hands it with any error to the profile edit screen's
 * onUserReloaded; a non-User object throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class UserProfileEditFetchCallback implements GetCallback<ParseObject> {

    private final UserProfileEditActivity activity;

    UserProfileEditFetchCallback(UserProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onUserReloaded((User) object, e);
    }
}
