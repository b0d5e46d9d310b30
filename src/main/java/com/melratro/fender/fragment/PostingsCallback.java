/*
 * Passes the result list and any ParseException of a Posting query straight to the
 * BookingsFragment given at construction, through its onPostingsLoaded method.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Posting;

final class PostingsCallback implements FindCallback<Posting> {
    private final BookingsFragment fragment;
    PostingsCallback(BookingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List result, ParseException t) {
        fragment.onPostingsLoaded(result, t);
    }
}
