/*
 * Reports a Facebook unlink save to the profile screen's onFacebookUnlinkResult; a null exception
 * means it succeeded.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class UserProfileFacebookUnlinkCallback implements SaveCallback {

    private final UserProfileActivity activity;

    UserProfileFacebookUnlinkCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        activity.onFacebookUnlinkResult(e);
    }
}
