/*
 * Connects an ArtistProfileYoutubeViewHolder to its layout: the thumbnail view becomes the
 * youtubeThumbnail field, and a click on the container view calls playVideo through a debouncing
 * listener. Only the thumbnail is stored, so unbind clears just that field; the container is
 * reached only through its listener.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class SongAdapter$ArtistProfileYoutubeViewHolder$$ViewBinder<T extends SongAdapter.ArtistProfileYoutubeViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.youtube_miniature, "field 'youtubeThumbnail'");
        target.youtubeThumbnail = finder.castView(view, R.id.youtube_miniature, "field 'youtubeThumbnail'");
        view = finder.findRequiredView(source, R.id.youtube_container, "method 'playVideo'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.playVideo();
                    }
                });
    }

    @Override public void unbind(T target) {
        target.youtubeThumbnail = null;
    }
}
