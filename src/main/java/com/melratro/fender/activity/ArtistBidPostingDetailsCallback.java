/*
 * Forwards the object and any exception from a Parse fetch unchanged to the bid screen's
 * onPostingDetailsFetched, holding only the activity reference.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistBidPostingDetailsCallback implements GetCallback<ParseObject> {

    private final ArtistBidLayoutActivity activity;

    ArtistBidPostingDetailsCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onPostingDetailsFetched(object, e);
    }
}
