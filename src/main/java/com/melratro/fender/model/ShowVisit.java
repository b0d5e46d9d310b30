package com.melratro.fender.model;

import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;

/**
 * ParseClassName: ShowVisit
 *
 * ShowVisit represents a user's check-in to a show.
 *
 * A show visit is typically created whenever a user checks-in. Basic creation contains:
 * - show
 * - user
 * - check-in date
 * - check-in location
 */
@ParseClassName("ShowVisit")
public class ShowVisit extends DataObject {

    private static final String USER = "user";
    private static final String SHOW = "show";
    private static final String CHECK_IN_DATE = "checkInDate";
    private static final String CHECK_IN_LOCATION = "checkInLocation";

    /**
     * Parse needs the public no-argument constructor to build instances from query results.
     */
    public ShowVisit() {
    }

    /**
     * Create a ShowVisit for an existing show and user. All the basic required fields are
     * automatically assigned including:
     * - current date as check-in date
     * - user current geopoint position, if known
     * @param user The user making the check-in
     * @param show The show being checked in
     */
    public ShowVisit(User user, Show show) {
        // The check-in time is the device clock when the object is built, not the save time.
        setShow(show);
        setCheckInDate(new Date());
        // A null user leaves the user field unset. The location is copied only when the user has
        // one.
        if(user != null) {
            setUser(user);
            if(user.getLocation() != null) {
                setCheckInLocation(user.getLocation());
            }
        }
    }

    public static ParseQuery<ShowVisit> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<ShowVisit> getQuery(final HashMap<DataObject.QueryOptions, Object> options) {
        return _getQuery(options);
    }

    public User getUser() {
        // Returns null when the field is absent.
        if(has(USER)) {
            return (User)getParseUser(USER);
        }
        return null;
    }

    public ShowVisit setUser(User user) {
        put(USER, user);
        return this;
    }

    public Show getShow() {
        if(has(SHOW)) {
            return (Show)getParseObject(SHOW);
        } else {
            return null;
        }
    }

    public ShowVisit setShow(Show show) {
        put(SHOW, show);
        return this;
    }

    public Date getCheckInDate() {
        if(has(CHECK_IN_DATE)) {
            return getDate(CHECK_IN_DATE);
        }
        return null;
    }

    public ShowVisit setCheckInDate(Date date) {
        put(CHECK_IN_DATE, date);
        return this;
    }

    public ParseGeoPoint getCheckInLocation() {
        return getParseGeoPoint(CHECK_IN_LOCATION);
    }

    public ShowVisit setCheckInLocation(ParseGeoPoint checkInLocation) {
        put(CHECK_IN_LOCATION, checkInLocation);
        return this;
    }

    /**
     * Public read ACL; write access for the current user and Admins
     */
    @Override
    public void updateACL() {

        // Write access goes to whoever is logged in when this runs, which need not be the visit's
        // user. With no one logged in, only Admins can edit.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(false);

        //logged in user also has write permission.
        User currentUser = User.getCurrentUser();
        if(currentUser != null) {
            acl.setWriteAccess(currentUser, true);
        }
        acl.setRoleWriteAccess("Admins", true);
        // setACL replaces any ACL the visit already had.
        setACL(acl);
    }
}
