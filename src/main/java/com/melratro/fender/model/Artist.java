/*
 * Maps the Artist Parse class onto typed accessors and query helpers. Static methods build a
 * ParseQuery for one artist, all artists, a manager's artists or a filtered list, then run it in
 * the background and hand the result to the caller's callback. Artist search instead goes through
 * a cloud function and checks the element type of the returned list before passing it on. Instance
 * getters and setters read and write named fields on the underlying ParseObject, with several
 * getters giving a default when a value is missing. updateACL sets access rules, and the remaining
 * helpers build video links, a deep link path and sharing metadata from the stored fields.
 */
package com.melratro.fender.model;

import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.util.BranchUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.StringUtil;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ParseClassName(Artist.TAG)
public class Artist extends DataObject {

    static final String TAG = "Artist";

    // Fields
    public static final String APPROVED = "approved";
    private static final String CITY = "city";
    public static final String FEATURED_SONG = "featuredSong";
    private static final String FORMAT = "format";
    private static final String GENRES = "genres";
    private static final String ICON_IMAGE = "iconImage";
    private static final String LOCATION = "location";
    private static final String NAME = "name";
    private static final String NORMALIZED_NAME = "normalizedName";
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";
    private static final String POSTER_IMAGE = "posterImage";
    private static final String SHARE_COUNT = "shareCount";
    private static final String SOURCE_IMAGE = "sourceImage";
    private static final String STATE = "state";
    private static final String USER = "user";
    private static final String YOUTUBE_ID = "youtubeId";
    private static final String RATING = "rating";
    private static final String RATING_COUNT = "ratingCount";

    private static final String FAN_COUNT = "fanCount";
    private static final String PLAY_COUNT = "playCount";
    private static final String METADATA = "metadata";
    private static final String SORT_PRIORITY = "sortPriority";
    private static final String SONGS = "songs";
    private static final String FANS = "fans";

    // Placeholder artist ids.
    private static final List<String> PLACEHOLDER_ARTIST_IDS = new ArrayList<String>();

    static {
        // isPlaceholder checks an artist's objectId against the entries added here, using
        // List.contains.
        PLACEHOLDER_ARTIST_IDS.add("fJDk4ilWc3");
    }

    public static Artist createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Artist.class, objectId);
    }

    public static ParseQuery<Artist> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Artist> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    /**
     * Including the metadata pointer makes the query fetch the ArtistMetadata object along with
     * the artist, so getMetadata returns it with its fields filled in.
     */
    public static void getArtistWithMetadata(String artistId, GetCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery();
        query.include(METADATA);
        query.getInBackground(artistId, callback);
    }

    public static void fetchAllInBackground(FindCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery();
        // Caps the result at 1000 artists; any beyond that are not returned by this call.
        query.setLimit(1000);
        query.findInBackground(callback);
    }

    /**
     * Matches on objectId and takes the first hit; when nothing matches, the outcome reaches the
     * caller through the callback's exception argument.
     */
    public static void fetchInBackground(String artistId, GetCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery();
        query.whereEqualTo("objectId", artistId);
        query.getFirstInBackground(callback);
    }

    public static void fetchFromCacheElseNetworkInBackground(String artistId, GetCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery(new HashMap<QueryOptions, Object>() {{
            // CACHE_ELSE_NETWORK answers from the local query cache when it has an entry and goes
            // to the server only when it does not.
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }});
        query.whereEqualTo("objectId", artistId);
        query.getFirstInBackground(callback);
    }

    public static void fetchFromNetworkInBackground(String artistId, GetCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery(new HashMap<QueryOptions, Object>() {{
            // NETWORK_ONLY skips the cache, so the result always reflects the server's current
            // copy.
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.NETWORK_ONLY);
        }});
        query.whereEqualTo("objectId", artistId);
        query.getFirstInBackground(callback);
    }

    public static void fetchAllInBackgroundWithIncludes(FindCallback<Artist> callback, String[] includes) {
        ParseQuery<Artist> query = Artist.getQuery();
        query.setLimit(1000);

        // A null includes array just runs the plain query; each entry names a pointer field to
        // fetch in the same request.
        if (includes != null) {
            for (String include : includes) {
                query.include(include);
            }
        }
        query.findInBackground(callback);
    }

    public static void fetchFromCacheElseNetworkInBackgroundWithIncludes(String artistId, GetCallback<Artist> callback, String[] includes) {
        ParseQuery<Artist> query = Artist.getQuery(new HashMap<QueryOptions, Object>() {{
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }});
        query.whereEqualTo("objectId", artistId);

        if (includes != null) {
            for (String include : includes) {
                query.include(include);
            }
        }
        query.getFirstInBackground(callback);
    }

    /**
     * Returns up to 1000 artists whose user pointer equals the given manager, in ascending name
     * order.
     */
    public static void fetchManagerArtistsInBackgroundWithIncludes(User user, FindCallback<Artist> callback, String[] includes) {
        ParseQuery<Artist> query = Artist.getQuery();
        query.setLimit(1000);
        query.orderByAscending(NAME);
        query.whereEqualTo(USER, user);

        if (includes != null) {
            for (String include : includes) {
                query.include(include);
            }
        }
        query.findInBackground(callback);
    }

    /**
     * Builds the filtered browse query. Every result must have metadata, be approved and lie
     * within currentMinimumDistance miles of a center point; songs and the featured song are
     * fetched with it. A non-null filter may further narrow by genre and format and choose the
     * sort order.
     */
    public static void fetchInBackgroundWithFilter(Filter filter, double currentMinimumDistance, int offset, FindCallback<Artist> callback) {
        ParseQuery<Artist> query = Artist.getQuery();
        // The offset argument is passed to setLimit, so it caps the number of results rather than
        // skipping any.
        query.setLimit(offset);
        query.whereExists(METADATA);
        query.include(SONGS);
        query.include(FEATURED_SONG);

        // Only fetch approved artists.
        query.whereEqualTo(APPROVED, true);

        if (filter != null) {
            Log.d(TAG, "Filter: " + filter.getParams().get("args"));
            // Restrict genres only if not all genre tags are selected.
            if (!filter.areAllGenreTagsSelected()) {
                // Keeps artists whose genres field matches a selected tag; skipped when every tag
                // is selected, since that would not narrow the list.
                query.whereContainedIn(GENRES, filter.getGenreTags());
            }

		    // Search by geo location
		    if (filter.getSelectedLocation() != null && filter.getSelectedLocation().getGeoPoint() != null) {
			    // Centers the radius on the filter's selected location only when both the location
			    // and its geopoint exist; otherwise LocationUtil.PYRAMID_GEOPOINT is used, as in
			    // the no-filter branch.
			    query.whereWithinMiles(LOCATION, filter.getSelectedLocation().getGeoPoint(), currentMinimumDistance);
		    } else {
			    query.whereWithinMiles(LOCATION, LocationUtil.PYRAMID_GEOPOINT, currentMinimumDistance);
		    }

            // Add format constraints
            if (!filter.getSelectedFormats().isEmpty()) {
                // An empty format selection adds no constraint, so all formats pass.
                query.whereContainedIn(FORMAT, filter.getSelectedFormats());
            }

            // Add sort information
            switch (filter.getSortMethod()) {
                case POPULARITY:
                    query.orderByDescending(FAN_COUNT);
                    break;
                case NEWEST:
                    query.orderByDescending("createdAt");
                    break;
                case OLDEST:
                    query.orderByAscending("createdAt");
                    break;
                case PLAYBACK:
                    query.orderByDescending(PLAY_COUNT);
                    break;
                case TRENDING:
                    // Trending sorts by sortPriority first, and among artists with equal priority
                    // puts the higher fanCount first.
                    query.orderByDescending(SORT_PRIORITY);
                    query.addDescendingOrder(FAN_COUNT);
                    break;
            }
        } else {
            // With no filter, only the approval, metadata and distance rules apply and no sort
            // order is set.
            query.whereWithinMiles(LOCATION, LocationUtil.PYRAMID_GEOPOINT, currentMinimumDistance);
        }

        query.findInBackground(callback);
    }

    /**
     * Calls the search cloud function with the text under the key "text". A List result goes to
     * the callback; any other result, including null, sends null with the error.
     */
    public static void searchArtist(String text, final TaggedFindCallback<Artist> callback) {
        Map<String, Object> params = new HashMap();
        params.put("text", text);
        MelraTro.callInBackground(MelraTro.ParseFunction.SEARCH_ARTISTS, params,
                new FunctionCallback() {

                    @Override
                    public void done(Object object, ParseException e) {
                        if (object instanceof List) {
                            List result = (List) object;
                            Log.d(TAG, "result size: " + result.size());
                            // Only the first element is type-checked. If it is not an Artist, the
                            // mismatch is logged and the method returns without calling the
                            // callback.
                            if (result.size() > 0 && !(result.get(0) instanceof Artist)) {
                                Log.e(TAG, "Search result contains invalid object type: " + result);
                                return;
                            }
                            callback.done(result, e);
                        } else {
                            callback.done(null, e);
                        }
                    }

                    @Override
                    public void done(Object o, Throwable throwable) {
                        // Routes the Throwable overload into the ParseException one by casting, so
                        // both callback paths run the same handling.
                        done(o, (ParseException) throwable);
                    }
                });
    }

    /**
     * Maps "dj" to "DJ" and "individual" to "Soloist"; any other value goes to
     * StringUtil.capitalize. The argument must be non-null, because equals is called on it.
     */
    public static String labelFor(String format) {
        if (format.equals("dj")) {
            return "DJ";
        } else if (format.equals("individual")) {
            return "Soloist";
        } else {
            return StringUtil.capitalize(format);
        }
    }

    public Boolean getApproved() {
        return getBoolean(APPROVED);
    }

    public Artist setApproved(Boolean approved) {
        put(APPROVED, approved);
        return this;
    }

    public String getCity() {
        return getString(CITY);
    }

    public Artist setCity(String city) {
        put(CITY, city);
        return this;
    }

    public String getHomeTown() {
        // Joins city and state when both exist, e.g. "Austin" and "TX" give "Austin, TX"; a city
        // with no state gives just the city, and a missing city gives "" whatever the state.
        return getCity() != null ? (getState() != null ? getCity() + ", " + getState() : getCity()) : "";
    }

    public int getFanCount() {
        // A missing fanCount reads as 0. Any stored number type is accepted.
        Number fanCount = getNumber(FAN_COUNT);
        return fanCount != null ? fanCount.intValue() : 0;
    }

    public Song getFeaturedSong() {
        return (Song) getParseObject(FEATURED_SONG);
    }

    public void setFeaturedSong(Song featuredSong) {
        put(FEATURED_SONG, featuredSong);
    }

    public String getFormat() {
        String format = getString(FORMAT);
        // A null or empty stored format reads as "soloist".
        if (format == null || format.isEmpty()) {
            format = "soloist";
        }
        return format;
    }

    public Artist setFormat(Format format) {
        // Stores the enum name in lower case, e.g. BAND becomes "band", which isBand compares
        // against without regard to case.
        put(FORMAT, format.name().toLowerCase());
        return this;
    }

    public boolean isBand() {
        // Reads the raw field rather than getFormat, so a missing format gives false.
        return Format.BAND.name().equalsIgnoreCase(getString(FORMAT));
    }

    public JSONArray getGenres() {
        return getJSONArray(GENRES);
    }

    public ParseFile getIconImage() {
        return getParseFile(ICON_IMAGE);
    }

    public Artist setIconImage(ParseFile parseFile) {
        put(ICON_IMAGE, parseFile);
        return this;
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    public Artist setLocation(ParseGeoPoint location) {
        put(LOCATION, location);
        return this;
    }

    public ArtistMetadata getMetadata() {
        return (ArtistMetadata) getParseObject(METADATA);
    }

    private void setMetadata() {
        // Intentionally empty.
    }

    public String getName() {
        return getString(NAME);
    }

    public Artist setName(String name) {
        put(NAME, name);
        return this;
    }

    public String getPhone() {
        return getString(PHONE);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public String getNormalizedName() {
        return getString(NORMALIZED_NAME);
    }

    public Artist setNormalizedName(String normalizedName) {
        put(NORMALIZED_NAME, normalizedName);
        return this;
    }

    public ParseFile getPosterImage() {
        // Checks has() first so a missing poster returns null.
        return has(POSTER_IMAGE) ? getParseFile(POSTER_IMAGE) : null;
    }

    public Artist setPosterImage(ParseFile posterImage) {
        put(POSTER_IMAGE, posterImage);
        return this;
    }

    /*** Social media fields ***/
    public String getShareableImageUrl() {
        // Gives null when there is no poster image, which toBranchJSONObject relies on to leave
        // the image key out.
        return getPosterImage() != null ? getPosterImage().getUrl() : null;
    }

    public Number getShareCount() {
        return getNumber(SHARE_COUNT);
    }

    private void setShareCount(Number count) {
        // Intentionally empty.
    }

    public JSONArray getSongsJsonArray() {
        return getJSONArray(SONGS);
    }

    private void setSongs() {
        // Intentionally empty.
    }

    public ParseFile getSourceImage() {
        return getParseFile(SOURCE_IMAGE);
    }

    public Artist setSourceImage(ParseFile sourceImage) {
        put(SOURCE_IMAGE, sourceImage);
        return this;
    }

    public String getState() {
        return getString(STATE);
    }

    public Artist setState(String state) {
        put(STATE, state);
        return this;
    }

    public User getManager() {
        // Returns null when the user field is absent; otherwise casts the stored ParseUser to
        // User.
        return has(USER) ? (User) getParseUser(USER) : null;
    }

    private Artist setManager(User manager) {
        put(USER, manager);
        return this;
    }

    public String getYoutubeId() {
        return getString(YOUTUBE_ID);
    }

    public void setYoutubeId(String youtubeId) {
        put(YOUTUBE_ID, youtubeId);
    }

    public String getYoutubeUrl() {
        // For a youtubeId of "xyz" this gives the watch page URL ending in "watch?v=xyz"; with no
        // id it returns null.
        return getYoutubeId() != null ? "http://www.youtube.com/watch?v=" + getYoutubeId() : null;
    }

    public String ogVideoUrl() {
        // Non-null exactly when youtubeId is set, and then it yields the embeddable "/v/" form of
        // the same video.
        return getYoutubeUrl() != null ? "http://www.youtube.com/v/" + getYoutubeId() : null;
    }

    public String getYoutubeThumbnailUrl() {
        return getYoutubeId() != null ? "http://img.youtube.com/vi/" + getYoutubeId() + "/0.jpg" : null;
    }

    public double getRating() {
        // Gives 0 when the field is absent or holds null.
        if (this.has(RATING) && this.getNumber(RATING) != null) {
            return this.getNumber(RATING).doubleValue();
        } else {
            Log.d(TAG, "Model has no field rating");
            return 0;
        }
    }

    public Artist setRating(double rating) {
        // Writes only when the object already has a rating field; otherwise the call logs and
        // changes nothing. setRatingCount follows the same rule.
        if (this.has(RATING)) {
            this.put(RATING, rating);
        } else {
            Log.d(TAG, "Model has no field rating");
        }
        return this;
    }

    public int getRatingCount() {
        if (this.has(RATING_COUNT) && this.getNumber(RATING_COUNT) != null) {
            return this.getNumber(RATING_COUNT).intValue();
        } else {
            Log.d(TAG, "Model has no field ratingCount");
            return 0;
        }
    }

    public Artist setRatingCount(int ratingCount) {
        if (this.has(RATING_COUNT)) {
            this.put(RATING_COUNT, ratingCount);
        } else {
            Log.d(TAG, "Model has no field ratingCount");
        }
        return this;
    }

    @Override
    protected void updateACL() {

        // Anyone may read; writing is limited to the current user, taken at the time of this call,
        // and to the "Admins" role.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(false);
        acl.setWriteAccess(User.getCurrentUser(), true);
        acl.setRoleWriteAccess("Admins", true);

        setACL(acl);
    }

	/*
	 * Helper methods
	 */

    /*
     * Branch deep link helpers
     */
    public String getDeepLinkPath() {
        // An artist with objectId "abc" gives "a/abc"; an unsaved artist with no objectId gives
        // "a/".
        String oId = this.getObjectId() != null ? this.getObjectId() : "";
        return "a/" + oId;
    }

    public JSONObject toBranchJSONObject() {
        // Starts from the current user's referral parameters and adds the artist's sharing fields
        // to that object.
        JSONObject jsonObject = BranchUtil.getCurrentUserReferralParams();
        try {
            // Category and objectId are added only for a saved artist with an objectId.
            if (this.getObjectId() != null) {
                jsonObject.put("category", "artist");
                jsonObject.put("objectId", this.getObjectId());
            }
            if (this.getName() != null) {
                jsonObject.put("$og_title", "Listen to " + this.getName() + " on MelraTro");
                jsonObject.put("$og_description", "Check the MelraTro app for details and to preview the music. Then go out and support " + this.getName() + " at their shows. #melratro");
            }
            // putOpt leaves a key out when its value is null, so a missing poster or video adds
            // nothing.
            jsonObject.putOpt("$og_image_url", this.getShareableImageUrl());
            jsonObject.putOpt("$og_video", this.getYoutubeUrl());
            jsonObject.put("$deeplink_path", this.getDeepLinkPath());
        } catch (JSONException e) {
            // On a JSON failure the error is logged and the object is returned with whatever
            // fields were set before it.
            Log.e(TAG, "Failed to create JSONObject for Artist", e);
        }
        return jsonObject;
    }

    public boolean isPlaceholder() {
        // An artist with no objectId is never a placeholder, since the list holds no null entry.
        return PLACEHOLDER_ARTIST_IDS.contains(getObjectId());
    }
}
