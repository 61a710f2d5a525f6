// Stand-in for Google Play services' VisibleRegion (not served here): the map is flat and
// north-up, so the region is the rectangle latLngBounds.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
