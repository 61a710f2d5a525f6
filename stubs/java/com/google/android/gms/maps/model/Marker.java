// Stand-in for Google Play services' Marker (not served here): a position on the map, kept in the
// map's list of markers until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    private final LatLng position;

    public Marker(List<Marker> markers, LatLng position) {
        this.markers = markers;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        markers.remove(this);
    }
}
