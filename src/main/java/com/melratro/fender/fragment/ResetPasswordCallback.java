/*
 * Passes the result of a Parse password-reset request, an exception or null on success, to
 * handleResetResult on the ResetPasswordFragment supplied at construction.
 */
package com.melratro.fender.fragment;

import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;

final class ResetPasswordCallback implements RequestPasswordResetCallback {
    private final ResetPasswordFragment resetFragment;

    ResetPasswordCallback(ResetPasswordFragment resetFragment) {
        this.resetFragment = resetFragment;
    }

    @Override
    public void done(ParseException t) {
        resetFragment.handleResetResult(t);
    }
}
