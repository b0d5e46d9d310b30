/*
 * Hands the Message list and any error from a Parse query to the bid screen's onMessagesFetched,
 * passing the list on unchecked and keeping no state.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Message;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ArtistBidFindCallback implements FindCallback<Message> {

    private final ArtistBidLayoutActivity activity;

    ArtistBidFindCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(List list, ParseException e) {
        activity.onMessagesFetched(list, e);
    }
}
