/*
 * Plays a looping intro video from a raw resource on a SurfaceView behind the welcome screen's app
 * bar. The MediaPlayer is created with the view and starts only while the fragment is the visible
 * page. When the surface goes away the player pauses and saves its position, and it restarts from
 * there when the surface returns or the page becomes visible again. The surface callbacks attach
 * the player to the display and keep the app bar above the video, and onDestroy releases the
 * player.
 */
package com.melratro.fender.fragment.radio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.widget.GTToolbar;

public class RadioWelcomeFragment extends BaseFragment implements SurfaceHolder.Callback {

    @Bind(R.id.radio_intro_movie)
    SurfaceView surfaceView;
    @Bind(R.id.toolbar)
    GTToolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appBar;


    /**
     * Null if MediaPlayer.create fails; every use checks it first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds at which playback paused in surfaceDestroyed; each restart seeks back to it.
     */
    private int savedPosition = 0;
    /**
     * Set once the player is usable and cleared on release, so the start paths skip a released
     * player.
     */
    private boolean prepared = false;
    private View.OnClickListener playClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_welcome, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar(toolbar);
        surfaceView.getHolder().addCallback(this);

        mediaPlayer = MediaPlayer.create(getContext(), R.raw.radio);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (getUserVisibleHint()) {
                    mp.start();
                }
            });
            // create() returns an already prepared player, so the listener above does not fire.
            prepared = true;
            if (getUserVisibleHint()) {
                mediaPlayer.start();
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && prepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.seekTo(savedPosition);
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            prepared = false;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // setDisplay is called only with a valid surface; the player needs a display to show video
        // frames.
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setDisplay(holder);
        }
        if (isViewCreated()) {
            // The app bar is raised again each time the surface is created or changed, so it stays
            // above the video.
            appBar.bringToFront();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared && getUserVisibleHint()) {
            mediaPlayer.start();
            mediaPlayer.seekTo(savedPosition);
        }
        if (isViewCreated()) {
            appBar.bringToFront();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Skipped once the host is destroyed, leaving the player to onDestroy.
        if (isHostDestroyed() || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            savedPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @OnClick(R.id.radio_play)
    void playRadio(View view) {
        if (playClickListener != null) {
            playClickListener.onClick(view);
        }
    }
}
