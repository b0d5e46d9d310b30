/*
 * Forwards a single fetched Parse object, uncast, and any error to the show layout activity's show
 * handler.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ShowLoadCallback implements GetCallback<ParseObject>
{
    private final ShowLayoutActivity activity;

    ShowLoadCallback(ShowLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e)
    {
        activity.onShowFetched(parseObject, e);
    }

}
