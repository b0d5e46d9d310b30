/*
 * Adapts a Parse GetCallback for MusicPlayerService by passing the fetched object and any
 * ParseException, unchanged, to the service's onArtistFetched.
 */
package com.melratro.fender.legacymediaservice;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class SceneLoadCallback implements GetCallback<ParseObject> {

    private final MusicPlayerService service;

    SceneLoadCallback(MusicPlayerService service) {
        this.service = service;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        service.onArtistFetched(object, e);
    }
}
