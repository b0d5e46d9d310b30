/*
 * When a save finishes, passes the stored error value and the save's exception to the posting
 * summary activity's poster handler.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class ErrorSaveCallback implements SaveCallback
{
    private final Error error;
    private final PostingSummaryActivity activity;

    ErrorSaveCallback(PostingSummaryActivity activity, Error error)
    {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onPosterPrepared(error, e);
    }
}
