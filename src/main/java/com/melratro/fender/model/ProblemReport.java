/*
 * Models a problem report as a Parse object that links an event, artist, host, manager and
 * reporting user with a message, all set through chainable setters. Its access list hides the
 * report from the public and opens it only to the reporter and the Admins role.
 */
package com.melratro.fender.model;

import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

/**
 * Represents a problem report.
 */
@ParseClassName("ProblemReport")
public class ProblemReport extends DataObject {

    private static final String TAG = "ProblemReport";

    private static final String EVENT = "event";
    private static final String ARTIST = "artist";
    private static final String MESSAGE = "message";
    private static final String HOST = "host";
    private static final String REPORTER = "reporter";
    private static final String MANAGER = "manager";

    public static ProblemReport createWithoutData(String objectId) {
        return ParseObject.createWithoutData(ProblemReport.class, objectId);
    }

    public static ParseQuery<ProblemReport> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<ProblemReport> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    public ProblemReport setArtist(Artist artist) {
        put(ARTIST, artist);
        return this;
    }

    public ProblemReport setReporter(User user) {
        put(REPORTER, user);
        return this;
    }

    /**
     * Returns null when no reporter key is set, and updateACL relies on this to skip the per-user
     * grants.
     */
    private User getReporter() {
        return has(REPORTER) ? (User) getParseUser(REPORTER) : null;
    }

    public ProblemReport setHost(User host) {
        put(HOST, host);
        return this;
    }

    public ProblemReport setManager(User manager) {
        put(MANAGER, manager);
        return this;
    }

    public ProblemReport setMessage(String message) {
        put(MESSAGE, message);
        return this;
    }

    public ProblemReport setEvent(Event event) {
        put(EVENT, event);
        return this;
    }

    /**
     * Builds a fresh ACL on each call, replacing any earlier one. The reporter may read and write,
     * the Admins role may only read, and everyone else has no access. Without a reporter, only
     * Admins can read the report.
     */
    @Override public void updateACL() {
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(false);
        if (getReporter() != null) {
            acl.setReadAccess(getReporter().getObjectId(), true);
            acl.setWriteAccess(getReporter().getObjectId(), true);
        }
        acl.setRoleReadAccess("Admins", true);
        setACL(acl);
    }
}
