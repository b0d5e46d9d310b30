package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ManageArtistsFindCallback implements FindCallback {
    private final ManageArtistsFragment manageArtistsFragment;

    ManageArtistsFindCallback(ManageArtistsFragment manageArtistsFragment) {
        this.manageArtistsFragment = manageArtistsFragment;
    }

    @Override
    public void done(List list, ParseException e) {
        // Hands the fetched list and error straight to the fragment. Either may be null.
        manageArtistsFragment.onArtistsFetched(list, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((List)t, (ParseException)e);
    }
}
