/*
 * Passes a Bid query's result list and error to the posting layout activity; the list arrives as a
 * raw List, so element types are not checked again.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Bid;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class PostingListCallback implements FindCallback<Bid>
{
    private final PostingLayoutActivity activity;

    PostingListCallback(PostingLayoutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(List items, ParseException e)
    {
        activity.onApplicantsLoaded(items, e);
    }
}
