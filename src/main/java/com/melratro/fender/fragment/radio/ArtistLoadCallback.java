/*
 * Relays the result of a background Parse fetch of an Artist to
 * RadioPlaybackFragment.onArtistFetched, keeping the requested artist so the fragment can check it
 * still matches the shown song.
 */
package com.melratro.fender.fragment.radio;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ArtistLoadCallback implements GetCallback<ParseObject> {

    private final RadioPlaybackFragment fragment;
    private final Artist artist;

    ArtistLoadCallback(@NonNull RadioPlaybackFragment fragment, @NonNull Artist artist) {
        this.fragment = fragment;
        this.artist = artist;
    }

    @Override
    public void done(@Nullable ParseObject object, @Nullable ParseException exception) {
        // The object and exception pass through unchanged, and either may be null.
        fragment.onArtistFetched(artist, object, exception);
    }
}
