/*
 * Lets the user pick the shared filter's sort method. onCreate reads the filter from FilterStore
 * and lists the choices vertically; tapping a SortMethod sets it on the filter, writes the filter
 * back to FilterStore and redraws every row.
 */
package com.melratro.fender.activity.filteredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.filter.SortFilterAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.SortMethod;
import com.melratro.fender.store.FilterStore;

public class FilterSortMethodEditActivity extends BaseActivity {

    Filter filter;

    // ---------------------------------------------------------------------------------------------
    // Bindings
    // ---------------------------------------------------------------------------------------------

    @Bind(R.id.filter_select_recycler_view)
    RecyclerView checkListRecyclerView;

    // ---------------------------------------------------------------------------------------------
    // Adapters
    // ---------------------------------------------------------------------------------------------

    SortFilterAdapter adapter;

    // ---------------------------------------------------------------------------------------------
    // Activity Lifecycle
    // ---------------------------------------------------------------------------------------------

    public static Intent createIntent (Context context) {
        // A null context yields a null intent, so callers must check before starting the activity.
        if (context == null) {
            return null;
        }

        return new Intent(context, FilterSortMethodEditActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sort_method_edit);

        this.filter = FilterStore.getFilter();

        checkListRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        adapter = new SortFilterAdapter(this, item -> {
            if (item instanceof SortMethod) {
                // The filter holds one sort method, so setting a new one replaces the previous
                // choice; the full redraw lets every row show the change.
                filter.setSortMethod((SortMethod)item);
                FilterStore.setFilter(filter);
                adapter.notifyDataSetChanged();
            }
        });

        checkListRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition animation when the activity is
        // left.
        overridePendingTransition(0,0);
    }
}
