/*
 * Forwards a Parse get result, cast to Artist, with any exception to
 * EventSummaryActivity.onChatArtistFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class EventSummaryArtistGetCallback implements GetCallback<ParseObject> {

    private final EventSummaryActivity activity;

    EventSummaryArtistGetCallback(final EventSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The cast throws ClassCastException for an object that is not an Artist, and null passes
        // through unchanged.
        this.activity.onChatArtistFetched((Artist) parseObject, parseException);
    }

}
