/*
 * Forwards the result of a Parse single-object fetch, the object or the exception, straight to the
 * bid screen's onBidFetched, keeping no state of its own.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistBidFetchCallback implements GetCallback<ParseObject> {

    private final ArtistBidLayoutActivity activity;
    ArtistBidFetchCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(ParseObject object, ParseException e) {
            activity.onBidFetched(object, e);
        }
}
