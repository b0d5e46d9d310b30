/*
 * Maps Parse Message records that carry text between two users about an event or a bid. Setters
 * return the message so calls can be chained. updateACL limits access to the sender, the receiver
 * and an admin role. destinationUser picks the reply target from the logged-in user's side,
 * findAllWithBidInBackground loads a bid's thread in time order, and markAsRead asks a cloud
 * function to mark an object's messages as read for the current user.
 */
package com.melratro.fender.model;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ParseClassName("Message")
public class Message extends DataObject {
    private static final String TAG = "Message";

    private static final String CONTENT = "content";
    private static final String EVENT = "event";
    private static final String BID = "bid";
    private static final String SOURCE = "source";
    private static final String RECEIVER = "receiver";
    /**
     * No setter here writes this field; it is only read by getDate and used for ordering.
     */
    private static final String DATE = "date";

    public static Message createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Message.class, objectId);
    }

    public static ParseQuery<Message> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Message> getQuery(HashMap<QueryOptions, Object> queryParams) {
        return _getQuery(queryParams);
    }

    // Getters and setters
    public String getContent() {
        return getString(CONTENT);
    }

    public Message setContent(String content) {
        put(CONTENT, content);
        return this;
    }

    public Event getEvent() {
        return (Event) get(EVENT);
    }

    public Message setEvent(Event event) {
        put(EVENT, event);
        return this;
    }

    public Bid getBid() {
        return (Bid) get(BID);
    }

    public Message setBid(Bid bid) {
        put(BID, bid);
        return this;
    }

    /**
     * The sender is stored under the "source" key.
     */
    public User getSender() {
        return (User) getParseUser(SOURCE);
    }

    public Message setSender(User sender) {
        put(SOURCE, sender);
        return this;
    }

    public User getReceiver() {
        return (User) getParseUser(RECEIVER);
    }

    public Message setReceiver(ParseUser receiver) {
        put(RECEIVER, receiver);
        return this;
    }

    public Date getDate() {
        return getDate(DATE);
    }

    /**
     * False when no user is logged in.
     */
    public boolean isFromMe() {
        User currentUser = User.getCurrentUser();
        if (currentUser != null && currentUser.equals(getSender())) {
            return true;
        }

        return false;
    }

    /**
     * The sender may read and edit, the receiver may only read, the Admins role has full access,
     * and everyone else has none. Call this after setting the sender and receiver, because a
     * missing one is simply left out.
     */
    @Override public void updateACL() {
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(false);
        acl.setPublicWriteAccess(false);
        if (getSender() != null) {
            acl.setReadAccess(getSender(), true);
            acl.setWriteAccess(getSender(), true);
        }
        if (getReceiver() != null) {
            acl.setReadAccess(getReceiver(), true);
        }

        acl.setRoleReadAccess("Admins", true);
        acl.setRoleWriteAccess("Admins", true);

        setACL(acl);
    }

    /**
     * Find the destination user of a message.
     * @return The other participant of the message's Event or Bid,
     * null if the host is missing or no user is logged in.
     */
    public User destinationUser() {
        // The event branch wins: when an event with a host is set, the bid is never checked.
        // Example: if the current user hosts the event, the artist's manager is returned; if
        // another user hosts it, that host is returned.
        User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            if (getEvent() != null && getEvent().getHost() != null) {
                User host = getEvent().getHost();
                if (!host.equals(currentUser)) {
                    return host;
                }
                // With no artist on the event, control falls through to null; the manager returned
                // here may itself be null.
                if (getEvent().getArtist() != null) {
                    return getEvent().getArtist().getManager();
                }
            } else if (getBid() != null && getBid().getPosting() != null && getBid().getPosting().getHost() != null) {
                User host = getBid().getPosting().getHost();
                if (!host.equals(currentUser)) {
                    return host;
                }
                if (getBid().getArtist() != null && getBid().getArtist().getManager() != null) {
                    return getBid().getArtist().getManager();
                }
            }
        }

        return null;
    }

    /**
     * Find the destination user of a message about a bid.
     * @param b Bid object.
     * @return The other participant of the bid,
     * null if the host is missing or no user is logged in.
     */
    public static User destinationUser(Bid b) {
        // Follows the same rule as the bid branch of the instance method, but takes the bid
        // directly.
        User currentUser = User.getCurrentUser();
        if (currentUser != null && b != null && b.getPosting() != null && b.getPosting().getHost() != null) {
            User host = b.getPosting().getHost();
            if (!host.equals(currentUser)) {
                return host;
            }
            if (b.getArtist() != null && b.getArtist().getManager() != null) {
                return b.getArtist().getManager();
            }
        }

        return null;
    }

    public static void findAllWithBidInBackground(Bid b, FindCallback<Message> callback) {
        ParseQuery<Message> q = Message.getQuery();
        // Returns at most the first 1000 messages in date order.
        q.setLimit(1000);
        // Fetches the sender and receiver along with the messages, so getSender and getReceiver
        // need no extra round trip.
        q.include(SOURCE);
        q.include(RECEIVER);
        q.whereEqualTo(BID, b);
        q.orderByAscending(DATE);
        // createdAt breaks ties between messages that share a date.
        q.addAscendingOrder("createdAt");
        q.findInBackground(callback);
    }

    /**
     * Mark the messages of an object as read by the current logged in user.
     * @param o Object the messages refer to.
     */
    public static void markAsRead(DataObject o, FunctionCallback<Object> callback) {
        User currentUser = User.getCurrentUser();

        // With no logged-in user or a null object, nothing is sent and the callback is never
        // called.
        if (currentUser != null && o != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("receiver_id", currentUser.getObjectId());
            params.put("reference", DataObject.createPointer(o.getClassName(), o.getObjectId()));
            // callInBackground also adds latitude, longitude and user_id when the user has a
            // location.
            MelraTro.callInBackground(MelraTro.ParseFunction.MARK_AS_READ, params, (object, e) -> {
                if (callback != null) {
                    callback.done(object, e);
                }
            });
        }
    }
}
