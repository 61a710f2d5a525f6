/*
 * Converts between map LatLng points and the app's Location model, and measures distances in
 * metres with the platform's Location.distanceBetween. The app model stores coord as [longitude,
 * latitude], so each conversion swaps the order. It also moves a GoogleMap camera, either to fit
 * four fixed points or to a single point at zoom 12.
 */
package kx.domeafavour.app.util;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LocationUtil {

    /**
     * LatLngBounds.builder turns these four points into the smallest box that holds them all.
     */
    private static class GermanyBounds {

        // Deutschland
        public static final LatLng N = new LatLng(55.05, 8.40);
        public static final LatLng S = new LatLng(47.270108, 10.178319);
        public static final LatLng W = new LatLng(51.05, 5.866667);
        public static final LatLng E = new LatLng(51.266667, 15.033333);
    }

    private LocationUtil() {
        // no instances
    }

    public static float distance(LatLng from, LatLng to) {
        // distanceBetween writes the distance into results[0]. A longer array would also receive
        // bearings, but one slot is enough for distance.
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static float distance(LatLng from, double latitude, double longitude) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, latitude, longitude, results);
        return results[0];
    }

    public static float distance(LatLng from, kx.domeafavour.app.data.api.model.Location to) {
        float[] results = new float[1];
        // The app model keeps latitude in coord[1] and longitude in coord[0], the reverse of
        // LatLng.
        Location.distanceBetween(from.latitude, from.longitude, to.coord[1], to.coord[0], results);
        return results[0];
    }

    public static kx.domeafavour.app.data.api.model.Location toFavourLocation(LatLng latLng, String address) {
        // For example, LatLng(52.5, 13.4) becomes coord {13.4, 52.5}.
        return new kx.domeafavour.app.data.api.model.Location(new double[]{latLng.longitude, latLng.latitude}, address);
    }

    public static void centerMapToGermany(GoogleMap gmap, int width, int height, int padding) {

        LatLngBounds bounds = LatLngBounds.builder().include(GermanyBounds.N).include(GermanyBounds.S)
                .include(GermanyBounds.E).include(GermanyBounds.W).build();

        // Passing the view's width and height in pixels lets newLatLngBounds work before the map
        // has been laid out.
        gmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
    }

    public static void centerMapToLocation(GoogleMap gmap, LatLng latlng) {
        // Zoom level 12 is fixed, whatever the current zoom.
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
    }
}
