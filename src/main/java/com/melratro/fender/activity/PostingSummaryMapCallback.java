/*
 * Casts a cloud function's untyped result to a raw Map for the posting summary activity's
 * eligibility handler; null passes, and a result that is not a map throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class PostingSummaryMapCallback implements FunctionCallback<Object>
{
    private final PostingSummaryActivity activity;

    PostingSummaryMapCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onEligibilityResult((Map)object, e);
    }

}
