/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player). The API is not served
 * here and needs the YouTube app as its host, which these machines lack. Plain stand-in: initialize calls
 * back success with a player that keeps the video id and play state; nothing is shown or played.
 * This file: the player interface with its Provider and OnInitializedListener.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    void play();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);
}
