/*
 * Sends a fetched Parse object and its error straight to the show layout activity's method that
 * opens an artist profile.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ShowUpdateCallback implements GetCallback<ParseObject>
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

}
