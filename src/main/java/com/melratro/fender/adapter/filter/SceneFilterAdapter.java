/*
 * Builds a sectioned list of music scene filters for a RecyclerView laid out by superslim's
 * LayoutManager. The constructor flattens the scenes into FilterEntry items once: a current
 * location entry, then, if any scene is available, one header followed by each available scene.
 * Entries with a title are headers (view type 0) and the rest are scene rows (view type 1). At
 * bind time each holder gets linear section layout params whose first position points at the start
 * of its section.
 */
package com.melratro.fender.adapter.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.viewholder.FilterItemViewHolder;
import com.melratro.fender.viewholder.ListSectionViewHolder;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SceneFilterAdapter extends RecyclerView.Adapter {
    private List<FilterEntry> items = new ArrayList<>();
    FilterItemViewHolder.ItemSelectionListener listener;

    /**
     * An entry is either a header (title set, scene null) or a scene row (title null).
     * sectionIndex is the adapter position where its section starts.
     */
    public class FilterEntry {
        public String title = null;
        public MusicScene scene = null;
        public int sectionIndex = 0;

        public FilterEntry(String title, MusicScene scene, int sectionIndex) {
            this.title = title;
            this.scene = scene;
            this.sectionIndex = sectionIndex;
        }
    }

    public SceneFilterAdapter(Context context, FilterItemViewHolder.ItemSelectionListener listener) {
        this.listener = listener;

        MusicScene[] scenes = MusicScene.values();

        // The current location entry comes first, then a header followed by the available scenes
        int headerIndex = 0;
        // Ensures at most one header is inserted, placed just before the first available scene.
        boolean headerAdded = false;
        for (int i = 0; i < scenes.length; i++) {
            MusicScene scene = scenes[i];

            // Runs only on the first pass, so the current location entry exists only when values()
            // is non-empty; with no scenes the list stays empty.
            if (i == 0) {
                // Starts its own section at position 0. Example: scenes [A unavailable, B
                // available, C available] give Current Location (0), header (1), B (1), C (1), so
                // four items.
                items.add(new FilterEntry(null, new MusicScene("Current Location"), 0));
                headerIndex = 0;
            }

            if (scene.isAvailable() && !headerAdded) {
                // The header's section index is its own position, taken before it is added.
                headerIndex = items.size();
                items.add(new FilterEntry("Available Cities", null, headerIndex));
                headerAdded = true;
            }

            // Unavailable scenes are dropped and never shown.
            if (scene.isAvailable()) {
                items.add(new FilterEntry(null, scene, headerIndex));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSceneHolder((BindableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSceneViewHolder(parent, viewType);
    }

    // 0 for section headers, 1 for scene items
    @Override
    public int getItemViewType(int position) {
        FilterEntry entry = items.get(position);
        // The current location entry has a null title, so it is treated as a scene row and not as
        // a header.
        return (entry.title != null) ? 0 : 1;
    }

    public BindableViewHolder<FilterEntry> createSceneViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == 0) {
            View view = inflater.inflate(R.layout.list_section_header, parent, false);

            return new ListSectionViewHolder<FilterEntry>(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_filter_item, parent, false);

            return new FilterItemViewHolder<FilterEntry>(view, listener);
        }
    }

    public void bindSceneHolder(BindableViewHolder<FilterEntry> vh, int position) {
        // Rebuilt on every bind because a recycled holder can be reused in a different section.
        final LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(vh.itemView.getLayoutParams());

        lp.setSlm(com.tonicartos.superslim.LinearSLM.ID);

        FilterEntry entry = items.get(position);
        vh.bindItem(entry);

        // Marks where this row's section begins; headers point at themselves, and in the example
        // above B and C both get 1.
        lp.setFirstPosition(entry.sectionIndex);
        vh.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
