/*
 * Routes the bids returned by a Parse find query, along with any error, to onBidsFetched on the
 * ArtistBookingsFragment.NestedListener it was created with.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Bid;

final class NestedFindCallback implements FindCallback<Bid> {
    private final ArtistBookingsFragment.NestedListener outer;

    NestedFindCallback(ArtistBookingsFragment.NestedListener outer) {
        this.outer = outer;
    }

    @Override
    public void done(List list, ParseException e) {
        outer.onBidsFetched(list, e);
    }
}
