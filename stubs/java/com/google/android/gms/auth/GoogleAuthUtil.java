// Stand-in for Google Play services' GoogleAuthUtil (not served here): Google sign-in cannot be
// reached, so the token for a Google account on the device's AccountManager is
// "google-token:" + its name, which lets the server stand-in tell accounts apart.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return "google-token:" + accountName;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    /**
     * Tokens are made afresh on each request here, so there is no cached token to clear.
     */
    public static void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
    }
}
