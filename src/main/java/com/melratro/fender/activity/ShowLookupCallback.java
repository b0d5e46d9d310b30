package com.melratro.fender.activity;

import com.melratro.fender.model.Show;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Passes a fetched Show and any error to the activity. It holds no state beyond the activity
 * reference.
 */
final class ShowLookupCallback implements GetCallback
{
    private final MainActivity activity;

    ShowLookupCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onRelevantShowFetched((Show)object, e);
    }

    @Override
    public void done(Object item, Throwable throwable)
    {
        activity.onRelevantShowFetched((Show)item, (ParseException)throwable);
    }
}
