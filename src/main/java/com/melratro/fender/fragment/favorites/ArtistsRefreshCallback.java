/*
 * Forwards the result of a Parse Artist find to FavoriteArtistsFragment.refreshArtists, which also
 * hides the host progress indicator, passing the list and error unchanged.
 */
package com.melratro.fender.fragment.favorites;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Artist;

final class ArtistsRefreshCallback implements FindCallback<Artist> {
    private final FavoriteArtistsFragment fragment;

    ArtistsRefreshCallback(FavoriteArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List artists, ParseException e) {
        this.fragment.refreshArtists(artists, e);
    }
}
