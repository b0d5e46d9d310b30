/*
 * Hands the outcome of a Parse login, the logged-in user and any error, to onFacebookLoginResult
 * on the LoginOptionsFragment given at construction.
 */
package com.melratro.fender.fragment;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class LoginOptionsCallback implements LogInCallback {
    private final LoginOptionsFragment loginFragment;

    LoginOptionsCallback(LoginOptionsFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void done(ParseUser result, ParseException e) {
        loginFragment.onFacebookLoginResult(result, e);
    }
}
