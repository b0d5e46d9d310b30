/*
 * Keeps a bid and an Intent across an asynchronous artist fetch, then returns all three, plus any
 * Parse error, to the posting layout activity in one call.
 */
package com.melratro.fender.activity;

import android.content.Intent;

import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidArtistIntentCallback implements GetCallback<ParseObject>
{
    private final Bid bid;
    private final Intent intent;
    private final PostingLayoutActivity activity;

    BidArtistIntentCallback(PostingLayoutActivity activity, Bid bid, Intent intent)
    {
        this.activity = activity;
        this.bid = bid;
        this.intent = intent;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        // A null artist passes the cast unchanged.
        activity.onBidArtistFetched(bid, intent, (Artist)object, e);
    }
}
