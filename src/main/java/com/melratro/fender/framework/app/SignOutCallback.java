package com.melratro.fender.framework.app;

import com.parse.LogOutCallback;
import com.parse.ParseException;

/**
 * Both done overloads forward to onSignOutComplete, so cleanup runs for success and failure alike.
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

    @Override
    public void done(final Throwable throwable) {
        activity.onSignOutComplete((ParseException) throwable);
    }
}
