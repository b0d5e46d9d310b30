package com.melratro.fender.fragment.favorites;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers the onResume refetch to refreshArtists, which also hides host progress.
 */
final class ArtistsRefreshCallback implements FindCallback {
    private final FavoriteArtistsFragment fragment;

    ArtistsRefreshCallback(FavoriteArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object artists, Throwable throwable) {
        // Raw-typed overload. A non-List result or a non-ParseException throwable fails these
        // casts.
        this.fragment.refreshArtists((List)artists, (ParseException)throwable);
    }

    @Override
    public void done(List artists, ParseException e) {
        this.fragment.refreshArtists(artists, e);
    }
}
