/*
 * Hands the messages list from a Parse find, plus any exception, to
 * BidLayoutActivity.onMessagesFetched. It does no filtering or checks, so empty results reach the
 * handler unchanged.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Message;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class BidLayoutSecondListFindCallback implements FindCallback<Message> {

    private final BidLayoutActivity activity;

    BidLayoutSecondListFindCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onMessagesFetched(list, e);
    }

}
