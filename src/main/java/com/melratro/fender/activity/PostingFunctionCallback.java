/*
 * Forwards a Parse cloud function's untyped result and error, without inspecting either, to the
 * posting layout activity's event cancellation handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class PostingFunctionCallback implements FunctionCallback<Object>
{
    private final PostingLayoutActivity activity;

    PostingFunctionCallback(PostingLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onEventCancelled(object, e);
    }

}
