/*
 * Event is a Parse-backed booking record that links a host user to an artist, with a stored
 * booking-status string and an ACL derived from both. Static helpers build ParseQuery objects for
 * a single event, a user's or an artist's upcoming events, and an event's messages, adding any
 * requested include keys and passing results to a callback. Status changes go through
 * updateBookingStatus, which sets the status and ACL locally, saves, and only then calls the
 * matching cloud function. A failed save or a failed function restores the previous status.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ParseClassName("Event")
public class Event extends Evented {
    private static final String TAG = "Event";

    private static final String EVENT = "event";
    private static final String BOOKING_STATUS = "bookingStatus";
    private static final String ICON_IMAGE = "iconImage";

    /**
     * The id is used as the object id of an unfetched Event pointer.
     */
    public static Event createWithoutData( String userId)
    {
        return ParseObject.createWithoutData(Event.class, userId);
    }
    public static ParseQuery<Event> getQuery() {
        return _getQuery ();
    }
    public static ParseQuery<Event> getQuery(HashMap<QueryOptions,Object> props) {
        return _getQuery ( props );
    }

    /**
     * Looks up one event by objectId with the default options from _getQuery, and each include key
     * makes that pointer field arrive fetched. With clear set, any cached result for this query is
     * dropped first, and the callback gets the first match.
     */
    public static void fetchInBackgroundWithIncludes(String objectId, boolean clear, GetCallback<Event> doneCallback, String[] includes)
    {
        ParseQuery<Event> query = Event.getQuery();
        query.whereEqualTo("objectId", objectId);
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }
        if ( clear )
        {
            query.clearCachedResult();
        }
        query.getFirstInBackground(doneCallback);
    }

    /**
     * Uses the same lookup with CACHE_ELSE_NETWORK, so a cached result answers without a network
     * round trip. Passing clear=true removes that cached result and so forces the network path.
     */
    public static void fetchFromCacheElseNetworkInBackgroundWithIncludes(String objectId, boolean clear, GetCallback<Event> doneCallback, String[] includes)
    {
        ParseQuery<Event> query = Event.getQuery(new HashMap<QueryOptions, Object>(){
            {
                put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            }
        });

        query.whereEqualTo("objectId", objectId);
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }
        if ( clear )
        {
            query.clearCachedResult();
        }
        query.getFirstInBackground(doneCallback);
    }

    /**
     * Lists the user's events that started at most three days ago, oldest first, skipping
     * ARCHIVED. Only the first 1000 matches are returned.
     */
    public static void fetchUserEventsInBackgroundWithIncludes(User user, boolean clear, FindCallback<Event> doneCallback, String[] includes)
    {
        ParseQuery<Event> query = Event.getQuery();
        query.setLimit(1000);
        query.whereEqualTo("user", user);
        query.orderByAscending("startDate");
        // 259200000 ms = 3 days × 24 h × 3600 s × 1000 ms, so an event that started two days ago
        // still appears.
        long threeDaysInPastlong = DateTimeUtil.nowMilliseconds() - 259200000L;
        Date threeDaysInPast = new Date( threeDaysInPastlong );
        query.whereGreaterThanOrEqualTo("startDate", threeDaysInPast);
        query.whereNotEqualTo(BOOKING_STATUS, EventBookingStatus.ARCHIVED.getValue());
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }
        if ( clear )
        {
            query.clearCachedResult();
        }
        query.findInBackground(doneCallback);
    }

    /**
     * Keeps only messages on this event whose source and receiver are both the event's user or the
     * artist's manager. Messages in either direction between the two appear, and any involving a
     * third party are dropped.
     */
    public static void fetchMessagesInBackgroundWithIncludes(Event event, FindCallback<Message> doneCallback, String[] includes)
    {
        ParseQuery<Message> query = Message.getQuery();
        query.setLimit(1000);
        query.whereEqualTo(EVENT, event);
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }
        ArrayList<ParseObject> users = new ArrayList<>();
        users.add( event.getUser() );
        users.add( event.getArtist().getManager() );
        // createdAt breaks ties between messages that share a date.
        query.orderByAscending("date");
        query.addAscendingOrder("createdAt");
        query.whereContainedIn("source",users);
        query.whereContainedIn("receiver",users);
        query.findInBackground(doneCallback);
    }
    public static void fetchArtistEventsInBackground(Artist artist, FindCallback<Event> doneCallback)
    {
        fetchArtistEventsInBackgroundWithIncludes(artist,doneCallback,null);
    }
    public static void fetchArtistEventsInBackgroundWithIncludes(Artist artist, FindCallback<Event> doneCallback, String[] includes)
    {
        // This is the same three-day cutoff as the user queries, handed to the date-based query.
        long threeDaysInPastlong = DateTimeUtil.nowMilliseconds() - 259200000L;
        Date threeDaysInPast = new Date( threeDaysInPastlong );
        fetchArtistEventsAfterDateInBackgroundWithIncludes(artist,doneCallback,threeDaysInPast,includes);
    }
    /**
     * Unlike fetchUserEventsInBackgroundWithIncludes, this requires an artist, uses a strict
     * greater-than on startDate, and also excludes DRAFT. A null user returns at once without
     * calling doneCallback.
     */
    public static void fetchUserBookingsInBackgroundWithIncludes(User user, FindCallback<Event> doneCallback, String[] includes) {
        if ( user == null )
        {
            return;
        }
        ParseQuery<Event> query = Event.getQuery();
        query.setLimit(1000);
        query.whereEqualTo("user", user);

        long threeDaysInPastlong = DateTimeUtil.nowMilliseconds() - 259200000L;
        Date threeDaysInPast = new Date( threeDaysInPastlong );
        query.whereGreaterThan("startDate", threeDaysInPast);
        query.orderByAscending("startDate");
        query.whereExists("artist");
        // The list is built from the enum, so it currently holds SUBMITTED, CONFIRMED, COMPLETED,
        // DECLINED and CANCELED, and any new status is included automatically.
        List<String> bookingStatus = new ArrayList<>();
        for ( EventBookingStatus status : EventBookingStatus.values() )
        {
            if ( status != EventBookingStatus.ARCHIVED && status != EventBookingStatus.DRAFT )
                bookingStatus.add(status.getValue());
        }
        query.whereContainedIn(BOOKING_STATUS,bookingStatus);
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }

        query.findInBackground(doneCallback);
    }

    /**
     * Finds the artist's events starting on or after date, oldest first. DECLINED is dropped along
     * with ARCHIVED and DRAFT, leaving SUBMITTED, CONFIRMED, COMPLETED and CANCELED.
     */
    static void fetchArtistEventsAfterDateInBackgroundWithIncludes(Artist artist, FindCallback<Event> doneCallback, Date date, String[] includes) {
        ParseQuery<Event> query = Event.getQuery();
        query.setLimit(1000);
        query.whereEqualTo("artist", artist);
        query.orderByAscending("startDate");
        query.whereGreaterThanOrEqualTo("startDate", date);

        List<String> bookingStatus = new ArrayList<>();
        for ( EventBookingStatus status : EventBookingStatus.values() )
        {
            if ( status != EventBookingStatus.ARCHIVED && status != EventBookingStatus.DRAFT && status != EventBookingStatus.DECLINED)
                bookingStatus.add(status.getValue());
        }
        query.whereContainedIn(BOOKING_STATUS,bookingStatus);
        if ( includes != null )
        {
            for ( String key : includes )
            {
                query.include(key);
            }
        }
        query.findInBackground(doneCallback);
    }

    /**
     * Returns the Parse pointer encoding of this event (__type Pointer, class name, object id), so
     * the event can be passed by reference inside a map.
     */
    public Map<String, Object> createHashWithoutData() {
        return new HashMap<String, Object>() {
            {
                put("__type", "Pointer");
                put("className", getClassName());
                put("objectId", getObjectId());
            }
        };
    }

    @Override
    public Event setArtist(Artist artist)
    {
        put("artist", artist);
        return this;
    }
    @Override
    public User getUser()
    {
        return (User)getParseObject("user");
    }

    public void setUser(User user)
    {
        put("user", user);
    }

    @Override
    public ParseFile getIconImage() {
        return getParseFile(ICON_IMAGE);
    }

    public EventBookingStatus getBookingStatus()
    {
        // fromString maps null or an unknown string to DRAFT, so an event whose status was never
        // set reads as DRAFT.
        EventBookingStatus bookingStatus = EventBookingStatus.fromString(getString(BOOKING_STATUS));
        return (bookingStatus == null) ? EventBookingStatus.DRAFT : bookingStatus;
    }

    public void setBookingStatus( EventBookingStatus bookingStatus )
    {
        setBookingStatus(bookingStatus.getValue());
    }
    private void setBookingStatus( String bookingStatus )
    {
        put(BOOKING_STATUS, bookingStatus);
    }
    /**
     * The status and ACL change locally first and are saved. The cloud function, which gets only
     * the event id, runs only after the save succeeds, so the server sees the new status.
     * finishedCallback runs without waiting for the cloud function, and also with a failed save.
     */
    public void updateBookingStatus(final EventBookingStatus newStatus, final MelraTro.ParseFunction callingFunction, final FunctionCallback<Event> finishedCallback )
    {
        // This is captured before the change so both failure paths can restore it.
        final EventBookingStatus oldStatus = this.getBookingStatus();

        // Always set event status immediately
        setBookingStatus(newStatus);
        // The ACL is rebuilt on every status change, so the save carries the current host and
        // manager access.
        updateACL();
        Log.d(TAG, "event status: " + this.getBookingStatus().getValue());
        // Always update the server representation of the event
        saveInBackground( (ParseException e) -> {
            if ( e == null )
            {
                // Call the cloud function for the new status; the old status is restored if it fails
                final HashMap<String, Object> params = new HashMap<>();
                params.put("event_id", getObjectId());
                MelraTro.callInBackground(callingFunction, params, (final Object object, final ParseException e1) -> {
                    onStatusFunctionDone(oldStatus, object, e1);
                });
                // Refresh the event once the save has finished rather than concurrently with it
                Event.fetchFromCacheElseNetworkInBackgroundWithIncludes(getObjectId(), true, null, new String[]{"artist", "user", "venue"});
                finishedCallback.done( Event.this, e );
            }
            else
            {
                // The new status was not saved, so the old one is put back and the caller is told.
                setBookingStatus(oldStatus);
                finishedCallback.done( Event.this, e );
            }
        });
    }

    /**
     * On a cloud function failure only the status is reverted, and the ACL set earlier stays.
     * finishedCallback has already run by then, so the caller is not told of this rollback;
     * saveEventually queues the reverted save.
     */
    final  void onStatusFunctionDone( EventBookingStatus oldStatis, Object object,  ParseException e1 )
    {
        if ( e1 != null )
        {
            // Reset the old status and save again
            setBookingStatus(oldStatis);
            saveEventually();
        }
    }
    /**
     * getHost and getUser read the same user field, and setHost and setUser write it.
     */
    @Override
    public User getHost() {
        return (User)getParseUser("user");
    }

    @Override
    public void setHost(User host)
    {
        put("user", host);
    }

    /**
     * Returns true only when the host and the artist's manager both exist and share a non-null
     * object id. A missing artist, manager or host gives false.
     */
    public Boolean isHostManager()
    {
          ParseObject host = getHost();
          ParseObject manager = getArtist() != null ? getArtist().getManager() : null;
          if ( host == null || manager == null)
          {
              return false;
          }
          return host.getObjectId() != null && host.getObjectId().equals(manager.getObjectId());
    }

    @Override
    public void updateACL() {
        // Replaces the whole ACL: no public read, write for the Admins role, and read and write
        // for the host and the artist's manager when each exists.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(false);
        acl.setRoleWriteAccess("Admins", true);
        User user = this.getHost();
        if ( user != null )
        {
            acl.setWriteAccess( user,true);
            acl.setReadAccess(user,true);
        }

        Artist artist = getArtist();
        if ( artist != null ) {
            user = artist.getManager();
            if (user != null) {
                acl.setWriteAccess(user, true);
                acl.setReadAccess(user, true);
            }
        }
        setACL(acl);
    }
    public double getArtistRevenue()
    {
        // A total of 200 with a service charge of 0.1 gives 200 × 0.9 = 180.
        return getTotalCost() * (1 - getServiceCharge());
    }

    /**
     * Each of these four pairs a target status with its cloud function, so all share
     * updateBookingStatus's save-then-call order and rollback.
     */
    public void decline(FunctionCallback<Event> finishedCallback)
    {
        updateBookingStatus(EventBookingStatus.DECLINED, MelraTro.ParseFunction.EVENT_DECLINE, finishedCallback);
    }
    public void confirm(FunctionCallback<Event> finishedCallback)
    {
        updateBookingStatus(EventBookingStatus.CONFIRMED, MelraTro.ParseFunction.EVENT_CONFIRM, finishedCallback);
    }
    public void submit(FunctionCallback<Event> finishedCallback)
    {
        updateBookingStatus(EventBookingStatus.SUBMITTED,MelraTro.ParseFunction.EVENT_SUBMIT,finishedCallback);
    }
    public void cancel(FunctionCallback<Event> finishedCallback)
    {
        updateBookingStatus(EventBookingStatus.CANCELED, MelraTro.ParseFunction.EVENT_CANCEL, finishedCallback);
    }
}
