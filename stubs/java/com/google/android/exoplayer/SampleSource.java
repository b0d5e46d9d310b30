/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the source of media samples. The real interface hands out the duration through
 * register().getFormat(track).durationUs; the stand-in asks for it directly.
 */
package com.google.android.exoplayer;

public interface SampleSource {

    /**
     * Duration of the media in microseconds, or TrackRenderer.UNKNOWN_TIME_US.
     */
    long getDurationUs();
}
