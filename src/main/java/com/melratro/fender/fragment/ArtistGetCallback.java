/*
 * Shared, stateless callback for a single Parse object fetch: it casts the fetched object to
 * Artist and hands it, with any error, to ManageArtistsFragment's static onArtistFetchDone.
 */
package com.melratro.fender.fragment;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistGetCallback implements GetCallback<ParseObject> {

    static final GetCallback instance = new ArtistGetCallback();

    private ArtistGetCallback() {

    }

    @Override
    public void done(ParseObject parseUser, ParseException e) {
        ManageArtistsFragment.onArtistFetchDone((Artist)parseUser, e);
    }
}
