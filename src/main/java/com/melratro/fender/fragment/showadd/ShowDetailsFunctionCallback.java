/*
 * Carries a list and a venue through a Parse cloud-function call. It then hands them, along with
 * the function's result and any ParseException, to the summary fragment's onVenueResolved.
 */
package com.melratro.fender.fragment.showadd;

import com.melratro.fender.model.Venue;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;

final class ShowDetailsFunctionCallback implements FunctionCallback<Object> {
    private final ShowAddShowDetailsSummaryFragment fragment;
    private final ArrayList list;
    private final Venue venue;

    ShowDetailsFunctionCallback(ShowAddShowDetailsSummaryFragment fragment,
                                       ArrayList list, Venue venue) {
        this.fragment = fragment;
        this.list = list;
        this.venue = venue;
    }

    @Override
    public void done(Object o, ParseException e) {
        fragment.onVenueResolved(list, venue, o, e);
    }
}
