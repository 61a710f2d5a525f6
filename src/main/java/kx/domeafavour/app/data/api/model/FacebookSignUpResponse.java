/*
 * A LoginResponse extended with a Facebook id. It is parcelled by writing the superclass fields
 * first and then the id, and it is read back in that same order.
 */
package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FacebookSignUpResponse extends LoginResponse {
    public final String facebookId;

    /**
     * Copies an existing response while supplying a new unread-conversation count. Both fsr and
     * the count go to the LoginResponse copy constructor, and facebookId is taken from fsr.
     */
    public FacebookSignUpResponse(FacebookSignUpResponse fsr, int numberOfUnreadConversations) {
        super(fsr, numberOfUnreadConversations);
        this.facebookId = fsr.facebookId;
    }

    @Override
    public String toString() {
        return "FacebookSignUpResponse{" +
                "facebookId='" + facebookId + '\'' +
                super.toString() +
                '}';
    }

    public static final Parcelable.Creator<FacebookSignUpResponse> CREATOR = new Parcelable.Creator<FacebookSignUpResponse>() {
        @Override
        public FacebookSignUpResponse createFromParcel(Parcel source) {
            return new FacebookSignUpResponse(source);
        }

        @Override
        public FacebookSignUpResponse[] newArray(int size) {
            return new FacebookSignUpResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must come after the superclass fields, because the Parcel constructor reads it only
        // after super(in) has consumed them.
        dest.writeString(facebookId);
    }

    private FacebookSignUpResponse(Parcel in) {
        super(in);
        this.facebookId = in.readString();
    }
}
