/*
 * Passes a fetched Parse object, still typed as the base ParseObject, and any error to the open
 * postings activity's artist handler.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class OpenPostingsCallback implements GetCallback<ParseObject>
{
    private final OpenPostingsActivity activity;

    OpenPostingsCallback(OpenPostingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e)
    {
        activity.onArtistFetched(parseObject, e);
    }

}
