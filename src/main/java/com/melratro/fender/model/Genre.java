/*
 * Maps Parse Genre records and keeps a class-wide array of them for the static lookups. values()
 * and sync() start a background query for records that have both a tag and a label. They return
 * whatever the array held before the query, and the array starts out empty. When results arrive,
 * the array is swapped under the class lock. tagsAsSet, fromTag, toList and getGenre read that
 * array, so they see only genres from the last completed fetch.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.Log;
import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ParseClassName("Genre")
public class Genre extends DataObject {
    private static final String TAG = "Genre";
    private static final String LABEL = "label";
    private static final String GENRE_TAG = "tag";

    /**
     * The array is replaced whole and never edited in place, so a reader holding an old array
     * keeps a consistent snapshot.
     */
    private static Genre[] CACHED_GENRES = new Genre[]{};

    public static ParseQuery<Genre> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Genre> getQuery(HashMap<QueryOptions, Object> queryParams) {
        return _getQuery(queryParams);
    }

    /**
     * Plain Java field that is never put into the Parse record.
     */
    public boolean isSelected = false;

    public static synchronized Genre[] values() {
        ParseQuery<Genre> query = Genre.getQuery();
        query.whereExists(Genre.GENRE_TAG);
        query.whereExists(Genre.LABEL);

        // CACHE_THEN_NETWORK runs the callback once with cached results, if any, and again with
        // network results, so one call can replace the array twice.
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.findInBackground((objects, e) -> {
            synchronized (Genre.class) {
                if (e != null || objects == null) {
                    // error
                    Log.e(Genre.TAG, "Failed to fetch genres", e);
                } else {
                    // toArray fills a new array sized to the results, so no genres from an
                    // earlier, larger result remain.
                    CACHED_GENRES = objects.toArray(new Genre[0]);
                }
            }
        });

        return CACHED_GENRES;
    }

    public static synchronized Set<String> tagsAsSet() {
        Set<String> tags = new HashSet<>();
        for (Genre g : CACHED_GENRES) {
            if (g != null && g.getTag() != null) {
                tags.add(g.getTag());
            }
        }
        return tags;
    }


    public static synchronized int size() {
        return CACHED_GENRES.length;
    }

    /**
     * Case-insensitive on the tag: "Rock" finds a genre tagged "rock". Returns null for a null tag
     * or when nothing matches.
     */
    private static synchronized Genre fromTag(String tag) {
        if (tag == null) {
            return null;
        }

        for (Genre g : CACHED_GENRES) {
            if (g == null) {
                continue;
            }

            if (tag.equalsIgnoreCase(g.getTag())) {
                return g;
            }
        }

        return null;
    }

    /**
     * Output order follows genrePrefs. Tags not in the cache are dropped, and a tag listed twice
     * yields the same genre twice. genrePrefs must not be null.
     */
    public static List<Genre> toList(List<String> genrePrefs) {
        List<Genre> result = new ArrayList<>();

        for (String g : genrePrefs) {
            if (g == null) {
                continue;
            }

            Genre genre = fromTag(g);
            if (genre != null) {
                result.add(genre);
            }
        }
        
        return result;
    }
    
    public static Set<String> toStringSet(List<Genre> genres) {
        Set<String> tags = new HashSet<>();

        for (Genre g : genres) {
            if (g != null && g.getTag() != null) {
                tags.add(g.getTag());
            }
        }

        return tags;
    }


    /**
     * The index refers to the order returned by the last completed fetch; an out-of-range index
     * gives null.
     */
    public static Genre getGenre(int index) {
        if (index < 0 || index >= Genre.size()) {
            return null;
        }

        return CACHED_GENRES[index];
    }

    public static void sync() {
        Genre.values();
    }

    public String getLabel() {
        return getString(LABEL);
    }

    public String getTag() {
        return getString(GENRE_TAG);
    }
}
