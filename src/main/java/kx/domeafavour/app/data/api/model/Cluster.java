/*
 * A map point for a group of favours at one location, holding a count and, optionally, the favours
 * themselves and a zoom rectangle. Equality and hashing use only location and numberOfFavours, so
 * two clusters with different _id values but the same place and count are equal.
 */
package kx.domeafavour.app.data.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public class Cluster implements MapPoint {
    public final String _id;
    public final int numberOfFavours;
    public final Location location;
    public final Collection<Favour> favours;
    public final Bounds mapZoom;

    /**
     * Leaves favours and mapZoom null.
     */
    public Cluster(String _id, Location location, int numberOfFavours) {
        this(_id, location, numberOfFavours, null, null);
    }

    public Cluster(String _id, Location location, int numberOfFavours, Collection<Favour> favours, Bounds mapZoom) {
        this._id = _id;
        this.location = location;
        this.numberOfFavours = numberOfFavours;
        this.favours = favours;
        this.mapZoom = mapZoom;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public LatLng getPosition() {
        // coord holds longitude first and latitude second, while LatLng takes latitude first;
        // coord {13.4, 52.5} gives LatLng(52.5, 13.4).
        return new LatLng(location.coord[1], location.coord[0]);
    }

    @Override
    public String toString() {
        return "Cluster{" +
                "_id='" + _id + '\'' +
                ", location=" + location +
                ", numberOfFavours=" + numberOfFavours +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cluster)) return false;

        Cluster cluster = (Cluster) o;

        if (numberOfFavours != cluster.numberOfFavours) return false;
        if (!location.equals(cluster.location)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = location.hashCode();
        result = 31 * result + numberOfFavours;
        return result;
    }
}
