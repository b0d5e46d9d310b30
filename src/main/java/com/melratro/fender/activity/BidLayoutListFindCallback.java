/*
 * Passes the show list from a Parse find, with its exception, to BidLayoutActivity.onShowsFetched.
 * The raw List leaves element types unchecked until the handler reads them.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Show;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class BidLayoutListFindCallback implements FindCallback<Show> {

    private final BidLayoutActivity activity;

    BidLayoutListFindCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onShowsFetched(list, e);
    }


}
