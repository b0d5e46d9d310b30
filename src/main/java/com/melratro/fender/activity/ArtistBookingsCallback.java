/*
 * Forwards the object and any exception from a Parse fetch unchanged to the bookings screen's
 * onArtistFetched, holding only the activity reference.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistBookingsCallback implements GetCallback<ParseObject>{

    private final ArtistBookingsActivity activity;

    ArtistBookingsCallback(ArtistBookingsActivity activity){
            this.activity = activity;
            }
    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onArtistFetched(object, e);
        }
}
