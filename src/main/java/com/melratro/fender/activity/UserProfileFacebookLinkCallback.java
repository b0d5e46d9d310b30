/*
 * Reports a Facebook link save to the profile screen's onFacebookLinkResult; a null exception
 * means the save succeeded.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class UserProfileFacebookLinkCallback implements SaveCallback {

    private final UserProfileActivity activity;

    UserProfileFacebookLinkCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        activity.onFacebookLinkResult(e);
    }
}
