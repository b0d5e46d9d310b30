/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the player itself. As in r1, listeners are called on the looper of the thread that made the
 * player (else the main looper): state changes after prepare/seek arrive as posted events, while
 * setPlayWhenReady tells the listeners at once with the current state. After prepare the state goes
 * PREPARING then READY. While READY and play-when-ready, the position advances with the clock; when the
 * media's duration is known, reaching it (by playing or by seeking) gives ENDED.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {
    private final Handler eventHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int pendingPlayWhenReadyAcks;
    private boolean released;
    /** Set by prepare until its READY (or ENDED) event has been delivered. */
    private boolean preparing;
    /** Bumped by prepare, seekTo and release, so events posted before them are dropped. */
    private int generation;

    private long durationMs = UNKNOWN_TIME;
    /** Position at positionSetAtMs (elapsed realtime); it advances from there while playing. */
    private long positionMs;
    private long positionSetAtMs;

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            freezePosition();
            positionMs = durationMs;
            setStateAndNotify(STATE_ENDED);
        }
    };

    ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(final TrackRenderer... renderers) {
        if (released) {
            return;
        }
        final int preparedGeneration = ++generation;
        eventHandler.removeCallbacks(endOfMedia);
        preparing = true;
        durationMs = UNKNOWN_TIME;
        positionMs = 0;
        positionSetAtMs = SystemClock.elapsedRealtime();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedGeneration != generation) {
                    return;
                }
                setStateAndNotify(STATE_PREPARING);
            }
        });
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedGeneration != generation) {
                    return;
                }
                preparing = false;
                durationMs = durationOf(renderers);
                freezePosition();
                if (durationMs != UNKNOWN_TIME && positionMs >= durationMs) {
                    positionMs = durationMs;
                    setStateAndNotify(STATE_ENDED);
                } else {
                    setStateAndNotify(STATE_READY);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        pendingPlayWhenReadyAcks++;
        scheduleEndOfMedia();
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingPlayWhenReadyAcks--;
                if (pendingPlayWhenReadyAcks == 0 && !released) {
                    for (Listener listener : listeners) {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        this.positionMs = Math.max(0, positionMs);
        this.positionSetAtMs = SystemClock.elapsedRealtime();
        if (preparing || (playbackState != STATE_READY && playbackState != STATE_ENDED)) {
            // Not prepared yet: a pending prepare starts from this position.
            return;
        }
        final int seekGeneration = ++generation;
        eventHandler.removeCallbacks(endOfMedia);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (seekGeneration != generation) {
                    return;
                }
                freezePosition();
                if (durationMs != UNKNOWN_TIME && ExoPlayerImpl.this.positionMs >= durationMs) {
                    ExoPlayerImpl.this.positionMs = durationMs;
                    setStateAndNotify(STATE_ENDED);
                } else {
                    setStateAndNotify(STATE_READY);
                }
            }
        });
    }

    @Override
    public void release() {
        freezePosition();
        released = true;
        generation++;
        eventHandler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isAdvancing()) {
            return positionMs;
        }
        long position = positionMs + (SystemClock.elapsedRealtime() - positionSetAtMs);
        return durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position;
    }

    private boolean isAdvancing() {
        return !released && playWhenReady && playbackState == STATE_READY;
    }

    /** Fixes the current position as the new starting point, before anything that may change isAdvancing. */
    private void freezePosition() {
        positionMs = getCurrentPosition();
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    private void setStateAndNotify(int state) {
        freezePosition();
        playbackState = state;
        scheduleEndOfMedia();
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void scheduleEndOfMedia() {
        eventHandler.removeCallbacks(endOfMedia);
        if (isAdvancing() && durationMs != UNKNOWN_TIME) {
            eventHandler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private static long durationOf(TrackRenderer[] renderers) {
        long durationUs = TrackRenderer.UNKNOWN_TIME_US;
        if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
                long rendererDurationUs = renderer == null ? TrackRenderer.UNKNOWN_TIME_US : renderer.getDurationUs();
                if (rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US) {
                    return UNKNOWN_TIME;
                }
                durationUs = Math.max(durationUs, rendererDurationUs);
            }
        }
        return durationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : durationUs / 1000;
    }
}
