// Stand-in for Google Play services' Projection (not served here): screen points and positions on
// a flat, north-up Web-Mercator map of 256-pixel tiles, the camera target at the centre of the
// map's padded area. A projection keeps the camera it was made with.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;

    private final double targetX;
    private final double targetY;
    private final double worldSize;
    private final Rect area;

    Projection(CameraPosition camera, Rect area) {
        targetX = x(camera.target.longitude);
        targetY = y(camera.target.latitude);
        worldSize = TILE_SIZE * Math.pow(2.0, camera.zoom);
        this.area = area;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - targetX;
        // The copy of the world nearest the target.
        dx -= Math.round(dx);
        double dy = y(location.latitude) - targetY;
        return new Point((int) Math.round(area.exactCenterX() + dx * worldSize),
                (int) Math.round(area.exactCenterY() + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(targetY + (point.y - area.exactCenterY()) / worldSize),
                longitude(targetX + (point.x - area.exactCenterX()) / worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(
                fromScreenLocation(new Point(area.left, area.bottom)),
                fromScreenLocation(new Point(area.right, area.top))));
    }

    /**
     * World coordinates: x from 0 at 180 degrees west to 1 at 180 degrees east, y from 0 at the
     * top to 1 at the bottom of the Mercator square.
     */
    static double x(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double longitude(double x) {
        return (x - 0.5) * 360.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - y) * 2.0 * Math.PI)) - Math.PI / 2.0);
    }
}
