package com.melratro.fender.framework;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Common pattern of a ViewHolder which sets up binding and declares a method for binding an item
 */
public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
        // Binding runs in the constructor, so subclass fields are set before any subclass
        // constructor body runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Fills the row for one item. Views are already bound when this is called.
     */
    public abstract void bindItem(T item);

    /**
     * Resolves a color resource through the item view's context.
     */
    protected int getColor2(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    protected Context getContext() {
        return this.itemView.getContext();
    }
}
