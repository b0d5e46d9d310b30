/*
 * Forwards a Parse get result to BidLayoutActivity.onPostingFetched as a Posting, along with the
 * exception.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLayoutPostingResultGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;

    BidLayoutPostingResultGetCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
ParseException e) {
        // The cast throws ClassCastException if the object is not a Posting, and null passes
        // through to the handler unchanged.
        this.activity.onPostingFetched((Posting) parseObject, e);
    }

}
