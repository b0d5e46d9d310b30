/*
 * Delivers a fetched Parse object to the user profile activity as a User; a null result passes the
 * cast unchanged.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class UserProfileCallback implements GetCallback<ParseObject>
{
    private final UserProfileActivity activity;

    UserProfileCallback(UserProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        activity.onUserLoaded((User)object, e);
    }

}
