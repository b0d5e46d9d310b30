/*
 * Delivers a fetched Artist, already typed by the Parse callback, and any exception to the edit
 * screen's onArtistFetched without further checks.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistEditCallback implements GetCallback<Artist> {

    private final ArtistEditActivity activity;

    ArtistEditCallback(ArtistEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Artist object, ParseException e) {
        activity.onArtistFetched(object, e);
    }

}
