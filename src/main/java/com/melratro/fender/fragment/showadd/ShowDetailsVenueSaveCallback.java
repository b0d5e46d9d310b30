/*
 * Carries a venue and a list through a Parse save and passes them to the summary fragment's
 * onVenueCreated, along with the save's ParseException, or null on success.
 */
package com.melratro.fender.fragment.showadd;

import com.melratro.fender.model.Venue;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;

final class ShowDetailsVenueSaveCallback implements SaveCallback {
    private final ShowAddShowDetailsSummaryFragment fragment;
    private final Venue venue;
    private final ArrayList list;

    ShowDetailsVenueSaveCallback(ShowAddShowDetailsSummaryFragment fragment, Venue venue, ArrayList list) {
        this.fragment = fragment;
        this.venue = venue;
        this.list = list;
    }

    @Override
    public void done(ParseException e) {
        fragment.onVenueCreated(venue, list, e);
    }
}
