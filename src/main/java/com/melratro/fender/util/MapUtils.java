/*
 * Provides address helpers built on the Android Geocoder, Google Maps web services and US address
 * rules. Reverse geocoding, place details and time-zone lookups each run on an AsyncTask: the
 * geocoder or network work happens in doInBackground, and onPostExecute then calls the listener
 * with the parsed values or with nulls. fillPlaceWithDetails and getTimeZoneDetails make blocking
 * HTTP calls through OkHttp, and the time-zone lookup falls back to an offline mapper when the
 * request, its parsing or its status fails. The regex constants and validateZipCode support
 * address form validation.
 */
package com.melratro.fender.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.melratro.fender.util.data.GTTimeZone;
import com.melratro.fender.util.data.Place;
import com.melratro.fender.widget.ValidationError;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {
    private static final String TAG = "MapUtils";

    /**
     * URL pieces are joined in order: place details use base + /place + /details + /json, and time
     * zone uses base + /timezone + /json.
     */
    private static final String GOOGLE_MAPS_API_BASE = "https://maps.googleapis.com/maps/api";
    private static final String TYPE_DETAILS = "/details";
    private static final String PLACES_DETAILS = "/place";
    private static final String OUT_JSON = "/json";
    private static final String TIMEZONE_DETAILS = "/timezone";
    /**
     * Matches a space, two capital letters and a space; getUSStateCode runs it on uppercased
     * address text.
     */
    private static Pattern GEOCODE_STATE_CODE_PATTERN = Pattern.compile(" [A-Z]{2} ");
    /**
     * Works even though it is declared above ZIP_CODE_PATTERN, because a static final String
     * literal is a compile-time constant that gets inlined here.
     */
    public static final Pattern zipCodePattern = Pattern.compile(MapUtils.ZIP_CODE_PATTERN);

    /**
     * Five digits with an optional hyphen and four more digits: "92101" and "92101-1234" match,
     * but "9210" and "92101-12" do not.
     */
    public static final String ZIP_CODE_PATTERN = "^[0-9]{5}(?:-[0-9]{4})?$";

    public static final int ZIP_CODE_MIN_CHARACTERS = 5;

    // Must match a US state code
    private static final String STATE_NAME_PATTERN = "(?i)^(a[lkszraep]|c[aot]|d[ec]|f[lm]|g[au]|hi|i[adln]|k[sy]|la|m[adehinopst]|n[cdehjmvy]|o[hkr]|p[arw]|ri|s[cd]|t[nx]|ut|v[ait]|w[aivy])$";
    /**
     * Case-insensitive and anchored at both ends, so "ca" matches while "cz" and "cal" do not.
     */
    public static final Pattern STATE_VALIDATION_PATTERN = Pattern.compile(STATE_NAME_PATTERN);
    public static final int CITY_MIN_CHARACTERS = 2;
    public static final int STATE_MIN_CHARACTERS = 2;
    public static final int STATE_MAX_CHARACTERS = 2;

    /**
     * Joins the non-null address lines with leading spaces, uppercases them, cuts the text before
     * "USA" and keeps the last match. For example, "1 Main St", "San Diego, CA 92101", "USA"
     * becomes " 1 MAIN ST SAN DIEGO, CA 92101 "; " ST " matches first, but " CA " comes later, so
     * the result is "CA". With no match it returns null.
     */
    public static String getUSStateCode(Address selectedAddress) {
        String concatenatedAddress = "";
        for (int i = 0; i <= selectedAddress.getMaxAddressLineIndex(); i++) {
            concatenatedAddress += (selectedAddress.getAddressLine(i) != null) ? (" " + selectedAddress.getAddressLine(i)) : "";
        }
        concatenatedAddress = concatenatedAddress.toUpperCase().substring(0, concatenatedAddress.toUpperCase().indexOf("USA"));
        String matchedPattern = null;
        Matcher matcher = GEOCODE_STATE_CODE_PATTERN.matcher(concatenatedAddress);
        while (matcher.find()) {
            matchedPattern = matcher.group().trim();
        }
        return matchedPattern;
    }

    /**
     * Kinds recognized in Places API address_components; NONE covers every other type.
     */
    enum AddressComponentType {
        STREET_NUMBER,
        STREET_NAME,
        CITY,
        STATE,
        COUNTRY,
        POSTAL_CODE,
        NONE
    };

    public static String getAddressAsString(Address addressDetails) {
        StringBuilder concatenatedAddress = new StringBuilder();
        if(addressDetails.getMaxAddressLineIndex() >= 0) {
            concatenatedAddress.append(addressDetails.getAddressLine(0)).append(", ");
        }
        if(addressDetails.getLocality() != null) {
            concatenatedAddress.append(addressDetails.getLocality()).append(", ");
        }
        if(addressDetails.getAdminArea() != null) {
            concatenatedAddress.append(addressDetails.getAdminArea());
        }
        if(addressDetails.getPostalCode() != null) {
            concatenatedAddress.append(" ").append(addressDetails.getPostalCode());
        }
        return concatenatedAddress.toString();
    }

    /**
     * Any value that does not match zipCodePattern, empty text included, is reported as
     * INVALID_CHARACTERS.
     */
    public static com.melratro.fender.widget.ValidationError validateZipCode(String value) {
        if(zipCodePattern.matcher(value).matches()) {
            if (value.length() < ZIP_CODE_MIN_CHARACTERS) {
                return com.melratro.fender.widget.ValidationError.TEXT_TOO_SHORT;
            } else {
                return com.melratro.fender.widget.ValidationError.NONE;
            }
        }
        else {
            return com.melratro.fender.widget.ValidationError.INVALID_CHARACTERS;
        }

    }

    public interface AddressListener {
        void onAddressDetails(String address, String city, String state, String zip);
    }

    /**
     * Without a Geocoder, the listener is called right away on the calling thread with four nulls;
     * otherwise it is called once from onPostExecute on the main thread.
     */
    public static void getDetailsFromLocation(Context context, double latitude, double longitude, AddressListener addressListener) {
        if(!Geocoder.isPresent()) {
            addressListener.onAddressDetails(null, null, null, null);
            return;
        }

        final Geocoder geocoder = new Geocoder(context);

        new AsyncTask<Double, Void, List<Address>>() {

            @Override
            protected List<Address> doInBackground(Double... params) {
                if(params != null && params.length >= 2) {
                    try {
                        // Asks for at most one result; an IOException is logged and treated the
                        // same as finding no address.
                        return geocoder.getFromLocation(params[0], params[1], 1);
                    } catch (IOException e) {
                        Log.e(TAG, "Error retrieving location", e);
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Address> result) {
                String address = null;
                String city = null;
                String state = null;
                String zipcode = null;

                // Only the first result is read: the address is its first address line, the city
                // its locality, the state its admin area and the zip its postal code, and any of
                // these may be null.
                if(result != null && !result.isEmpty() && result.get(0) != null) {
                    Address shownAddress = result.get(0);

                    // Set address
                    if (shownAddress.getMaxAddressLineIndex() >= 0) {
                        address = shownAddress.getAddressLine(0);
                    }
                    city = shownAddress.getLocality();
                    state = shownAddress.getAdminArea();
                    zipcode = shownAddress.getPostalCode();

                    addressListener.onAddressDetails(address, city, state, zipcode);
                } else {
                    Log.d(TAG, "No address found");
                    addressListener.onAddressDetails(null, null, null, null);
                }
            }
        }.execute(latitude, longitude);
    }

    /**
     * The three arguments travel as AsyncTask params in the order id, description, key, and
     * doInBackground reads them by those positions.
     */
    public static void getDetailsFromPlaceId(String placeId, String placeDesc, final String googleMapsAPIKey, final AddressListener addressListener) {

        new AsyncTask<String, Void, Place>() {

            @Override
            protected Place doInBackground(String... params) {
                if (params != null && params.length >= 3) {
                    com.melratro.fender.util.data.Place place = new Place(params[1], params[0]);
                    // A blocking HTTP call, which is why it runs in doInBackground.
                    fillPlaceWithDetails(place, params[2]);
                    return place;
                }
                return null;
            }

            @Override
            protected void onPostExecute(com.melratro.fender.util.data.Place place) {
                if (place != null) {
                    addressListener.onAddressDetails(place.address, place.city, place.state, place.zipcode);
                } else {
                    addressListener.onAddressDetails(null, null, null, null);
                }
            }
        }.execute(placeId, placeDesc, googleMapsAPIKey);
    }

    public interface TimeZoneListener {
        void onTimeZoneDetails(GTTimeZone timeZone);
    }

    /**
     * The arguments are boxed into an Object array (Double, Double, Integer, String) and cast back
     * by position; a null or non-String key becomes an empty string.
     */
    public static void getTimeZoneFromLatLon(double lat, double lon, int timeStamp, String googleMapsAPiKey, final TimeZoneListener timezoneListener) {
        new AsyncTask<Object, Void, GTTimeZone>() {
            @Override
            protected GTTimeZone doInBackground(Object... params) {
                if(params != null && params.length >= 4) {
                    String googleAPIKey = "";
                    if((params[3] != null) && (params[3] instanceof String)) {
                            googleAPIKey = (String) params[3];
                    }
                    return getTimeZoneDetails((double) (Double) params[0], (double)(Double) params[1], (Integer)params[2], googleAPIKey);
                }
                return null;
            }

            @Override
            protected void onPostExecute(GTTimeZone timeZone) {
                if (timeZone != null) {
                    timezoneListener.onTimeZoneDetails(timeZone);
                } else {
                    // Something went wrong.
                    timezoneListener.onTimeZoneDetails(null);
                }
            }
        }.execute(lat, lon, timeStamp, googleMapsAPiKey);
    }

    /**
     * Fills place details with info from Google Places API, using
     * {@link Place#placeId} as key.
     *
     * @param place   {@link Place} to fill
     * @param apiKey your API key for maps API
     * @return filled place object
     */
    public static com.melratro.fender.util.data.Place fillPlaceWithDetails(com.melratro.fender.util.data.Place place, String apiKey) {
        // Returns the place it was given on every path. After an IOException nothing is filled in;
        // after a JSONException, the fields set before the failing read are kept.
        String json;
        try {

            String url;
            // Also sends country:us; the place id is URL-encoded as UTF-8, while the key is
            // appended unchanged.
            url = GOOGLE_MAPS_API_BASE + PLACES_DETAILS + TYPE_DETAILS + OUT_JSON
                    + "?key=" + apiKey
                    + "&components=country:us"
                    + "&placeid=" + URLEncoder.encode(place.placeId, "utf8");

            Log.d(TAG, "Getting details for placeid=" + place.placeId);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            json = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return place;
        }

        try {
            JSONObject jsonObj = new JSONObject(json).getJSONObject("result");

            // getString throws when icon is missing, which skips every field read after it.
            place.iconURL = jsonObj.getString("icon");

            if (jsonObj.has("address_components")) {
                fillAddressComponents(place, jsonObj.getJSONArray("address_components"));
            }

            JSONObject geometry = jsonObj.getJSONObject("geometry");
            JSONObject loc = geometry.getJSONObject("location");
            // geometry.location is required, so a response without it leaves the location and
            // viewport unset.
            place.location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));

            if (geometry.has("viewport")) {
                JSONObject viewport = geometry.getJSONObject("viewport");
                JSONObject northeast = viewport.getJSONObject("northeast");
                place.viewportNE = new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"));
                JSONObject southwest = viewport.getJSONObject("southwest");
                place.viewportSW = new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng"));
            }

            // formatted_address is only a fallback: a street built by fillAddressComponents, or an
            // address already on the place, takes priority.
            if (place.address == null || place.address.isEmpty()) {
                place.address = jsonObj.getString("formatted_address");
            }

        } catch (JSONException e) {
            Log.e("", "Cannot process JSON results " + json, e);
        }
        return place;
    }

    /**
     * Returns the time zone for a location, using the Google Maps time zone API.
     *
     * @param lat     Latitude of the location
     * @param lon     Longitude of the location
     * @param utcSecs Timestamp in seconds, UTC
     * @param apiKey Api key for time zone service
     * @return the time zone for the given location, or null if none was found
     */
    static public GTTimeZone getTimeZoneDetails(double lat, double lon, int utcSecs, String apiKey) {
        // Every failure path ends at the offline mapper: an IOException, unparsable JSON, or a
        // status other than "OK".
        try {
            // The timestamp is in seconds and is sent alongside the location as "lat,lon".
            String url = GOOGLE_MAPS_API_BASE + TIMEZONE_DETAILS + OUT_JSON
                    + "?key=" + apiKey
                    + "&location=" + lat + "," + lon
                    + "&timestamp=" + String.valueOf(utcSecs);
            Log.d(TAG, "Getting timezone for lat=" + lat + ",lng=" + lon);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            String json = client.newCall(request).execute().body().string();

            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("status") && jsonObj.getString("status").equals(
                        "OK")) {
                    GTTimeZone timezone = new GTTimeZone();
                    // A missing field keeps whatever the GTTimeZone constructor set; an offset
                    // that is present but not an integer becomes 0.
                    if (jsonObj.has("timeZoneId")) {
                        try {
                            timezone.id = jsonObj.getString("timeZoneId");
                        } catch (JSONException ex) {
                            Log.e(TAG, "No timeZoneID found.", ex);
                        }
                    }

                    if (jsonObj.has("dstOffset")) {
                        try {
                            timezone.dstOffset = jsonObj.getInt("dstOffset");
                        } catch (JSONException e) {
                            Log.e(TAG, "No dstOffset");
                            timezone.dstOffset = 0;
                        }
                    }

                    if (jsonObj.has("rawOffset")) {
                        try {
                            timezone.rawOffset = jsonObj.getInt("rawOffset");
                        } catch (JSONException e) {
                            timezone.rawOffset = 0;
                        }
                    }
                    return timezone;
                }
            } catch (JSONException e) {
                Log.e(TAG, "Cannot process JSON results " + json, e);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
        }

        // If server call failed, try getting offline
        return getGTTimeZoneFromMapper(lat, lon);
    }

    /**
     * If server call failed, try getting offline
     */
    private static GTTimeZone getGTTimeZoneFromMapper(double lat, double lon) {
        // Both null and "unknown" (in any case) from latLngToTimezoneString mean no zone was
        // found.
        String timeZoneString = TimezoneMapper.latLngToTimezoneString(lat,lon);
        if((timeZoneString!=null) && (!timeZoneString.equalsIgnoreCase("unknown"))) {
            return new GTTimeZone(timeZoneString);
        }
        return null;
    }

    /**
     * Fill address fields from json objects stored in jsonAcArray.
     */
    private static void fillAddressComponents(Place place,
                                              JSONArray jsonAcArray) throws JSONException {
        // Street numbers are put in front and route names appended, so route "Main St" followed by
        // number "12" gives "12 Main St", and the reverse order gives the same result.
        String street = "";
        for (int i = 0; i < jsonAcArray.length(); ++i) {
            JSONObject comp = jsonAcArray.getJSONObject(i);
            // Entries without a types array are skipped.
            if (comp == null || !comp.has("types"))
                continue;
            JSONArray types = comp.getJSONArray("types");
            switch (getAddressComponentType(types)) {
                case STREET_NAME: {
                    if (street.isEmpty()) {
                        street = comp.getString("long_name");
                    } else {
                        street = street + " " + comp.getString("long_name");
                    }

                    break;
                }
                case STREET_NUMBER: {
                    if (street.isEmpty()) {
                        street = comp.getString("long_name");
                    } else {
                        street = comp.getString("long_name") + " " + street;
                    }

                    break;
                }
                case CITY: {
                    place.city = comp.getString("long_name");
                    break;
                }
                case STATE: {
                    place.state = comp.getString("short_name");
                    break;
                }
                case POSTAL_CODE: {
                    place.zipcode = comp.getString("long_name");
                    break;
                }
                default:
                    break;
            }
        }
        // Only a non-empty street replaces place.address, so a place with neither a route nor a
        // number keeps the address it already had.
        if (!street.isEmpty()) {
            place.address = street;
        }
    }

    /**
     * The first type in the array that maps to a known kind decides, so ["locality", "political"]
     * gives CITY; a null or unrecognized list gives NONE.
     */
    private static AddressComponentType getAddressComponentType(JSONArray types)
            throws JSONException {
        if (types != null) {
            for (int l = 0; l < types.length(); ++l) {
                switch (types.getString(l)) {
                    case "locality":
                        return AddressComponentType.CITY;
                    case "administrative_area_level_1":
                        return AddressComponentType.STATE;
                    case "country":
                        return AddressComponentType.COUNTRY;
                    case "postal_code":
                        return AddressComponentType.POSTAL_CODE;
                    case "route":
                        return AddressComponentType.STREET_NAME;
                    case "street_number":
                        return AddressComponentType.STREET_NUMBER;
                    default:
                        break;
                }
            }
        }
        return AddressComponentType.NONE;
    }
}
