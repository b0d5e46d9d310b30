/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player). The API is not served
 * here and needs the YouTube app as its host, which these machines lack. Plain stand-in: initialize calls
 * back success with a player that keeps the video id and play state; nothing is shown or played.
 * This file: the view that provides the player; initialize answers success at once.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    /** The player: keeps what it is told, shows and plays nothing. */
    private static final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private boolean showFullscreenButton = true;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            this.playing = true;
        }

        @Override
        public void play() {
            if (videoId != null) {
                playing = true;
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            this.showFullscreenButton = show;
        }

        @Override
        public String toString() {
            return "YouTubePlayer{videoId=" + videoId + ", playing=" + playing + ", fullscreen=" + fullscreen
                    + ", showFullscreenButton=" + showFullscreenButton + "}";
        }
    }
}
