package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class NestedFindCallback implements FindCallback {
    private final ArtistBookingsFragment.NestedListener outer;

    NestedFindCallback(ArtistBookingsFragment.NestedListener outer) {
        this.outer = outer;
    }

    @Override
    public void done(List list, ParseException e) {
        // Routes the result to the nested listener rather than to the fragment itself.
        outer.onBookingsLoaded(list, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((List)t, (ParseException)e);
    }
}
