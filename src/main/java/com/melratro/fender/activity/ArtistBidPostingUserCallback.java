/*
 * Keeps the Posting and postings list it was built with so that, when the fetch finishes,
 * onPosterFetched gets them alongside the fetched object cast to User and any error. A non-User
 * object throws ClassCastException; null passes through.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class ArtistBidPostingUserCallback implements GetCallback<ParseObject> {

    private final ArtistBidLayoutActivity activity;
    private final Posting posting;
    private final List postings;

    ArtistBidPostingUserCallback(ArtistBidLayoutActivity activity,Posting posting,List postings){
        this.activity = activity;
        this.posting = posting;
        this.postings = postings;
        }
    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onPosterFetched(posting,postings,(User)object, e);
        }
}
