/*
 * Forwards the outcome of saving a TipTransaction to TipMessageFragment.onTipSaved, together with
 * the transaction itself so the success message can name its artist.
 */
package com.melratro.fender.fragment.tipping;

import com.melratro.fender.model.TipTransaction;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class TipTransactionSaveCallback implements SaveCallback {
	private final TipMessageFragment fragment;
	private final TipTransaction transaction;

	TipTransactionSaveCallback(TipMessageFragment fragment, TipTransaction transaction) {
		this.fragment = fragment;
		this.transaction = transaction;
	}

	@Override
	public void done(ParseException e) {
		fragment.onTipSaved(transaction, e);
	}
}
