/*
 * Carries a message and a text-input fragment across an asynchronous Parse get. It then hands
 * them, the fetched Artist and any error to BidLayoutActivity.onMessageSaved.
 */
package com.melratro.fender.activity;

import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLayoutArtistGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;
    /**
     * The text is captured at construction, and since a String cannot change, the handler gets it
     * exactly as it was when the fetch began.
     */
    private final String message;
    private final GTTextInputFragment fragment;

    BidLayoutArtistGetCallback(
            final BidLayoutActivity activity,
            final String message,
            final GTTextInputFragment fragment) {
        this.activity = activity;
        this.message = message;
        this.fragment = fragment;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The Artist cast fails with ClassCastException for any other object type, while null
        // passes through unchanged.
        this.activity.onMessageSaved(
                this.message,
                this.fragment,
                (Artist) parseObject,
                parseException);
    }

}
