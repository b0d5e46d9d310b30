/*
 * Passes the result list and any ParseException of an Event query straight to the BookingsFragment
 * given at construction, through its onBookingsLoaded method.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Event;

final class BookingsCallback implements FindCallback<Event> {
    private final BookingsFragment fragment;
    BookingsCallback(BookingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List result, ParseException t) {
        fragment.onBookingsLoaded(result, t);
    }
}
