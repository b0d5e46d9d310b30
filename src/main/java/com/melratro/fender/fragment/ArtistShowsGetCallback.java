/*
 * Passes the fetched artist object and any Parse error from a single-object fetch straight to
 * onArtistFetched on the ArtistShowsFragment supplied at construction.
 */
package com.melratro.fender.fragment;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistShowsGetCallback implements GetCallback<ParseObject> {
    private final ArtistShowsFragment fragment;

    ArtistShowsGetCallback(ArtistShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseObject artist, ParseException e) {
        fragment.onArtistFetched(artist, e);
    }
}
