/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the base type of a renderer; it only reports the duration of its media.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    public static final long UNKNOWN_TIME_US = -1;

    /**
     * Duration of the media in microseconds, or UNKNOWN_TIME_US.
     */
    protected abstract long getDurationUs();
}
