/*
 * Forwards the postings and any error from a Parse find query to onSubmittedPostingsFetched on the
 * ArtistBookingsFragment given at construction.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Posting;

final class OpenQueryFindCallback implements FindCallback<Posting> {
    private final ArtistBookingsFragment outer;

    OpenQueryFindCallback(ArtistBookingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void done(List list, ParseException e) {
        outer.onSubmittedPostingsFetched(list, e);
    }
}
