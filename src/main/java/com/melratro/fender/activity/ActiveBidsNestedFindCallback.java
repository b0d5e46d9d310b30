package com.melratro.fender.activity;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Targets an ActiveBidsActivity$2 instance rather than the activity, passing the postings and
 * exception to onPostingsFound.
 */
final class ActiveBidsNestedFindCallback implements FindCallback {

    private final ActiveBidsActivity$2 activity;

    ActiveBidsNestedFindCallback(final ActiveBidsActivity$2 activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List postings, final ParseException e) {
        this.activity.onPostingsFound(postings, e);
    }

}
