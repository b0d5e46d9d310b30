package com.melratro.fender.shows;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melratro.fender.Backend;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.SharedPrefUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/** Venues, artists and shows stored on the backend for one test, around a spot of its own; delete() removes them. */
final class ShowData {

    final String tag = Long.toString(System.nanoTime());
    /** A place of this test only (somewhere in the southern Pacific), so other tests' shows stay outside the radius. */
    final double lat;
    final double lon;
    private final List<String[]> created = new ArrayList<>();

    ShowData() {
        Random random = new Random(System.nanoTime());
        lat = -40 + random.nextDouble() * 20;
        lon = -140 + random.nextDouble() * 20;
    }

    JSONObject geo(double dLat, double dLon) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat + dLat).put("longitude", lon + dLon);
    }

    static JSONObject date(long millis) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", format.format(new Date(millis)));
    }

    String create(String className, JSONObject body) throws Exception {
        String id = Backend.create(className, body).getString("objectId");
        created.add(new String[]{className, id});
        return id;
    }

    String venue(String name, double dLat, double dLon) throws Exception {
        return create("Venue", new JSONObject().put("name", name + " " + tag).put("approved", true)
                .put("address", "1 Stage Road").put("city", "Harbor").put("state", "CA").put("phone", "5551234567")
                .put("website", "https://venue.example/" + tag).put("about", "A stage")
                .put("timeZone", "America/Los_Angeles").put("location", geo(dLat, dLon)));
    }

    String artist(String name) throws Exception {
        return create("Artist", new JSONObject().put("name", name + " " + tag).put("approved", true)
                .put("city", "Harbor").put("state", "CA").put("format", "band").put("location", geo(0, 0)));
    }

    /** A visible show of the artist at the venue (which lies dLat/dLon from this test's spot). */
    String show(String artistId, String artistName, String venueId, String venueName, double dLat, double dLon, long start)
            throws Exception {
        return show(new JSONObject(), artistId, artistName, venueId, venueName, dLat, dLon, start);
    }

    String show(JSONObject body, String artistId, String artistName, String venueId, String venueName, double dLat,
                double dLon, long start) throws Exception {
        if (!body.has("visible")) {
            body.put("visible", 1);
        }
        return create("Show", body.put("name", venueName + " " + tag)
                .put("venue", Backend.pointer("Venue", venueId)).put("venueName", venueName + " " + tag)
                .put("artist", Backend.pointer("Artist", artistId)).put("artistName", artistName + " " + tag)
                .put("location", geo(dLat, dLon)).put("startDate", date(start)).put("timeZone", "America/Los_Angeles"));
    }

    void delete() {
        for (int i = created.size() - 1; i >= 0; i--) {
            try {
                Backend.delete(created.get(i)[0], created.get(i)[1]);
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** The device: location permission granted (the user tapped Allow) and a GPS fix dLat/dLon from the spot. */
    void deviceAt(double dLat, double dLon) {
        deviceAt(dLat, dLon, false);
    }

    /** As deviceAt, with a fix that a mock-location app supplied. */
    void mockedDeviceAt(double dLat, double dLon) {
        deviceAt(dLat, dLon, true);
    }

    private void deviceAt(double dLat, double dLon, boolean mock) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat + dLat);
        location.setLongitude(lon + dLon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * LocationUtil and SharedPrefUtils keep their instances in static fields, which a new process starts without: the
     * application created for this test set them up only where no earlier test had, so they are set up again for this
     * test's device and preferences.
     */
    static void newProcessStatics() throws Exception {
        LocationUtil.instance = null;
        LocationUtil.initialize(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"sharedPreferences", "filterPreferences"}) {
            java.lang.reflect.Field field = SharedPrefUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        SharedPrefUtils.initSharedPref(RuntimeEnvironment.getApplication());
    }
}
