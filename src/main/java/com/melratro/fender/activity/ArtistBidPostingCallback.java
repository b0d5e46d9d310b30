/*
 * Carries a postings list, captured at construction, through a Parse fetch so onPostingUserFetched
 * receives it with the fetched object cast to Posting and any error; a non-Posting object throws
 * ClassCastException.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class ArtistBidPostingCallback implements GetCallback<ParseObject>{

    private final ArtistBidLayoutActivity activity;
    private final List postings;

    ArtistBidPostingCallback(ArtistBidLayoutActivity activity,List postings){
            this.activity = activity;
            this.postings = postings;
            }
    @Override
    public void done(ParseObject object, ParseException e) {
        activity.onPostingUserFetched(postings,(Posting) object, e);
        }
}
