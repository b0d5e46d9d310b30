package com.melratro.fender.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.widget.StatusView;

/**
 * Common pattern of list view with an icon image, additional accessory status image view, title,
 * and subtitle
 */
public abstract class IconWithTextAndStatusViewHolder<T> extends IconWithTextViewHolder<T> {
    @Bind(R.id.status_view) protected StatusView statusView;

    /**
     * This layout must contain the status view alongside the icon, title and subtitle ids, since
     * all four are required when binding.
     */
    public static View inflate(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_icon_with_text_and_status, parent, false);
    }

    public IconWithTextAndStatusViewHolder(View itemView) {
        super(itemView);
    }
}
