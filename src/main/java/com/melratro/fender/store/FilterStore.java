/*
 * Holds one shared Filter for the process. initFilter records the preferences and builds the first
 * filter from them, createFilter rebuilds it from those same preferences, and setFilter replaces
 * it in memory only. createFilter depends on initFilter having run, since that is the only place
 * preferences is set.
 */
package com.melratro.fender.store;

import android.content.SharedPreferences;

import com.melratro.fender.model.Filter;

public class FilterStore
{
    private static final FilterStore instance = new FilterStore();
    private static SharedPreferences preferences;
    private Filter filter;

    private static final FilterStore getInstance() {
        return instance;
    }

    public static Filter initFilter(SharedPreferences preferences) {
        FilterStore.preferences = preferences;
        return createFilter();
    }

    public static final Filter createFilter() {
        getInstance().filter = new Filter(preferences);
        return getInstance().filter;
    }

    public static Filter getFilter() {
        return getInstance().getStoredFilter();
    }

    public static void setFilter(Filter filter) {
        getInstance().storeFilter(filter);
    }

    private Filter getStoredFilter() {
        return filter;
    }

    private void storeFilter(Filter filter) {
        this.filter = filter;
    }
}
