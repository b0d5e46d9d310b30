/*
 * Reports a finished bid save to the posting summary activity, handing back the saved bid and the
 * text input fragment so the activity gets both with the save outcome.
 */
package com.melratro.fender.activity;

import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Bid;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class BidInputSaveCallback implements SaveCallback
{
    private final Bid bid;
    private final PostingSummaryActivity activity;
    private final GTTextInputFragment fragment;

    BidInputSaveCallback(PostingSummaryActivity activity, Bid bid, GTTextInputFragment fragment)
    {
        this.activity = activity;
        this.bid = bid;
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onBidSaved(bid, fragment, e);
    }
}
