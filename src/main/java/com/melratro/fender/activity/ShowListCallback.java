package com.melratro.fender.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Forwards the upcoming shows query list and any error to the show layout activity through one
 * handler.
 */
final class ShowListCallback implements FindCallback
{
    private final ShowLayoutActivity activity;

    ShowListCallback(ShowLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Object item, Throwable throwable)
    {
        activity.onUpcomingShowsLoaded((List)item, (ParseException)throwable);
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onUpcomingShowsLoaded(items, e);
    }
}
