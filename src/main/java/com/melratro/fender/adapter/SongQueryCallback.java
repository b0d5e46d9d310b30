/*
 * Relays the result of a Parse query for Song objects to the given SongAdapter's onSongsLoaded,
 * passing on both the list and the exception as received.
 */
package com.melratro.fender.adapter;

import com.melratro.fender.model.Song;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class SongQueryCallback implements FindCallback<Song> {
    private final SongAdapter adapter;

    SongQueryCallback(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void done(List<Song> songs, ParseException e) {
        this.adapter.onSongsLoaded(songs, e);
    }
}
