/*
 * Parse-backed Venue record: each getter and setter reads or writes one column named by the string
 * constants, and some setters ignore null or empty input so they never overwrite a stored value.
 * Static helpers run background queries for approved venues by name substring or for venues by
 * Google place id. convertFromGoogleResult turns a Places autocomplete prediction into a new,
 * unsaved Venue. equals and hashCode compare every stored column when the object's data is
 * fetched, and fall back to objectId when it is not. iconUrl lives only on the Java object and is
 * never stored in Parse.
 */
package com.melratro.fender.model;

import com.melratro.fender.TaggedFindCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

/*
The system for managing Venue information
This class handles the interface with Parse for getting and setting object properties
 */
@ParseClassName("Venue")
public class Venue extends DataObject {
    private static final String NAME = "name";
    private static final String TAG = "Venue";
    private static final String ABOUT = "about";
    private static final String ADDRESS = "address";
    private static final String APPROVED = "approved";
    private static final String CITY = "city";
    private static final String GOOGLE_PLACE_ID = "googlePlaceId";
    private static final String ICON_IMAGE = "iconImage";
    private static final String LOCATION = "location";
    private static final String NORMALIZED_NAME = "normalizedName";
    private static final String PHONE = "phone";
    private static final String POSTER_IMAGE = "posterImage";
    private static final String SOURCE_IMAGE = "sourceImage";
    private static final String STATE = "state";
    private static final String TIMEZONE = "timeZone";
    private static final String WEBSITE = "website";
    /**
     * Kept only in memory: it is never put into the Parse object, so it is not saved and plays no
     * part in equals or hashCode.
     */
    private String iconUrl;

    /**
     * The returned Venue carries only its objectId, so getters have no data until it is fetched;
     * until then equals and hashCode work from the objectId alone.
     */
    public static Venue createWithoutData(String objectId) {
        return ParseObject.createWithoutData(Venue.class, objectId);
    }

    @SuppressWarnings("unused")
    public static ParseQuery<Venue> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<Venue> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    @SuppressWarnings("unused")
    public String getAbout() {
        return getString(ABOUT);
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    @SuppressWarnings("unused")
    public Boolean getApproved() {
        return getBoolean(APPROVED);
    }

    public String getCity() {
        return getString(CITY);
    }

    @SuppressWarnings("unused")
    public String getGooglePlaceId() {
        return getString(GOOGLE_PLACE_ID);
    }

    /**
     * A null id is ignored, so any stored place id is kept.
     */
    public void setGooglePlaceId(String id) {
        if (id != null) {
            put(GOOGLE_PLACE_ID, id);
        }
    }

    @SuppressWarnings("unused")
    public ParseFile getIconImage() {
        return getParseFile(ICON_IMAGE);
    }

    @SuppressWarnings("unused")
    public ParseFile getPosterImage() {
        return getParseFile(POSTER_IMAGE);
    }

    public ParseFile getSourceImage() {
        return getParseFile(SOURCE_IMAGE);
    }

    public String getState() {
        return getString(STATE);
    }

    public String getPhone() {
        return getString(PHONE);
    }

    public String getWebsite() {
        return getString(WEBSITE);
    }

    /**
     * Null and empty URLs are both skipped, so this setter cannot clear a stored website.
     */
    public void setWebsiteURL(String websiteURL) {
        if (websiteURL != null && !websiteURL.isEmpty()) {
            put(WEBSITE, websiteURL);
        }
    }

    public String getName() {
        return getString(NAME);
    }

    @SuppressWarnings("WeakerAccess")
    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    /**
     * A null location returns early, so any stored coordinates are kept.
     */
    public void setLocation(ParseGeoPoint location) {
        if (location == null) {
            return;
        }
        put(LOCATION, location);
    }

    /**
     * Returns this so calls can be chained, which most other setters here do not allow.
     */
    public Venue setTimeZone(String timeZone) {
        put(TIMEZONE, timeZone);
        return this;
    }

    @SuppressWarnings("unused")
    public String getTimeZone() {
        return getString(TIMEZONE);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    @SuppressWarnings("unused")
    public String getNormalizedName() {
        return getString(NORMALIZED_NAME);
    }

    /**
     * Returns this for chaining; fetchVenuesWithName searches this column with lowercased, trimmed
     * text.
     */
    public Venue setNormalizedName(String normalizedName) {
        put(NORMALIZED_NAME, normalizedName);
        return this;
    }

    /**
     * Trims and lowercases the input, then does a substring match on normalizedName, limited to
     * approved venues and at most 100 results delivered to the callback in the background. For
     * example, "  Blue Note " becomes "blue note", which matches a stored normalizedName such as
     * "the blue note cafe". searchText must be non-null.
     */
    public static void fetchVenuesWithName(String searchText, TaggedFindCallback<Venue> findCallback) {
        String normalizedName = searchText.trim().toLowerCase();

        ParseQuery<Venue> query = getQuery();
        query.whereContains(NORMALIZED_NAME, normalizedName);
        query.whereEqualTo(APPROVED, true);
        query.setLimit(100);
        query.findInBackground(findCallback);
    }

    /**
     * Exact match on the place id with no approval filter, so unapproved venues are returned too;
     * at most 10 matches are returned, since more than one venue may share an id.
     */
    public static void fetchVenueWithGooglePlaceId(String googlePlaceId, FindCallback<Venue> findCallback) {

        ParseQuery<Venue> query = getQuery();
        query.whereEqualTo(GOOGLE_PLACE_ID, googlePlaceId);
        query.setLimit(10);
        query.findInBackground(findCallback);
    }

    public void setAbout(String about) {
        put(ABOUT, about);
    }

    public void setPhone(String phone) {
        put(PHONE, phone);
    }

    public void setState(String state) {
        put(STATE, state);
    }

    public void setCity(String city) {
        put(CITY, city);
    }

    public void setAddress(String address) {
        put(ADDRESS, address);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Builds a new, unsaved Venue: the primary text becomes the name, or "Unknown Place" when it
     * is empty; the secondary text becomes the address only when it is non-empty; the place id is
     * set only when present. Passing null as the style returns unstyled text.
     */
    public static Venue convertFromGoogleResult(AutocompletePrediction p) {
        Venue newVenue = new Venue();

        String name = p.getPrimaryText(null).toString();

        if (!name.isEmpty()) {
            newVenue.setName(name);
        } else {
            newVenue.setName("Unknown Place");
        }

        String address = p.getSecondaryText(null).toString();
        if (!address.isEmpty()) {
            newVenue.setAddress(address);
        }

        String placeId = p.getPlaceId();
        if (placeId != null) {
            newVenue.setGooglePlaceId(placeId);
        }
        return newVenue;
    }

    /**
     * Joins address, city and state with ", " and skips null or empty parts. For example, "12 Main
     * St", "Austin", "TX" gives "12 Main St, Austin, TX"; with no city it gives "12 Main St, TX";
     * with no address it gives "Austin, TX"; with none of them it gives "".
     */
    public String getFullAddress() {
        String fullAddress = "";

        // A null address is treated as empty so the separator checks below can call isEmpty.
        if (getAddress() == null) {
            fullAddress = "";
        } else {
            fullAddress = getAddress();
        }

        if (getCity() != null && !getCity().isEmpty()) {
            if (!fullAddress.isEmpty()) {
                fullAddress += ", ";
            }
            fullAddress += getCity();

            // The city was just appended, so the state always needs a leading separator here.
            if (getState() != null && !getState().isEmpty()) {
                fullAddress += ", ";
                fullAddress += getState();
            }
        } else if (getState() != null && !getState().isEmpty()) {
            if (!fullAddress.isEmpty()) {
                fullAddress += ", ";
            }
            fullAddress += getState();
        }

        return fullAddress;
    }

    @Override
    public int hashCode() {
        // Unfetched venues hash by objectId, or by the constant 1 when they have no id yet, which
        // matches the objectId path in equals.
        if (!isDataAvailable()) {
            return getObjectId() != null ? getObjectId().hashCode() : 1;
        }
        // Combines every stored column with the usual 31 multiplier; a null counts as 0, and files
        // count by their URL so the hash agrees with sameFile.
        int hashCode = 31 + ((getAbout() == null) ? 0 : getAbout().hashCode());
        hashCode = 31 * hashCode + ((getAddress() == null) ? 0 : getAddress().hashCode());
        hashCode = 31 * hashCode + ((getApproved() == null) ? 0 : getApproved().hashCode());
        hashCode = 31 * hashCode + ((getCity() == null) ? 0 : getCity().hashCode());
        hashCode = 31 * hashCode + ((getGooglePlaceId() == null) ? 0 : getGooglePlaceId().hashCode());
        hashCode = 31 * hashCode + ((getIconImage() == null || getIconImage().getUrl() == null) ? 0 : getIconImage().getUrl().hashCode());
        // Coordinates are truncated to int, so equal locations always hash the same, while a
        // latitude of 30.27 and one of 30.9 both contribute 30.
        hashCode = 31 * hashCode + ((getLocation() == null) ? 0 : (int) getLocation().getLatitude());
        hashCode = 31 * hashCode + ((getLocation() == null) ? 0 : (int) getLocation().getLongitude());
        hashCode = 31 * hashCode + ((getName() == null) ? 0 : getName().hashCode());
        hashCode = 31 * hashCode + ((getNormalizedName() == null) ? 0 : getNormalizedName().hashCode());
        hashCode = 31 * hashCode + ((getPhone() == null) ? 0 : getPhone().hashCode());
        hashCode = 31 * hashCode + ((getPosterImage() == null || getPosterImage().getUrl() == null) ? 0 : getPosterImage().getUrl().hashCode());
        hashCode = 31 * hashCode + ((getSourceImage() == null || getSourceImage().getUrl() == null) ? 0 : getSourceImage().getUrl().hashCode());
        hashCode = 31 * hashCode + ((getState() == null) ? 0 : getState().hashCode());
        hashCode = 31 * hashCode + ((getWebsite() == null) ? 0 : getWebsite().hashCode());
        return hashCode;

    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Venue)) {
            return false;
        }

        // If either side has no fetched data, equality reduces to both having the same non-null
        // objectId.
        if (!isDataAvailable()) {
            return getObjectId() != null &&
                    getObjectId().equals(((Venue) obj).getObjectId());
        }

        Venue another = ((Venue) obj);
        if (!another.isDataAvailable()) {
            return getObjectId() != null && getObjectId().equals(another.getObjectId());
        }
        boolean isEqual = same(getAbout(), another.getAbout());
        isEqual = isEqual && same(getAddress(), another.getAddress());
        isEqual = isEqual && same(getApproved(), another.getApproved());
        isEqual = isEqual && same(getCity(), another.getCity());
        isEqual = isEqual && same(getGooglePlaceId(), another.getGooglePlaceId());
        isEqual = isEqual && sameFile(getIconImage(), another.getIconImage());
        // Locations match when both are null, or when latitude and longitude are both exactly
        // equal.
        isEqual = isEqual && (getLocation() == null ? another.getLocation() == null
                : another.getLocation() != null
                && getLocation().getLatitude() == another.getLocation().getLatitude()
                && getLocation().getLongitude() == another.getLocation().getLongitude());
        isEqual = isEqual && same(getName(), another.getName());
        isEqual = isEqual && same(getNormalizedName(), another.getNormalizedName());
        isEqual = isEqual && same(getPhone(), another.getPhone());
        isEqual = isEqual && sameFile(getPosterImage(), another.getPosterImage());
        isEqual = isEqual && sameFile(getSourceImage(), another.getSourceImage());
        isEqual = isEqual && same(getState(), another.getState());
        isEqual = isEqual && same(getWebsite(), another.getWebsite());
        return isEqual;
    }

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null value.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Matches when both are the same reference (including both null) or both have equal non-null
     * URLs; distinct files whose URLs are null never match.
     */
    private static boolean sameFile(ParseFile a, ParseFile b) {
        return a == b || (a != null && b != null && a.getUrl() != null && a.getUrl().equals(b.getUrl()));
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

}
