/*
 * Passes the show list and exception from a Parse find to ArtistProfileActivity.onShowsLoaded. The
 * callback does no checks, so whatever the find returns reaches the handler as it is.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Show;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ArtistProfileListFindCallback implements FindCallback<Show> {

    private final ArtistProfileActivity activity;

    ArtistProfileListFindCallback(final ArtistProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onShowsLoaded(list, e);
    }

}
