package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * When the fetch completes, calls openArtistProfile directly with the uncast object and any error.
 */
final class ShowUpdateCallback implements GetCallback
{
    private final ShowLayoutActivity activity;

    ShowUpdateCallback(ShowLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.openArtistProfile(object, e);
    }

    @Override
    public void done(Object item, Throwable throwable)
    {
        activity.openArtistProfile((ParseObject)item, (ParseException)throwable);
    }
}
