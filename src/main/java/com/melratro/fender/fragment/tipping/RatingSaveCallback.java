/*
 * Passes the outcome of a Parse save, null on success, to
 * RatingMessageQuestionFragment.onPaymentResult.
 */
package com.melratro.fender.fragment.tipping;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class RatingSaveCallback implements SaveCallback {
	private final RatingMessageQuestionFragment fragment;

	RatingSaveCallback(RatingMessageQuestionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void done(ParseException e) {
		fragment.onPaymentResult(e);
	}
}
