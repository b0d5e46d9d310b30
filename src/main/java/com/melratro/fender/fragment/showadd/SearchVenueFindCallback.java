package com.melratro.fender.fragment.showadd;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Forwards a venue search result to onVenuesFetched. Both overloads end there, casting the raw
 * list and error.
 */
final class SearchVenueFindCallback implements FindCallback{
    private final ShowAddSearchVenueFragment fragment;

    SearchVenueFindCallback(ShowAddSearchVenueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object o, Throwable error) {
        // The error must be null or a ParseException for this cast to succeed.
        fragment.onVenuesFetched((List) o, (ParseException) error);
    }

    @Override
    public void done(List venues, ParseException e) {
        fragment.onVenuesFetched(venues, e);
    }
}
