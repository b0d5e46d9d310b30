/*
 * Passes a Parse fetch result, object plus any exception, unchanged to the bid screen's
 * onPostingFetched, holding only the activity reference.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistBidPostingFetchCallback implements GetCallback<ParseObject> {

    private final ArtistBidLayoutActivity activity;

    ArtistBidPostingFetchCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onPostingFetched(object, e);
    }
}
