package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ArtistShowsFindCallback implements FindCallback {
    private final ArtistShowsFragment fragment;

    ArtistShowsFindCallback(ArtistShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List show, ParseException e) {
        // Passes the result through to the fragment unchanged.
        fragment.onShowsFetched(show, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((List) t, (ParseException) e);
    }
}
