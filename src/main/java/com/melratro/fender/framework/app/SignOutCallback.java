package com.melratro.fender.framework.app;

import com.parse.LogOutCallback;
import com.parse.ParseException;

/**
 * done forwards to onSignOutComplete, so cleanup runs for success and failure alike.
 */
final class SignOutCallback implements LogOutCallback {

    private final BaseActivity activity;

    SignOutCallback(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseException e) {
        activity.onSignOutComplete(e);
    }
}
