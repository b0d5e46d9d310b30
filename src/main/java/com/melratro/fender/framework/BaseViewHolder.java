package com.melratro.fender.framework;

import android.view.View;

/**
 * A BindableViewHolder for rows that take any model: bindItem hands the item on to bind. Views are
 * bound by BindableViewHolder's constructor.
 */
public abstract class BaseViewHolder extends BindableViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(Object item) {
        bind(item);
    }

    /**
     * Fills the row for one model, which may be null.
     */
    public abstract void bind(Object model);
}
