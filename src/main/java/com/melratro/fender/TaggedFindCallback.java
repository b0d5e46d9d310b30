package com.melratro.fender;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Allows parse to have a consistent callback for tagging requests.
 *
 * Basically if you have a query task to perform (e.g. getting user's calendar events) and are
 * calling via AsyncTask you don't really know the order the results come back from onPostExecute.
 * Adding a tag exposes it to the AsyncTask.
 */
public abstract class TaggedFindCallback<T extends ParseObject> implements FindCallback<T> {

    /**
     * Set once in the constructor and handed back with every result, so callers can match results
     * to requests.
     */
    private final Object tag;

    public TaggedFindCallback(Object tag) {
        this.tag = tag;
    }

    @Override
    public void done(List<T> invitedEvents, ParseException e) {
        // Passes the list and exception through exactly as received, with the constructor's tag
        // placed first.
        handleResult(tag, invitedEvents, e);
    }

    /*
     * Basically just like the done() method but now takes a tag
     * which was passed in the constructor.
     */
    public abstract void handleResult(Object tag, List<T> invitedEvents, ParseException e);
}
