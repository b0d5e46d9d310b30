package com.melratro.fender.framework;

import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.widget.StatusView;

/**
 * Common pattern of list view with an icon image, additional accessory status image view, title,
 * subtitle and extra text
 */
public abstract class IconWithExtraTextAndStatusViewHolder<T> extends IconWithExtraTextViewHolder<T> {
    /**
     * Adds the status view to the icon, title, subtitle and extra text bound by the parent class.
     */
    @Bind(R.id.status_view) protected StatusView statusView;

    protected IconWithExtraTextAndStatusViewHolder(View itemView) {
        super(itemView);
    }
}
