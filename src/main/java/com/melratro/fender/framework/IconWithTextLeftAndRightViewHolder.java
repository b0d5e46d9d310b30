package com.melratro.fender.framework;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;

/**
 * Common pattern of list view with an icon image, left alined title, subtitle and right alined extra
 * information.
 */
public abstract class IconWithTextLeftAndRightViewHolder<T> extends IconWithTextViewHolder<T> {
    /**
     * Bound from the accessory text id, so the field name and the layout id differ.
     */
    @Bind(R.id.accessory_textview) protected TextView rightText;

    protected IconWithTextLeftAndRightViewHolder(View itemView) {
        super(itemView);
    }
}
