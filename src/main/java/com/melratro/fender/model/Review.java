/*
 * Models a user's review of an artist as a Parse object with getters only for its content, dates,
 * author and rating, plus one finder that loads an artist's reviews.
 */
package com.melratro.fender.model;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.HashMap;

@ParseClassName("Review") public class Review extends DataObject {

  private static final String CONTENT = "content";
  private static final String DATE = "date";
  private static final String ARTIST = "artist";
  private static final String CREATED_BY = "user";
  private static final String RATING = "rating";

  public static Review createWithoutData(String objectId) {
    return ParseObject.createWithoutData(Review.class, objectId);
  }

  public static ParseQuery<Review> getQuery() {
    return _getQuery();
  }

  public static ParseQuery<Review> getQuery(HashMap<QueryOptions, Object> options) {
    return _getQuery(options);
  }

  public String getContent() {
    return getString(CONTENT);
  }

  /**
   * Returns the date field stored on the review, which is separate from the Parse creation
   * timestamp that getCreationDate returns.
   */
  public Date getReviewDate() {
    return getDate(DATE);
  }

  public Date getCreationDate() {
    return getCreatedAt();
  }

  public User getCreatedBy() {
    return (User) getParseObject(CREATED_BY);
  }

  /**
   * Parse's getDouble gives 0 for a missing or non-numeric rating, so that case reads as 0.0f.
   */
  public float getRating() {
    return (float) getDouble(RATING);
  }

  public static void fetchArtistReviewsInBackground(Artist artist, FindCallback<Review> callback) {
    ParseQuery<Review> query = Review.getQuery();
    query.setLimit(1000);
    query.whereEqualTo(ARTIST, artist);
    // CACHE_THEN_NETWORK can invoke the callback twice, first with cached results and then with
    // the server's, so callers must handle repeated calls.
    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
    query.findInBackground(callback);
  }
}
