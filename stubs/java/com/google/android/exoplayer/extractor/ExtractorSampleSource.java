/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer, 1.5.x). r1 is not served here (the registry
 * holds 2.x only, with a different API), so this is a plain stand-in player: a device that keeps its
 * prepared state, play-when-ready and position and tells its listeners; it makes no sound.
 * This file: the sample source for a media URI. It reads no samples; its duration is the one the
 * platform's MediaMetadataRetriever reports for the URI (under Robolectric: what a test registered with
 * ShadowMediaMetadataRetriever.addMetadata), else unknown.
 */
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.util.HashMap;

public final class ExtractorSampleSource implements SampleSource {
    private final Uri uri;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
            int requestedBufferSize) {
        this.uri = uri;
    }

    @Override
    public long getDurationUs() {
        if (uri == null) {
            return TrackRenderer.UNKNOWN_TIME_US;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return durationMs == null ? TrackRenderer.UNKNOWN_TIME_US : Long.parseLong(durationMs) * 1000;
        } catch (RuntimeException e) {
            return TrackRenderer.UNKNOWN_TIME_US;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened that needs closing
            }
        }
    }
}
