/*
 * Pairs a stored label with a cloud function result cast to String, then hands both, with the
 * error, to the tip workflow's transaction saver; a non-String result throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class TipStringFunctionCallback implements FunctionCallback<Object>
{
    private final String label;
    private final TipWorkflowActivity activity;

    TipStringFunctionCallback(TipWorkflowActivity activity, String label)
    {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void done(Object object, ParseException e)
    {
        activity.saveTransaction(label, (String)object, e);
    }

}
