/*
 * Forwards the fetched object and any exception from a Parse get to
 * ArtistProfileActivity.onMetadataFetched, so that method handles a failure or an unexpected
 * object.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistProfileGetCallback implements GetCallback<ParseObject> {

    private final ArtistProfileActivity activity;

    ArtistProfileGetCallback(final ArtistProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject, final ParseException e) {
        this.activity.onMetadataFetched(parseObject, e);
    }

}
