/*
 * Reports the end of a Parse sign-up to RegisterFragment.onSignUpResult, passing the exception,
 * which the Parse callback leaves null when sign-up succeeds.
 */
package com.melratro.fender.fragment;

import com.parse.ParseException;
import com.parse.SignUpCallback;

final class RegisterSignUpCallback implements SignUpCallback {
    private final RegisterFragment registerFragment;

    RegisterSignUpCallback(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    @Override
    public void done(ParseException t) {
        this.registerFragment.onSignUpResult(t);
    }
}
