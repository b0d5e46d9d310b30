/*
 * Hands the ratings list and exception from a Parse find to ArtistRatingsActivity.onRatingsLoaded
 * unchanged, so the handling of errors and empty results lives in that method.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.ArtistRating;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ArtistRatingsFindCallback implements FindCallback<ArtistRating> {

    private final ArtistRatingsActivity activity;

    ArtistRatingsFindCallback(final ArtistRatingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onRatingsLoaded(list, e);
    }

}
