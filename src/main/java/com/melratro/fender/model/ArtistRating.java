/*
 * Maps the ArtistRating Parse class, which links a user's rating to an artist and optionally an
 * event. A finder loads all ratings for one artist, fetching the rater and the event venue in the
 * same request. Most getters check has() first, logging and returning a default when a field is
 * absent. updateACL builds access rules from the rating's user, and RatingCategory converts
 * between the stored category string and an enum.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;

@ParseClassName(ArtistRating.TAG)
public class ArtistRating extends DataObject {

    static final String TAG = "ArtistRating";

    // Fields
    private static final String ANONYMOUS = "anonymous";
    private static final String RATING = "rating";
    private static final String ARTIST = "artist";
    private static final String COMMENT = "comment";
    private static final String CATEGORY = "category";
    private static final String HAS_COMMENT = "hasComment";
    private static final String EVENT = "event";
    private static final String USER = "user";
    private static final String DATE = "date";
    private static final String CREATED_AT = "createdAt";
    private static final String EVENT_VENUE = "event.venue";


    /**
     * Finders
     */

    public static ParseQuery<ArtistRating> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<ArtistRating> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    /**
     * Returns up to 1000 ratings for the artist, sorted by hasComment descending and then by
     * creation time, newest first, within each group.
     */
    public static void findArtistRatingsInBackground(Artist artist, FindCallback<ArtistRating> callback) {
        ParseQuery<ArtistRating> query = ArtistRating.getQuery();
        query.setLimit(1000);
        query.whereEqualTo(ARTIST, artist);
        query.include(USER);
        // The dotted path fetches the event pointer and also that event's venue, so both can be
        // read without further queries.
        query.include(EVENT_VENUE);
        query.orderByDescending(HAS_COMMENT);
        query.addDescendingOrder(CREATED_AT);
        query.findInBackground(callback);
    }


    /**
     * Accessors
     */
    public boolean getAnonymous() {
        // Absent anonymous flag reads as false.
        if (this.has(ANONYMOUS)) {
            return this.getBoolean(ANONYMOUS);
        } else {
            Log.d(TAG, "Model has no field anonymous");
            return false;
        }
    }

    public double getRating() {
        // Absent rating reads as 0.
        if (this.has(RATING)) {
            return this.getNumber(RATING).doubleValue();
        } else {
            Log.d(TAG, "Model has no field rating");
            return 0;
        }
    }

    public ArtistRating setRating(double rating) {
        this.put(RATING, rating);
        return this;
    }

    public Event getEvent() {
        if (this.has(EVENT)) {
            return (Event) this.getParseObject(EVENT);
        } else {
            Log.d(TAG, "Model has no field event");
            return null;
        }
    }

    public ArtistRating setEvent(Event event) {
        this.put(EVENT, event);
        return this;
    }

    public Date getDate() {
        if (this.has(DATE)) {
            return (this.getDate(DATE));
        } else {
            Log.d(TAG, "Model has no field date");
            return null;
        }
    }

    public ArtistRating setDate(Date date) {
        this.put(DATE, date);
        return this;
    }

    public Artist getArtist() {
        if (this.has(ARTIST)) {
            return (Artist) this.getParseObject(ARTIST);
        } else {
            Log.d(TAG, "Model has no field artist");
            return null;
        }
    }

    public ArtistRating setArtist(Artist artist) {
        this.put(ARTIST, artist);
        return this;
    }

    public String getComment() {
        if (this.has(COMMENT)) {
            return this.getString(COMMENT);
        } else {
            Log.d(TAG, "Model has no field comment");
            return null;
        }
    }

    public ArtistRating setComment(String comment) {
        this.put(COMMENT, comment);
        return this;
    }

    public User getUser() {
        if (this.has(USER)) {
            return (User) this.get(USER);
        } else {
            Log.d(TAG, "Model has no field user");
            return null;
        }
    }

    public ArtistRating setUser(User user) {
        this.put(USER, user);
        return this;
    }

    public RatingCategory getCategory() {
        // Never returns null: an unknown or missing category string becomes NONE.
        return RatingCategory.fromString(this.getString(CATEGORY));
    }

    public ArtistRating setCategory(ArtistRating.RatingCategory category) {
        // Stores the lower-case string from the enum, e.g. TIP becomes "tip", which fromString
        // maps back.
        this.put(CATEGORY, category.getValue());
        return this;
    }

    @Override
    public void updateACL() {

        ParseACL acl = new ParseACL();
        // Public read is granted in all cases; read and write go to the rating's user by objectId
        // when one is set, and read to the "Admins" role.
        acl.setPublicReadAccess(true);
        if (getUser() != null) {
            acl.setReadAccess(getUser().getObjectId(), true);
            acl.setWriteAccess(getUser().getObjectId(), true);
        }
        acl.setRoleReadAccess("Admins", true);

        setACL(acl);
    }


    public static enum RatingCategory {
        NONE("none"),
        TIP("tip"),
        BOOKING("booking");

        String value;

        RatingCategory(String value) {
            this.value = value;
        }

        /**
         * Matches case-sensitively against each stored value; null or any unmatched string, e.g.
         * "Tip", returns NONE.
         */
        public static RatingCategory fromString(String value) {
            for (RatingCategory category : RatingCategory.values()) {
                if (category.value.equals(value)) return category;
            }
            return NONE;
        }

        public String getValue() {
            return value;
        }
    }

}
