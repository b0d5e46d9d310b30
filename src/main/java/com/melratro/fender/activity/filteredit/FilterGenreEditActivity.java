/*
 * Lets the user choose which genres the shared filter includes. onCreate reads the filter from
 * FilterStore, marks each Genre from Genre.values() selected when its tag is among the filter's
 * genre tags, and wires a list adapter and a select-all box. Each change updates the filter and
 * writes it back through FilterStore.setFilter at once, with no separate save step.
 */
package com.melratro.fender.activity.filteredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.filter.GenreFilterAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.Genre;
import com.melratro.fender.store.FilterStore;

import java.util.Set;

public class FilterGenreEditActivity extends BaseActivity {

    Filter filter;
    Genre[] genres = Genre.values();

    // ---------------------------------------------------------------------------------------------
    // Bindings
    // ---------------------------------------------------------------------------------------------

    @Bind(R.id.filter_select_recycler_view)
    RecyclerView checkListRecyclerView;
    @Bind(R.id.select_all_check_box)
    CheckBox selectAllCheckBox;

    // ---------------------------------------------------------------------------------------------
    // Adapters
    // ---------------------------------------------------------------------------------------------

    GenreFilterAdapter adapter;

    // ---------------------------------------------------------------------------------------------
    // Activity Lifecycle
    // ---------------------------------------------------------------------------------------------

    public static Intent createIntent (Context context) {
        // A null context yields a null intent, so callers must check before starting the activity.
        if (context == null) {
            return null;
        }

        return new Intent(context, FilterGenreEditActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_genre_edit);

        this.filter = FilterStore.getFilter();
        // Nothing can be edited without a filter, so the activity closes before wiring any views.
        if (this.filter == null) {
            this.finish();
            return;
        }

        for (Genre genre : genres) {
            genre.isSelected = filter.getGenreTags().contains(genre.getTag());
        }

        checkListRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        adapter = new GenreFilterAdapter(this, item -> {
            if (item instanceof Genre) {
                Set<String> filterGenres = filter.getGenreTags();
                // A click toggles the genre. An included tag is removed and the select-all box is
                // unchecked, since not every genre is selected any more. An absent tag is added,
                // but the select-all box is not re-checked even if this completes the set.
                if (filterGenres.contains(((Genre)item).getTag())) {
                    filter.removeGenre((Genre)item);
                    selectAllCheckBox.setChecked(false);
                } else {
                    filter.addGenre((Genre)item);
                }
                FilterStore.setFilter(filter);
            }
        });

        checkListRecyclerView.setAdapter(adapter);

        // Stops at the first unselected genre; with no genres at all the flag stays true and the
        // box starts checked.
        boolean allSelected = true;
        for (Genre cat : genres) {
            if (cat.isSelected == false) {
                allSelected = false;
                break;
            }
        }

        selectAllCheckBox.setChecked(allSelected);
        selectAllCheckBox.setOnClickListener(v -> {
            // The box's state after the click decides the direction: checked adds every genre to
            // the filter, unchecked removes them all, and each isSelected flag is set to match.
            for (Genre genre : genres) {
                if (selectAllCheckBox.isChecked()) {
                    filter.addGenre(genre);
                    genre.isSelected = true;
                } else {
                    filter.removeGenre(genre);
                    genre.isSelected = false;
                }
            }

            FilterStore.setFilter(filter);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition animation when the activity is
        // left.
        overridePendingTransition(0,0);
    }
}
