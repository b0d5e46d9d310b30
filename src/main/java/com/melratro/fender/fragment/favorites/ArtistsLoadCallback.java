package com.melratro.fender.fragment.favorites;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers the initial followed-artists fetch to showArtists.
 */
final class ArtistsLoadCallback implements FindCallback {
    private final FavoriteArtistsFragment fragment;

    ArtistsLoadCallback(FavoriteArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object artists, Throwable throwable) {
        // Raw-typed overload. The casts throw ClassCastException for a non-List result or a
        // non-ParseException throwable.
        this.fragment.showArtists((List)artists, (ParseException)throwable);
    }

    @Override
    public void done(List artists, ParseException e) {
        this.fragment.showArtists(artists, e);
    }
}
