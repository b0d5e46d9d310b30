/*
 * Adapts a Parse GetCallback so that, when the fetch finishes, the fetched object and any
 * ParseException reach EventedDetailView.onSelectedArtistFetched together with the artist and
 * evented given at construction.
 */
package com.melratro.fender.widget;

import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Evented;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistEventedCallback implements GetCallback<ParseObject> {
    private final EventedDetailView view;
    private final Artist artist;
    private final Evented evented;

    ArtistEventedCallback(EventedDetailView view, Artist artist, Evented evented) {
        this.view = view;
        this.artist = artist;
        this.evented = evented;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        // The object is cast to Artist before the call; a null object passes through as null.
        view.onSelectedArtistFetched(artist, evented, (Artist) object, e);
    }
}
