/*
 * Casts a cloud function's untyped result to String for the deposit charge handler; null passes,
 * and any other type throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class SummaryStringErrorCallback implements FunctionCallback<Object>
{
    private final PostingSummaryActivity activity;

    SummaryStringErrorCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onDepositCharged((String)object, e);
    }

}
