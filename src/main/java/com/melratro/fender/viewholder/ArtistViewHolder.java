/*
 * Shows an artist row with name, home town and icon, and reports row clicks with the bound artist.
 * bindArtist stores the artist as the item view's tag and onClick reads it back. The listener
 * therefore gets the most recently bound artist, or null if the row was clicked before any bind.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.IconWithTextViewHolder;
import com.melratro.fender.model.Artist;

public class ArtistViewHolder extends IconWithTextViewHolder implements View.OnClickListener {

    ArtistAdapter.ArtistClickListener clickListener;

    public ArtistViewHolder(ViewGroup parent, ArtistAdapter.ArtistClickListener clickListener) {
        super(IconWithTextViewHolder.inflate(parent.getContext(), parent));
        title.setText("Artist name goes here");
        // The placeholder belongs to the image hierarchy, so it shows whenever no image URI is
        // set, including after bindArtist clears it.
        icon.getHierarchy().setPlaceholderImage(R.drawable.artist_placeholder);
        subtitle.setText("");

        this.clickListener = clickListener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void bindItem(Object model) {
        bindArtist((Artist)model);
    }

    public void bindArtist(Artist artist) {
        itemView.setTag(artist);
        title.setText(artist.getName());
        subtitle.setText(artist.getHomeTown());
        if (artist.getIconImage() != null && artist.getIconImage().getUrl() != null) {
            icon.setImageURI(Uri.parse(artist.getIconImage().getUrl()));
        } else {
            // Clearing the URI drops an image left over from a recycled row, so the hierarchy
            // placeholder appears instead.
            icon.setImageURI((String)null);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the tag from itemView rather than the passed view. They are the same view here,
        // since only itemView registers this listener.
        Artist artist = (Artist)itemView.getTag();
        if (clickListener != null) {
            clickListener.onArtistClick(artist);
        }
    }
}
