// Stand-in for Google Play services' Circle (not served here): a radius in metres, kept in the
// map's list of circles until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> circles;
    private final double radius;

    public Circle(List<Circle> circles, double radius) {
        this.circles = circles;
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        circles.remove(this);
    }
}
