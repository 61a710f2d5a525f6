// Stand-in for Google Play services' BitmapDescriptor (not served here): the map here draws
// nothing, so a descriptor holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
