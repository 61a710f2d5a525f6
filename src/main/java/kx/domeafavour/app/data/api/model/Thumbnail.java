/*
 * Wraps a single url string and is Parcelable through one writeString and one readString. CREATOR
 * rebuilds it through the private Parcel constructor.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The small version of an Image.
 */
public class Thumbnail implements Parcelable {

    public final String url;

    /**
     * The url is stored as given, null included.
     */
    public Thumbnail(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Android looks up this static field by name to recreate Thumbnails from a Parcel, including
     * arrays through newArray.
     */
    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel source) {
            return new Thumbnail(source);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    private Thumbnail(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public String toString() {
        return "Thumbnail{" +
                "url='" + url + '\'' +
                '}';
    }
}
