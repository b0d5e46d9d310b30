/*
 * Forwards the client token string returned by a Parse cloud function, or its error, to
 * TipPaymentMethodFragment, which uses it to launch card payment.
 */
package com.melratro.fender.fragment.tipping;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class PaymentTokenCallback implements FunctionCallback<String> {
	private final TipPaymentMethodFragment fragment;

	PaymentTokenCallback(TipPaymentMethodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void done(String clientToken, ParseException e) {
		fragment.onClientTokenReceived(clientToken, e);
	}
}
