/*
 * Passes the result of a Parse background fetch straight to ManageShowsActivity.onArtistFetched,
 * with the fetched object and any error unchanged.
 */
package com.melratro.fender.activity.manager;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ShowsArtistRefreshCallback implements GetCallback<ParseObject> {

    private final ManageShowsActivity activity;

    ShowsArtistRefreshCallback(ManageShowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {

        activity.onArtistFetched(parseObject,e);
    }
}
