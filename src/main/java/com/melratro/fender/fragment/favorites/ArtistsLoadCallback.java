/*
 * Forwards the result of a Parse Artist find to FavoriteArtistsFragment.showArtists, passing the
 * list and error unchanged; the raw List parameter carries no element type.
 */
package com.melratro.fender.fragment.favorites;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Artist;

final class ArtistsLoadCallback implements FindCallback<Artist> {
    private final FavoriteArtistsFragment fragment;

    ArtistsLoadCallback(FavoriteArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List artists, ParseException e) {
        this.fragment.showArtists(artists, e);
    }
}
