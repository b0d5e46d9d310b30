// Stand-in for Google Play services (not served here): FusedLocationApi hands on to Android's
// LocationManager (taken from the client's context), so a run sets the device location through it.
// getLastLocation answers the newest last-known fix of the enabled providers; requestLocationUpdates
// registers with every enabled provider and forwards each fix to the LocationListener on the
// caller's looper; removeLocationUpdates unregisters. Without location permission LocationManager
// throws SecurityException, as Play services does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    private LocationServices() {
    }

    private static final class FusedLocation implements FusedLocationProviderApi {
        private final Map<LocationListener, List<android.location.LocationListener>> registrations = new HashMap<>();

        /**
         * Neither this nor the three API methods check client.isConnected(), so a call on an
         * unconnected client goes through here, unlike Play services, which throws
         * IllegalStateException.
         */
        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        private static List<String> providers(LocationManager manager) {
            List<String> providers = new ArrayList<>(manager.getProviders(true));
            // The passive provider only repeats the fixes of the others.
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            return providers;
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location best = null;
            for (String provider : providers(manager)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                         final LocationListener listener) {
            removeLocationUpdates(client, listener);
            LocationManager manager = manager(client);
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            List<android.location.LocationListener> forwarders = new ArrayList<>();
            for (String provider : providers(manager)) {
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                // Only the request's interval reaches LocationManager; its priority and fastest
                // interval are ignored here, while Play services uses the priority to choose
                // accuracy and power and the fastest interval to cap how often fixes arrive.
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, looper);
                forwarders.add(forwarder);
            }
            registrations.put(listener, forwarders);
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            List<android.location.LocationListener> forwarders = registrations.remove(listener);
            if (forwarders != null) {
                LocationManager manager = manager(client);
                for (android.location.LocationListener forwarder : forwarders) {
                    manager.removeUpdates(forwarder);
                }
            }
            return PendingResults.immediatePendingResult(new Status(0));
        }
    }
}
