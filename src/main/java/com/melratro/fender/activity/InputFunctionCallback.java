/*
 * Routes a Parse cloud function's untyped result and error to the posting summary activity's bid
 * submission handler, along with the text input fragment held since the call started.
 */
package com.melratro.fender.activity;

import com.melratro.fender.framework.app.GTTextInputFragment;
import com.parse.FunctionCallback;
import com.parse.ParseException;

final class InputFunctionCallback implements FunctionCallback<Object>
{
    private final PostingSummaryActivity activity;
    private final GTTextInputFragment fragment;

    InputFunctionCallback(PostingSummaryActivity activity, GTTextInputFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onBidSubmitted(fragment, object, e);
    }
}
