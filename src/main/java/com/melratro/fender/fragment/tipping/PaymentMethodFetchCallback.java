/*
 * Relays a background Parse fetch result to TipMessageFragment.onPaymentMethodFetched, passing
 * along the PaymentMethod that was fetched so the fragment can read its card fields.
 */
package com.melratro.fender.fragment.tipping;

import com.melratro.fender.model.PaymentMethod;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class PaymentMethodFetchCallback implements GetCallback<ParseObject> {
	private final TipMessageFragment fragment;
	private final PaymentMethod paymentMethod;

	PaymentMethodFetchCallback(TipMessageFragment fragment, PaymentMethod paymentMethod) {
		this.fragment = fragment;
		this.paymentMethod = paymentMethod;
	}

	@Override
	public void done(ParseObject method, ParseException e) {
		fragment.onPaymentMethodFetched(paymentMethod, method, e);
	}
}
