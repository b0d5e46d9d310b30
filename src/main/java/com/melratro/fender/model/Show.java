/*
 * Maps a Parse "Show" record (a dated, located performance tied to an artist, venue and optional
 * song, event and sponsored ad) onto typed getters and fluent setters, with start date, location
 * and poster image coming from Evented. Static helpers build ParseQuery objects that keep only
 * shows whose display fields exist and which are usually marked visible. Some run the query at
 * once with a callback; others return a QueryFactory that builds a fresh query on each create()
 * call. Check-in runs asynchronously: checkInUser first asks isUserCheckedIn for an earlier
 * ShowVisit, and only when none is found saves a new ShowVisit and then calls a cloud function.
 * toBranchJSONObject turns the same fields into sharing-link parameters.
 */
package com.melratro.fender.model;

import android.location.Location;

import com.melratro.fender.QueryFactory;
import com.melratro.fender.util.BranchUtil;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParseClassName: Show
 *
 * A show is an event with a point in time, location, venue, and artist.
 */
@ParseClassName("Show")
public class Show extends Evented {

    /**
     * Log tag for every error and debug message written by this class.
     */
    private static final String TAG = "Show";
    /**
     * Column shared by getName/setName and getTitle/setTitle, so both pairs read and write the
     * same value.
     */
    public final static String NAME = "name";
    /**
     * Kept apart from ICON_IMAGE; getMostRelevantToGeoPoint requires only this artist icon column
     * to exist.
     */
    private static final String ARTIST_ICON_IMAGE = "artistIconImage";
    private static final String ICON_IMAGE = "iconImage";
    public final static String ARTIST_NAME = "artistName";
    public final static String VENUE_NAME = "venueName";
    /**
     * Visibility is stored as an integer column rather than a boolean, so every visibility filter
     * compares against VISIBLE_TRUE.
     */
    public final static String VISIBLE = "visible";
    private static final String SONG = "song";
    private static final String SPONSORED_AD = "sponsoredAd";
    /**
     * Written by setVisibleAsTrue and matched by all visible-only filters; isVisible unboxes it
     * for a numeric comparison.
     */
    public static final Integer VISIBLE_TRUE = 1;
    /**
     * Nothing in this class writes this value.
     */
    public static final Integer VISIBLE_FALSE = 0;
    /**
     * Preferred over the Evented poster image when getShareableImageUrl picks a link preview
     * image.
     */
    private static final String SHAREABLE_POSTER_IMAGE = "shareablePosterImage";
    private static final String EVENT = "event";

    /**
     * Parse builds subclass instances through this public no-argument constructor when it decodes
     * query results.
     */
    public Show() {}

    /**
     * Create a new Show ParseObject without querying the database.
     * @param objectId the parse object id of the Show you want to create
     * @return the Show parse object
     */
    public static Show createWithoutData(String objectId) {
        // Returns an unfetched pointer that holds only the objectId, which is enough for equality
        // filters on pointer columns.
        return ParseObject.createWithoutData(Show.class, objectId);
    }

    public static ParseQuery<Show> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Show> getQuery(final HashMap<DataObject.QueryOptions, Object> options) {
        return _getQuery(options);
    }

    /**
     * Automatically includes venue and song.
     */
    public static void fetchWithVenueAndSongInBackground(String showObjectId,
                                                              GetCallback<Show> getCallback,
                                                              boolean fetchFromCacheElseNetwork) {
        ParseQuery<Show> showQuery = Show.getQuery();
        // Without the flag the query keeps its default cache policy from _getQuery.
        if(fetchFromCacheElseNetwork) {
            showQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }
        // Including the pointers makes the venue and song arrive populated in the same response
        // instead of needing separate fetches.
        showQuery.include("venue");
        showQuery.include("song");
        showQuery.whereEqualTo("objectId", showObjectId);
        showQuery.getFirstInBackground(getCallback);
    }

    public static void fetchArtistShowsAfterDateWithIncludes(Artist artist, Date afterDate,
                                                             boolean visibleOnly,
                                                             final FindCallback<Show> findCallback,
                                                             String[] includeTags) {
        ParseQuery<Show> query = Show.getQuery();
        // Raised from the usual 20 so an artist's full list comes back in a single request.
        query.setLimit(1000);
        //subtract 3 hours from the given date
        afterDate = new Date(afterDate.getTime() - 10800000L);
        // With afterDate 20:00 the bound becomes 17:00, so a show that started within the last
        // three hours still matches, the same span after start that isWithinCheckInTimeRange
        // accepts.
        query.whereGreaterThanOrEqualTo("startDate", afterDate);
        if (visibleOnly) {
            query.whereEqualTo(Show.VISIBLE, Show.VISIBLE_TRUE);
        }
        // Shows missing any display field (name, venue pointer, venue name, artist name, start
        // date) are dropped so callers can render results without null checks.
        query.whereExists(Show.NAME);
        query.whereExists("venue");
        query.whereExists(Show.VENUE_NAME);
        query.whereExists(Show.ARTIST_NAME);
        query.whereExists("startDate");
        query.whereEqualTo("artist", artist);
        // A null includeTags array adds no includes and the query returns bare pointers.
        if(includeTags != null) {
            for(String includeTag : includeTags) {
                query.include(includeTag);
            }
        }
        query.findInBackground(findCallback);
    }

    public static void fetchFromCacheElseNetworkInBackgroundWithIncludes(String showObjectId,
                                                    GetCallback<Show> showGetCallback,
                                                    String[] includeTags) {
        // Double-brace initialisation builds an anonymous HashMap subclass holding a single entry,
        // the cache-else-network policy, which _getQuery applies.
        HashMap<DataObject.QueryOptions, Object> queryOptions = new HashMap<DataObject.QueryOptions, Object>() {{
           put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        }};
        ParseQuery<Show> query = Show.getQuery(queryOptions);
        query.whereEqualTo("objectId", showObjectId);

        if(includeTags != null) {
            for(String includeTag : includeTags) {
                query.include(includeTag);
            }
        }
        query.getFirstInBackground(showGetCallback);
    }


    /**
     * Passes the logged-in user; the answer arrives later through completion, not as a return
     * value.
     */
    public static void isCurrentUserCheckedIn(Show show, final DataObject.CompletionSuccessCallback completion) {
        show.isUserCheckedIn(User.getCurrentUser(), completion);
    }

    public static QueryFactory<Show> getVenueUpcomingShowsQueryFactory(final Venue venue,
                                                                        final Show excludeShow,
                                                                        final Date upcomingDate) {
            // Filters match findVenueUpcomingShowsInBackground, but they are rebuilt on each
            // create() call, so the caller can run the query several times with the same captured
            // venue and dates.
            return new QueryFactory<Show>() {
                @Override
                public ParseQuery<Show> create() {
                    ParseQuery<Show> showQuery = Show.getQuery();
                    showQuery.whereExists(Show.NAME);
                    showQuery.whereExists(Show.VENUE_NAME);
                    showQuery.whereExists(Show.ARTIST_NAME);
                    showQuery.whereEqualTo("venue", venue);
                    // A show without an objectId is unsaved and cannot appear in results, so no
                    // exclusion filter is added for it.
                    if(excludeShow != null && excludeShow.getObjectId() != null) {
                        showQuery.whereNotEqualTo("objectId", excludeShow.getObjectId());
                    }
                    showQuery.whereGreaterThanOrEqualTo("startDate", upcomingDate);
                    showQuery.whereEqualTo(Show.VISIBLE, Show.VISIBLE_TRUE);
                    showQuery.orderByAscending("startDate");
                    showQuery.setLimit(20);
                    return showQuery;
                }
            };
        }

    /**
     * Unlike the cache-else-network variant, this keeps the default cache policy from getQuery.
     */
    public static void fetchInBackgroundWithIncludes(String showObjectId, GetCallback<Show> callback,
                                                     String[] includes) {
        ParseQuery<Show> showQuery = Show.getQuery();
        showQuery.whereEqualTo("objectId", showObjectId);
        if(includes != null) {
            for(String include : includes) {
                showQuery.include(include);
            }
        }
        showQuery.getFirstInBackground(callback);
    }

    /**
     * <p>
     *     Handy utility method for getting a set of upcoming shows and then updating the
     *     calling context with the results and/or error.
     * </p>
     */
    public static void findVenueUpcomingShowsInBackground(final Venue venue,
                                                          final Show excludeShow,
                                                          final Date upcomingDate,
                                                          final FindCallback<Show> callback) {
        ParseQuery<Show> showQuery = Show.getQuery();
        showQuery.whereExists(Show.NAME);
        showQuery.whereExists(Show.VENUE_NAME);
        showQuery.whereExists(Show.ARTIST_NAME);
        showQuery.whereEqualTo("venue", venue);
        // Lets a screen that already shows one show list the venue's other upcoming shows without
        // repeating it.
        if(excludeShow != null && excludeShow.getObjectId() != null) {
            showQuery.whereNotEqualTo("objectId", excludeShow.getObjectId());
        }
        showQuery.whereGreaterThanOrEqualTo("startDate", upcomingDate);
        showQuery.whereEqualTo(Show.VISIBLE, Show.VISIBLE_TRUE);
        showQuery.orderByAscending("startDate");
        // Ordering ascending before the limit returns the 20 soonest shows at or after
        // upcomingDate.
        showQuery.setLimit(20);
        showQuery.findInBackground(callback);
    }

    public static QueryFactory<Show> getArtistUpcomingShowsQueryFactory(final String artistObjectId,
                                                      final Date upcomingDate,
                                                      final boolean isVisible) {
        return new QueryFactory<Show>() {
            @Override
            public ParseQuery<Show> create() {
                ParseQuery<Show> showQuery = Show.getQuery();
                showQuery.whereExists(Show.NAME);
                showQuery.whereExists("venue");
                showQuery.whereExists(Show.VENUE_NAME);
                showQuery.whereExists(Show.ARTIST_NAME);
                showQuery.whereExists("startDate");
                // Builds an unfetched pointer from the id, so the caller needs no Artist object.
                showQuery.whereEqualTo("artist",  Artist.createWithoutData(artistObjectId));
                showQuery.whereGreaterThanOrEqualTo("startDate", upcomingDate);
                // When isVisible is false, hidden shows are returned as well.
                if(isVisible) {
                    showQuery.whereEqualTo(Show.VISIBLE, Show.VISIBLE_TRUE);
                }
                showQuery.setLimit(20);
                showQuery.orderByAscending("startDate");
                return showQuery;
            }
        };
    }

    /**
     * minDate is required, while maxDate and filterLocation may be null to leave that side
     * unbounded; filterRadius is in miles and is ignored when there is no location.
     */
    public static QueryFactory<Show> createShowQueryFactory(final Date minDate,
                                                final Date maxDate,
                                                final ParseGeoPoint filterLocation,
                                                  final double filterRadius,
                                                final int limit) {
        return new QueryFactory<Show>() {
            @Override
            public ParseQuery<Show> create() {
                ParseQuery<Show> query = Show.getQuery();
                query.whereExists(NAME);
                query.whereExists("venue");
                query.whereExists(VENUE_NAME);
                query.whereExists(ARTIST_NAME);
                // The sponsored ad is included here but not by the bounding-box factory, so ads
                // come populated only through this path.
                query.include(SPONSORED_AD);
                if(filterLocation != null) {
                    query.whereWithinMiles("location", filterLocation, filterRadius);
                }
                query.whereGreaterThanOrEqualTo("startDate", minDate);
                if(maxDate != null) {
                    query.whereLessThanOrEqualTo("startDate", maxDate);
                }
                query.whereEqualTo(VISIBLE, VISIBLE_TRUE);
                query.setLimit(limit);
                query.orderByAscending("startDate");
                query.include(SONG);
                return query;
            }
        };
    }

    public static QueryFactory<Show> createShowQueryWithBoundsFactory(final Date minDate,
                                    final Date maxDate,
                                    final ParseGeoPoint southwest,
                                    final ParseGeoPoint northeast,
                                    final int limit) {
        return new QueryFactory<Show>() {
            @Override
            public ParseQuery<Show> create() {
                ParseQuery<Show> query = Show.getQuery();
                query.whereExists(NAME);
                query.whereExists("venue");
                query.whereExists(VENUE_NAME);
                query.whereExists(ARTIST_NAME);
                // The box filter is applied only when both corners are given; with either one null
                // the query covers every location.
                if(southwest != null && northeast != null) {
                    query.whereWithinGeoBox("location", southwest, northeast);
                }
                query.whereGreaterThanOrEqualTo("startDate", minDate);
                if(maxDate != null) {
                    query.whereLessThanOrEqualTo("startDate", maxDate);
                }
                query.whereEqualTo(VISIBLE, VISIBLE_TRUE);
                query.setLimit(limit);
                query.orderByAscending("startDate");
                query.include(SONG);
                return query;
            }
        };
    }


    /**
     * Fetch the most relevant show to go to based on geolocation with hourly offset.
     *
     * @param hourOffset hours before now whose start is the earliest show start searched (ex - 0 for the current hour, 1 for the previous hour, etc)
     * @param location current user location as ParseGeoPoint
     * @param getCallback callback to handle result
     */
    public static void getMostRelevantToGeoPoint(int hourOffset, ParseGeoPoint location, GetCallback<Show> getCallback) {

        ParseQuery<Show> query = Show.getQuery();
        // With hourOffset 1 at 14:25, the lower bound is the start of the hour containing 13:25,
        // so shows that began earlier this hour or last hour are still found.
        org.threeten.bp.ZonedDateTime offsetHour = DateTimeUtil.getStartOfHour(org.threeten.bp.ZonedDateTime.now().minusHours(hourOffset));
        Date andromedaOffsetHour =  org.threeten.bp.DateTimeUtils.toDate(offsetHour.toInstant());

        if (andromedaOffsetHour != null) {
            query.whereExists("venue");
            query.whereExists(NAME);
            query.whereExists("startDate");
            query.whereExists(VENUE_NAME);
            query.whereExists(ARTIST_NAME);
            // Unlike the other queries, this also requires an artist icon image.
            query.whereExists(ARTIST_ICON_IMAGE);
            query.whereEqualTo(VISIBLE, VISIBLE_TRUE);
            // Only shows within 0.3 miles of the given point qualify.
            query.whereWithinMiles("location", location, 0.3);
            query.whereGreaterThanOrEqualTo("startDate", andromedaOffsetHour);
            query.include(SPONSORED_AD);

            //ensures results are no further than the start of the next hour
            org.threeten.bp.ZonedDateTime endOffsetDate = DateTimeUtil.getNextHour(org.threeten.bp.ZonedDateTime.now());
            Date nextHour = org.threeten.bp.DateTimeUtils.toDate(endOffsetDate.toInstant());
            query.whereLessThanOrEqualTo("startDate", nextHour);
            // Network-only, so a cached answer from an earlier hour or position is never reused.
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

            // Returns the first match with no explicit ordering; when nothing matches, the
            // callback gets an error rather than a show.
            query.getFirstInBackground(getCallback);
        }
    }

    public ParseFile getArtistIconImage() {
        return getParseFile(ARTIST_ICON_IMAGE);
    }

    public Show setArtistIconImage(ParseFile artistIconImage) {
        put(ARTIST_ICON_IMAGE, artistIconImage);
        return this;
    }

    public Show setSourceImage(ParseFile sourceImage) {
        put("sourceImage", sourceImage);
        return this;
    }

    public String getArtistName() {
        return getString(ARTIST_NAME);
    }

    public Show setArtistName(String artistName) {
        put(ARTIST_NAME, artistName);
        return this;
    }

    public Event getEvent() {
        return (Event)getParseObject(EVENT);
    }

    public Show setEvent(Event event) {
        put(EVENT, event);
        return this;
    }

    /**
     * Shows carry only a start date; this override logs an error and returns null, so callers must
     * not rely on it.
     */
    @Override
    @Deprecated
    public Date getEndDate() {
        Log.e(TAG, "You should not be calling this in shows. ");
        return null;
    }

    @Override
    @Deprecated
    public void setEndDate(Date endDate) {
        Log.e(TAG, "You should not be calling this in shows. ");
    }

    @Override
    public ParseFile getIconImage() {
        return getParseFile(Show.ICON_IMAGE);
    }

    @Override
    public Show setIconImage(ParseFile iconImage) {
        put(Show.ICON_IMAGE, iconImage);
        return this;
    }

    public String getName() {
        return getString(NAME);
    }

    public Show setName(String name) {
        put(NAME, name);
        return this;
    }

    @Override
    public String getTitle() {
        // Same column as getName, so Evented code that reads titles sees the show name.
        return getString(NAME);
    }

    @Override
    public void setTitle(String name) {
        put(NAME, name);
    }

    public Song getSong() {
        return (Song)getParseObject(SONG);
    }

    public Show setSong(Song song) {
        put(SONG, song);
        return this;
    }

    /**
     * Returns null for a show without a start date, which lets toBranchJSONObject leave out the
     * title.
     */
    private String getShortDate() {
        Date showDate = getStartDate();
        if(showDate != null) {
            return DateTimeUtil.getAbsoluteDateTime(showDate);
        } else {
            return null;
        }
    }

    public String getVenueName() {
        return getString(VENUE_NAME);
    }

    public Show setVenueName(String venueName) {
        put(VENUE_NAME, venueName);
        return this;
    }

    public boolean isVisible() {
        // A missing column makes getInt return 0, so a show with no visibility value counts as not
        // visible.
        return getInt(VISIBLE) == VISIBLE_TRUE;
    }

    public Show setVisibleAsTrue() {
        put(VISIBLE, VISIBLE_TRUE);
        return this;
    }

    public ParseFile getShareablePosterImage() {
        return getParseFile(SHAREABLE_POSTER_IMAGE);
    }

    public Show setShareablePosterImage(ParseFile shareableImage) {
        put(SHAREABLE_POSTER_IMAGE, shareableImage);
        return this;
    }

    /**
     * Prefers the dedicated shareable poster, falls back to the Evented poster image, and returns
     * null when neither is set.
     */
    public String getShareableImageUrl() {
        if(getShareablePosterImage() != null) {
            return getShareablePosterImage().getUrl();
        } else if(getPosterImage() != null) {
            return getPosterImage().getUrl();
        }
        return null;
    }

    public SponsoredAd getSponsoredAd() {
        return (SponsoredAd)getParseObject(SPONSORED_AD);
    }

    public String getDeepLinkPath() {
        // An unsaved show yields just "s/".
        return "s/" + (getObjectId() == null ? "" : getObjectId());
    }

    /**
     * Builds the branch link parameters for this show:
     * -category
     * -objectId
     * -$og_title
     * -$og_description
     * -$og_image_url
     * -$deeplink_path
     */
    public JSONObject toBranchJSONObject() {
        // Starts from the current user's referral parameters, so the show keys are added to that
        // object rather than to a new one.
        JSONObject showJsonObject = BranchUtil.getCurrentUserReferralParams();
        try {
            if (getObjectId() != null) {
                showJsonObject.put("category", "show");
                showJsonObject.put("objectId", getObjectId());
            }
            String shortDate = getShortDate();
            // The title is set only when artist, venue and date are all known, for example "Artist
            // at Venue on <date>"; otherwise the link has no $og_title.
            if(getVenueName() != null && getArtistName() != null && shortDate != null) {
                showJsonObject.put("$og_title", getArtistName() + " at " + getVenueName() + " on " + shortDate);
            }
            showJsonObject.put("$og_description", "Check the Encore app for details on the venue and to preview the music. Then go out and support your local artist! #encore");
            // putOpt leaves out the key when no image URL exists instead of storing null.
            showJsonObject.putOpt("$og_image_url", getShareableImageUrl());
            showJsonObject.put("$deeplink_path", getDeepLinkPath());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create JSONObject for Show", e);
        }

        return showJsonObject;
    }

    /**
     * Whether now is within one hour before or three hours after the show start
     */
    public boolean isWithinCheckInTimeRange() {
        // Needs a start date. Example with a 20:00 start: at 19:30 the difference is +30 minutes,
        // within one hour, so the result is true; at 23:30 it is -3.5 hours, past the three-hour
        // limit, so the result is false.
        long showStartTimeDiff = getStartDate().getTime() - DateTimeUtil.nowMilliseconds();
        long showEndTimeDiff = -showStartTimeDiff;

        if ((showStartTimeDiff >= 0 && showStartTimeDiff <= 3600000L)
                || (showEndTimeDiff >= 0 && showEndTimeDiff <= 10800000L)) {
            return true;
        }
        return false;
    }

    /**
     * Helper function to determine whether check-in is within the given distance in miles from the show
     */
    public boolean isWithinCheckInLocationRange(Location location, double distance) {
        // Without a device location the check-in is treated as out of range.
        if (location == null) {
            return false;
        }

        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(location.getLatitude(),
                location.getLongitude());
        // Compares straight-line miles to the show's Evented location; with distance 0.3, a user
        // 0.25 miles away passes.
        if (parseGeoPoint.distanceInMilesTo(getLocation()) <= distance) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as the Location overload, for callers that already hold a ParseGeoPoint.
     */
    public boolean isWithinCheckInLocationRange(ParseGeoPoint location, double distance) {
        if (location == null) {
            return false;
        }

        if (location.distanceInMilesTo(getLocation()) <= distance) {
            return true;
        }
        return false;
    }

    /**
     *
     * This will check in the user
     *
     */
    public void checkInUser(final User user, final DataObject.CompletionSuccessCallback callback) {
        // With a missing show id, user or user id, the method only logs, and callback is never
        // invoked.
        if (getObjectId() != null && user != null && user.getObjectId() != null) {
            isUserCheckedIn(user, new DataObject.CompletionSuccessCallback() {
                @Override
                public void done(boolean success) {
                    // A new visit is created only when no earlier visit was found, so repeated
                    // taps do not save duplicate ShowVisits.
                    if (!success) {
                        final ShowVisit showVisit = new ShowVisit(user, Show.this);
                        // The ACL must be set before the save so the new visit is stored with its
                        // permissions.
                        showVisit.updateACL();
                        showVisit.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {
                                    Log.d(TAG, "User successfully checked-in to show: " + getObjectId());
                                    // The show and user ids are sent under both snake_case and
                                    // camelCase keys, along with the show's coordinates and the
                                    // new visit id, which exists only after the save succeeds.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("show_id", getObjectId());
                                    params.put("user_id", user.getObjectId());
                                    params.put("showId", getObjectId());
                                    params.put("userId", user.getObjectId());
                                    params.put("latitude", getLocation().getLatitude());
                                    params.put("longitude", getLocation().getLongitude());
                                    params.put("visitId", showVisit.getObjectId());
                                    MelraTro.callInBackground(MelraTro.ParseFunction.CONFIRM_SHOW_ATTENDANCE,
                                            params,
                                            new FunctionCallback<Object>() {
                                                @Override
                                                public void done(Object result, ParseException e) {
                                                    // Both branches report success, so the outcome of
                                                    // the attendance function never changes what the
                                                    // caller sees once the visit is saved.
                                                    if (e == null) {
                                                        callback.done(true);
                                                    } else {
                                                        callback.done(true);
                                                    }
                                                }
                                            });
                                } else {
                                    // Only a failed save of the visit reports failure to the
                                    // caller.
                                    callback.done(false);
                                }
                            }
                        });
                    } else {
                        // An existing visit counts as a successful check-in without saving
                        // anything.
                        callback.done(true);
                    }
                }
            });
        } else {
            Log.e(TAG, "Invalid parameters provided for show check-in.");
        }
    }

    /**
     * Calls the callback with a boolean indicating whether the user checked in to the show.
     * @param user user to filter by when checking if user has checked in
     * @param callback method called with boolean indicating whether a visit of the user to this show exists.
     */
    private void isUserCheckedIn(User user, final DataObject.CompletionSuccessCallback callback) {
        // Looks up the newest visit of this user to this show, first from the local cache and
        // otherwise from the network.
        final ParseQuery<ShowVisit> showVisitQuery = ShowVisit.getQuery();
        showVisitQuery.whereEqualTo("show", this);
        showVisitQuery.whereEqualTo("user", user);
        showVisitQuery.orderByDescending("createdAt");
        showVisitQuery.setMaxCacheAge(86400L);
        showVisitQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        showVisitQuery.getFirstInBackground(new GetCallback<ShowVisit>() {
            @Override
            public void done(ShowVisit showVisit, ParseException e) {
                if ((e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) || showVisit == null) {
                    // no visit found: drop the cached result
                    showVisitQuery.clearCachedResult();
                    callback.done(false);
                } else if(e == null && showVisit != null) {
                    callback.done(true);
                }
            }
        });
    }



}
