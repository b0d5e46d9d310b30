/*
 * Forwards the user or exception from a Parse login straight to the LoginFragment it was built
 * with.
 */
package com.melratro.fender.fragment;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class LoginFragmentCallback implements LogInCallback {

	private final LoginFragment fragment;

	LoginFragmentCallback(final LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void done(ParseUser user, ParseException e) {
		fragment.onLoginResult(user, e);
	}
}
