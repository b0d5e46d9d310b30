/*
 * Forwards the Artist from a Parse get query, along with any ParseException, to the fragment's
 * onArtistFetched, so the fragment handles success and failure in one place.
 */
package com.melratro.fender.fragment.showadd;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class SelectVenueGetCallback implements GetCallback<Artist> {
    private final ShowAddSelectVenueFragment fragment;

    SelectVenueGetCallback(ShowAddSelectVenueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Artist object, ParseException e) {
        fragment.onArtistFetched(object, e);
    }
}
