package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Holds the list given at construction and passes it to onMessagesPostingFetched, along with the
 * fetched object cast to Posting.
 */
final class BidLayoutPostingGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;
    private final List list;

    BidLayoutPostingGetCallback(final BidLayoutActivity activity, final List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        this.activity.onMessagesPostingFetched(this.list, (Posting) parseObject,
                parseException);
    }

}
