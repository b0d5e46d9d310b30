/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the audio renderer. It decodes and plays nothing; it reports its source's duration.
 */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    private final SampleSource source;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        this.source = source;
    }

    @Override
    protected long getDurationUs() {
        return source.getDurationUs();
    }
}
