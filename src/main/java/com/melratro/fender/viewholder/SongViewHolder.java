/*
 * Shows a song row with song name, artist name, artist icon and an embedded player. The bound Song
 * is stored as the item view's tag. A row click reports it to the selection listener. A player
 * click passes it to the play listener. Until bindSong runs, the row shows placeholder text and
 * icon, and the player has no song.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.adapter.SongAdapter;
import com.melratro.fender.framework.IconPlayerWithTextViewHolder;
import com.melratro.fender.model.Song;

public class SongViewHolder extends IconPlayerWithTextViewHolder implements View.OnClickListener {

    SongAdapter.SongSelectionListener clickListener;

    public SongViewHolder(ViewGroup parent, SongAdapter.SongSelectionListener clickListener, SongAdapter.SongPlayListener playListener) {
        super(IconPlayerWithTextViewHolder.inflate(parent.getContext(), parent));
        title.setText("Song name goes here");
        icon.setImageResource(R.drawable.artist_placeholder);
        subtitle.setText("Date and time goes here.");

        this.clickListener = clickListener;

        // With a null tag, the player handler ignores taps made before the first bind.
        itemView.setTag(null);
        itemView.setOnClickListener(this);

        playerView.setSong(null);
        playerView.setOnClickListener(v -> {
            // The song is read from the tag at tap time, so a recycled row requests its currently
            // bound song, not an earlier one.
            if (playListener != null && itemView.getTag() != null && itemView.getTag() instanceof Song) {
                playListener.onPlayRequested((Song) itemView.getTag());
            }
        });
    }

    @Override
    public void bindItem(Object model) {
        bindSong((Song)model);
    }

    public void bindSong(Song song) {
        // A null song leaves the previous song's text, tag and player in place.
        if (song == null) {return;}
        title.setText(song.getName());
        subtitle.setText(song.getArtistName());
        itemView.setOnClickListener(this);
        itemView.setTag(song);

        // The icon comes from the song's artist, not the song. A missing artist, image or URL
        // resets to the placeholder, so a recycled row does not show the old artist.
        if (song.getArtist() != null && song.getArtist().getIconImage() != null && song.getArtist().getIconImage().getUrl() != null) {
            icon.setImageURI(Uri.parse(song.getArtist().getIconImage().getUrl()));
        } else {
            icon.setImageResource(R.drawable.artist_placeholder);
        }

        // The player gets the same song that was just stored as the tag, so what it shows matches
        // what a tap will request.
        playerView.setSong(song);
    }

    @Override
    public void onClick(View v) {
        // Receives null if the row is clicked before any bind.
        if (clickListener != null) {
            clickListener.onSongSelected((Song)v.getTag());
        }
    }
}
