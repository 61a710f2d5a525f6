// Stand-in for Google Play services' CameraUpdateFactory (not served here): camera moves on a
// flat, north-up Web-Mercator map.
package com.google.android.gms.maps;

import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike Play services, whose updates are opaque and applied by the map itself, each update here
 * turns the camera before it and the map's padded area into the camera after, and fits bounds with
 * this code's own Web-Mercator arithmetic.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Rect area) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Rect area) {
                return CameraPosition.fromLatLngZoom(latLng, camera.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return newCameraPosition(CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Rect area) {
                return CameraPosition.fromLatLngZoom(camera.target, zoom);
            }
        };
    }

    /**
     * Fits the bounds, less padding on each side, into the map's padded area.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Rect area) {
                return fit(bounds, area.width(), area.height(), padding);
            }
        };
    }

    /**
     * Fits the bounds, less padding on each side, into a width x height box at the map's centre.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height,
            int padding) {
        return newCameraPosition(fit(bounds, width, height, padding));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double zoom = Math.min(
                log2((width - 2 * padding) / (Projection.TILE_SIZE * (east - west))),
                log2((height - 2 * padding) / (Projection.TILE_SIZE * (south - north))));
        LatLng centre = new LatLng(Projection.latitude((north + south) / 2.0),
                Projection.longitude((west + east) / 2.0));
        return CameraPosition.fromLatLngZoom(centre, (float) zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
