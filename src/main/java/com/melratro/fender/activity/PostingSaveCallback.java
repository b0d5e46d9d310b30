/*
 * Signals the posting layout activity that a save has finished by passing its exception to the
 * event budget handler.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class PostingSaveCallback implements SaveCallback
{
    private final PostingLayoutActivity activity;

    PostingSaveCallback(PostingLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onEventBudgetSaved(e);
    }

}
