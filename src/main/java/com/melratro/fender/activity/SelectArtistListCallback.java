package com.melratro.fender.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers the artist query list and any error to onArtistsLoaded. Both overloads feed the same
 * handler.
 */
final class SelectArtistListCallback implements FindCallback
{
    private final SelectArtistActivity activity;

    SelectArtistListCallback(SelectArtistActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object item, Throwable throwable)
    {
        activity.onArtistsLoaded((List)item, (ParseException)throwable);
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onArtistsLoaded(items, e);
    }
}
