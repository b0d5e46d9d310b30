/*
 * Models a venue posting that artists bid on, stored as a Parse object with a status string,
 * submission minimums, an array of submitted artists, a selected artist and a deposit transaction.
 * Every static finder starts from the same filters: up to 1000 results, a start date after now,
 * ascending order by start date and status open. Each then adds location, artist or user
 * constraints and runs in the background. The nearby query is run directly and is also used as a
 * subquery whose ids are excluded, which turns it into an outside-the-radius search. Status
 * changes go through a cloud function, after which the local object is refetched.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@ParseClassName("Posting") public class Posting extends Evented {

    private static final String TAG = "Posting";

    private static final String STATUS = "status";
    private static final String EQUIPMENT_PROVIDED = "equipmentProvided";
    private static final String MIN_FANS_REQUIRED = "minFansRequired";
    private static final String MIN_RATING_COUNT_REQUIRED = "minRatingCountRequired";
    private static final String MIN_AVG_RATING_REQUIRED = "minAvgRatingRequired";
    private static final String MIN_CHECKINS_REQUIRED = "minCheckinsRequired";
    private static final String MIN_BOOKINGS_REQUIRED = "minBookingsRequired";
    private static final String MIN_UPCOMING_SHOWS_REQUIRED = "minUpcomingShowsRequired";
    private static final String HAS_SUBMISSION_REQUIREMENTS = "hasSubmissionRequirements";
    private static final String SUBMITTED_ARTISTS = "submittedArtists";
    private static final String SELECTED_ARTIST = "selectedArtist";
    private static final String DEPOSIT_TRANSACTION = "depositTransaction";

    public static ParseQuery<Posting> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Posting> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    /**
     * Looks the posting up by objectId with the query from getQuery(); getFirstInBackground
     * reports an error to the callback when no row matches.
     */
    public static void fetchInBackground(String objectId, GetCallback<Posting> callback) {
        ParseQuery<Posting> query = getQuery();
        query.whereEqualTo("objectId", objectId);
        query.getFirstInBackground(callback);
    }

    public static void fetchFromCacheElseNetworkInBackground(
            String objectId, GetCallback<Posting> callback) {
        // CACHE_ELSE_NETWORK answers from the local query cache when a cached result exists and
        // contacts the server only otherwise.
        HashMap<QueryOptions, Object> options = new HashMap<QueryOptions, Object>() {{
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }};
        ParseQuery<Posting> query = getQuery(options);
        query.whereEqualTo("objectId", objectId);
        query.getFirstInBackground(callback);
    }

    public static void fetchFromNetworkInBackground(
            String objectId, GetCallback<Posting> callback) {
        // NETWORK_ONLY skips the cache, so the result reflects the server's current copy.
        HashMap<QueryOptions, Object> options = new HashMap<QueryOptions, Object>() {{
            put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.NETWORK_ONLY);
        }};
        ParseQuery<Posting> query = getQuery(options);
        query.whereEqualTo("objectId", objectId);
        query.getFirstInBackground(callback);
    }

    /**
     * Three finders share this query, so any filter added here also narrows the postings that the
     * two outside-geofence finders exclude.
     */
    private static ParseQuery<Posting> postingsQueryNearbyGeoPoint(
            ParseGeoPoint geoPoint, double radiusMiles) {
        ParseQuery<Posting> query = getQuery();
        // 1000 caps the returned rows; postings past the cap are left out, since no paging
        // follows.
        query.setLimit(1000);
        // Filter results to posting starting from now on
        query.whereGreaterThan("startDate", new Date());
        query.orderByAscending("startDate");
        Log.d("Location: " + geoPoint.getLatitude() + ", " + geoPoint.getLongitude());
        Log.d("Miles radius: " + radiusMiles);
        // The radius is in miles; for example, 25.0 keeps postings whose location point lies
        // within 25 miles of geoPoint.
        query.whereWithinMiles("location", geoPoint, radiusMiles);
        query.whereEqualTo("status", Status.OPEN.getValue());
        return query;
    }

    public static void findPostingNearLocation(
            ParseGeoPoint geoPoint, double radiusMiles, FindCallback<Posting> callback) {
        ParseQuery<Posting> query = postingsQueryNearbyGeoPoint(geoPoint, radiusMiles);
        query.findInBackground(callback);
    }

    public static void findOpenPostingNearLocation(ParseGeoPoint geoPoint, double radiusMiles,
                                                   Artist artist,
                                                   FindCallback<Posting> callback) {
        ParseQuery<Posting> query = postingsQueryNearbyGeoPoint(geoPoint, radiusMiles);
        // SUBMITTED_ARTISTS holds an array, so on Parse this not-equal test drops postings whose
        // array already contains the artist, leaving only those the artist has not bid on.
        query.whereNotEqualTo(SUBMITTED_ARTISTS, artist);
        query.findInBackground(callback);
    }

    public static void findOpenPostingsOutsideGeofenceCenteredAt(
            ParseGeoPoint geoPoint, double radiusMiles, Artist artist,
            FindCallback<Posting> callback) {
        ParseQuery<Posting> query = getQuery();
        query.setLimit(1000);
        query.whereGreaterThan("startDate", new Date());
        query.orderByAscending("startDate");

        query.whereNotEqualTo(SUBMITTED_ARTISTS, artist);
        query.whereEqualTo("status", Status.OPEN.getValue());
        // Excludes every posting whose objectId appears in the nearby query's results; with
        // radiusMiles 25, a posting 10 miles away is dropped and one 40 miles away is kept.
        query.whereDoesNotMatchKeyInQuery("objectId", "objectId",
                                          postingsQueryNearbyGeoPoint(geoPoint, radiusMiles));
        query.findInBackground(callback);
    }

    public static void findPostingsOutsideGeofenceCenteredAt(
            ParseGeoPoint geoPoint, double radiusMiles, FindCallback<Posting> callback) {
        ParseQuery<Posting> query = getQuery();
        query.setLimit(1000);
        // Filter results to posting starting from now on
        query.whereGreaterThan("startDate", new Date());
        query.orderByAscending("startDate");

        query.whereEqualTo("status", Status.OPEN.getValue());
        // Same exclusion as the artist variant, but postings the artist has already bid on are not
        // removed.
        query.whereDoesNotMatchKeyInQuery("objectId", "objectId",
                                          postingsQueryNearbyGeoPoint(geoPoint, radiusMiles));

        query.findInBackground(callback);
    }

    public static void findBidSubmittedPostingsInBackground(Artist artist,
                                                            FindCallback<Posting> callback) {
        ParseQuery<Posting> query = getQuery();
        query.setLimit(1000);
        // Filter results to posting starting from now on
        query.whereGreaterThan("startDate", new Date());
        // Equality against the array field matches postings whose submittedArtists contains the
        // artist.
        query.whereEqualTo(SUBMITTED_ARTISTS, artist);
        query.whereEqualTo("status", Status.OPEN.getValue());
        // Leaves out postings that already have an event or a selected artist, so only those with
        // neither set yet are returned.
        query.whereDoesNotExist("event");
        query.whereDoesNotExist(SELECTED_ARTIST);

        // Loads the user pointer's data in the same response, so callers can read the posting
        // owner without another request.
        query.include("user");
        query.orderByAscending("startDate");

        query.findInBackground(callback);
    }

    public static void findSubmittedPostingsInBackground(User user,
                                                         FindCallback<Posting> callback) {
        ParseQuery<Posting> query = getQuery();
        query.setLimit(1000);
        // Filter results to posting starting from now on
        query.whereGreaterThan("startDate", new Date());
        // User based posting
        query.whereEqualTo("user", user);
        query.whereEqualTo("status", Status.OPEN.getValue());

        query.include("user");
        query.orderByAscending("startDate");

        query.findInBackground(callback);
    }

    /**
     * Returns the selected artist, not a submitting one; the result is null when none has been
     * selected.
     */
    @Override public Artist getArtist() {
        return (Artist) getParseObject(SELECTED_ARTIST);
    }

    /**
     * A missing or unknown status string falls through Status.fromString to NONE; for example,
     * null and "Open" (wrong case) both yield NONE.
     */
    public Status getStatus() {
        String status = getString(STATUS);
        Status statusEnum = Status.fromString(status);
        Log.d("Getting status: " + status);
        return statusEnum == null ? Status.NONE : statusEnum;
    }

    public Boolean getHasSubmissionRequirements() {
        return getBoolean(HAS_SUBMISSION_REQUIREMENTS);
    }

    /**
     * A missing or null minimum reads as 0; a stored 12.0 becomes 12 via intValue, and the same
     * pattern drops any fraction in the other integer minimums.
     */
    public int getMinFansRequired() {
        if (!has(MIN_FANS_REQUIRED) || getNumber(MIN_FANS_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_FANS_REQUIRED);
            return 0;
        }
        return getNumber(MIN_FANS_REQUIRED).intValue();
    }

    public int getMinRatingCountRequired() {
        if (!has(MIN_RATING_COUNT_REQUIRED) || getNumber(MIN_RATING_COUNT_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_RATING_COUNT_REQUIRED);
            return 0;
        }
        return getNumber(MIN_RATING_COUNT_REQUIRED).intValue();
    }

    /**
     * Unlike the integer minimums, this keeps the fraction: a stored 3.5 returns 3.5, and a
     * missing value returns 0.0.
     */
    public double getMinAvgRatingRequired() {
        if (!has(MIN_AVG_RATING_REQUIRED) || getNumber(MIN_AVG_RATING_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_AVG_RATING_REQUIRED);
            return 0;
        }
        return getNumber(MIN_AVG_RATING_REQUIRED).doubleValue();
    }

    public int getMinCheckinsRequired() {
        if (!has(MIN_CHECKINS_REQUIRED) || getNumber(MIN_CHECKINS_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_CHECKINS_REQUIRED);
            return 0;
        }
        return getNumber(MIN_CHECKINS_REQUIRED).intValue();
    }

    public int getMinBookingsRequired() {
        if (!has(MIN_BOOKINGS_REQUIRED) || getNumber(MIN_BOOKINGS_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_BOOKINGS_REQUIRED);
            return 0;
        }
        return getNumber(MIN_BOOKINGS_REQUIRED).intValue();
    }

    public int getMinUpcomingShowsRequired() {
        if (!has(MIN_UPCOMING_SHOWS_REQUIRED) || getNumber(MIN_UPCOMING_SHOWS_REQUIRED) == null) {
            Log.d(TAG, "Model has no field " + MIN_UPCOMING_SHOWS_REQUIRED);
            return 0;
        }
        return getNumber(MIN_UPCOMING_SHOWS_REQUIRED).intValue();
    }

    public DepositTransaction getDepositTransaction() {
        return (DepositTransaction) getParseObject(DEPOSIT_TRANSACTION);
    }
    public void setDepositTransaction(DepositTransaction depositTransaction) {
        put(DEPOSIT_TRANSACTION, depositTransaction);
    }

    /**
     * Kept private so that callers set the status through a Status constant rather than an
     * arbitrary string.
     */
    private void setStatus(String status) {
        put(STATUS, status);
    }

    public void setStatus(Status status) {
        setStatus(status.getValue());
    }

    public JSONArray getSubmittedArtists() {
        return this.getJSONArray(SUBMITTED_ARTISTS);
    }

    /**
     * Scans the raw JSON array of submitted artists and compares each entry's objectId with the
     * artist's; entries with ids a and b and an artist with id b return true at the second entry.
     */
    public Boolean hasBidFromArtist(Artist artist) {
        if (artist == null) {
            return false;
        }
        JSONArray bids = this.getSubmittedArtists();
        if (bids == null) {
            return false;
        }
        for (int i = 0; i < bids.length(); ++i) {
            try {
                if (artist.getObjectId().equals(bids.getJSONObject(i).getString("objectId"))) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls the parse server to set the status of the posting to the given value.
     */
    public void setStatusInBackground(Status status, FunctionCallback<Object> callback) {
        // An unsaved posting has no objectId for the server to find, so the call is refused with
        // an OTHER_CAUSE error.
        if (getObjectId() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", getObjectId());
            params.put("status", status.getValue());
            // This final copy lets the anonymous callback below capture the caller's callback.
            final FunctionCallback<Object> statusCallback = callback;
            MelraTro.callInBackground(MelraTro.ParseFunction.SET_POSTING_STATUS, params,
                                      new FunctionCallback<Object>() {
                @Override public void done(Object result, ParseException e) {
                    // Refetches this posting whether or not the call failed, so its local fields
                    // catch up with the status the server stored; the refetch is not awaited
                    // before the caller's callback runs.
                    Posting.this.fetchInBackground();
                    if (statusCallback != null) {
                        statusCallback.done(result, e);
                    }
                }
            });
        } else {
            callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
                                                   "Invalid posting object"));
        }
    }

    /**
     * Each status pairs the string stored in Parse with a numeric index from 0 to 5; both lookups
     * fall back to NONE, so neither returns null.
     */
    public enum Status {
        DRAFT("draft", 0),
        SUBMITTED("submitted", 1),
        OPEN("open", 2),
        CONFIRMED("confirmed", 3),
        REMOVED("removed", 4),
        NONE("none", 5);

        private final String value;
        private final int index;

        Status(String value, int index) {
            this.value = value;
            this.index = index;
        }

        /**
         * Linear scan over the six constants; fromInt(3) gives CONFIRMED and fromInt(9) gives
         * NONE.
         */
        public static Status fromInt(int i) {
            for (Status s : values()) {
                if (s.getIndex() == i) { return s; }
            }
            return NONE;
        }

        /**
         * Case-sensitive match on the stored string; a null argument matches nothing because it is
         * only passed to equals, so it returns NONE.
         */
        public static Status fromString(String status) {
            for (Status s : values()) {
                if (s.getValue().equals(status)) { return s; }
            }
            return NONE;
        }

        public int getIndex() {
            return this.index;
        }

        public String getValue() {
            return this.value;
        }
    }
}
