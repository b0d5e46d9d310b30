/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the player interface, its Factory, Listener and state constants.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    final class Factory {
        private Factory() {
        }

        /**
         * The buffer sizes are accepted and not used: nothing is buffered here.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount, minBufferMs, minRebufferMs);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    long UNKNOWN_TIME = -1;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int getPlaybackState();

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void release();

    long getDuration();

    long getCurrentPosition();
}
