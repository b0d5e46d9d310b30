package com.melratro.fender.fragment;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Holds no state, so one shared instance serves every request. Results go to a static method, not
 * to a fragment instance.
 */
final class ArtistGetCallback implements GetCallback {

    static final GetCallback instance = new ArtistGetCallback();

    private ArtistGetCallback() {

    }

    @Override
    public void done(ParseObject parseUser, ParseException e) {
        ManageArtistsFragment.onArtistFetchDone((Artist)parseUser, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((ParseObject) t, (ParseException) e);
    }
}
