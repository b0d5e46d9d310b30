package com.melratro.fender;

import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Creates a fresh parse query to use on instances where the query needs to be
 * created again (e.g. on retry)
 */
public interface QueryFactory<T extends ParseObject> {
    /**
     * Return a new query on each call so a retry starts from a fresh one.
     */
    public ParseQuery<T> create();
}
