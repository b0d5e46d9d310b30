/*
 * Adapts a Parse find callback so its results reach ActiveBidsActivity.onPostingsLoaded together
 * with an exception captured at construction.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ActiveBidsErrorFindCallback implements FindCallback<Posting> {

    private final ActiveBidsActivity activity;
    /**
     * This exception comes from an earlier step and is passed first, so the handler sees it next
     * to the find's own exception.
     */
    private final ParseException error;

    ActiveBidsErrorFindCallback(final ActiveBidsActivity activity, final ParseException error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onPostingsLoaded(this.error, list, e);
    }

}
