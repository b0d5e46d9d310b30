/*
 * Keeps a Posting and a list across an asynchronous Parse get. It then passes them, the fetched
 * object cast to User and any exception to BidLayoutActivity.onManagerFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class BidLayoutPostingUserGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;
    private final Posting posting;
    /**
     * Only the reference is stored, so any change made to this list before done runs is visible to
     * the handler.
     */
    private final List list;

    BidLayoutPostingUserGetCallback(final BidLayoutActivity activity,
            final Posting posting, final List list) {
        this.activity = activity;
        this.posting = posting;
        this.list = list;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // A fetched object that is not a User throws ClassCastException here.
        this.activity.onManagerFetched(this.posting, this.list,
                (User) parseObject, parseException);
    }

}
