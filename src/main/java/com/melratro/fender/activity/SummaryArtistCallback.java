/*
 * Returns a typed Artist fetch and its error to the posting summary activity; typing the callback
 * on Artist removes any need for a cast.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class SummaryArtistCallback implements GetCallback<Artist>
{
    private final PostingSummaryActivity activity;

    SummaryArtistCallback(PostingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Artist object, ParseException e)
    {
        activity.onArtistFetched(object, e);
    }

}
