/*
 * Relays the bids found by a Parse query, plus any error, to the PostingListener that started the
 * lookup, whose onBidsFound decides whether to open the first bid or report failure.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Bid;

final class BidFindCallback implements FindCallback<Bid> {
    private final OpenPostingsItemFragment.PostingListener nestedListener;

    BidFindCallback(OpenPostingsItemFragment.PostingListener nestedListener) {
        this.nestedListener = nestedListener;
    }

    @Override
    public void done(List list, ParseException e) {
        this.nestedListener.onBidsFound(list, e);
    }
}
