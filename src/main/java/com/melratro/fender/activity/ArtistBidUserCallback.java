/*
 * Carries the artist and bid lists from an earlier step across a Parse user fetch, then returns
 * them with the fetched user and any error to the bid layout activity.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class ArtistBidUserCallback implements GetCallback<ParseObject>
{
    private final List artists, bids;
    private final ArtistBidLayoutActivity activity;

    ArtistBidUserCallback(ArtistBidLayoutActivity activity, List artists, List bids)
    {
        this.activity = activity;
        this.artists = artists;
        this.bids = bids;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onManagerMessagesFetched(artists, bids, (User)object, e);
    }
}
