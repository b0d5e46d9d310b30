/*
 * Forwards the object fetched by a Parse get, and any error, straight to
 * ActiveBidsActivity.onArtistFetched without casting or checking either one.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ActiveBidsGetCallback implements GetCallback<ParseObject> {

    private final ActiveBidsActivity activity;

    ActiveBidsGetCallback(final ActiveBidsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject, final ParseException e) {
        this.activity.onArtistFetched(parseObject, e);
    }

}
