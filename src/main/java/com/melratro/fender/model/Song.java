/*
 * Maps the Parse "Song" class to typed getters and builds the queries and cloud calls that load
 * songs. Each static fetch starts from DataObject's query builder and adds one filter: the artist
 * pointer, an artist-name pattern or an objectId. It may also add includes, a limit, a cache
 * policy or an order, and the caller's callback gets the results when the query completes. The
 * radio fetch and likeUnlike call cloud functions through MelraTro.callInBackground instead of
 * querying. Equality and hashing rest on objectId, so saved copies of one row are equal and
 * unsaved songs equal only themselves.
 */
package com.melratro.fender.model;

import com.crashlytics.android.Crashlytics;
import com.melratro.fender.QueryFactory;
import com.melratro.fender.util.Log;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ParseClassName("Song")
public class Song extends DataObject {
    private final static String TAG = "Parse.Song";
    public final static String ARTIST = "artist";
    public final static String PLAY_COUNT = "playCount";
    public final static String LIKE_COUNT = "likeCount";
    /**
     * Compared against the stored visible number in isVisible; any other value, including a
     * missing field, means not visible.
     */
    public final static Integer VISIBLE_TRUE = 1;
    public final static String VISIBLE = "visible";
    public final static String POSITION = "position";

    private static final String NAME = "name";
    private static final String ARTIST_NAME = "artistName";
    private static final String ARTIST_POSTER_IMAGE = "artistPosterImage";
    private static final String URL = "url";
    private static final String FORMAT = "format";

    private  static String GENRES = "selectedGenres";

    public static Song createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Song.class, objectId);
    }

    public static ParseQuery<Song> getQuery() {
        return Song._getQuery();
    }

    public static ParseQuery<Song> getQuery(HashMap<QueryOptions, Object> options) {
        return Song._getQuery(options);
    }

    public static void getSongsForArtist(String searchText, FindCallback<Song> callback) {
        ParseQuery<Song> query = Song.getQuery();
        // whereMatches treats searchText as a regular expression, so characters such as . or ( act
        // as pattern syntax, and the match is case-sensitive.
        query.whereMatches(ARTIST_NAME, searchText);
        query.findInBackground(callback);
    }

    public static void fetchInBackgroundWithIncludes(String id, GetCallback<Song> callback, Set<String> iecludes) {
        ParseQuery<Song> query = Song.getQuery();
        query.whereEqualTo("objectId", id);
        // A null set adds no includes; each named pointer key comes back populated rather than as
        // a bare pointer.
        if (iecludes != null) {
            for (String include : iecludes) {
                query.include(include);
            }
        }
        query.getFirstInBackground(callback);
    }


    public static void fetchArtistSongsInBackground(Artist artist, FindCallback<Song> callback) {
        ParseQuery<Song> songQuery = Song.getQuery();
        // fetch up to 1000 songs
        songQuery.setLimit(1000);
        // No order is set, so when an artist has more than 1000 songs this query does not fix
        // which ones come back.
        songQuery.whereEqualTo(ARTIST, artist);
        songQuery.findInBackground(callback);
    }

    public static void fetchArtistSongsInBackgroundSortByLikes(Artist artist, FindCallback<Song> callback, String[] includes) {
        ParseQuery<Song> songQuery = Song.getQuery();
        // fetch up to 1000 songs
        songQuery.setLimit(1000);
        songQuery.whereEqualTo(ARTIST, artist);
        if (includes != null) {
            for (String include: includes) {
                songQuery.include(include);
            }
        }
        // With CACHE_THEN_NETWORK the Parse SDK may call the callback twice, first with cached
        // results and then with network results, so callers must handle repeat calls.
        songQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        songQuery.orderByDescending(LIKE_COUNT);
        songQuery.findInBackground(callback);
    }

    // Fetches a song from the radio playlist and fetches its artist before returning it.
    public static void fetchRadioPlaylistInBackgroundWithChannel(int radioChannelId, List<Song> filterSongs, final GetCallback<Song> callback) {
        // Sends the channel, the objectIds of filterSongs and a fixed limit of 50 as the cloud
        // function's parameters.
        final List<String> songIds = getObjectIds(filterSongs);
        Map<String, Object> params = new HashMap<>();
        params.put("channel", radioChannelId);
        params.put("filterSongIds", songIds);
        params.put("limit", 50);
        MelraTro.callInBackground(MelraTro.ParseFunction.FETCH_RADIO_PLAYLIST, params, new FunctionCallback<Object>() {
            public void done(Object o, ParseException e) {
                // A failed call passes its own error to the callback; any other non-Song result
                // reaches the callback as code -1 and is also logged to Crashlytics.
                if (e != null) {
                    callback.done(null, e);
                    return;
                }
                if (o instanceof Song) {
                    final Song song = (Song) o;
                    if (e == null) {
                        if (song.getArtist() != null) {
                            // The artist is fetched only if its data is not loaded, so the song
                            // reaches the callback with readable artist fields; an artist fetch
                            // error is passed along with the non-null song.
                            song.getArtist().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject parseObject, ParseException e) {
                                    callback.done(song, e);
                                }
                            });
                        } else {
                            // A song without an artist pointer needs no second fetch.
                            callback.done(song, null);
                        }
                    } else {
                        callback.done(null, e);
                    }
                } else {
                    callback.done(null, new ParseException(-1, "Failed to get song to play"));
                    Crashlytics.logException(new RuntimeException("fetchRadioPlaylist did not return Song object"));
                }
            }
        });
    }

    public String getName() {
        return getString(NAME);
    }

    public Artist getArtist() {
        return (Artist) getParseObject(ARTIST);
    }

    public String getArtistName() {
        return getString(ARTIST_NAME);
    }

    public ParseFile getArtistPosterImage() {
        return getParseFile(ARTIST_POSTER_IMAGE);
    }

    public String getUrl() {
        return getString(URL);
    }

    public boolean isVisible() {
        // getInt gives 0 for a missing field, and VISIBLE_TRUE unboxes for a numeric compare, so
        // only a stored 1 counts as visible.
        return this.getInt(VISIBLE) == VISIBLE_TRUE;
    }

    public Number getPosition() {
        return this.getNumber(POSITION);
    }

    public boolean isBand() {
        // A missing format gives null, and equalsIgnoreCase(null) is false, so such a song is not
        // a band; "band" and "BAND" both match.
        return Format.BAND.name().equalsIgnoreCase(getString(FORMAT));
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof Song && this.getObjectId() != null && this.getObjectId().equals(((Song)obj).getObjectId()));
    }

    @Override
    public int hashCode() {
        // Unsaved songs all hash to 0, which agrees with equals since they only equal themselves.
        return this.getObjectId()!=null?this.getObjectId().hashCode():0;
    }

    public Number getLikeCount() {
        return this.getNumber(LIKE_COUNT);
    }

    /**
     * Calls the likeSong cloud function to like or unlike this song.
     */
    public void likeUnlike(boolean polarity) {
        // An unsaved song has no objectId, so nothing is sent.
        final String objectId = this.getObjectId();
        if (objectId == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", objectId);
        params.put("polarity", polarity);
        // Fire-and-forget: failures are only logged with the id, the caller gets no result, and
        // the local like count is left as it was.
        MelraTro.callInBackground(MelraTro.ParseFunction.LIKE_SONG, params, new FunctionCallback<Object>() {
            public void done(Object o, ParseException e) {
                if (e != null) {
                    Log.w(TAG, "Failed cloud method likeSong: " + objectId, e);
                }
            }
        });
    }

    public static QueryFactory<Song> createArtistSongsQueryFactory(final Artist artist) {
        // The query is built anew on each factory call, and the artist null check runs inside the
        // lambda, so a null artist throws only when the factory is used, not when it is created.
        return () -> {
            ParseQuery<Song> query = Song.getQuery();
            if (artist == null) {
                throw new RuntimeException("Artist can't be null");
            }
            query.whereEqualTo(Song.ARTIST, artist);
            // Same field as POSITION, ascending, so the artist's songs come back in stored
            // position order.
            query.orderByAscending("position");
            return query;
        };
    }

}
