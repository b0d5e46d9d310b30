/*
 * Passes a fetched Parse object, uncast, and its error to the posting summary activity's posting
 * handler.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class SummaryObjectCallback implements GetCallback<ParseObject>
{
    private final PostingSummaryActivity activity;

    SummaryObjectCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onPostingFetched(object, e);
    }

}
