/*
 * Returns a typed bid lookup to the main activity together with the user captured when the query
 * started; because the callback is typed on Bid, no cast is needed.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Bid;
import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLookupCallback implements GetCallback<Bid>
{
    private final MainActivity activity;
    private final User user;

    BidLookupCallback(MainActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(Bid object, ParseException e)
    {
        activity.onBidFetched(user, object, e);
    }
}
