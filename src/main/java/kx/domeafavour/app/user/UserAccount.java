/*
 * Holds a signed-in user together with a time stamp and a sign-up method, and moves it between an
 * account Bundle, a Parcel and a copy of a User. The Bundle constructor reads the user as JSON
 * under JSON, the time stamp as a decimal string under LAST_TIMESTAMP and the method under
 * ACCOUNT_SIGNUP_METHOD. The Parcel constructor and writeToParcel must keep one order: the User
 * part, then the timestamp, then the sign-up method.
 */
package kx.domeafavour.app.user;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import kx.domeafavour.app.data.api.model.User;

public class UserAccount extends User implements Parcelable {
    public static final String ACCOUNT_TYPE = "kx.dmaf.app.ACCOUNT";
    public static final String JSON = "json";
    public static final String ACCOUNT_AUTH_TOKEN = "authTokenEmail";
    public static final String ACCOUNT_PASSWORD = "accountPassword";
    public static final String ACCOUNT_SIGNUP_METHOD = "accountSignUpMethod";
    public static final String LAST_TIMESTAMP = "lastTimestamp";


    public static final String SIGNUP_METHOD_GOOGLE_SIGNUP = "google";
    public static final String SIGNUP_METHOD_EMAIL = "email";
    public static final String SIGNUP_METHOD_FB = "fb";
    public static final String ACCOUNT_ERROR_RESPONSE = "dmafError";

    public static final String ACCOUNT_GOOGLE_PLUS_LOGIN = "google_plus_login";

    public static final String GOOGLE_PLUS_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login email profile";

    public final long timestamp;
    public final String signUpMethod;

    public UserAccount(Bundle bundle) {
        super(new Gson().fromJson(bundle.getString(JSON), User.class));
        // Long.parseLong throws NumberFormatException if the value is missing or not a decimal
        // number, so whatever fills the bundle must store the time stamp as text such as
        // "1400000000000".
        this.timestamp = Long.parseLong(bundle.getString(LAST_TIMESTAMP));
        this.signUpMethod = bundle.getString(ACCOUNT_SIGNUP_METHOD);
    }

    public UserAccount(User user, long timestamp, String signUpMethod) {
        super(user);
        this.timestamp = timestamp;
        this.signUpMethod = signUpMethod;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later read.
     */
    protected UserAccount(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
        this.signUpMethod = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The User data is written first because the Parcel constructor calls super(in) before
        // reading its own two fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.signUpMethod);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel source) {
            return new UserAccount(source);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };

    @Override
    public String toString() {
        return "UserAccount{" +
                "user" + super.toString() +
                "timestamp=" + timestamp +
                ", signUpMethod='" + signUpMethod + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, so
        // 0x100000002 gives 1 ^ 2 = 3. Only timestamp and signUpMethod feed the hash; no User
        // field does.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (signUpMethod != null ? signUpMethod.hashCode() : 0);
        return result;
    }
}
