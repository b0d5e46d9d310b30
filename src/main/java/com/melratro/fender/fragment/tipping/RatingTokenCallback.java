/*
 * Receives an untyped Parse cloud function result, casts it to String and hands it with any error
 * to RatingMessageQuestionFragment.saveTipTransaction.
 */
package com.melratro.fender.fragment.tipping;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class RatingTokenCallback implements FunctionCallback<Object> {
	private final RatingMessageQuestionFragment fragment;

	RatingTokenCallback(RatingMessageQuestionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void done(Object clientToken, ParseException e) {
		fragment.saveTipTransaction((String) clientToken, e);
	}
}
