/*
 * Relays a cloud function's untyped result and error to the tip workflow activity's tip charge
 * handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class TipFunctionCallback implements FunctionCallback<Object>
{
    private final TipWorkflowActivity activity;

    TipFunctionCallback(TipWorkflowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.onTipCharged(object, e);
    }

}
