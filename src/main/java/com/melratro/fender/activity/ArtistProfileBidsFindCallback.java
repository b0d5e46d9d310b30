/*
 * Forwards the list and exception from a Parse find over songs to
 * ArtistProfileActivity.onMediaLoaded unchanged, and the raw List carries no element type at
 * compile time.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Song;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ArtistProfileBidsFindCallback implements FindCallback<Song> {

    private final ArtistProfileActivity activity;

    ArtistProfileBidsFindCallback(final ArtistProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onMediaLoaded(list, e);
    }

}
