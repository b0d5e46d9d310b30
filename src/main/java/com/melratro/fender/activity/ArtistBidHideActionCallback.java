/*
 * Passes a fetched Parse object and any error to the bid screen's hideActionButton, so that method
 * runs only after the fetch returns.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistBidHideActionCallback implements GetCallback<ParseObject> {

    private final ArtistBidLayoutActivity activity;

    ArtistBidHideActionCallback(ArtistBidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        activity.hideActionButton(object, e);
    }
}
