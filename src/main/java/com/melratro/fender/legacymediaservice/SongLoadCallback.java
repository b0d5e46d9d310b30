/*
 * Adapts a Parse GetCallback for one Song to MusicPlayerService, forwarding the song, the
 * exception and the request id to onRadioSongFetched.
 */
package com.melratro.fender.legacymediaservice;

import com.melratro.fender.model.Song;
import com.parse.GetCallback;
import com.parse.ParseException;

/***
 * Callback for fetching a single song
 */
final class SongLoadCallback implements GetCallback<Song> {

    private final MusicPlayerService service;
    /**
     * Fixed at construction and sent back with the result, so the service can match the song to
     * the request that fetched it.
     */
    private final int requestId;

    SongLoadCallback(MusicPlayerService service, int requestId) {
        this.service = service;
        this.requestId = requestId;
    }


    @Override
    public void done(Song object, ParseException e) {
        service.onRadioSongFetched(requestId, object, e);
    }
}
