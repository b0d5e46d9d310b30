/*
 * Plays the video whose address arrives in the VIDEO_URL extra. onCreate shows a loading dialog
 * and points the VideoView at the URL. When the player is ready, onPrepared closes the dialog and
 * starts playback.
 */
package com.melratro.fender.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;

public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
    @Bind(R.id.video_view)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();
        String url = intent.getStringExtra("VIDEO_URL");

        // Without a URL, no source or listener is set, so the screen stays empty and no dialog
        // appears.
        if (url != null) {
            showProgressDialogWithMessage("Loading video ...");
            videoView.setVideoPath(url);
            videoView.setOnPreparedListener(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        hideProgressDialog();
        videoView.start();
    }
}
