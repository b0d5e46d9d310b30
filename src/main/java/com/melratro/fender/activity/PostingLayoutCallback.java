/*
 * Delivers a fetched Parse object to the posting layout activity as a Posting; null passes the
 * cast, while another subclass throws ClassCastException here.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class PostingLayoutCallback implements GetCallback<ParseObject>
{
    private final PostingLayoutActivity activity;

    PostingLayoutCallback(PostingLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onPostingFetched((Posting)object, e);
    }

}
