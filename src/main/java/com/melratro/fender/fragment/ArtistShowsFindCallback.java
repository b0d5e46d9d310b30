/*
 * Forwards the show list and any error from a Parse find query, unchanged, to onShowsFetched on
 * the ArtistShowsFragment given at construction.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Show;

final class ArtistShowsFindCallback implements FindCallback<Show> {
    private final ArtistShowsFragment fragment;

    ArtistShowsFindCallback(ArtistShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List show, ParseException e) {
        fragment.onShowsFetched(show, e);
    }
}
