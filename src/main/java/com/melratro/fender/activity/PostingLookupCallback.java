/*
 * Returns a typed posting lookup to the main activity together with the user captured when the
 * query was issued, so the user travels with the asynchronous result.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class PostingLookupCallback implements GetCallback<Posting>
{
    private final MainActivity activity;
    private final User user;

    PostingLookupCallback(MainActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(Posting object, ParseException e)
    {
        activity.onPostingFetched(user, object, e);
    }

}
