package com.melratro.fender.fragment.showadd;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Passes recent shows to onRecentShowsFetched. Both overloads share that path, with the raw list
 * and error cast.
 */
final class SelectVenueFindCallback implements FindCallback{
    private final ShowAddSelectVenueFragment fragment;

    SelectVenueFindCallback(ShowAddSelectVenueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object o, Throwable error) {
        fragment.onRecentShowsFetched((List) o, (ParseException) error);
    }

    @Override
    public void done(List recentShows, ParseException e) {
        fragment.onRecentShowsFetched(recentShows, e);
    }
}
