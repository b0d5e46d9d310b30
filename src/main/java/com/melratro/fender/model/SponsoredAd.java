/*
 * Gives typed read access to Parse "SponsoredAd" rows and changes their click and impression
 * counters through cloud functions rather than by writing the fields. Each increase call sends
 * only the ad's objectId as ad_id and logs a failure without telling the caller. getStatus maps
 * the stored string to Status, falling back to NONE.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.Log;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ParseClassName("SponsoredAd")
public class SponsoredAd extends DataObject {
    private final static String TAG = "SponsoredAd";
    public final static String POSTER_IMAGE = "posterImage";

    private static final String SPONSOR_NAME = "sponsorName";
    private static final String EXPIRATION_DATE = "expirationDate";
    private static final String RANK = "rank";
    private static final String DETAILS_URL = "detailsUrl";
    private static final String TITLE = "title";
    private static final String CLICKS = "clicks";
    private static final String IMPRESSIONS = "impressions";
    private static final String LOCATION = "location";
    private static final String RADIUS_MILES = "radiusMiles";
    private static final String STATUS = "status";

    int getClicks() {
        // Requires the field to be present and held as an Integer: unboxing a missing value throws
        // NullPointerException, and another Number type fails the cast.
        return (Integer)this.getNumber(CLICKS);
    }

    public void increaseClickCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", getObjectId());
        // This object's clicks field is not changed by this call, so getClicks keeps its loaded
        // value.
        MelraTro.callInBackground(MelraTro.ParseFunction.INCREMENT_SPONSORED_AD_CLICKS, params, new FunctionCallback<Object>() {
            public void done(Object o, ParseException e) {
                if (e != null) {
                    Log.e(TAG, "Error incrementing sponsor ad click count.", e);
                }
            }
        });
    }

    int getImpressions() {
        return (Integer)this.getNumber(IMPRESSIONS);
    }

    public void increaseImpressionsCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", getObjectId());
        // As with clicks, the loaded impressions value stays as it was after this call.
        MelraTro.callInBackground(MelraTro.ParseFunction.INCREMENT_SPONSORED_AD_IMPRESSIONS, params, new FunctionCallback<Object>() {
            public void done(Object o, ParseException e) {
                if (e != null) {
                    Log.e(TAG, "Error incrementing sponsor ad impression count.", e);
                }
            }
        });
    }

    public String getDetailsUrl() {
        return getString(DETAILS_URL);
    }

    public Date getExpirationDate() {
        return getDate(EXPIRATION_DATE);
    }

    public ParseGeoPoint getLocation() {
        return this.getParseGeoPoint(LOCATION);
    }

    public ParseFile getPosterImage() {
        return this.getParseFile(POSTER_IMAGE);
    }

    public Number getRadiusMiles() {
        return this.getNumber(RADIUS_MILES);
    }

    public int getRank() {
        // Same precondition as getClicks: rank must be stored and decode as an Integer.
        return (Integer)this.getNumber(RANK);
    }

    public String getSponsorName() {
        return this.getString(SPONSOR_NAME);
    }

     public Status getStatus() {
        // A missing or unknown status string reads as NONE rather than null.
        return Status.fromString(this.getString(STATUS));
    }

    public String getTitle() {
        return this.getString(TITLE);
    }

    public static enum Status {
        ACTIVE("active"),
        DISABLED("disabled"),
        EXPIRED("expired"),
        NONE("none");
        String value;

        Status(String value) {
            this.value=value;
        }

        /**
         * Matching is exact and case-sensitive, so "Active" or null both fall back to NONE.
         */
        public static Status fromString(String value) {
            for (Status v:Status.values()) {
                if (v.value.equals(value)) return v;
            }
            return Status.NONE;
        }

        public String getValue() {
            return this.value;
        }
    };

}
