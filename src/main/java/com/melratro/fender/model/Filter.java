/*
 * Holds the search criteria for a listing query: genres, artist formats, price range, sort order
 * and location. The constructor loads the criteria from SharedPreferences, the setters change them
 * in memory, saveInPersistentStore writes them back, and getParams turns them into the nested
 * argument map sent to the backend. Genre tags and labels are kept in two parallel sets that the
 * genre methods update together. A static last-selected location is shared by all instances so
 * hasLocationChanged can compare against it.
 */
package com.melratro.fender.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melratro.fender.util.Log;
import com.parse.ParseGeoPoint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Filter implements Serializable {

    /**
     * Preference file name and the keys under which each criterion is saved.
     */
    public static final String FILTER_PREFERENCES = "filterPreferences";
    public static final String SORT_METHODS = "sort_methods";
    public static final String GENRE_TAGS = "selectedGenresTags";
    public static final String GENRE_LABELS = "selectedGenreLabels";
    public static final String FORMATS = "selectedFormats";
    public static final String LOCATION = "location_name";
    public static final String MIN_AMOUNT = "min_amount";
    public static final String MAX_AMOUNT = "max_amount";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    private static final String TAG = "Filter";

    private Set<String> selectedGenreTags;
    private Set<String> selectedGenreLabels;
    /**
     * Sent in getParams but never saved or loaded, so each new Filter starts at 0.
     */
    public int maxRadialMiles = 0;
    private AmountRange amountRange;
    private Set<String> selectedFormats;

    private SortMethod sortMethod = SortMethod.DEFAULT;
    private FilterLocation selectedLocation;
    /**
     * Static, so it is shared by every Filter in the process; the first constructed filter seeds
     * it and setSelectedLocation updates it.
     */
    static FilterLocation LAST_SELECTED_LOCATION;

    /**
     * Transient because SharedPreferences is not serializable; after deserialization it is null
     * until saveInPersistentStore reopens it from a Context.
     */
    private transient SharedPreferences sharedPreferences;


    /**
     * sharedPreferences must be non-null. Defaults are set first and each saved value overrides
     * only its own field, so a partly saved filter still gets sane values for the rest.
     */
    public Filter(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        this.selectedGenreLabels = new HashSet<>();
        this.selectedGenreTags = new HashSet<>();
        this.selectedFormats = new HashSet<>();
        this.sortMethod = SortMethod.DEFAULT;
        this.selectedLocation= new FilterLocation("Current Location");
        this.amountRange = new AmountRange(0, 1000);
        if (this.sharedPreferences.contains(GENRE_TAGS)) {

            // The values are copied into this object's own set, since sets returned by
            // getStringSet must not be modified by callers.
            for (String selectedGenre :  this.sharedPreferences.getStringSet(GENRE_TAGS, new HashSet<String>())) {
                selectedGenreTags.add(selectedGenre);

            }
        }

        if (this.sharedPreferences.contains(GENRE_LABELS)) {

            for (String selectedGenre : this.sharedPreferences.getStringSet(GENRE_LABELS, new HashSet<String>())) {
                selectedGenreLabels.add(selectedGenre);
            }

        }
        if (this.sharedPreferences.contains(FORMATS)) {
            this.selectedFormats = new HashSet<>(this.sharedPreferences.getStringSet(FORMATS, new HashSet<String>()));
        }


        if (this.sharedPreferences.contains(SORT_METHODS)) {
            this.sortMethod = SortMethod.fromInt(this.sharedPreferences.getInt(SORT_METHODS, SortMethod.DEFAULT.getIndex()));
        }

        // Read without a contains check; the getInt defaults give 0 to 1000 when nothing was
        // saved.
        this.amountRange = new AmountRange(sharedPreferences.getInt(MIN_AMOUNT, 0), sharedPreferences.getInt(MAX_AMOUNT, 1000));

        if (this.sharedPreferences.contains(LOCATION)) {
            String locationName = this.sharedPreferences.getString(LOCATION, null);
            if (locationName != null){
                selectedLocation.setLabel(locationName);

            }
        }

        // Default coordinates, with latitude and longitude overridden separately, so a saved
        // latitude alone keeps the default longitude; saved values are floats, so they carry less
        // precision than doubles.
        ParseGeoPoint point = new ParseGeoPoint(32.882631, -117.156143);

        if (this.sharedPreferences.contains(LATITUDE)) {
            point.setLatitude(this.sharedPreferences.getFloat(LATITUDE, 32.88263f));
        }

        if (this.sharedPreferences.contains(LONGITUDE)) {
            point.setLongitude(this.sharedPreferences.getFloat(LONGITUDE, -117.15614f));
        }
        selectedLocation.setGeoPoint(point);


        // Only the first Filter created sets the shared last location; later instances leave it
        // alone.
        if (LAST_SELECTED_LOCATION == null) {
            LAST_SELECTED_LOCATION = selectedLocation;
        }
    }

    public Set<String> getSelectedFormats() {
        return selectedFormats;
    }

    public boolean formatSelected() {
        return (selectedFormats.size() != 0);
    }

    /**
     * Produces {version: 2, args: {filter: {...}}}. Prices are multiplied by 100, so a range of 5
     * to 50 sends 500 and 5000. A null sort method is replaced by TRENDING on this object, not
     * only in the output. A JSONException is printed and whatever was filled in so far is still
     * returned.
     */
    public Map<String, Object> getParams() {

        JSONObject params = new JSONObject();
        JSONObject filterParams = new JSONObject();

        try {
            params.put("filter", filterParams);
            filterParams.put("queryLimit", 1000);

            if (this.amountRange != null) {
                filterParams.put("minimumPrice", this.amountRange.minValue * 100);
                filterParams.put("maximumPrice", this.amountRange.maxValue * 100);
            }

            if (this.selectedFormats != null) {
                filterParams.put("artistFormat", this.selectedFormats);
            }

            if (this.sortMethod == null) {
                this.sortMethod = SortMethod.TRENDING;
            }
            filterParams.put("sortMethod", this.sortMethod.getIndex());

            if (this.selectedLocation != null) {
                filterParams.put("selectedLocation", this.selectedLocation.getGeoPoint());
            } else {
                ParseGeoPoint point = new ParseGeoPoint();
                point.setLatitude(32.8826310);
                point.setLongitude(-117.1561430);

                filterParams.put("selectedLocation", point);
            }

            filterParams.put("maxRadialMiles", this.maxRadialMiles);

            if (this.selectedGenreTags != null) {
                filterParams.put("genreTags", this.selectedGenreTags);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        Map<String, Object> args = new HashMap<>();
        args.put("version", 2);
        args.put("args", params);

        return args;

    }

    /**
     * Maps saved strings back to the three checked Format constants; any other string in the set
     * is ignored.
     */
    public HashSet<Format> getFormat() {


        HashSet<Format> formats = new HashSet<>();

        if (this.selectedFormats.contains(Format.SOLOIST.getValue())) {
            formats.add(Format.SOLOIST);
        }

        if (this.selectedFormats.contains(Format.BAND.getValue())) {
            formats.add(Format.BAND);
        }

        if (this.selectedFormats.contains(Format.DJ.getValue())) {
            formats.add(Format.DJ);
        }

        return formats;
    }

    /**
     * Replaces the whole set with the values of the given formats.
     */
    public void setFormat(Set<Format> formats) {
        Set<String> selectedFormats = new HashSet<String>();
        for (Format format : formats) {
            selectedFormats.add(format.getValue());
        }

        this.selectedFormats = selectedFormats;
    }

    public Set<String> getGenreTags() {
        return selectedGenreTags;
    }

    public Set<String> getGenreLabels() { return selectedGenreLabels; }

    /**
     * Counts labels, not tags, and treats both no selection and all genres selected as "all".
     */
    public boolean areAllGenreTagsSelected() { int size = selectedGenreLabels.size();
        return (size == 0 || size == Genre.size());
    }

    /**
     * A null set is ignored with a warning; otherwise tags and labels are both cleared and
     * refilled so they stay paired.
     */
    public void setGenres(Set<Genre> genres) {
        if (genres == null) {
            Log.w(TAG, "Trying to set GenreTags in Filter to null.");
            return;
        }

        selectedGenreTags.clear();
        selectedGenreLabels.clear();
        for (Genre genre: genres) {
            selectedGenreTags.add(genre.getTag());
            selectedGenreLabels.add(genre.getLabel());
        }
    }

    public void addGenre(Genre genre) {
        selectedGenreTags.add(genre.getTag());
        selectedGenreLabels.add(genre.getLabel());
    }

    public void removeGenre(Genre genre) {
        selectedGenreTags.remove(genre.getTag());
        selectedGenreLabels.remove(genre.getLabel());
    }

    public AmountRange getAmountRange() {
        return amountRange;
    }

    public void setAmountRange(AmountRange range) {
        this.amountRange = range;
    }

    public SortMethod getSortMethod() {
        return sortMethod;
    }

    public void setSortMethod(SortMethod sortMethod) {
        this.sortMethod = sortMethod;
    }

    public FilterLocation getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * The old location becomes the shared last location before it is replaced, and
     * hasLocationChanged compares the two with FilterLocation.equals.
     */
    public void setSelectedLocation(FilterLocation selectedLocation) {
        LAST_SELECTED_LOCATION = this.selectedLocation;
        this.selectedLocation = selectedLocation;
    }

    public boolean hasLocationChanged() {
        return (!LAST_SELECTED_LOCATION.equals(selectedLocation));
    }

    /**
     * Reopens the preference file when the field is null, for example after deserialization. Reads
     * amountRange, sortMethod and selectedLocation directly, so all three must be set. Coordinates
     * are narrowed to float, and commit writes synchronously.
     */
    public void saveInPersistentStore(Context context) {
        if (this.sharedPreferences == null) this.sharedPreferences = context.getSharedPreferences(FILTER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putStringSet(GENRE_TAGS, this.selectedGenreTags);
        editor.putStringSet(GENRE_LABELS, this.selectedGenreLabels);
        editor.putStringSet(FORMATS, this.selectedFormats);
        editor.putInt(SORT_METHODS, this.sortMethod.getIndex());
        editor.putInt(MIN_AMOUNT, this.amountRange.minValue);
        editor.putInt(MAX_AMOUNT, this.amountRange.maxValue);
        editor.putString(LOCATION, this.selectedLocation.getLabel());
        editor.putFloat(LATITUDE, (float) this.selectedLocation.getLatitude());
        editor.putFloat(LONGITUDE, (float) this.selectedLocation.getLongitude());
        editor.commit();

    }

    /**
     * Creates the set when it is null, so formats can be added to a filter whose set was never
     * loaded or set.
     */
    public void addFormat(Format format) {
        if (selectedFormats == null) {
            selectedFormats = new HashSet<String>();
        }

            selectedFormats.add(format.getValue());

    }
}
