/*
 * Passes the result of a Parse background fetch straight to ManageArtistActivity.onArtistFetched,
 * with the fetched object and any error unchanged.
 */
package com.melratro.fender.activity.manager;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistRefreshCallback implements GetCallback<ParseObject> {

    private final ManageArtistActivity activity;

    ArtistRefreshCallback(ManageArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject ParseObject, ParseException e) {
        activity.onArtistFetched(ParseObject, e);
    }
}
