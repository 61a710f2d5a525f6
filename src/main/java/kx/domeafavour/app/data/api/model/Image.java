/*
 * Metadata for one stored image: ids, URL, creation time, pixel size, byte size and a Thumbnail,
 * all able to travel through an Android Parcel. writeToParcel and the private Parcel constructor
 * handle the fields in one fixed order, so a field added to one must be added at the same position
 * in the other. No equals or hashCode is defined, so images compare by identity.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public final String _id;
    public final String url;
    public final String externalId;
    public final String created_at;
    public final int height;
    public final int width;
    public final int bytes;
    public final Thumbnail thumbnail;

    public Image(String _id, String url, String externalId, String created_at, int height, int width, int bytes, Thumbnail thumbnail) {
        this._id = _id;
        this.url = url;
        this.externalId = externalId;
        this.created_at = created_at;
        this.height = height;
        this.width = width;
        this.bytes = bytes;
        this.thumbnail = thumbnail;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.url);
        dest.writeString(this.externalId);
        dest.writeString(this.created_at);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.bytes);
        // Passes the caller's flags on to the nested thumbnail; a null thumbnail is recorded as
        // null and readParcelable returns null for it.
        dest.writeParcelable(this.thumbnail, flags);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private Image(Parcel in) {
        this._id = in.readString();
        this.url = in.readString();
        this.externalId = in.readString();
        this.created_at = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.bytes = in.readInt();
        // Thumbnail's class loader lets readParcelable find the Thumbnail CREATOR when the Parcel
        // is read.
        this.thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "Image{" +
                "_id='" + _id + '\'' +
                ", url='" + url + '\'' +
                ", externalId='" + externalId + '\'' +
                ", created_at='" + created_at + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", bytes=" + bytes +
                ", thumbnail=" + thumbnail +
                '}';
    }
}
