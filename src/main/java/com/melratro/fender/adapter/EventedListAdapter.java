/*
 * Abstract list adapter that binds a swappable list of Evented items by position and forwards
 * retry to the listener's onUpdated. Subclasses create the view holders.
 */
package com.melratro.fender.adapter;

import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Evented;

import java.util.ArrayList;
import java.util.List;

public abstract class EventedListAdapter<T extends Evented> extends BaseListAdapter<BindableViewHolder<Evented>> {

    EventedListener listener;
    private List<T> items = new ArrayList<>();

    public EventedListAdapter(EventedListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Evented> holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        // The caller's list object is kept as is, so later changes to it show only after another
        // setItems or notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void retry() {
        if (listener != null) {
            listener.onUpdated();
        }
    }

    public interface EventedListener {
        void onUpdated();

        void onItemSelected(Evented evented);
    }
}
