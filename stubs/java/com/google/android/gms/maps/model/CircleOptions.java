// Stand-in for Google Play services' CircleOptions (not served here): circles are not drawn here,
// so only the radius is kept.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions visible(boolean visible) {
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
