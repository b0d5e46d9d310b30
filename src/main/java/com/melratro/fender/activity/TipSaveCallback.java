/*
 * Forwards a finished save's exception, and nothing else, to the tip workflow activity's tip saved
 * handler.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class TipSaveCallback implements SaveCallback
{
    private final TipWorkflowActivity activity;

    TipSaveCallback(TipWorkflowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onTipSaved(e);
    }

}
