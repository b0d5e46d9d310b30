package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class OpenQueryFindCallback implements FindCallback {
    private final ArtistBookingsFragment outer;

    OpenQueryFindCallback(ArtistBookingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void done(List list, ParseException e) {
        // Passes the result through to the fragment unchanged.
        outer.onBookingsFetched(list, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((List) t, (ParseException) e);
    }
}
