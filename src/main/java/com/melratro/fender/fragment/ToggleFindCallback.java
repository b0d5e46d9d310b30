/*
 * Sends the events found by a Parse query, and any error, to onEventsFetched on the
 * ArtistBookingsFragment that created this callback.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Event;

final class ToggleFindCallback implements FindCallback<Event> {
    private final ArtistBookingsFragment outer;

    ToggleFindCallback(ArtistBookingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void done(List list, ParseException e) {
        outer.onEventsFetched(list, e);

    }
}
