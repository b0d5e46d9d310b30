/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player). The API is not served
 * here and needs the YouTube app as its host, which these machines lack. Plain stand-in: initialize calls
 * back success with a player that keeps the video id and play state; nothing is shown or played.
 * This file: the base activity that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
