/*
 * Models a promotion stored in Parse with a description, identifier, start and end dates,
 * location, radius and redeem count, each exposed through a getter and a chainable setter.
 * Location is converted between the Maps LatLng type that callers use and the ParseGeoPoint that
 * Parse stores. Its access list lets anyone read a promotion but lets only the Admins role change
 * it.
 */
package com.melratro.fender.model;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("Promotion")
public class Promotion extends DataObject {

    public static final String DESCRIPTION = "description";
    public static final String END_DATE = "endDate";
    public static final String USERS = "users";
    public static final String IDENTIFIER = "identifier";
    public static final String LOCATION = "location";
    public static final String RADIUS = "radius";
    public static final String REDEEM_COUNT = "redeemCount";
    public static final String START_DATE = "startDate";

    /**
     * Builds a plain ParseQuery for the class; unlike the other models, it takes no options map.
     */
    public static ParseQuery<Promotion> getQuery() {
        return ParseQuery.getQuery(Promotion.class);
    }

    public static Promotion createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Promotion.class, objectId);
    }

    public String getDescription(String key) {
        return getString(DESCRIPTION);
    }

    public Promotion setDescription(String description) {
        put(DESCRIPTION, description);
        return this;
    }

    public Date getEndDate() {
        return getDate(END_DATE);
    }

    public Promotion setEndDate(Date endDate) {
        put(END_DATE, endDate);
        return this;
    }

    public String getIdentifier() {
        return getString(IDENTIFIER);
    }

    public Promotion setIdentifier(String identifier) {
        put(IDENTIFIER, identifier);
        return this;
    }

    /**
     * Copies the stored geo point's latitude and longitude into a new LatLng, the reverse of
     * setLocation.
     */
    public LatLng getLocation() {
        ParseGeoPoint point = getParseGeoPoint(LOCATION);
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public Promotion setLocation(LatLng location) {
        // LatLng is a Maps type, so it is turned into a ParseGeoPoint, the type Parse uses for
        // location fields and geo queries.
        put(LOCATION, new ParseGeoPoint(location.latitude, location.longitude));
        return this;
    }

    public Number getRadius() {
        return getNumber(RADIUS);
    }

    public Promotion setRadius(Number radius) {
        put(RADIUS, radius);
        return this;
    }

    public Number getRedeemCount() {
        return getNumber(REDEEM_COUNT);
    }

    public Promotion setRedeemCount(Number redeemCount) {
        put(REDEEM_COUNT, redeemCount);
        return this;
    }

    public Date getStartDate() {
        return getDate(START_DATE);
    }

    public Promotion setStartDate(Date startDate) {
        put(START_DATE, startDate);
        return this;
    }

    @Override
    protected void updateACL() {
        // Grants public read, no public write, and Admins read and write; any earlier ACL on the
        // object is replaced.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(false);
        acl.setRoleReadAccess("Admins", true);
        acl.setRoleWriteAccess("Admins", true);
        setACL(acl);
    }
}
