/*
 * Bridges a Parse artist fetch back into the posting layout activity. It keeps the event and the
 * prepared Intent so the activity receives them together with the fetched artist and any error.
 */
package com.melratro.fender.activity;

import android.content.Intent;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistIntentCallback implements GetCallback<ParseObject>
{
    private final PostingLayoutActivity.PostingLayoutEvent artistBid;
    private final Intent intent;
    private final PostingLayoutActivity activity;

    ArtistIntentCallback(PostingLayoutActivity activity, PostingLayoutActivity.PostingLayoutEvent artistBid, Intent intent)
    {
        this.activity = activity;
        this.artistBid = artistBid;
        this.intent = intent;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        // The cast to Artist lets null through but throws ClassCastException if Parse returns
        // another subclass.
        activity.onArtistFetchedForBidLayout(artistBid, intent, (Artist)object, e);
    }
}
