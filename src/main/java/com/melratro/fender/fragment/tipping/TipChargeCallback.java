/*
 * Takes the result of the tip charge cloud function, cast to String, and passes it with any error
 * to TipMessageFragment.saveTransactionForNonce.
 */
package com.melratro.fender.fragment.tipping;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class TipChargeCallback implements FunctionCallback<Object> {
	private final TipMessageFragment fragment;

	TipChargeCallback(TipMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void done(Object nonce, ParseException e) {
		fragment.saveTransactionForNonce((String) nonce, e);
	}
}
