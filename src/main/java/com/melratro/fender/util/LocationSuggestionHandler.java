/*
 * Callback through which a suggested address and its geo point are accepted, or the suggestion is
 * rejected.
 */
package com.melratro.fender.util;

import android.location.Address;

import com.parse.ParseGeoPoint;

public interface LocationSuggestionHandler {
    void acceptLocationSuggestion(Address suggestedAddress, ParseGeoPoint suggestedGeoPoint);

    void rejectLocationSuggestion();
}
