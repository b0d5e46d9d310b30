/*
 * Forwards an Artist from a typed Parse get to MainActivity.onArtistFetched. Because the callback
 * is declared as GetCallback<Artist>, no cast is needed here.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainArtistResultGetCallback implements GetCallback<Artist> {

    private final MainActivity activity;

    MainArtistResultGetCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final Artist parseObject,
            final ParseException parseException) {
        this.activity.onArtistFetched(parseObject, parseException);

    }

}
