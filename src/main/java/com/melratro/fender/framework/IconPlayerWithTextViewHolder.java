/*
 * Abstract list-row holder with an icon, a player view, a title and a subtitle, whose fields are
 * set when the base constructor binds the item view, so they are ready by the time bindItem runs.
 */
package com.melratro.fender.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.widget.PlayerView;

/**
 * Common pattern of list view with an icon image, player, title and subtitle.
 */
public abstract class IconPlayerWithTextViewHolder<T> extends BindableViewHolder<T> {
    @Bind(R.id.icon_image) protected ImageView icon;
    @Bind(R.id.player_view) protected PlayerView playerView;
    @Bind(R.id.title_textview) protected TextView title;
    @Bind(R.id.subtitle_textview) protected TextView subtitle;

    public static View inflate(Context context, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row layout params for that parent
        // without adding it, since the RecyclerView attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item_icon_player_with_text, parent, false);
    }

    public IconPlayerWithTextViewHolder(View itemView) {
        super(itemView);
    }
}
