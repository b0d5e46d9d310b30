/*
 * Passes a finished save's exception to the posting layout activity's event name handler; no other
 * data goes with it.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class PostingSaveErrorCallback implements SaveCallback
{
    private final PostingLayoutActivity activity;

    PostingSaveErrorCallback(PostingLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onEventNameSaved(e);
    }

}
