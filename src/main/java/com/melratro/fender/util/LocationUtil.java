/*
 * Keeps one shared location tracker that reads the device position through a Google Play services
 * client, with the framework LocationManager as a fallback. initialize must run first: it builds
 * the instance, sets up the distance formatter and connects the client, and getInstance throws
 * until then. On connect, the fused provider's cached fix becomes currentLocation, or a last-known
 * fix from the framework providers if there is none; threads blocked in getCurrentLocationSync are
 * then woken and registered listeners are told. getCurrentLocation and its geopoint variants start
 * a one-shot update request, and its fix reaches currentLocation later through onLocationChanged.
 * Static helpers format distances, convert coordinates to Parse geopoints and request location
 * permissions.
 */
package com.melratro.fender.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocationUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {
    private static final String TAG = "LocationUtil";

    public static final int TURN_ON_GPS = 1000;

    private static final int DISTANCE_DECIMAL_PLACES = 1;

    /**
     * Fallback coordinates that locationToGeopoint returns whenever no fix is available.
     */
    public static final double PYRAMID_LATITUDE = 32.882631;
    public static final double PYRAMID_LONGITUDE = -117.156143;

    public static final ParseGeoPoint PYRAMID_GEOPOINT = new ParseGeoPoint(PYRAMID_LATITUDE, PYRAMID_LONGITUDE);

    /**
     * Set once by initialize and never cleared; onConnectionFailed reads its repeat flag.
     */
    public static LocationUtil instance;
    /**
     * Only created in initialize, with at most DISTANCE_DECIMAL_PLACES fraction digits, so
     * getFormattedDistanceBetweenGeopoints needs initialize to have run first.
     */
    private static DecimalFormat decimalFormat;

    GoogleApiClient googleApiClient = null;
    LocationRequest locationRequest = null;
    /**
     * Written by onConnected, onLocationChanged and getCurrentLocationSync; a null update in
     * onLocationChanged keeps the previous value.
     */
    private Location currentLocation = null;

    /**
     * Stored by start; when true, a failed connection leads straight to another connect attempt.
     */
    private boolean repeat;

    /**
     * Notified only from onConnected; the same listener can be added twice, and removal drops the
     * first match.
     */
    private List<LocationListener> listeners = new ArrayList<LocationListener>();

    public interface LocationListener {
        void onLocationUpdate(Location location);
    }

    public static void initialize(Context context) {
        Log.d(TAG, "initialize()");
        // Later calls are ignored, so the context from the first call is the one kept.
        if (instance != null) {
            return;
        }
        instance = new LocationUtil(context);
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(DISTANCE_DECIMAL_PLACES);
        instance.start(true);
    }

    public static LocationUtil getInstance() {
        Log.d(TAG, "getInstance()");

        if (instance == null) {
            throw new RuntimeException("LocationUtil.initialize(Context context) must be called before retrieving instance.");
        }
        return instance;
    }

    /**
     * Both points are needed: if either is null the result is an empty string, and 12.38 miles
     * formats as "12.4mi".
     */
    public static String getFormattedDistanceBetweenGeopoints(ParseGeoPoint essentialRespondGeoPoint, ParseGeoPoint currentPoint) {
        if (essentialRespondGeoPoint == null || currentPoint == null) {
            return "";
        }
        double distance = essentialRespondGeoPoint.distanceInMilesTo(currentPoint);
        return decimalFormat.format(distance) + "mi";
    }

    private static ParseGeoPoint locationToGeopoint(Location currentLocation) {
        if (currentLocation != null) {
            return new ParseGeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
        return new ParseGeoPoint(PYRAMID_LATITUDE, PYRAMID_LONGITUDE);
    }

    /**
     * Asks for coarse and fine location together; the activity receives the outcome in
     * onRequestPermissionsResult with the same requestCode.
     */
    public static void requestLocationPermission(Activity callback, int requestCode) {
        ActivityCompat.requestPermissions(callback,
                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    /**
     * Same permissions through the support fragment, so the result goes to that fragment's
     * onRequestPermissionsResult.
     */
    public static void requestLocationPermission(Fragment callback, int requestCode) {
        callback.requestPermissions(
                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    /**
     * From API 18 on with a non-null location, the per-fix flag decides; otherwise the global
     * setting counts as enabled for any value other than "0".
     */
    public static boolean isMockSettingEnabled(Context context, Location location) {
        // API 18 has isFromMockProvider
        if (Build.VERSION.SDK_INT >= 18 && location != null) {
            return location.isFromMockProvider();
        } else {
            // otherwise we can only count on this global setting
            return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
    }

    /**
     * Private, so instances come only from initialize. With a null context the client, request and
     * locationManager all stay null; otherwise the client registers this object for its connection
     * and failure callbacks.
     */
    private LocationUtil(Context context) {
        if (context == null) {
            Log.e(TAG, "Using null context in LocationUtil");
            locationManager = null;
        } else {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // Create the LocationRequest object
            locationRequest = new LocationRequest();
            locationRequest.setPriority(102);
            // Both intervals are in milliseconds: 1000 ms between updates and a fastest interval
            // of 5000 ms.
            locationRequest.setInterval(1000L);
            locationRequest.setFastestInterval(5000L);

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public void start(boolean repeat) {
        Log.d(TAG, "start()");
        this.repeat = repeat;
        // Asynchronous: the outcome arrives later through onConnected or onConnectionFailed.
        googleApiClient.connect();
    }

    /**
     * Returns the cached value at once, because the update request started here only lands later
     * through onLocationChanged; the first call may therefore return null or an older fix.
     */
    public Location getCurrentLocation() {
        Log.d(TAG, "getSelectedLocation()");

        fetchCurrentLocation();

        return currentLocation;
    }

    public Location getLastLocation() {
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * Tries GPS, then network, then every provider in list order, and returns the first cached
     * fix. Without location permission it can throw SecurityException, which both callers catch.
     */
    private Location getLastLocationAndroid() {
            Location location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (location == null)
            for (String provider : locationManager.getAllProviders()) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                    break;
            }

        return location;
    }

    /**
     * Blocks the calling thread for up to five seconds. wait releases this object's monitor so
     * that the synchronized onConnected can run, and its notifyAll ends the wait early;
     * onLocationChanged does not notify. If there is still no fix, the framework providers'
     * last-known location is used.
     */
    public synchronized Location getCurrentLocationSync() {
        fetchCurrentLocation();
        try {
            wait(5000);     // wait up to five seconds for a location to be found.
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (currentLocation == null) {
            try {
                currentLocation = getLastLocationAndroid();
            } catch (SecurityException e) {
                Log.w(TAG, "Ignoring security exception for now");
            }
        }
        return currentLocation;
    }

    private void fetchCurrentLocation() {
        Log.d(TAG, "fetchCurrentLocation()");

        // Does nothing unless the client is connected, so calls made before onConnected start no
        // request.
        if (locationRequest != null && googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    private void stopLocationUpdates() {
        if (locationRequest != null && googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    /**
     * Callback that fires when the client connects.
     */
    @Override
    public synchronized void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected()");

        // The fused provider's cached fix comes first; the framework providers are only asked when
        // it is null.
        Location lastLocation = getLastLocation();
        if (lastLocation != null) {
            currentLocation = lastLocation;
        } else {
            try {
                currentLocation = getLastLocationAndroid();
            } catch (SecurityException e) {
                Log.w(TAG, "Ignoring security exception for now");
            }
        }

        // Wakes threads parked in getCurrentLocationSync, which then read the value stored just
        // above.
        notifyAll();

        // Listeners receive the fused result itself, which is null whenever the framework fallback
        // supplied currentLocation.
        for (LocationListener listener : listeners) {
            listener.onLocationUpdate(lastLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing for now
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged()");

        if (location != null) {
            currentLocation = location;
        }

        // We've gotten the current location one time.  No need to continue listening for updates
        stopLocationUpdates();
    }

    /**
     * Callback that fires when the client fails to connect
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed()");
        // Connect again if necessary
        if (instance.repeat) {
            // Reconnects at once with the same flag, so while repeat is true every failure starts
            // another attempt.
            start(instance.repeat);
        }
    }

    public void addLocationListener(LocationListener listener) {
        listeners.add(listener);
    }

    /**
     * True only if the listener was registered.
     */
    public boolean removeLocationListener(LocationListener listener) {
        return listeners.remove(listener);
    }

    public ParseGeoPoint getCurrentLocationGeopoint() {
        return locationToGeopoint(getCurrentLocation());
    }

    /**
     * Null when neither fine nor coarse permission is granted or no fix is cached yet, otherwise
     * the fix's geopoint (never the fallback point).
     */
    public ParseGeoPoint getCurrentLocationWithPermissionCheck(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getCurrentLocationGeopoint calls getCurrentLocation again, so this line can issue
            // two update requests.
            return getCurrentLocation() != null ? getCurrentLocationGeopoint() : null;
        }
        return null;
    }

    // Convenience conversion to ParseGeoPoint
    public static ParseGeoPoint toParseGeoPoint(LatLng latLng) {
        // A null input gives null rather than the fallback point.
        if (latLng == null)
            return null;
        return new ParseGeoPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Declared final, so both constructor branches must assign it; it is null only when the
     * constructor got a null context.
     */
    private final LocationManager locationManager;

    /**
     * Returns false at the first disabled provider, and true for an empty provider list.
     */
    public boolean areAllProvidersEnabled() {
        for (String provider : locationManager.getAllProviders()) {
            if (!locationManager.isProviderEnabled(provider))
                return false;
        }
        return true;
    }
}
