/*
 * Wraps the Parse "_User" class to read and write profile fields, role, payment customer id,
 * location and images, and adds static helpers that run blocking user queries for the current
 * session. Liked songs and followed artists are kept in two in-memory sets of object ids, filled
 * by fetchLikedSongs, fetchFollowedArtists and setLikedSongs and changed by the like and follow
 * methods. likes and follows answer only from these sets, so they return false until a fetch or
 * setLikedSongs has run. Relation changes are local edits to this object, while follow changes
 * also start a cloud call.
 */
package com.melratro.fender.model;

import android.text.TextUtils;

import com.melratro.fender.QueryFactory;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.StringUtil;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ParseClassName("_User")
public class User extends ParseUser {
    public static final String NAME = "name";
    public static final String SURNAME = "surname";
    public static final String ATTENDANCE_COUNT = "attendanceCount";
    public static final String OBJECT_ID = "objectId";

    private static final String EMAIL = "email";
    private static final String TAG = "User";
    private static final String USERNAME = "username";

    private static final String EMAIL_VERIFIED = "emailVerified";
    private static final String PAYMENT_METHOD = "paymentMethod";
    private static final String FOLLOWS = "follows";
    private static final String LIKES = "likes";
    private static final String ARTIST = "artist";
    private static final String LOCATION = "location";
    private static final String SHOW_ATTENDANCE = "showAttendance";

    /**
     * Object ids of liked songs; it is replaced only by a non-null fetch result or list, and it
     * guards likeSong and unlikeSong against adding or removing twice.
     */
    private Set<String> likedSongsSet = new HashSet<>();
    private Set<String> followedArtistsSet = new HashSet<>();
    /**
     * Not stored as fields of the object; the URL getters fall back to these when the saved file
     * field is absent.
     */
    private transient ParseFile avatarImage;
    private transient ParseFile iconImage;

    public static User getCurrentUser() {
        return (User) ParseUser.getCurrentUser();
    }

    public static boolean isLoggedIn() {
        User currentUser = getCurrentUser();
        // Anonymous Parse users count as logged out, so a device session without a real account
        // returns false.
        return currentUser != null && !ParseAnonymousUtils.isLinked(currentUser);
    }

    public void setRole(UserRole role) {
        // The stored number is what isManager and isFranchisee test.
        put("role", role.value);
    }

    public String getFacebookId() {
        return getString("facebookId");
    }

    public void setFacebookId(String facebookId) {
        put("facebookId", facebookId);
    }

    public Map<String, Map<String, String>> getAuthDataMap() {
        return getMap("authData");
    }

    public boolean isManager() {
        Number role = getNumber("role");
        // Any non-zero role counts, so a user with role 2 is both a manager and a franchisee.
        return role != null && role.intValue() != 0;
    }

    public boolean isFranchisee() {
        Number role = getNumber("role");
        return role != null && role.intValue() == 2;
    }

    public User getReferringUser() {
        return (User) get("referringUser");
    }

    public void setReferringUser(User user) {
        put("referringUser", user);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public String getSurname() {
        return getString(SURNAME);
    }

    public void setSurname(String surname) {
        put(SURNAME, surname);
    }

    public List<Artist> getArtists() {
        return getList("artists");
    }

    public ParseRelation<Song> getLikes() {
        return getRelation(LIKES);
    }

    public ParseRelation<Artist> getFollows() {
        return getRelation(FOLLOWS);
    }

    /**
     * Runs a blocking query on the calling thread. It returns false when no user has that email or
     * when the query fails, so a failure looks the same as an unverified address.
     */
    public static Boolean isEmailVerified(String emailToSearch) {
        try {
            List<ParseUser> user = getQuery().whereEqualTo(EMAIL, emailToSearch)
                    .setLimit(1)
                    .find();
            // setLimit(1) means only the first match is checked when several users share the
            // email.
            if (!user.isEmpty() && user.get(0) != null) {
                return ((User) user.get(0)).getEmailVerified();
            } else {
                return false;
            }
        } catch (ParseException e) {
            com.melratro.fender.util.Log.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public String getUsername() {
        // Anonymous users always report "Log In". Every caller below that reads the username, such
        // as the display names, initials and hasCompleteProfile, sees that text for them.
        return ParseAnonymousUtils.isLinked(this) ? "Log In" : super.getUsername();
    }

    public Boolean getEmailVerified() {
        return getBoolean(EMAIL_VERIFIED);
    }

    /**
     * Uses the name, falling back to the username, and upper-cases only the first letter; for
     * example name "anna" gives "Anna", and a null name with username "bob" gives "Bob".
     */
    public String getDisplayName() {
        String displayName = "";
        String fullName = getName();
        displayName = fullName != null ? fullName : "";
        if (displayName.isEmpty()) {
            fullName = getUsername();
            displayName = fullName != null ? fullName : "";
        }
        return displayName.isEmpty() ? "Unknown User" : capitalizeString(displayName);
    }

    /**
     * The surname is added only when a non-empty name exists, and capitalizing depends on getName
     * being non-null. For example "anna" and "smith" give "Anna smith", while a null name with
     * username "bob" stays "bob".
     */
    public String getFullDisplayName() {
        String displayName = "";
        String fullName = getName();
        displayName = (fullName != null) ? fullName : "";
        if (displayName.isEmpty()) {
            fullName = getUsername();
            displayName = (fullName != null) ? fullName : "";
        } else if (getSurname() != null) {
            displayName = displayName + " " + getSurname();
        }
        // Only the first character of the whole string is raised; the surname keeps its own case.
        if (getName() != null) {
            displayName = capitalizeString(displayName);
        }
        return displayName.isEmpty() ? "Unknown User" : displayName;
    }

    public static User findUsername(String username) {
        try {
            // getFirst throws when nothing matches, so both a missing user and a failed query
            // return null.
            return (User) getQuery().whereEqualTo(USERNAME, username).getFirst();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns null rather than an empty string when there is no name. The surname is ignored when
     * the name is null or empty, and each part is trimmed and lower-cased before
     * StringUtil.capitalize.
     */
    public String getFullname() {
        StringBuilder sb = new StringBuilder();
        String namePart = getName();
        if (namePart != null && !namePart.isEmpty()) {
            sb.append(StringUtil.capitalize(namePart.trim().toLowerCase()));
            namePart = getSurname();
            if (namePart != null && !namePart.isEmpty()) {
                sb.append(" ").append(StringUtil.capitalize(namePart.trim().toLowerCase()));
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private String capitalizeString(String str) {
        // Guards substring(0, 1), which would throw on an empty string.
        if (str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * A failed query returns false, so the name is treated as taken rather than free.
     */
    public static boolean isUsernameAvailable(String username) {
        try {
            List<ParseUser> results = getQuery().whereEqualTo(USERNAME, username).find();
            return (results == null || results.isEmpty());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * A failed query returns false, so the email is treated as unregistered.
     */
    public static boolean isEmailRegistered(String email) {
        try {
            List<ParseUser> results = getQuery().whereEqualTo(EMAIL, email).find();
            return (results != null && !results.isEmpty());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    public PaymentMethod getPaymentMethod() {
        return (PaymentMethod) get(PAYMENT_METHOD);
    }

    public static void getInBackground(String objectId, GetCallback<User> getCallback) {
        ParseQuery<ParseUser> query = User.getQuery();
        // Including the payment method lets getPaymentMethod work on the returned user without a
        // second fetch.
        query.include(PAYMENT_METHOD);
        // The callback gets the result cast to User, and null with the exception when the lookup
        // fails.
        query.getInBackground(objectId, (object, e) -> getCallback.done((User) object, e));
    }

    public void setLocation(double lat, double lngm) {
        put(LOCATION, new ParseGeoPoint(lat, lngm));
    }

    public ParseGeoPoint getLocation() {
        return (ParseGeoPoint) get(LOCATION);
    }

    public void setLocation(ParseGeoPoint geoPoint) {
        put(LOCATION, geoPoint);
    }

    /**
     * Checks only that the current user, anonymous or not, has a non-empty customer id.
     */
    public static boolean currentUserHasCreditCard() {
        User currentUser = getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        String customerId = currentUser.getCustomerId();
        return !TextUtils.isEmpty(customerId);
    }

    /**
     * Same test as currentUserHasCreditCard, except that anonymous users return false.
     */
    public static Boolean hasValidPaymentMethod() {
        if (!isLoggedIn()) {
            return false;
        }
        String customerId = getCurrentUser().getCustomerId();
        return customerId != null && !customerId.isEmpty();
    }

    public static User registeredUser() {
        User currentUser = getCurrentUser();
        return (currentUser != null && !ParseAnonymousUtils.isLinked(currentUser))
                ? currentUser : null;
    }

    /**
     * Only null is rejected, so empty strings pass; anonymous users always pass the username check
     * because getUsername returns "Log In".
     */
    public boolean hasCompleteProfile() {
        return (getUsername() != null &&
                getEmail() != null &&
                getName() != null &&
                getSurname() != null);
    }

    public String getCustomerId() {
        return (String) get("customerId");
    }

    public void setCustomerId(String customerId) {
        put("customerId", customerId);
    }

    public void setAvatarImage(ParseFile avatarImage) {
        // Clears the saved field so getAvatarUrl falls back to the file kept in the transient
        // field.
        remove("avatarImage");
        this.avatarImage = avatarImage;
    }

    public void setIconImage(ParseFile iconImage) {
        remove("iconImage");
        this.iconImage = iconImage;
    }

    public void setSourceImage(ParseFile sourceImage) {
        put("sourceImage", sourceImage);
    }

    public String getIconUrl() {
        ParseFile pFile = getParseFile("iconImage");
        // The saved field wins; the transient file is used only when the field is null.
        pFile = (pFile != null) ? pFile : this.iconImage;
        return pFile == null ? null : pFile.getUrl();
    }

    public String getAvatarUrl() {
        ParseFile pFile = getParseFile("avatarImage");
        pFile = pFile != null ? pFile : this.avatarImage;
        return pFile == null ? null : pFile.getUrl();
    }

    /**
     * Takes the first letters of name and surname, for example "anna" and "smith" give "AS", and
     * uses the username's first letter only when both are missing or empty. It returns an empty
     * string when nothing is available.
     */
    public String getInitials() {
        String initials = "";

        String name = getName();
        if (name != null && !name.isEmpty()) {
            initials += name.substring(0, 1).toUpperCase();
        }
        String surname = getSurname();
        if (surname != null && !surname.isEmpty()) {
            initials += surname.substring(0, 1).toUpperCase();
        }
        if (initials.isEmpty()) {
            String username = getUsername();
            if (username != null && !username.isEmpty()) {
                initials += username.substring(0, 1).toUpperCase();
            }
        }
        return initials;
    }

    @Override
    public boolean equals(Object object) {
        // Users are equal when they share an object id, and TextUtils.equals also treats two null
        // ids as equal, so two unsaved users compare equal; hashCode returns 0 for them to match.
        return this == object || !(object == null || !(object instanceof User)) &&
                TextUtils.equals(getObjectId(), ((User) object).getObjectId());
    }

    @Override
    public int hashCode() {
        String objectId = getObjectId();
        return objectId == null ? 0 : objectId.hashCode();
    }

    public void fetchLikedSongs(FindCallback<Song> completionBlock) {
        ParseRelation relation = getRelation(LIKES);
        if (relation != null) {
            ParseQuery<Song> query = relation.getQuery();
            // At most 1000 songs are loaded; any beyond that are absent from likedSongsSet and
            // from the callback.
            query.setLimit(1000);
            // With CACHE_THEN_NETWORK the callback can run twice, once with cached results and
            // once with network results, so the set is rebuilt and completionBlock is called each
            // time.
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            query.include(ARTIST);
            query.orderByAscending("name");
            query.findInBackground((objects, e) -> {
                // A failed fetch passes null objects, which leaves the previous set in place while
                // the error is still passed on.
                if (objects != null)  {
                    likedSongsSet.clear();
                    for (Song s : objects) {
                        likedSongsSet.add(s.getObjectId());
                    }
                }
                if (completionBlock != null) {
                    completionBlock.done(objects, e);
                }
            });
        }
    }

    public void fetchFollowedArtists(FindCallback<Artist> completionBlock) {
        ParseRelation relation = getRelation(FOLLOWS);
        if (relation != null) {
            ParseQuery<Artist> query = relation.getQuery();
            query.setLimit(1000);
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            query.orderByAscending("name");
            query.include("featuredSong");
            query.findInBackground((objects, e) -> {
                if (objects != null)  {
                    followedArtistsSet.clear();
                    for (Artist a : objects) {
                        followedArtistsSet.add(a.getObjectId());
                    }
                }
                if (completionBlock != null) {
                    completionBlock.done(objects, e);
                }
            });
        }
    }


    /**
     * Does nothing when the song is already in the set. The relation change reaches the server
     * only when this user is saved, and song.likeUnlike(true) is called once for each like that is
     * added.
     */
    public void likeSong(Song song) {
        ParseRelation relation = getRelation(LIKES);
        if (relation != null
                && song != null
                && !likedSongsSet.contains(song.getObjectId())) {
            relation.add(song);
            likedSongsSet.add(song.getObjectId());
            song.likeUnlike(true);
        }
    }

    /**
     * Acts only on songs present in the set, so unliking a song that was never fetched or liked
     * leaves the relation and the song untouched.
     */
    public void unlikeSong(Song song) {
        ParseRelation relation = getRelation(LIKES);
        if (relation != null
                && song != null
                && likedSongsSet.contains(song.getObjectId())) {
            relation.remove(song);
            likedSongsSet.remove(song.getObjectId());
            song.likeUnlike(false);
        }
    }

    public boolean likes(Song song) {
        return (song != null)
                ? likedSongsSet.contains(song.getObjectId())
                : false;
    }

    public void followArtist(Artist artist) {
        ParseRelation relation = getRelation(FOLLOWS);
        if (relation != null
                && artist != null
                && !followedArtistsSet.contains(artist.getObjectId())) {
            relation.add(artist);
            followedArtistsSet.add(artist.getObjectId());
            // The cloud function receives the artist id and polarity true. A failure is only
            // logged, and the local relation and set keep the change.
            Map<String, Object> params = new HashMap<>();
            params.put("artist_id", artist.getObjectId());
            params.put("polarity", true);
            MelraTro.callInBackground(MelraTro.ParseFunction.FOLLOW_ARTIST,
                    params, (object, e) -> {
                        if (e != null) {
                            com.melratro.fender.util.Log.e(TAG, "Failed to follow artist", e);
                        }
                    });
        }
    }

    public void unfollowArtist(Artist artist) {
        ParseRelation relation = getRelation(FOLLOWS);
        if (relation != null
                && artist != null
                && followedArtistsSet.contains(artist.getObjectId())) {
            relation.remove(artist);
            followedArtistsSet.remove(artist.getObjectId());
            // Same call as followArtist with polarity false; on failure the local removal also
            // stays in place.
            Map<String, Object> params = new HashMap<>();
            params.put("artist_id", artist.getObjectId());
            params.put("polarity", false);
            MelraTro.callInBackground(MelraTro.ParseFunction.FOLLOW_ARTIST,
                    params, (object, e) -> {
                        if (e != null) {
                            com.melratro.fender.util.Log.e(
                                    "User", "Failed to unfollow artist", e);
                            }
                        });
        }
    }

    public boolean follows(Artist artist) {
        return (artist != null)
                ? followedArtistsSet.contains(artist.getObjectId())
                : false;
    }

    /**
     * The returned factory builds a new query on each create call against this user's likes
     * relation. It reads includeList at that time, so later edits to the array's elements apply to
     * queries built afterwards.
     */
    public QueryFactory<Song> createFavoriteSongsQueryFactory(String[] includeList) {
        QueryFactory<Song> sQueryFactory = new QueryFactory<Song>() {
            @Override
            public ParseQuery<Song> create() {
                // Each call builds a new query with the same settings as fetchLikedSongs, plus the
                // given includes. It returns null when there is no relation.
                ParseRelation relation = getRelation(User.LIKES);
                if (relation != null) {
                    ParseQuery<Song> query = relation.getQuery();
                    query.setLimit(1000);
                    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    query.include(ARTIST);
                    if (includeList != null) {
                        for (String key : includeList) {
                            query.include(key);
                        }
                    }
                    query.orderByAscending("name");
                    return query;
                }
                return null;
            }
        };
        return sQueryFactory;
    }

    /**
     * A null list leaves the set unchanged, and an empty list clears it; unlike the fetch methods,
     * the relation is not touched.
     */
    public void setLikedSongs(List<Song> likedSongs) {
        if (likedSongs != null) {
            likedSongsSet.clear();
            for (Song s : likedSongs) {
                likedSongsSet.add(s.getObjectId());
            }
        }
    }

    /**
     * Stricter than hasCompleteProfile on content, since empty strings fail here, but the username
     * is not checked.
     */
    public boolean isProfileInfoComplete() {
        String email = getEmail();
        String firstName = getName();
        String lastName= getSurname();
        return (email != null && !email.isEmpty()
                && firstName != null && !firstName.isEmpty()
                && lastName != null && !lastName.isEmpty());
    }
}
