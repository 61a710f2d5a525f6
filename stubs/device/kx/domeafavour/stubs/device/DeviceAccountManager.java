// The phone's AccountManager: Robolectric's keeps accounts and tokens but never asks an app's
// authenticator. A device's AccountManager does: when it holds no token it binds the
// authenticator service of the account type, asks it for one and keeps what it answers; before
// removing an account it asks the authenticator whether the account may go.
package kx.domeafavour.stubs.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Serves token and removal requests from the static authenticator, which must be set before any
 * request. start and removeAccount wrap the work in a Future that run executes on a new thread,
 * and the callback is posted to a handler once the Future finishes. ask and the removal check each
 * pass a Response to the authenticator and wait on its latch. ask turns the answer into a bundle
 * or an IOException or AuthenticatorException, and getResult unwraps these from the Future.
 */
@Implements(AccountManager.class)
public class DeviceAccountManager extends ShadowAccountManager {
    /** The bound authenticator service of the app's account type; Device binds it. */
    static IAccountAuthenticator authenticator;

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(final Account account, final String type, final Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // The activity argument is ignored, so an intent in the authenticator's answer is only
        // returned in the bundle; Android's AccountManager starts that activity when one is given.
        return start(account, type, options, callback, handler);
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(final Account account, final String type, final Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(account, type, options, callback, handler);
    }

    @Implementation
    protected String blockingGetAuthToken(Account account, String type, boolean notifyAuthFailure) {
        try {
            // notifyAuthFailure is ignored here, whereas Android posts a notification when it is
            // set and the authenticator answers with an intent instead of a token.
            return ask(account, type, null).getString(AccountManager.KEY_AUTHTOKEN);
        } catch (IOException | AuthenticatorException e) {
            // The real method declares these; the shadow it overrides doesn't.
            throw DeviceAccountManager.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }

    /** A device keeps user data whose value is null (read back as null); Robolectric's throws on it. */
    @Implementation
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        Bundle data = userdata == null ? null : new Bundle(userdata);
        if (userdata != null) {
            for (String key : userdata.keySet()) {
                if (userdata.get(key) == null) {
                    data.remove(key);
                }
            }
        }
        return super.addAccountExplicitly(account, password, data);
    }

    /** As a device does: the authenticator is asked whether the account may go, and may clean up. */
    @Implementation
    protected AccountManagerFuture<Boolean> removeAccount(final Account account,
            final AccountManagerCallback<Boolean> callback, Handler handler) {
        final Future<Boolean> future = new Future<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Response response = new Response();
                authenticator.getAccountRemovalAllowed(response, account);
                Bundle answer = response.await();
                boolean allowed = answer != null && answer.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                        && !answer.containsKey(AccountManager.KEY_INTENT);
                return allowed && removeAccountExplicitly(account);
            }
        });
        return run(future, callback, handler);
    }

    private AccountManagerFuture<Bundle> start(final Account account, final String type, final Bundle options,
            final AccountManagerCallback<Bundle> callback, Handler handler) {
        final Future<Bundle> future = new Future<>(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                return ask(account, type, options);
            }
        });
        return run(future, callback, handler);
    }

    /** Runs the request off the caller's thread and posts the callback to the handler (else the main thread). */
    private static <T> Future<T> run(final Future<T> future, final AccountManagerCallback<T> callback, Handler handler) {
        final Handler callbackHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        future.callback = callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.run(future);
                    }
                });
            }
        };
        new Thread(future, "authenticator").start();
        return future;
    }

    /** What the AccountManager service does for getAuthToken: its own token, else the authenticator's answer. */
    private Bundle ask(Account account, String type, Bundle options) throws IOException, AuthenticatorException {
        Bundle result = new Bundle();
        String token = peekAuthToken(account, type);
        if (token != null) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        }
        Response response = new Response();
        Bundle bundle;
        try {
            authenticator.getAuthToken(response, account, type, options == null ? new Bundle() : options);
            bundle = response.await();
        } catch (Exception e) {
            throw new AuthenticatorException(e);
        }
        if (bundle != null && bundle.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0
                && bundle.getParcelable(AccountManager.KEY_INTENT) == null) {
            response.error = bundle.getInt(AccountManager.KEY_ERROR_CODE);
            response.message = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
        }
        if (response.error == AccountManager.ERROR_CODE_NETWORK_ERROR) {
            throw new IOException(response.message);
        } else if (response.error != 0 || bundle == null) {
            throw new AuthenticatorException(response.message);
        }
        token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
        if (token != null) {
            setAuthToken(account, type, token);
        }
        return bundle;
    }

    /** The authenticator's answer to one request: a bundle, or an error code and its text. */
    private static class Response extends IAccountAuthenticatorResponse.Stub {
        private final CountDownLatch done = new CountDownLatch(1);
        private Bundle bundle;
        int error;
        String message;

        @Override
        public void onResult(Bundle bundle) {
            this.bundle = bundle;
            done.countDown();
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String text) {
            error = code;
            message = text;
            done.countDown();
        }

        Bundle await() throws InterruptedException {
            done.await(60, TimeUnit.SECONDS);
            return bundle;
        }
    }

    private static class Future<T> extends FutureTask<T> implements AccountManagerFuture<T> {
        Runnable callback;

        Future(Callable<T> callable) {
            super(callable);
        }

        @Override
        protected void done() {
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public T getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // Waits at most 60 seconds, unlike Android's getResult(), which blocks with no time
            // limit.
            return getResult(60, TimeUnit.SECONDS);
        }

        @Override
        public T getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return get(timeout, unit);
            } catch (ExecutionException e) {
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw new AuthenticatorException(e.getCause());
            } catch (Exception e) {
                throw new OperationCanceledException(e);
            }
        }
    }
}
