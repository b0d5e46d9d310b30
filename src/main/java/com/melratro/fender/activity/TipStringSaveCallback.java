/*
 * Holds a message across a save, then gives it and the save's exception to the tip workflow step
 * that charges the tip after the customer is saved.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class TipStringSaveCallback implements SaveCallback
{
    private final String message;
    private final TipWorkflowActivity activity;

    TipStringSaveCallback(TipWorkflowActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void done(ParseException e)
    {
        activity.chargeTipAfterCustomerSaved(message, e);
    }

}
