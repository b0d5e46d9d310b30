/*
 * Shows an ArtistMenuItem as a row with its title and icon resource, with the subtitle hidden.
 * bindItem stores the item as the row's tag. The click lambda, set once in the constructor, reads
 * the tag back and passes it to the listener, or passes null if nothing was bound yet.
 */
package com.melratro.fender.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.adapter.ArtistMenuAdapter.ArtistMenuItem;
import com.melratro.fender.framework.IconWithTextViewHolder;

public class TitledIconViewHolder extends IconWithTextViewHolder {

    public TitledIconViewHolder(ViewGroup parent, OnItemClickListener clickListener) {
        super(IconWithTextViewHolder.inflate(parent.getContext(), parent));

        subtitle.setVisibility(View.GONE);

        // bindItem never replaces this listener; the current item comes from the tag at click
        // time.
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick((ArtistMenuItem)v.getTag());
            }
        });
    }

    @Override
    public void bindItem(Object model) {
        // The cast makes the call resolve to bindItem(ArtistMenuItem) instead of recursing into
        // this bindItem(Object).
        bindItem((ArtistMenuItem)model);
    }

    public void bindItem(ArtistMenuItem item) {
        // A null item leaves the previous title, icon and tag in place.
        if (item == null) { return; }
        title.setText(item.title);
        icon.setImageResource(item.iconRes);
        itemView.setTag(item);
    }

    public interface OnItemClickListener {
        public void onItemClick(ArtistMenuItem item);
    }
}
