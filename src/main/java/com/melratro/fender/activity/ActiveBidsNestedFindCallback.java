package com.melratro.fender.activity;

import com.melratro.fender.model.Bid;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Targets the activity's BidLookupListener rather than the activity, passing the bids and
 * exception to onBidFound.
 */
final class ActiveBidsNestedFindCallback implements FindCallback<Bid> {

    private final ActiveBidsActivity.BidLookupListener activity;

    ActiveBidsNestedFindCallback(final ActiveBidsActivity.BidLookupListener activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List postings, final ParseException e) {
        this.activity.onBidFound(postings, e);
    }

}
