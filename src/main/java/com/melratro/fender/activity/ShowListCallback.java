/*
 * Relays an upcoming shows query's result list and error to the show layout activity unchanged, as
 * a raw List.
 */
package com.melratro.fender.activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class ShowListCallback implements FindCallback<ParseObject>
{
    private final ShowLayoutActivity activity;

    ShowListCallback(ShowLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onUpcomingShowsLoaded(items, e);
    }
}
