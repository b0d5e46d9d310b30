/*
 * Sends a Parse fetch result, cast to Artist, to a static select artist handler.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class SelectArtistLookupCallback implements GetCallback<ParseObject>
{
    /**
     * One shared instance is enough because the callback holds no fields, and the private
     * constructor keeps it the only one.
     */
    static final GetCallback INSTANCE = new SelectArtistLookupCallback();

    private SelectArtistLookupCallback()
    {
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        SelectArtistActivity.onArtistFetched((Artist)object, e);
    }

}
