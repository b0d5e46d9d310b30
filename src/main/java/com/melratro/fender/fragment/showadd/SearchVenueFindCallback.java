/*
 * Forwards the venue list from a Parse find query, along with any ParseException, to the
 * fragment's onVenuesFetched, so the fragment handles success and failure in one place.
 */
package com.melratro.fender.fragment.showadd;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Venue;

final class SearchVenueFindCallback implements FindCallback<Venue> {
    private final ShowAddSearchVenueFragment fragment;

    SearchVenueFindCallback(ShowAddSearchVenueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List venues, ParseException e) {
        fragment.onVenuesFetched(venues, e);
    }
}
