/*
 * Tells the posting summary activity that saving a deposit transaction has finished, returning the
 * same deposit object with the exception so the activity knows which record it concerns.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.DepositTransaction;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class DepositSaveCallback implements SaveCallback
{
    private final DepositTransaction deposit;
    private final PostingSummaryActivity activity;

    DepositSaveCallback(PostingSummaryActivity activity, DepositTransaction deposit)
    {
        this.activity = activity;
        this.deposit = deposit;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onDepositSaved(deposit, e);
    }
}
