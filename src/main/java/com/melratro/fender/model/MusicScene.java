/*
 * Maps Parse MusicScene records, each a city with a location, an availability flag and a radio
 * channel, and keeps a class-wide cached array of them. values() and sync() refresh the cache in
 * the background while returning its current contents. getCity, getCityByLabel,
 * getNumberAvailableCities and getNearestCity read that cache. DEFAULT is a fixed fallback scene,
 * built lazily by the first no-argument construction or by getNearestCity. Scenes can also be made
 * locally by name, and they report that name when no city field is stored.
 */
package com.melratro.fender.model;

import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

@ParseClassName("MusicScene")
public class MusicScene extends DataObject {
    public static final String TAG = "MusicScene";

    private static final String LOCATION = "location";
    private static final String CITY = "city";
    public static final String STATE = "state";
    private static final String COUNTRY = "country";
    private static final String AVAILABLE = "available";
    private static final String RADIO_CHANNEL = "radioChannel";

    public static final String CURRENT_LOCATION_NAME = "Current Location";

    private static MusicScene[] CACHED_MUSIC_SCENES = new MusicScene[] {};
    public static MusicScene CURRENT_LOCATION;

    /**
     * isCurrentLocation and localName are plain Java fields and are never written to the Parse
     * record.
     */
    private boolean isCurrentLocation = false;
    private String localName = null;
    public static MusicScene DEFAULT;


    /**
     * Any no-argument construction, including the ones Parse makes when it builds objects from
     * query results, sets DEFAULT once if it is still null.
     */
    public MusicScene() {
        if (DEFAULT == null) {
            initDefaultCity();
        }
    }

    /**
     * localName must be non-null; only the exact name "Current Location" marks the scene as the
     * current location.
     */
    public MusicScene(String localName) {
        this.localName = localName;
        if (this.localName.equals(CURRENT_LOCATION_NAME)) {
            isCurrentLocation = true;
        }
    }

    /**
     * Unlike the no-argument constructor, this one does not touch DEFAULT, so initDefaultCity can
     * call it without recursing.
     */
    private MusicScene(String label, ParseGeoPoint location, int radioChannel) {
        this.localName = label;
        put(LOCATION, location);
        put(RADIO_CHANNEL, radioChannel);
    }

    private static void initDefaultCity() {
        // static intialization
        DEFAULT = new MusicScene("San Diego Pyramid", LocationUtil.PYRAMID_GEOPOINT, 1);
    }

    /**
     * Same pattern as Genre.values: returns the cache as it is now and replaces it when the fetch
     * ends. The new array always matches the size of the fetched result.
     */
    public static synchronized MusicScene[] values() {
        ParseQuery<MusicScene> query = MusicScene.getQuery();
        query.orderByDescending(AVAILABLE + "," + CITY);

        query.findInBackground((objects, e) -> {
            synchronized (MusicScene.class) {
                if (e != null || objects == null) {
                    // error
                    Log.e(MusicScene.TAG, "Failed to fetch music scenes", e);
                } else {
                    CACHED_MUSIC_SCENES = objects.toArray(new MusicScene[0]);
                }
            }
        });

        return CACHED_MUSIC_SCENES;
    }

    public static synchronized int size() {
        return CACHED_MUSIC_SCENES.length;
    }

    // Override DataObject default methods
    public static MusicScene createWithoutData(String objectId) {
        return ParseObject.createWithoutData(MusicScene.class, objectId);
    }

    public static ParseQuery<MusicScene> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<MusicScene> getQuery(HashMap<QueryOptions, Object> queryParams) {
        return _getQuery(queryParams);
    }

    // MusicScene Class Specific Methods
    public static void sync() {
        MusicScene.values();
    }

    public static MusicScene getCity(int index) {
        if (index < 0 || index >= MusicScene.size()) {
            return null;
        }
        return CACHED_MUSIC_SCENES[index];
    }

    /**
     * Exact, case-sensitive match on getCityName. With no match, or an empty cache, it returns
     * DEFAULT, which stays null until the first no-argument construction or getNearestCity call.
     */
    public static MusicScene getCityByLabel(String label) {
        for (MusicScene scene : CACHED_MUSIC_SCENES) {
            if (scene.getCityName().equals(label)) {
                return scene;
            }
        }
        return DEFAULT;
    }

    /**
     * Counts over the last fetched array, so it is zero before any fetch completes.
     */
    public static int getNumberAvailableCities() {
        int count = 0;
        for (MusicScene scene : CACHED_MUSIC_SCENES) {
            if (scene.isAvailable()) {
                count++;
            }
        }
        return count;
    }

    /**
     * isAvailable
     * @return True when the given user can select this city.
     */
    public boolean isAvailable() {
        // getBoolean yields false when the field is missing.
        return getBoolean(AVAILABLE);
    }

    /**
     * Get nearest music scene.
     * If all else fails return DEFAULT (San Diego Pyramid).
     * @param p Point
     * @return The closest matching music scene to point.
     */
    public static MusicScene getNearestCity(ParseGeoPoint p) {
        if (DEFAULT == null) {
            initDefaultCity();
        }

        if (p == null) {
            return DEFAULT;
        }

        // The search starts from DEFAULT's distance, or 1,000,000 miles when DEFAULT has no
        // location, so a cached scene wins only if it is strictly closer. Example: with DEFAULT 12
        // miles away and scenes at 30 and 8 miles, the 8-mile scene is returned; a tie with
        // DEFAULT keeps DEFAULT.
        double minDistance = 1000000;
        if (DEFAULT.getLocation() != null) {
            minDistance = DEFAULT.getLocation().distanceInMilesTo(p);
        }
        MusicScene closestCity = DEFAULT;
        for (MusicScene c : CACHED_MUSIC_SCENES) {
            double candidate = c.getLocation().distanceInMilesTo(p);
            if (candidate < minDistance) {
                closestCity = c;
                minDistance = candidate;
            }
        }

        return closestCity;
    }

    // getters
    public boolean isCurrentLocation() {
        return isCurrentLocation;
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    /**
     * A stored city field takes priority over localName; scenes built locally by name have no city
     * field.
     */
    public String getCityName() {
        if (has(CITY)) {
            return getString(CITY);
        } else {
            return localName;
        }
    }

    public String getCountry() {
        if (has(COUNTRY)) {
            return getString(COUNTRY);
        }

        return "US";
    }

    public String getStateName() {
        if (has(STATE)) {
            return getString(STATE);
        }

        return "";
    }

    public int getRadioChannel() {
        // getInt gives 0 when no channel is stored.
        return getInt(RADIO_CHANNEL);
    }
}
