/*
 * Casts the fetched object to User and passes it with any error to the profile screen's
 * onUserReloaded; a non-User object throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class UserProfileFetchCallback implements GetCallback<ParseObject> {

    private final UserProfileActivity activity;

    UserProfileFetchCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onUserReloaded((User) object, e);
    }
}
