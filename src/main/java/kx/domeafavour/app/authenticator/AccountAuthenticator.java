/*
 * Acts as the Android account authenticator that supplies the backend access token for an app
 * account. getAuthToken first returns a cached token. When none is cached, it re-authenticates by
 * the sign-up method stored in the account's user data: the Facebook session token, a Google
 * token, or the stored password, each exchanged with the anonymous user service through blocking
 * calls. A successful exchange writes the response JSON and a timestamp back to the account.
 * Backend errors become a failed result carrying a LoginActivity intent, and transport failures
 * are thrown as NetworkErrorException. addAccount sends the user to JoinActivity, and an allowed
 * account removal triggers user cleanup.
 */
package kx.domeafavour.app.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.Gson;

import hugo.weaving.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import kx.domeafavour.app.App;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.exception.DMAFAuthException;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.model.FacebookSignUpResponse;
import kx.domeafavour.app.data.api.model.GoogleSignUpResponse;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.login.JoinActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import retrofit.RetrofitError;

import timber.log.Timber;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Context used to build activity intents, resolve string resources and reach AccountManager
     * and Google auth.
     */
    private Context    mContext;

    /**
     * Backend client for the token exchanges; every call below is made through toBlocking, so it
     * holds the calling thread until the backend answers or fails.
     */
    final DMAFAnonymousUserService anonymousUserService;

    public AccountAuthenticator(Context context) {
        super(context);
        this.mContext = context;
        // Fetched once from the application's component when the authenticator is created.
        anonymousUserService = App.get(context).component()
                .anonymousUserService();
    }

    @Override
    @DebugLog
    public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        return null;
    }

    @Override
    @DebugLog
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType, final String
            authTokenType, final String[] requiredFeatures, final Bundle options) throws NetworkErrorException {
        // Every add request, whatever the account or token type, is answered with an intent for
        // JoinActivity; the response travels inside the intent so that activity can report the
        // outcome to AccountManager.
        final Intent intent = new Intent(mContext, JoinActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;

    }

    @Override
    @DebugLog
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final
    Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    @DebugLog
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final
    String authTokenType, final Bundle options) throws NetworkErrorException {
        final AccountManager am = AccountManager.get(mContext);

        // peekAuthToken only reads AccountManager's cache; it returns null when no token was
        // stored or the token was invalidated, and only that null case leads into the
        // re-authentication branches below.
        String authToken = am.peekAuthToken(account, authTokenType);
        Timber.d("AuthToken from peekAuthToken present: %s", authToken != null);

        Bundle result;
        if (authToken != null) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {

            final String username = account.name;

            final String password = am.getPassword(account);

            // The stored sign-up method picks the branch; each comparison calls equals on the
            // constant, so a missing (null) method falls through to the password branch.
            final String signUpMethod = am.getUserData(account, UserAccount.ACCOUNT_SIGNUP_METHOD);

            Timber.d("user name: %s, signUpMethod: %s", account.name, signUpMethod);

            if (UserAccount.SIGNUP_METHOD_FB.equals(signUpMethod)) {
                // The backend token is re-derived from the Facebook SDK's current session token,
                // so this path succeeds only while that session still exists on the device.
                final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    Timber.d("Access token from fb session");

                    try {

                        final FacebookSignUpResponse fbSUR = anonymousUserService.signUpAsFacebookUser(accessToken.getToken())
                                .toBlocking()
                                .first();

                        Timber.d("FacebookSignUpResponse: %s", fbSUR);

                        result = new Bundle();
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                        result.putString(AccountManager.KEY_AUTHTOKEN, fbSUR.accessToken);

                        final long lastTimestamp = System.currentTimeMillis();

                        // The whole response replaces the JSON stored on the account, and the
                        // timestamp records when this token was fetched.
                        am.setUserData(account, UserAccount.JSON, new Gson().toJson(fbSUR));
                        am.setUserData(account, UserAccount.LAST_TIMESTAMP, String.valueOf(lastTimestamp));

                    } catch (RetrofitError error) {
                        Timber.e("error: %s", error);
                        throw new NetworkErrorException(error);
                    } catch (DMAFError error) {
                        // A backend-reported error becomes a failed result with a login intent; no
                        // password is attached on this path.
                        result = getBundleFromDMAFError(response, account, signUpMethod, error, null);
                    }
                } else {

                    if (Fabric.isInitialized()) {
                        Crashlytics.log("FB accessToken: " + accessToken);
                    }

                    // Without a Facebook session there is nothing to exchange, so the result is a
                    // failure with the fixed FB_SESSION_ERROR text in both message fields and the
                    // auth error code.
                    result = getBundleError(response,
                            account,
                            signUpMethod,
                            password,
                            "FB_SESSION_ERROR",
                            "FB_SESSION_ERROR",
                            DMAFAuthException.AUTH_ERROR);
                }
            } else if (UserAccount.SIGNUP_METHOD_GOOGLE_SIGNUP.equals(signUpMethod)) {
                try {
                    Timber.d("Getting access token from google sign up");

                    // The sign-up response saved at the previous refresh is read back for its
                    // email, which old accounts and the 401 retry below both need.
                    GoogleSignUpResponse gSUR = new Gson().fromJson(am.getUserData(account, UserAccount.JSON), GoogleSignUpResponse
                            .class);

                    Timber.d("GSUR: %s", gSUR);

                    final String googlePlusLogin = am.getUserData(account, UserAccount.ACCOUNT_GOOGLE_PLUS_LOGIN);

                    String gAT;
                    Timber.d("GooglePlusLogin: %s", googlePlusLogin);
                    // isEmpty is true for both null and an empty string, so an account that never
                    // stored a Google login falls back to the saved email.
                    if (TextUtils.isEmpty(googlePlusLogin)) {
                        if (Fabric.isInitialized()) {
                            Crashlytics.log("No google plus login, old account, using email: " +
                                    gSUR.email + "!");
                        }

                        //old account;
                        gAT = GoogleAuthUtil.getToken(mContext,
                                gSUR.email,
                                UserAccount.GOOGLE_PLUS_SCOPE);
                    } else {
                        gAT = GoogleAuthUtil.getToken(mContext,
                                googlePlusLogin,
                                UserAccount.GOOGLE_PLUS_SCOPE);
                    }

                    Timber.d("gAT obtained");

                    // A 401 means the backend rejected the Google token. That token is cleared so
                    // getToken issues a fresh one, and the sign-up is tried exactly once more. Any
                    // other failure, and one on the retry, reaches the outer catch blocks.
                    try {
                        gSUR = anonymousUserService.signUpAsGoogleUser(gAT)
                                .toBlocking()
                                .first();
                    } catch (RetrofitError error) {
                        //test if token is bad
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            Timber.d("invalidate google access token");
                            GoogleAuthUtil.clearToken(mContext, gAT);
                            gAT = GoogleAuthUtil.getToken(mContext,
                                    gSUR.email,
                                    UserAccount.GOOGLE_PLUS_SCOPE);
                            gSUR = anonymousUserService.signUpAsGoogleUser(gAT)
                                    .toBlocking()
                                    .first();
                        } else {
                            throw error;
                        }
                    }

                    result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                    result.putString(AccountManager.KEY_AUTHTOKEN, gSUR.accessToken);

                    final long lastTimestamp = System.currentTimeMillis();

                    am.setUserData(account, UserAccount.JSON, new Gson().toJson(gSUR));
                    // Saving the login that was used means an old account takes the email fallback
                    // only once: it gets its email written here, and the next refresh finds a
                    // non-empty login and calls getToken with it directly.
                    am.setUserData(account,
                            UserAccount.ACCOUNT_GOOGLE_PLUS_LOGIN,
                            TextUtils.isEmpty(googlePlusLogin) ? gSUR.email : googlePlusLogin);
                    am.setUserData(account, UserAccount.LAST_TIMESTAMP, String.valueOf(lastTimestamp));

                } catch (RetrofitError error) {
                    // Transport failures are not turned into a login intent; they reach the
                    // AccountManager caller as NetworkErrorException.
                    Timber.e("error: %s", error);
                    throw new NetworkErrorException(error);
                } catch (DMAFError error) {
                    result = getBundleFromDMAFError(response, account, signUpMethod, error, null);
                } catch (GoogleAuthException e) {
                    // A GoogleAuthException from either getToken call becomes a failed result
                    // carrying that exception's message, while an IOException from those calls is
                    // thrown as a network error below.
                    result = getBundleError(response,
                            account,
                            signUpMethod,
                            password,
                            "GOOGLE_PLUS_SESSION_ERROR",
                            e.getMessage(),
                            DMAFAuthException.AUTH_ERROR);
                } catch (IOException e) {
                    throw new NetworkErrorException(e);
                }
            } else if (password != null) {
                try {
                    // A plain account logs in again with the name and the password that
                    // AccountManager stores; if the backend rejects it, the password is kept on
                    // the returned login intent.
                    final LoginResponse loginResponse = anonymousUserService.loginUser(username, password)
                            .toBlocking()
                            .first();

                    Timber.d("loginResponse: %s", loginResponse.toString());


                    result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                    result.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.accessToken);

                    final long lastTimestamp = System.currentTimeMillis();

                    am.setUserData(account, UserAccount.JSON, new Gson().toJson(loginResponse));
                    am.setUserData(account, UserAccount.LAST_TIMESTAMP, String.valueOf(lastTimestamp));

                } catch (RetrofitError error) {
                    Timber.e("error: %s", error);
                    throw new NetworkErrorException(error);
                } catch (DMAFError error) {
                    result = getBundleFromDMAFError(response, account, signUpMethod, error, password);
                }
            } else {

                // With no stored password there is nothing to retry with, so the caller gets an
                // intent for LoginActivity to let the user sign in.
                final Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra(UserAccount.ACCOUNT_TYPE, account.name);
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

                result = new Bundle();
                result.putParcelable(AccountManager.KEY_INTENT, intent);
            }
        }

        return result;
    }

    @DebugLog
    private Bundle getBundleFromDMAFError(final AccountAuthenticatorResponse response, final Account account, final
    String signUpMethod, final DMAFError error, final String password) {
        // ErrorHandlerHelper maps the backend error to a displayable message, resolving resource
        // ids through the context; that one message fills both message fields, and the error
        // response's code becomes the result's code.
        ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(error, new GetString() {
            @Override
            public String getString(final int resId) {
                return mContext.getString(resId);
            }
        });
        return getBundleError(response,
                account,
                signUpMethod,
                password,
                errorMessage.getMessage(),
                errorMessage.getMessage(),
                error.getErrorResponse().code);
    }

    private Bundle getBundleError(final AccountAuthenticatorResponse response,
                                  final Account account,
                                  final String signUpMethod,
                                  final String password,
                                  final String errorMessage,
                                  final String authFailedMessage,
                                  final int errorCode) {
        // The login intent is prefilled with the account name, the sign-up method and, when known,
        // the password, and it carries the response so the login screen can complete the pending
        // request.
        final Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra(UserAccount.ACCOUNT_TYPE, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(UserAccount.ACCOUNT_SIGNUP_METHOD, signUpMethod);
        intent.putExtra(UserAccount.ACCOUNT_PASSWORD, password);

        final Bundle result = new Bundle();
        // KEY_BOOLEAN_RESULT false marks the request as failed, while the intent lets the caller
        // open the login screen to recover; errorCode is an app-specific key beside the standard
        // ones.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
        result.putString(AccountManager.KEY_AUTH_FAILED_MESSAGE, authFailedMessage);
        result.putInt("errorCode", errorCode);
        return result;
    }

    @Override
    @DebugLog
    public Bundle getAccountRemovalAllowed(final AccountAuthenticatorResponse response, final Account account) throws NetworkErrorException {
        // The base implementation decides removal; cleanup runs only on a final yes, not when the
        // result instead holds an intent that still needs the user.
        Bundle result = super.getAccountRemovalAllowed(response, account);
        if (result != null &&
                result.containsKey(AccountManager.KEY_BOOLEAN_RESULT) &&
                !result.containsKey(AccountManager.KEY_INTENT)) {
            final boolean removalAllowed = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
            if (removalAllowed) {
                UserManager.cleanUpAfterAccountRemoval(mContext);
            }
        }
        return result;
    }

    @Override
    @DebugLog
    public String getAuthTokenLabel(final String authTokenType) {
        // The token type string itself serves as its display label.
        return authTokenType;
    }

    @Override
    @DebugLog
    public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account, final
    String authTokenType, final Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    @DebugLog
    public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[]
            features) throws NetworkErrorException {
        return null;
    }
}
