/*
 * A LoginResponse extended with a Google id. The parcel holds the superclass fields followed by
 * googleId, and the private constructor reads them back in that order.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignUpResponse extends LoginResponse {
    public final String googleId;

    /**
     * Copies gsr with a replacement unread-conversation count, passing both to the LoginResponse
     * copy constructor, then carries over gsr.googleId.
     */
    public GoogleSignUpResponse(GoogleSignUpResponse gsr, int numberOfUnreadConversations) {
        super(gsr, numberOfUnreadConversations);
        this.googleId = gsr.googleId;
    }

    @Override
    public String toString() {
        return "GoogleSignUpResponse{" +
                "googleId='" + googleId + '\'' +
                super.toString() +
                '}';
    }

    public static final Parcelable.Creator<GoogleSignUpResponse> CREATOR = new Parcelable.Creator<GoogleSignUpResponse>() {
        @Override
        public GoogleSignUpResponse createFromParcel(Parcel source) {
            return new GoogleSignUpResponse(source);
        }

        @Override
        public GoogleSignUpResponse[] newArray(int size) {
            return new GoogleSignUpResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(googleId);
    }

    private GoogleSignUpResponse(Parcel in) {
        super(in);
        // Read last, after super(in), mirroring the order in writeToParcel.
        this.googleId = in.readString();
    }
}
