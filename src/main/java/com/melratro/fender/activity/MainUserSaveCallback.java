/*
 * Carries a User across an asynchronous Parse save and reports it, together with the save's
 * exception, to MainActivity.onFacebookLinkResult.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class MainUserSaveCallback implements SaveCallback {

    private final MainActivity activity;
    private final User user;

    MainUserSaveCallback(final MainActivity activity, final User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(final ParseException e) {
        this.activity.onFacebookLinkResult(this.user, e);
    }

}
