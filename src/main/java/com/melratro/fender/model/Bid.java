/*
 * Maps the Parse "Bid" class to a typed object. Each bid links an artist to a posting and carries
 * its status, chat flag, note, review flag and unread-message counters for each side. The static
 * helpers build queries through getQuery, filter them by artist, posting or object id, and deliver
 * results to the caller's callback in the background. The accessors read stored fields and fall
 * back to defaults when a field is absent. markBidAsReviewed fires a cloud function and sets the
 * local flag without waiting for the server.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.HashSet;

@ParseClassName("Bid")
public class Bid extends DataObject {

  private static final String TAG = "Bid";

  // Stored as a string; the accessor method returns an enum for ease of use.
  private static final String STATUS = "status";
  /**
   * Field keys must match the column names on the server, because each accessor reads and writes
   * through these strings.
   */
  private static final String POSTING = "posting";
  private static final String CHAT_ENABLED = "chatEnabled";
  private static final String ARTIST = "artist";
  private static final String ARTIST_NAME = "artistName";
  private static final String ARTIST_ICON_IMAGE = "artistIconImage";
  private static final String ARTIST_RATING_INDEX = "artistRatingIndex";
  private static final String NOTE = "note";
  private static final String SORT_PRIORITY = "sortPriority";

  /**
   * Per-side unread counts; they are only updated once the field already exists on the record.
   */
  private static final String UNREAD_MESSAGES_USER = "unreadMessagesUser";
  private static final String UNREAD_MESSAGES_ARTIST = "unreadMessagesArtist";

  static private final String BID_SEPARATOR = ";";

  // This constant is currently not used.
  private static final int maxLifespanInDays = 30;

  /**
   * A bid with no stored value here reads as not reviewed (see getReviewed).
   */
  private static final String REVIEWED = "reviewed";

  /**
   * Must stay declared in Bid. _getQuery takes the Parse class name from its direct caller, so
   * calling it from here yields "Bid". The default cache policy is CACHE_THEN_NETWORK, under which
   * the Parse SDK can invoke the callback twice, once from cache and once from the network.
   */
  public static ParseQuery<Bid> getQuery() {
    return _getQuery();
  }

  /**
   * Only the CACHE_POLICY entry in the map is honoured. Without it, the query keeps the SDK's own
   * default policy rather than CACHE_THEN_NETWORK.
   */
  public static ParseQuery<Bid> getQuery(HashMap<DataObject.QueryOptions, Object> queryOptions) {
    return _getQuery(queryOptions);
  }

  /**
   * Each constant's value is the exact string stored in the status column.
   */
  public enum Status {
    DRAFT("draft"),
    // Bidder submitted a bid or application.
    SUBMITTED("submitted"),
    // Bidder withdrew the previously submitted bid.
    WITHDRAWN("withdrawn"),
    // The host/customer accepts the applying artist.
    ACCEPTED("accepted"),
    // The host/customer rejects the application.
    REJECTED("rejected");

    private final String value;

    Status(String value) {
      this.value = value;
    }

    /**
     * Matching ignores case, so "Accepted" gives ACCEPTED. Null or unknown text such as "pending"
     * falls through to DRAFT.
     */
    static public Status fromString(String text) {
      for (Status status : Status.values()) {
        if (status.value.equalsIgnoreCase(text)) {
          return status;
        }
      }
      return DRAFT;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Finds the single bid, if any, that an artist made on a posting. The callback's list therefore
   * holds zero or one item.
   */
  public static void findArtistBidInBackground(Artist artist,
                                               Posting posting,
                                               FindCallback<Bid> findCallback) {

    ParseQuery<Bid> findArtistBidQuery = getQuery();
    // The limit of 1 relies on there being at most one bid per artist and posting.
    findArtistBidQuery.setLimit(1);
    findArtistBidQuery.whereEqualTo(ARTIST, artist);
    findArtistBidQuery.whereEqualTo(POSTING, posting);
    // Includes the nested user of the artist and of the posting, so callers can read them without
    // further fetches.
    findArtistBidQuery.include(ARTIST + ".user");
    findArtistBidQuery.include(POSTING + ".user");
    // Replaces the CACHE_THEN_NETWORK policy set by getQuery, so the callback fires once with
    // fresh data.
    findArtistBidQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

    findArtistBidQuery.findInBackground(findCallback);
  }

  /**
   * Same lookup as findArtistBidInBackground, but a cached answer is used when present, which may
   * be stale.
   */
  public static void findArtistBidFromCacheElseNetworkInBackground(Artist artist,
                                                                   Posting posting,
                                                                   FindCallback<Bid> findCallback) {

    HashMap<DataObject.QueryOptions, Object> queryOptions = new HashMap<DataObject.QueryOptions, Object>() {{
      put(QueryOptions.CACHE_POLICY, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
    }};

    ParseQuery<Bid> findArtistBidQuery = getQuery(queryOptions);
    findArtistBidQuery.setLimit(1);
    findArtistBidQuery.whereEqualTo(ARTIST, artist);
    findArtistBidQuery.whereEqualTo(POSTING, posting);
    findArtistBidQuery.include(ARTIST + ".user");
    findArtistBidQuery.include(POSTING + ".user");

    findArtistBidQuery.findInBackground(findCallback);
  }

  /**
   * Looks a bid up by object id under the default cache-then-network policy, with the posting and
   * artist users included.
   */
  public static void fetchInBackground(final String bidObjectId,
                                       final GetCallback<Bid> getCallback) {
    ParseQuery<Bid> query = getQuery();
    query.include(POSTING + ".user");
    query.include(ARTIST + ".user");
    query.whereEqualTo(OBJECT_ID, bidObjectId);
    query.getFirstInBackground(getCallback);
  }

  /**
   * Same lookup as fetchInBackground, but forced to the network so the result reflects the server.
   */
  public static void fetchFromNetworkInBackground(final String bidObjectId,
                                                  final GetCallback<Bid> getCallback) {

    QueryOptions queryOptions = QueryOptions.CACHE_POLICY;
    Object queryOptionsVal = ParseQuery.CachePolicy.NETWORK_ONLY;

    HashMap<DataObject.QueryOptions, Object> queryOptionsMap = new HashMap<DataObject.QueryOptions, Object>() {{
      put(queryOptions, queryOptionsVal);
    }};

    ParseQuery<Bid> query = getQuery(queryOptionsMap);
    query.include(POSTING + ".user");
    query.include(ARTIST + ".user");
    query.whereEqualTo(OBJECT_ID, bidObjectId);
    query.getFirstInBackground(getCallback);
  }

  // This finds all the bids for a specified posting and gets corresponding
  // Artist and User objects so that they are available right away for the UI
  // without pulling them in a sequence of background calls.
  static public void findBidsForPostingInBackgroundWithIncludes(final Posting posting,
                                                                FindCallback<Bid> getCallback) {

    ParseQuery<Bid> bidsForPostingQuery = getQuery();
    // Results are capped at 1000 bids, so any bids beyond that for one posting are not returned.
    bidsForPostingQuery.setLimit(1000);
    bidsForPostingQuery.whereEqualTo(POSTING, posting);
    // This will allow us to access basic info about the artist
    // without resorting to a separate server call.
    bidsForPostingQuery.include(ARTIST + ".user");

    // Leaves out DRAFT and WITHDRAWN bids, so only bids the poster should see are listed.
    HashSet<String> bidsForPostingQueryStatus = new HashSet<>();
    bidsForPostingQueryStatus.add(Status.SUBMITTED.getValue());
    bidsForPostingQueryStatus.add(Status.ACCEPTED.getValue());
    bidsForPostingQueryStatus.add(Status.REJECTED.getValue());
    bidsForPostingQuery.whereContainedIn(STATUS, bidsForPostingQueryStatus);

    // Sorts primarily by chatEnabled, descending; bids that tie are then ordered by
    // unreadMessagesUser, descending, so higher counts come first.
    bidsForPostingQuery.orderByDescending(CHAT_ENABLED);
    bidsForPostingQuery.addDescendingOrder(UNREAD_MESSAGES_USER);

    bidsForPostingQuery.findInBackground(getCallback);
  }

  /**
   * Null input only logs an error. An already-reviewed bid makes no server call, so repeated calls
   * are cheap.
   */
  public static void markBidAsReviewed(final Bid bid) {
    if (bid == null) {
      Log.e(TAG, "Bid is null");
      return;
    }

    if (!bid.getReviewed()) {
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("id", bid.getObjectId());

      // Don't wait for the server; mark the bid as reviewed locally right away.
      MelraTro.callInBackground(MelraTro.ParseFunction.MARK_BID_REVIEWED, params, null);

      // Changes only this in-memory object; nothing here saves it.
      bid.setReviewed(true);
    }
  }


  public Artist getArtist() {
    return (Artist) getParseObject(ARTIST);
  }

  public void setArtist(Artist artist) {
    put(ARTIST, artist);
  }

  public String getArtistName() {
    return getString(ARTIST_NAME);
  }

  public void setArtistName(String artistName) {
    put(ARTIST_NAME, artistName);
  }

  public ParseFile getArtistIconImage() {
    return getParseFile(ARTIST_ICON_IMAGE);
  }

  public void setArtistIconImage(ParseFile artistIconImage) {
    put(ARTIST_ICON_IMAGE, artistIconImage);
  }

  /**
   * A missing field logs an error and reads as 0.
   */
  public int getUnreadMessagesUser() {
    if (has(UNREAD_MESSAGES_USER)) {
      return getNumber(UNREAD_MESSAGES_USER).intValue();
    }
    Log.e(TAG, "Error: " + UNREAD_MESSAGES_USER + " field does not exist");
    return 0;
  }

  /**
   * Writes only when the field already exists and count is at least 0. setUnreadMessagesUser(-1)
   * or a call on a record without the field leaves it unchanged. Returns this for chaining.
   */
  public Bid setUnreadMessagesUser(int count){
    if (has(UNREAD_MESSAGES_USER)) {
      if (count >= 0) {
        put(UNREAD_MESSAGES_USER, count);
      }
    }
    return this;
  }

  public int getUnreadMessagesArtist() {
    if (has(UNREAD_MESSAGES_ARTIST)) {
      return getNumber(UNREAD_MESSAGES_ARTIST).intValue();
    }
    Log.e(TAG, "Error: " + UNREAD_MESSAGES_ARTIST + " field does not exist");
    return 0;
  }

  /**
   * Same rules as setUnreadMessagesUser: no write for a negative count or a missing field.
   */
  public Bid setUnreadMessagesArtist(int count){
    if (has(UNREAD_MESSAGES_ARTIST)) {
      if (count >= 0) {
        put(UNREAD_MESSAGES_ARTIST, count);
      }
    }
    return this;
  }

  /**
   * A missing rating reads as 0. Any stored number type is narrowed to float.
   */
  public float getArtistRatingIndex() {
    Number number = getNumber(ARTIST_RATING_INDEX);
    return (number != null) ? number.floatValue() : 0;
  }

  public Posting getPosting() {
    return (Posting) getParseObject(POSTING);
  }

  public void setPosting(Posting posting) {
    put(POSTING, posting);
  }

  /**
   * A missing priority reads as 0.
   */
  public int getSortPriority() {
    Number number = getNumber(SORT_PRIORITY);
    return (number != null) ? number.intValue() : 0;
  }

  public String getNote() {
    return getString(NOTE);
  }

  public void setNote(String note) {
    put(NOTE, note);
  }

  /**
   * Both a missing value and an unrecognised string read as DRAFT.
   */
  public Status getStatus() {
    String statusString = getString(STATUS);
    return (statusString != null) ? Status.fromString(statusString) : Status.DRAFT;
  }

  /**
   * Null is stored as "draft", so getStatus and setStatus agree on the default.
   */
  public void setStatus(Status status) {
    put(STATUS, (status != null) ? status.getValue() : Status.DRAFT.getValue());
  }

  public void setChatEnabled(boolean chatEnabled) {
    put(CHAT_ENABLED, chatEnabled);
  }

  /**
   * Parse's getBoolean yields false for a missing field, so this never returns null despite the
   * boxed type.
   */
  public Boolean isChatEnabled() {
    return getBoolean(CHAT_ENABLED);
  }

  /**
   * The has check makes the missing-field default explicit as false.
   */
  public boolean getReviewed() {
    if (!has(REVIEWED)) {
      return false;
    }
    return getBoolean(REVIEWED);
  }

  public void setReviewed(Boolean reviewed) {
    put(REVIEWED, reviewed);
  }
}
