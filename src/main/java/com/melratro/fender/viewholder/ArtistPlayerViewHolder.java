/*
 * Shows one artist as a list row with name, home town, icon and an embedded player for the
 * artist's featured song. The bound Artist is stored as the item view's tag, and both click paths
 * read it back from there. A row click goes to the artist listener. A player click goes to the
 * song listener with the featured song. Until bindArtist runs, the row shows placeholder text and
 * icon, and the player holds no song.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.IconPlayerWithTextViewHolder;
import com.melratro.fender.model.Artist;

public class ArtistPlayerViewHolder extends IconPlayerWithTextViewHolder implements View.OnClickListener {

    /**
     * Receives the tagged artist on row clicks; when null, row clicks do nothing.
     */
    ArtistAdapter.ArtistClickListener clickListener;

    public ArtistPlayerViewHolder(ViewGroup parent, ArtistAdapter.ArtistClickListener clickListener, ArtistAdapter.SongClickListener songListener) {
        super(IconPlayerWithTextViewHolder.inflate(parent.getContext(), parent));
        title.setText("Artist name goes here");
        icon.setImageResource(R.drawable.artist_placeholder);
        subtitle.setText("Date and time goes here.");

        this.clickListener = clickListener;

        // With the tag cleared, a player tap before the first bind finds no Artist and is ignored.
        itemView.setTag(null);
        itemView.setOnClickListener(this);

        playerView.setSong(null);
        playerView.setOnClickListener(v -> {
            // The instanceof test also rejects a null tag. A missing song listener or a null
            // featured song likewise turns the tap into a no-op.
            if (songListener != null && itemView.getTag() != null && itemView.getTag() instanceof Artist) {
                Artist artist = (Artist) itemView.getTag();
                if (artist.getFeaturedSong() != null) {
                    songListener.onSongClick(artist.getFeaturedSong());
                }
            }
        });
    }

    @Override
    public void bindItem(Object model) {
        bindArtist((Artist)model);
    }

    public void bindArtist(Artist artist) {
        // A null artist leaves the previous binding in place, tag included, so clicks keep
        // reporting the last bound artist.
        if (artist == null) {return;}
        title.setText(artist.getName());
        subtitle.setText(artist.getHomeTown());
        itemView.setOnClickListener(this);
        itemView.setTag(artist);

        if (artist.getIconImage() != null && artist.getIconImage().getUrl() != null) {
            icon.setImageURI(Uri.parse(artist.getIconImage().getUrl()));
        } else {
            icon.setImageResource(R.drawable.artist_placeholder);
        }

        // The featured song may be null. Setting it on every bind replaces the song left by the
        // row's previous artist.
        playerView.setSong(artist.getFeaturedSong());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onArtistClick((Artist)v.getTag());
        }
    }
}
