/*
 * Forwards a Parse get result to ArtistRatingsActivity.onArtistFetched, narrowing it to Artist on
 * the way.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistRatingsGetCallback implements GetCallback<ParseObject> {

    private final ArtistRatingsActivity activity;

    ArtistRatingsGetCallback(final ArtistRatingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The cast throws ClassCastException if the fetched object is not an Artist, and a null
        // object passes through as null.
        this.activity.onArtistFetched(
                (Artist) parseObject, parseException);
    }

}
