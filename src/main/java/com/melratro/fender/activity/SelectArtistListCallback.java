/*
 * Hands an artist query's result list and error to the select artist activity; the raw List
 * carries no check on its element types.
 */
package com.melratro.fender.activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class SelectArtistListCallback implements FindCallback<ParseObject>
{
    private final SelectArtistActivity activity;

    SelectArtistListCallback(SelectArtistActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onArtistsLoaded(items, e);
    }
}
