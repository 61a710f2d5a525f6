/*
 * A coordinate array plus a display name that can travel through an Android Parcel. Equality and
 * hashing depend only on coord, so two locations at the same coordinates but with different
 * display names are equal.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Location implements Parcelable {

    /**
     * getPosition in Cluster and Favour reads this as longitude at index 0 and latitude at index
     * 1.
     */
    public final double[] coord;
    public final String displayName;

    public Location(double[] coord, String displayName) {
        this.coord = coord;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "Location{" +
                "coord=" + Arrays.toString(coord) +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDoubleArray(this.coord);
        dest.writeString(this.displayName);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    private Location(Parcel in) {
        // readDoubleArray fills a preallocated array, so the parcel is expected to hold exactly
        // two doubles, which is what a two-element coord writes.
        this.coord = new double[2];
        in.readDoubleArray(this.coord);
        this.displayName = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;

        Location location = (Location) o;

        if (!Arrays.equals(coord, location.coord)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null coord hashes to 0, and Arrays.hashCode agrees with the Arrays.equals used in
        // equals.
        return coord != null ? Arrays.hashCode(coord) : 0;
    }
}
