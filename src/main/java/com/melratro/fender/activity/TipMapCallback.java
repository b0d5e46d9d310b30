/*
 * Passes a cloud function's map result, cast to a raw Map, and its error to the tip workflow
 * activity's payment method handler.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class TipMapCallback implements FunctionCallback<Map<String, Object>>
{
    private final TipWorkflowActivity activity;

    TipMapCallback(TipWorkflowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Map<String, Object> object, ParseException e)
    {
        activity.handlePaymentMethodUpdate((Map)object, e);
    }

}
