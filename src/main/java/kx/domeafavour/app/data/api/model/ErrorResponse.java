/*
 * Carries an error code, description and message as immutable fields and makes them Parcelable.
 * writeToParcel writes code, description and message in that order. The private Parcel constructor
 * reads them back in the same order, and CREATOR uses it to rebuild instances.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body the server sends with an error: a numeric code and a description.
 */
public class ErrorResponse implements Parcelable {

    public final int code;
    public final String description;
    public final String message;

    public ErrorResponse(int code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "code=" + code +
                ", description='" + description + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.description);
        dest.writeString(this.message);
    }

    public static final Creator<ErrorResponse> CREATOR = new Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel source) {
            return new ErrorResponse(source);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };

    /**
     * This must read in exactly the order writeToParcel writes. Swapping the two string reads
     * would silently exchange description and message.
     */
    private ErrorResponse(Parcel in) {
        this.code = in.readInt();
        this.description = in.readString();
        this.message = in.readString();
    }
}
