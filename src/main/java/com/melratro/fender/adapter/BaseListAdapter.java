package com.melratro.fender.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.melratro.fender.framework.BindableViewHolder;

/**
 * Shared list base that is also a swipe-to-refresh listener, so a pull first reports loading and
 * then calls the subclass retry.
 */
public abstract class BaseListAdapter<VH extends BindableViewHolder> extends RecyclerView.Adapter<VH> implements SwipeRefreshLayout.OnRefreshListener {

    protected EmptyStateText emptyState;
    private StateCallbacks callbacks;

    /* Callbacks */
    @Override
    public void onRefresh() {
        refresh();
    }

    /* Behavior: Loading */
    public void showLoading() {
        // Callbacks may be unset; then loading is not reported anywhere.
        if (callbacks != null) {
            callbacks.onStartLoading();
        }
    }

    private void refresh() {
        showLoading();
        retry();
    }

    public void showData() {
        // With no callbacks set, only the redraw below happens.
        if (callbacks != null) {
            callbacks.onDataChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws with the current data and empty-state texts (same as showData).
     */
    public void notifyChanged() {
        showData();
    }

    public void notifyDataChanged() {
        showData();
    }

    /**
     * Ends loading after a failed load: the empty state set by the caller is shown.
     */
    public void showError() {
        showData();
    }

    /* Abstract Methods */
    public abstract void retry();

    /* Setters */
    public void setCallbacks(StateCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setEmptyState(EmptyStateText text) {
        this.emptyState = text;
    }

    /**
     * Sets the empty-state texts (getEmptyTitle etc.) to those of the given state.
     */
    public void setState(EmptyStateText state) {
        setEmptyState(state);
    }

    /* Getters */
    public String getEmptyTitle() {
        // With no empty state set, the defaults are "No Results.", no subtitle and "Reload".
        if (emptyState != null) {
            return emptyState.getTitle();
        }
        return "No Results.";
    }

    public String getEmptySubtitle() {
        if (emptyState != null) {
            return emptyState.getSubtitle();
        }
        return null;
    }

    public String getEmptyActionLabel() {
        if (emptyState != null) {
            return emptyState.getActionLabel();
        }
        return "Reload";
    }

    /* Interfaces */
    public interface StateCallbacks {
        void onStartLoading();
        void onDataChanged();
    }

    public interface EmptyStateText {
        String getTitle();
        String getSubtitle();
        String getActionLabel();
    }
}
