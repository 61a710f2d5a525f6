/*
 * An immutable postal address with an optional coordinate pair that can travel through an Android
 * Parcel. writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order, and a sentinel pair encodes missing coordinates. equals and hashCode cover all six
 * fields, while toString leaves coord out.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Address implements Parcelable{

    public final String city;
    public final String country;
    /**
     * Expected to hold two values when present; a null array or one of any other length is
     * parcelled as missing and comes back as null.
     */
    public final double[] coord;
    public final String street;
    public final String number;
    public final String postCode;

    public Address(String street, String number, String postCode, String city, String country, double[] coord) {
        this.street = street;
        this.number = number;
        this.postCode = postCode;
        this.city = city;
        this.country = country;
        this.coord = coord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(number);
        dest.writeString(postCode);
        dest.writeString(city);
        dest.writeString(country);
        // A null or wrong-length coord is written as the pair {MAX_VALUE, MAX_VALUE}, which the
        // Parcel constructor turns back into null; for example, coord {4.9} is written as that
        // pair and reads back as null.
        if (coord == null || coord.length != 2) {
            dest.writeDoubleArray(new double[]{Double.MAX_VALUE, Double.MAX_VALUE});
        } else {
            dest.writeDoubleArray(coord);
        }
    }

    @Override
    public String toString() {
        return "Address{" +
                "street='" + street + '\'' +
                ", number='" + number + '\'' +
                ", postCode='" + postCode + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                '}';
    }

    /**
     * Lets the Android framework rebuild an Address, or an array of them, from a Parcel.
     */
    public static Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value into the wrong field.
     */
    private Address(Parcel in) {
        street = in.readString();
        number = in.readString();
        postCode = in.readString();
        city = in.readString();
        country = in.readString();
        double[] coordtmp = in.createDoubleArray();
        // Treats either half equal to Double.MAX_VALUE as the missing marker and yields null; a
        // null array also yields null.
        if (coordtmp == null || coordtmp[0] == Double.MAX_VALUE || coordtmp[1] == Double.MAX_VALUE) {
            coord = null;
        } else {
            coord = coordtmp;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;

        Address address = (Address) o;

        if (city != null ? !city.equals(address.city) : address.city != null) return false;
        // Arrays.equals compares the coordinates element by element and treats two null arrays as
        // equal.
        if (!Arrays.equals(coord, address.coord)) return false;
        if (country != null ? !country.equals(address.country) : address.country != null)
            return false;
        if (number != null ? !number.equals(address.number) : address.number != null) return false;
        if (postCode != null ? !postCode.equals(address.postCode) : address.postCode != null)
            return false;
        if (street != null ? !street.equals(address.street) : address.street != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = street != null ? street.hashCode() : 0;
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        // Arrays.hashCode matches the element-wise Arrays.equals used in equals, so equal
        // addresses produce the same hash.
        result = 31 * result + (coord != null ? Arrays.hashCode(coord) : 0);
        return result;
    }
}
