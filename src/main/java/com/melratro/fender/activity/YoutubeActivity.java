/*
 * Plays one YouTube video full screen, taking its id from the YOUTUBE_ID extra. onCreate
 * initializes the player view, and initialization reports back to this activity. On success the
 * video loads and plays. On a recoverable failure, the library's error dialog opens under request
 * code 1, and its result triggers a fresh initialize through getPlayer. Any other failure only
 * shows a toast.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.melratro.fender.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private YouTubePlayerView playerView;
    String videoId;
    String apiKey = "YOUR_YOUTUBE_API_KEY";


    /**
     * The id becomes the YOUTUBE_ID extra that onCreate reads before initializing the player.
     */
    public static Intent createIntent(Context context, String id) {
        Intent callingIntent = new Intent(context, YoutubeActivity.class);
        callingIntent.putExtra("YOUTUBE_ID", id);
        return callingIntent;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this,
                    String.format("There was an error initializing the YouTubePlayer (%1$s)", youTubeInitializationResult.toString()),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // retry initialization after the recovery dialog
        if (requestCode == 1) {
            // getPlayer returns the same player view, so the retry reuses it with the same key and
            // the same listener.
            getPlayer().initialize(apiKey, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the whole app process when this screen closes. A rotation, the home button or the
        // recovery dialog's screen only stops it, and it comes back.
        if (isFinishing()) {
            Process.killProcess(Process.myPid());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra("YOUTUBE_ID");
        setContentView(R.layout.activity_youtube);

        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize(apiKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its own video and position, so setup runs only for a fresh one.
        // The fullscreen button is hidden because the player is already forced to full screen.
        if (!wasRestored) {
            youTubePlayer.setFullscreen(true);
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.setShowFullscreenButton(false);
            youTubePlayer.play();
        }

    }

    /**
     * The player view itself is the provider that onActivityResult initializes again.
     */
    protected YouTubePlayer.Provider getPlayer() {
        return playerView;
    }


}
