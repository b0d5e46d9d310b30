/*
 * Adapts a Parse GetCallback so the fetched object and any ParseException reach
 * EventedDetailView.onHostFetched along with the user given at construction.
 */
package com.melratro.fender.widget;

import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class UserEventedCallback implements GetCallback<ParseObject> {
    private final EventedDetailView view;
    private final User user;

    UserEventedCallback(EventedDetailView view, User user) {
        this.view = view;
        this.user = user;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        view.onHostFetched(user, object, e);
    }
}
