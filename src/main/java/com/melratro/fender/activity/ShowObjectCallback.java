/*
 * Passes a fetched Parse object and its error to the show layout activity's artist profile handler
 * without casting.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ShowObjectCallback implements GetCallback<ParseObject>
{
    private final ShowLayoutActivity activity;

    ShowObjectCallback(ShowLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onArtistProfileFetched(object, e);
    }

}
