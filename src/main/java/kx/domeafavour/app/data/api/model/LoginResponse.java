package kx.domeafavour.app.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a login answers with; its accessToken (held by User) authorises later calls.
 */
public class LoginResponse extends User {

    /**
     * Copies lr with a new unread conversation count.
     */
    public LoginResponse(LoginResponse lr, int numberOfUnreadConversations) {
        super(lr, numberOfUnreadConversations);
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    protected LoginResponse(Parcel in) {
        super(in);
    }
}
