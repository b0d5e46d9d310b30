/*
 * Abstract holder for a row with a SimpleDraweeView icon, a title and a subtitle; subclasses add
 * views and bindItem, and the static inflate builds the matching row layout.
 */
package com.melratro.fender.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

/**
 * Common pattern of list view with an icon image, title and subtitle.
 */
public abstract class IconWithTextViewHolder<T> extends BindableViewHolder<T> {
    @Bind(R.id.icon_image) protected SimpleDraweeView icon;
    @Bind(R.id.title_textview) protected TextView title;
    @Bind(R.id.subtitle_textview) protected TextView subtitle;

    public static View inflate(Context context, ViewGroup parent) {
        // Inflated with parent for its layout params but not attached, since the RecyclerView adds
        // the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item_icon_with_text, parent, false);
    }

    public IconWithTextViewHolder(View itemView) {
        super(itemView);
    }
}
