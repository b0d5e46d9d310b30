package com.melratro.fender;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * A generic interface class that is used to make ParseQuery finds
 * more cohesive.
 *
 * Providing a query factory and this callback lets a class decide how
 * a list of objects are handled in a single place.
 */
public interface ParseResultCallback<PO extends ParseObject> {
    /**
     * Receives a whole find result together with its exception, as a FindCallback would.
     */
    public void onResults(List<PO> results, ParseException e);
    public void onObject(PO object);
}
