/*
 * Forwards a fetched Parse object to the tip workflow activity as an Artist; null passes the cast,
 * and another subclass throws ClassCastException.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class TipArtistCallback implements GetCallback<ParseObject>
{
    private final TipWorkflowActivity activity;

    TipArtistCallback(TipWorkflowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onArtistFetched((Artist)object, e);
    }

}
