package com.melratro.fender.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;

/**
 * Common pattern of list view with an icon image, title, subtitle and extra text.
 */
public abstract class IconWithExtraTextViewHolder<T> extends IconWithTextViewHolder<T> {
    @Bind(R.id.extra_textview) protected TextView extraText;

    /**
     * This layout must carry the extra text id as well as the icon, title and subtitle ids, since
     * the binder requires all of them.
     */
    public static View inflate4(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_icon_with_extra_text, parent, false);
    }

    public IconWithExtraTextViewHolder(View itemView) {
        super(itemView);
    }
}
