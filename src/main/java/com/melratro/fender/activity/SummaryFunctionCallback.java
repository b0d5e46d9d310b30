/*
 * Relays a cloud function's untyped result and error to the posting summary activity's posting
 * status handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class SummaryFunctionCallback implements FunctionCallback<Object>
{
    private final PostingSummaryActivity activity;

    SummaryFunctionCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onPostingStatusSet(object, e);
    }

}
