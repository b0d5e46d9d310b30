/*
 * Passes the list and error from a Parse find query straight to
 * ManageShowsActivity.onShowsFetched, which decides how to show them.
 */
package com.melratro.fender.activity.manager;

import com.melratro.fender.model.Show;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ShowsFetchCallback implements FindCallback<Show> {

    private final ManageShowsActivity activity;

    ShowsFetchCallback(ManageShowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(List list, ParseException e) {

        activity.onShowsFetched(list, e);
    }
}
