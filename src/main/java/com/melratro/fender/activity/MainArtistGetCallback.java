/*
 * Carries an Artist across an asynchronous Parse get and passes it, with the uncast fetched object
 * and any exception, to MainActivity.onManagedArtistFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainArtistGetCallback implements GetCallback<ParseObject> {

    private final MainActivity activity;
    private final Artist artist;

    MainArtistGetCallback(final MainActivity activity, final Artist artist) {
        this.activity = activity;
        this.artist = artist;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The fetched object is passed as a plain ParseObject, so the handler is left to narrow
        // its type.
        this.activity.onManagedArtistFetched(
                this.artist,
                parseObject,
                parseException);
    }

}
