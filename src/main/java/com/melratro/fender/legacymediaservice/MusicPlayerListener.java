/*
 * Callback for playback events: a song chosen within a scene, and playback stopping.
 */
package com.melratro.fender.legacymediaservice;

import com.melratro.fender.model.MusicScene;
import com.melratro.fender.model.Song;

public interface MusicPlayerListener {

    void onSongSelected(MusicScene scene, Song song);


    void onPlaybackStopped();
}
