/*
 * Delivers a cloud function's String result, typed so that no cast is needed, and its error to the
 * summary activity's client token handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class SummaryStringCallback implements FunctionCallback<String>
{
    private final PostingSummaryActivity activity;

    SummaryStringCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(String object, ParseException e)
    {
        activity.onClientTokenReceived(object, e);
    }

}
