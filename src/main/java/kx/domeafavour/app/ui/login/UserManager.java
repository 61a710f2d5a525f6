/*
 * Keeps the signed-in user session in static fields, mirrored to a private SharedPreferences file
 * and to the Android AccountManager. init must run first; it restores the saved Account and
 * UserAccount from preferences. addAccount stores a login result in AccountManager, and
 * getUserAccount rebuilds the session from the most recently used stored account by fetching its
 * auth token. After init, every change to the session fields goes through setUserAccount, which
 * swaps the fields, persists them and posts an event. Clearing the session also signs out of
 * Google or Facebook and opens the home screen.
 */
package kx.domeafavour.app.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kx.domeafavour.app.bus.event.UserSessionChangedEvent;
import kx.domeafavour.app.data.api.exception.DMAFAuthException;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.model.ErrorResponse;
import kx.domeafavour.app.data.api.model.FacebookSignUpResponse;
import kx.domeafavour.app.data.api.model.GoogleSignUpResponse;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class UserManager {

    /**
     * The three keys are written together by setUserAccount and read by init, which restores a
     * session only when all three hold non-empty strings.
     */
    public static final String PREF_KEY_ACCOUNT_NAME = "accountName";
    public static final String PREF_KEY_ACCOUNT_TYPE = "accountType";
    public static final String PREF_KEY_USER_ACCOUNT = "userAccount";

    /**
     * Used to see if current session is valid
     */
    @DebugLog
    public static synchronized UserAccount peekUserAccount() {
        // Throws until init has set sContext. Otherwise returns the in-memory account without
        // asking AccountManager, so null means no session is loaded.
        if (sContext == null) throw new IllegalStateException("Init method not called");
        return sUserAccount;
    }

    private UserManager() {
    }

    /**
     * sUserAccount and sAccount describe the same session and are replaced together by
     * setUserAccount or init.
     */
    private static UserAccount sUserAccount;
    private static Context sContext;
    private static Account sAccount;
    /**
     * Null until init runs; setUserAccount writes through it, so calling that method earlier would
     * throw.
     */
    private static SharedPreferences sSharedPreferences;

    /**
     * Must run before peekUserAccount or any session change. It initialises the Facebook SDK,
     * opens the preferences file and restores a previously saved session.
     */
    @DebugLog
    public static void init(Context context) {
        sContext = context;
        FacebookSdk.sdkInitialize(sContext);

        sSharedPreferences = context.getSharedPreferences("DMAF", Context.MODE_PRIVATE);

        String accountName = sSharedPreferences.getString(PREF_KEY_ACCOUNT_NAME, null);
        String accountType = sSharedPreferences.getString(PREF_KEY_ACCOUNT_TYPE, null);
        String userAccountJson = sSharedPreferences.getString(PREF_KEY_USER_ACCOUNT, null);

        // A missing or empty value for any of the three keys leaves both session fields unset,
        // which is the state after a logout or on first launch.
        if (!TextUtils.isEmpty(userAccountJson)
                && !TextUtils.isEmpty(accountName)
                && !TextUtils.isEmpty(accountType)
                ) {
            Gson gson = new Gson();
            UserAccount userAccount = gson.fromJson(userAccountJson, UserAccount.class);
            Account account = new Account(accountName, accountType);
            // The Account is always non-null here, so only a null result from Gson skips the
            // restore.
            if (userAccount != null && account != null) {
                Timber.d("Loaded account: %s and userAccount: %s from sharedPreference", account.toString(), userAccount.toString());
                sAccount = account;
                sUserAccount = userAccount;
            }
        }
    }

    /**
     * Central setter for the session, synchronized on the class. Equal input is ignored. Clearing
     * a Google sign-up session signs out of Google Plus in the background, while clearing any
     * other session logs out of Facebook when a token exists. In both cases the home screen opens,
     * then the new values are stored in memory and on disk.
     */
    @DebugLog
    synchronized static void setUserAccount(final UserAccount newUserAccount, final Account account, final Context context, final boolean redirectToHomeScreenOld) {

        // Same reference, including both null, returns early so a repeated clear does not redirect
        // home twice or rewrite preferences.
        if (sUserAccount == newUserAccount) {
            Timber.d("skipping because sUserAccount is already %s references are equal", newUserAccount == null ? "null" : "set");
            return;
        }

        // Value-equal accounts are also skipped, so rebuilding an identical session in
        // getUserAccount posts no duplicate event.
        if (sUserAccount != null && newUserAccount != null && sUserAccount.equals(newUserAccount)) {
            Timber.d("skipping because sUserAccount is already %s", newUserAccount == null ? "null" : "set");
            return;
        }

        // The Google branch is taken only when the session being dropped was created by Google
        // sign-up.
        if (newUserAccount == null && sUserAccount != null && UserAccount.SIGNUP_METHOD_GOOGLE_SIGNUP.equals(sUserAccount.signUpMethod)) {
            Timber.w("sAccount type: %s", sAccount.type);
            // Runs on Schedulers.io because blockingConnect and latch.await block the thread.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    GoogleApiClient mClient = getGoogleApiClient(context);
                    // Waits at most 100 ms for a first connection, then registers callbacks and
                    // connects again, waiting on the latch for the outcome.
                    mClient.blockingConnect(100, TimeUnit.MILLISECONDS);
                    // Either callback releases the latch, so await returns on success and on
                    // failure alike; isConnected below tells the two apart.
                    final CountDownLatch latch = new CountDownLatch(1);
                    mClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int i) {
                        }

                        @Override
                        public void onConnected(Bundle bundle) {
                            latch.countDown();
                        }
                    });
                    mClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            latch.countDown();
                        }
                    });
                    mClient.connect();
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        subscriber.onNext(null);
                        IntentHelper.startHomeActivity(context);
                        return;
                    }

                    // On failure it still emits and opens the home screen; the local session is
                    // cleared below regardless of this outcome.
                    if (!mClient.isConnected()) {
                        Timber.e("!mClient.isConnected()");
                        subscriber.onNext(null);
                        IntentHelper.startHomeActivity(context);
                        return;
                    }
                    try {
                        // Clears the default Google account remembered for this app before the
                        // client is disconnected.
                        Plus.AccountApi.clearDefaultAccount(mClient);
                        mClient.disconnect();
                        mClient.connect();

                    } finally {
                        mClient.disconnect();
                        subscriber.onNext(null);
                        IntentHelper.startHomeActivity(context);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else {
            // A non-null new account on this path only updates the fields below; a null one logs
            // out of Facebook when a token exists and always opens the home screen.
            if (newUserAccount == null) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                IntentHelper.startHomeActivity(context);
            }
        }
        // Runs immediately on the caller's thread, so the session is already cleared while the
        // Google sign-out above is still running.
        sUserAccount = newUserAccount;
        sAccount = account;
        Timber.d("Saving account %s and userAccount %s to disk: ", sAccount, sUserAccount);
        // commit writes synchronously. Passing null to putString removes the key, so after
        // clearing, init finds nothing to restore. Only a non-null account fires the event;
        // clearing posts nothing.
        sSharedPreferences.edit()
                .putString(PREF_KEY_USER_ACCOUNT, newUserAccount == null ? null : new Gson().toJson(newUserAccount))
                .putString(PREF_KEY_ACCOUNT_NAME, account == null ? null : account.name)
                .putString(PREF_KEY_ACCOUNT_TYPE, account == null ? null : account.type)
                .commit();

        // Fire user changed event
        if (newUserAccount != null) EventBus.getDefault().post(new UserSessionChangedEvent(newUserAccount, null));
    }

    /**
     * Removes the stored account on an io worker without touching the in-memory session, which
     * stays set until setUserAccount(null, ...) runs.
     */
    @DebugLog
    public static void logout(final Context context) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            @DebugLog
            public void call() {
                // The worker is unsubscribed only after removeAccount returns; the removal itself
                // finishes later through the AccountManager callback.
                removeAccount(context);
                // Gives the pooled thread back.
                worker.unsubscribe();
            }
        });
    }

    /**
     * No-op when no session account is loaded. Removal is asynchronous; with a null handler the
     * callback runs on the main thread, and its result is only logged.
     */
    @DebugLog
    private static void removeAccount(Context context) {
        if (sAccount != null) {
            AccountManager accountManager = AccountManager.get(context);

            AccountManagerCallback<Boolean> callback = new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    try {
                        // getResult throws when removal failed or was cancelled; the catch logs
                        // it, so a failed removal leaves the session state untouched.
                        Boolean success = future.getResult();
                        if (!success) {
                            Timber.e("Could not remove account");
                        } else {
                            Timber.d("Account removed");
                        }
                    } catch (Exception e) {
                        Timber.e("logout exception: %s", e);
                    }
                }
            };
            accountManager.removeAccount(sAccount, callback, null);
        }

    }

    /**
     * Clears the session on the main thread, where the Facebook logout and home-screen start in
     * setUserAccount run.
     */
    @DebugLog
    public static void cleanUpAfterAccountRemoval(final Context context) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                UserManager.setUserAccount(null, null, context, true);
            }
        });
    }

    /**
     * Does nothing until subscribed. The subscribing thread picks the newest stored account,
     * optionally invalidates its cached token, then blocks on a latch while a helper thread waits
     * for the token. Emits the UserAccount then completes; emits null when no account exists;
     * errors otherwise.
     */
    @DebugLog
    public static Observable<UserAccount> getUserAccount(final Context context, final boolean invalidateToken) {
        final AccountManager accountManager = AccountManager.get(context);

        return Observable.create(new Observable.OnSubscribe<UserAccount>() {

            @Override
            @DebugLog
            public void call(final Subscriber<? super UserAccount> subscriber) {

                try {
                    Account[] accounts = null;
                    // check if account exists
                    accounts = accountManager.getAccountsByType(UserAccount.ACCOUNT_TYPE);
                    // With no stored account the session is cleared and null is emitted rather
                    // than an error.
                    if (accounts.length > 0) {
                        // Find the account with the latest last login time
                        Account temp = null;
                        // timestamp is not reset per account. Stored values "100", none, "300"
                        // pick the first (temp null), skip the second (reuses 100, not greater
                        // than 100), then pick the third (300). A missing or unparsable value
                        // reuses the previous account's number, and ties keep the earlier account.
                        long tempLastTimestamp = -1;
                        long timestamp = 0;
                        for (Account account1 : accounts) {
                            String longString = accountManager.getUserData(
                                    account1, UserAccount.LAST_TIMESTAMP);
                            try {
                                if (longString != null) timestamp = Long.parseLong(longString);
                                else Timber.e("Error getting last login time, timestamp null");
                            } catch (NumberFormatException e) {
                                Timber.e("Error getting last login time, timestamp %s", longString);
                            }
                            if (temp == null || timestamp > tempLastTimestamp) {
                                tempLastTimestamp = timestamp;
                                temp = account1;
                            }
                        }
                        final Account account = temp;
                        final long lastTimestamp = tempLastTimestamp;
                        // get access token for this account
                        Timber.d("before future");
                        // Invalidating the cached token makes the getAuthToken call below ask the
                        // authenticator for a fresh one instead of returning the cached value.
                        if (invalidateToken) {
                            AccountManager mAccountManager = AccountManager.get(context);
                            mAccountManager.peekAuthToken(account, UserAccount.ACCOUNT_AUTH_TOKEN);
                            String authToken = mAccountManager.peekAuthToken(account, UserAccount.ACCOUNT_AUTH_TOKEN);
                            mAccountManager.invalidateAuthToken(
                                    UserAccount.ACCOUNT_TYPE,
                                    authToken);
                        }
                        // With no activity, callback or handler, the result comes only through the
                        // future, whose getResult blocks and must not run on the main thread,
                        // hence the helper thread.
                        final AccountManagerFuture<Bundle> future =
                                accountManager.getAuthToken(account, UserAccount.ACCOUNT_AUTH_TOKEN, null, null, null, null);
                        Timber.d("before thread");
                        // Holds the subscribing thread in call until the helper thread has
                        // delivered a result or an error.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);

                        new Thread(new Runnable() {
                            @Override
                            @DebugLog
                            public void run() {
                                try {
                                    Timber.d("before future.getResult()");
                                    Bundle bundle = future.getResult();
                                    // only the keys are logged, the bundle carries the auth token
                                    Timber.d("bundle: %s", bundle == null ? null : bundle.keySet());
                                    if (Fabric.isInitialized())
                                        Crashlytics.log(bundle == null ? "null bundle" : bundle.keySet().toString());
                                    if (bundle != null) {
                                        // A missing errorCode defaults to -1, meaning success. Any
                                        // code of 0 or more is an error: auth codes become
                                        // DMAFAuthException, others DMAFError.
                                        int error = bundle.getInt("errorCode", -1);
                                        if (error >= 0) {
                                            if (DMAFAuthException.isAuthExceptionErrorCode(error)) {
                                                String errorMessage = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
                                                String authFailedMessage = bundle.getString(AccountManager.KEY_AUTH_FAILED_MESSAGE);
                                                subscriber.onError(new DMAFAuthException(errorMessage, authFailedMessage, error));
                                            } else {
                                                ErrorResponse errorResponse = new ErrorResponse(error, null, null);
                                                subscriber.onError(new DMAFError(errorResponse, new Exception("Error code: " + String.valueOf(error))));
                                            }
                                            countDownLatch.countDown();
                                            return;
                                        } else {
                                            String accessToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                                            Timber.d("accountType %s", account.type);
                                            String jsonData = accountManager.getUserData(account, UserAccount.JSON);
                                            User user = new Gson().fromJson(jsonData, User.class);
                                            String signUpMethod = accountManager.getUserData(account, UserAccount.ACCOUNT_SIGNUP_METHOD);
                                            UserAccount newUserAccount = new UserAccount(
                                                    user, lastTimestamp, signUpMethod);
                                            Timber.d("accessToken present: %s", accessToken != null);
                                            // Only a non-null token stores and emits the session;
                                            // a bundle with neither error nor token falls through
                                            // to the generic error below.
                                            if (accessToken != null) {
                                                setUserAccount(newUserAccount, account, context, false);
                                                subscriber.onNext(newUserAccount);
                                                subscriber.onCompleted();
                                                countDownLatch.countDown();
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception, from getResult or from parsing the stored
                                    // JSON, clears the session before reporting the error.
                                    e.printStackTrace();
                                    setUserAccount(null, null, context, false);
                                    subscriber.onError(e);
                                    subscriber.onCompleted();
                                    countDownLatch.countDown();
                                    return;
                                }
                                // Reached for a null bundle or a missing token; the session is
                                // cleared and a generic error is emitted.
                                Exception e = new Exception("unhandled exception");
                                setUserAccount(null, null, context, false);
                                subscriber.onError(e);
                                subscriber.onCompleted();
                                countDownLatch.countDown();
                            }
                        }).start();
                        Timber.d("After thread start");

                        try {
                            // If interrupted, call returns early while the helper thread may still
                            // emit later.
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Timber.d("After countDownLatch");

                    } else {
                        setUserAccount(null, null, context, false);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    // Exceptions thrown on the subscribing thread, such as from getAccountsByType,
                    // go to onError without clearing the session.
                    subscriber.onError(e);
                }
            }
        });

    }

    /**
     * Stores a login result in AccountManager and makes it the session. An existing account of
     * this type is reused, otherwise one is created, named after the display name for Facebook or
     * Google and the email otherwise. Fields go into a Bundle used both as account data and to
     * build the UserAccount.
     */
    @DebugLog
    public static void addAccount(LoginResponse loginResponse, String password, Context context, String googlePlusLogin) {

        long lastTimestamp = System.currentTimeMillis();

        Account account = null;
        boolean isNewAccount = true;
        Bundle result = new Bundle();
        AccountManager accountManager = AccountManager.get(context);
        String signUpMethod;
        String accountName;
        Account[] accounts = accountManager.getAccountsByType(UserAccount.ACCOUNT_TYPE);
        Timber.d("accounts: %d", accounts.length);
        // The loop stops at index 0, so only the first stored account is ever reused and
        // isNewAccount is false whenever any exists.
        for (int i = 0; accounts.length > 0 && i < accounts.length; i++) {
            account = accounts[i];
            isNewAccount = false;
            break;
        }


        // The sign-up method follows the runtime type of the response. Only the Google case adds
        // googlePlusLogin, and it is written to AccountManager only through addAccountExplicitly
        // for a new account.
        if (loginResponse instanceof FacebookSignUpResponse) {
            signUpMethod = UserAccount.SIGNUP_METHOD_FB;
            accountName = loginResponse.getDisplayName();

        } else if (loginResponse instanceof GoogleSignUpResponse) {
            signUpMethod = UserAccount.SIGNUP_METHOD_GOOGLE_SIGNUP;
            accountName = loginResponse.getDisplayName();
            result.putString(UserAccount.ACCOUNT_GOOGLE_PLUS_LOGIN, googlePlusLogin);
        } else {
            signUpMethod = UserAccount.SIGNUP_METHOD_EMAIL;
            accountName = loginResponse.email;
        }

        // A reused account keeps its original name even if this login has a different name or
        // email.
        if (account == null) {
            account = new Account(accountName, UserAccount.ACCOUNT_TYPE);
        }

        String jsonData = new Gson().toJson(loginResponse);
        result.putString(UserAccount.JSON, jsonData);
        result.putString("password", password);
        result.putString(UserAccount.LAST_TIMESTAMP, String.valueOf(lastTimestamp));
        result.putString(UserAccount.ACCOUNT_SIGNUP_METHOD, signUpMethod);

        // New accounts get the password and bundle as user data but no auth token here; existing
        // accounts get the token, password and each user-data field set one by one.
        if (isNewAccount) {
            accountManager.addAccountExplicitly(account, password, result);
        } else {
            accountManager.setAuthToken(account, UserAccount.ACCOUNT_AUTH_TOKEN, loginResponse.accessToken);
            accountManager.setPassword(account, password);
            accountManager.setUserData(account, UserAccount.JSON, jsonData);
            accountManager.setUserData(account, "password", password);
            accountManager.setUserData(account, UserAccount.LAST_TIMESTAMP, String.valueOf(lastTimestamp));
            accountManager.setUserData(account, UserAccount.ACCOUNT_SIGNUP_METHOD, signUpMethod);
        }

        // The UserAccount is built from the same bundle, so its timestamp is the current time;
        // setUserAccount then persists it and posts the change event.
        UserAccount newUserAccount = new UserAccount(result);

        setUserAccount(newUserAccount, account, context, false);

    }

    /**
     * Builds a new, unconnected client on each call with the Plus API and login, email and profile
     * scopes; the caller must connect and disconnect it.
     */
    public static GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(new Scope("email"))
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
    }

    /**
     * Replaces the user data while keeping the timestamp and sign-up method. With no session or a
     * null user the current object is passed back, which hits the same-reference early return, so
     * nothing changes. The null context is never used on the non-null path.
     */
    @DebugLog
    public static void updateUserAccount(User user) {
        setUserAccount(
                (sUserAccount == null || user == null) ? sUserAccount : new UserAccount(user, sUserAccount.timestamp, sUserAccount.signUpMethod),
                sAccount,
                null,
                true);
    }

    @DebugLog
    public static void updateUserPassword(AccountManager accountManager, String password) {
        // No-op without a manager or loaded session account. Only the AccountManager password
        // changes, not the "password" user data written by addAccount.
        if (accountManager == null || sAccount == null) return;

        accountManager.setPassword(sAccount, password);
    }
}
