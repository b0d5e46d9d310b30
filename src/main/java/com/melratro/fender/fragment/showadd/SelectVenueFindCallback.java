/*
 * Forwards the recent shows from a Parse find query, along with any ParseException, to the
 * fragment's onRecentShowsFetched, so the fragment handles success and failure in one place.
 */
package com.melratro.fender.fragment.showadd;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Show;

final class SelectVenueFindCallback implements FindCallback<Show> {
    private final ShowAddSelectVenueFragment fragment;

    SelectVenueFindCallback(ShowAddSelectVenueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List recentShows, ParseException e) {
        fragment.onRecentShowsFetched(recentShows, e);
    }
}
