/*
 * Carries two lists across an asynchronous Parse get. It passes them in constructor order, with
 * the fetched object cast to User and any exception, to BidLayoutActivity.onMessagesLoaded.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class BidLayoutUserListsGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;
    private final List list;
    private final List others;

    BidLayoutUserListsGetCallback(final BidLayoutActivity activity,
            final List list,
            final List others) {
        this.activity = activity;
        this.list = list;
        this.others = others;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The lists go out in constructor order, list and then others. Both are raw Lists, so the
        // compiler would not catch the two being swapped.
        this.activity.onMessagesLoaded(this.list, this.others,
                (User) parseObject, parseException);
    }

}
