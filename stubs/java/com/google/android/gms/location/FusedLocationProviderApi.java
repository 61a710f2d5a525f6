// Stand-in for Google Play services' FusedLocationProviderApi (not served here): hands on the
// platform LocationManager's newest last known location and every later fix (through the passive
// provider, which hears all providers), on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Play services, where the LocationRequest sets the priority and interval of updates, this
 * stub ignores the request and passes on every fix from the platform's passive provider, with no
 * minimum time or distance; the client serves only to reach its Context's LocationManager.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> platformListeners =
            new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * A second request for the same listener replaces the first.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        final android.location.LocationListener platformListener =
                new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
        platformListeners.put(listener, platformListener);
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
                platformListener, Looper.getMainLooper());

        Location lastKnown = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            final Location first = lastKnown;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Not handed on when the updates were removed meanwhile.
                    if (platformListeners.get(listener) == platformListener) {
                        listener.onLocationChanged(first);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = platformListeners.remove(listener);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
