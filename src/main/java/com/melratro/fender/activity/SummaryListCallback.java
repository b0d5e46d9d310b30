/*
 * Returns a Bid query's results to the posting summary activity together with the string key and
 * the text input fragment captured when the query started; the list is passed raw, so its element
 * types are not checked.
 */
package com.melratro.fender.activity;

import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Bid;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class SummaryListCallback implements FindCallback<Bid>
{
    private final PostingSummaryActivity activity;
    private final String key;
    private final GTTextInputFragment fragment;

    SummaryListCallback(PostingSummaryActivity activity, String key, GTTextInputFragment fragment)
    {
        this.activity = activity;
        this.key = key;
        this.fragment = fragment;
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onArtistBidFound(key, fragment, items, e);
    }
}
