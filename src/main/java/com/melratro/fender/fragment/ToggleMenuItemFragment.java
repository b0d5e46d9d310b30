package com.melratro.fender.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.BaseListAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.widget.GTHintView;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

/**
 * Base for one page of a toggle menu: a vertical list with an empty-state view and
 * pull-to-refresh. After binding the views, onViewCreated calls prepareArtist and then
 * setupAdapter, and a subclass's setupAdapter is expected to call bindAdapter. bindAdapter
 * connects the adapter to the list, refresh gesture and placeholder. Its state callbacks run the
 * showLoading and hideLoading hooks.
 */
public abstract class ToggleMenuItemFragment extends BaseFragment {

    @Bind(R.id.toggle_menu_fragment_recycler_view) RecyclerViewEmptySupport recyclerView;
    @Bind(R.id.empty_placeholder) GTHintView emptyPlaceholder;
    @Bind(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by subclasses in prepareArtist, which runs before setupAdapter so the adapter can be
     * built with it.
     */
    public Artist artist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toggle_menu_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The placeholder is the list's empty view, shown when the adapter has no items.
        recyclerView.setEmptyView(emptyPlaceholder);

        prepareArtist();
        // This order matters: setupAdapter may use the artist that prepareArtist supplies.
        setupAdapter();
    }

    public void bindAdapter(BaseListAdapter adapter) {
        recyclerView.setAdapter(adapter);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(adapter);
        if (emptyPlaceholder != null) {
            emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
            emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
            emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
        }

        // The empty-view texts are refreshed at the start and end of each load because they come
        // from the adapter, whose state can change between loads.
        adapter.setCallbacks(new BaseListAdapter.StateCallbacks() {
            @Override
            public void onStartLoading() {
                // The subclass hook runs before the spinner starts; hideLoading likewise runs
                // first when data changes.
                showLoading();

                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);

                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }

            @Override
            public void onDataChanged() {
                hideLoading();

                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                if (emptyPlaceholder != null) {
                    emptyPlaceholder.setTitleMessage(adapter.getEmptyTitle());
                    emptyPlaceholder.setSubtitleMessage(adapter.getEmptySubtitle());
                    emptyPlaceholder.setActionButtonTitle(adapter.getEmptyActionLabel());
                }
            }
        });
    }

    protected abstract void prepareArtist();

    protected abstract void setupAdapter();

    protected abstract void loadBookings();

    /**
     * Both hooks do nothing by default; ArtistBookingsFragment overrides showLoading to set the
     * loading state for its tab.
     */
    protected void showLoading() {}
    protected void hideLoading() {}
}
