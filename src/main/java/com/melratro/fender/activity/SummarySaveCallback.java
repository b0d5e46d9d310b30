/*
 * Tells the posting summary activity that a posting save has finished by forwarding only the
 * save's exception.
 */
package com.melratro.fender.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class SummarySaveCallback implements SaveCallback
{
    private final PostingSummaryActivity activity;

    SummarySaveCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onPostingSaved(e);
    }

}
