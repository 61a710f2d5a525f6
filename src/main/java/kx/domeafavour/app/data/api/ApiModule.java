/*
 * Builds the three Retrofit rest adapters and the service interfaces created from them. All three
 * share one OkHttp-backed client and one Gson converter. The anonymous adapter adds no headers and
 * lets a 401 through as a plain RetrofitError. The authenticated adapter attaches a bearer token
 * from the AccountManager and turns every readable error body into a DMAFError. The Google Maps
 * adapter uses its own base URL and Retrofit's default error handling. DMAFServiceImpl combines
 * the anonymous and authenticated services into the single DMAFService that callers inject.
 */
package kx.domeafavour.app.data.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Application;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.model.ErrorResponse;
import kx.domeafavour.app.user.UserAccount;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

import timber.log.Timber;

/**
 * The module is built without a context, so the two base URLs are read through App.get().
 */
@dagger.Module
public class ApiModule {

    /**
     * Resolved once per component, so App.onCreate must have set the App instance before anything
     * asks for this; a changed api_url string takes effect only with a new component.
     */
    @Provides
    @Singleton
    Endpoint provideEndpoint() {
        return Endpoints.newFixedEndpoint(App.get().getString(R.string.api_url));
    }

    @Provides
    @Singleton
    Client provideClient(OkHttpClient client) {
        // Wraps the shared OkHttpClient, so every adapter below uses its disk cache and connection
        // pool.
        return new OkClient(client) {
            @Override
            public Response execute(Request request) throws IOException {
                // OkHttp 2.4 refuses a POST without a body, which Retrofit 1.9 sends for a @POST
                // with no body or fields (the abuse reports): it gets an empty one.
                if (request.getBody() == null && "POST".equals(request.getMethod())) {
                    // The rebuilt request keeps the method, URL and headers, and only gains a
                    // zero-length body, so the server sees a POST with Content-Length 0.
                    request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                            new TypedByteArray("application/octet-stream", new byte[0]));
                }
                return super.execute(request);
            }
        };
    }

    @Provides
    @Singleton
    GsonConverter provideGsonConventer() {
        // A plain Gson with default settings, so JSON field names must match the model field names
        // exactly.
        return new GsonConverter(new Gson());
    }

    @Provides
    @Singleton
    RequestInterceptor provideAnonymousUserRequestInterceptor() {
        // This unqualified interceptor is the one the anonymous adapter receives, so anonymous
        // calls carry no Authorization header.
        return RequestInterceptor.NONE;
    }

    /**
     * A 401 stays a plain RetrofitError: the Google sign-up retries with a fresh token on it.
     */
    @Provides
    @Singleton
    ErrorHandler provideAnonymousErrorHandler(AccountManager accountManager) {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                Response response = cause.getResponse();
                // Network and conversion failures have no response, so they skip this check and go
                // through toDMAFError.
                if (response != null && response.getStatus() == 401) {
                    return cause;
                }
                return toDMAFError(cause);
            }
        };
    }

    /**
     * Takes the unqualified interceptor and error handler, which are the anonymous ones above; the
     * qualified bindings are used only by the authenticated adapter.
     */
    @Provides
    @Singleton
    RestAdapter provideAnonymousRestAdapter(Endpoint endpoint, Client client, GsonConverter gsonConverter,
                                            RequestInterceptor requestInterceptor, ErrorHandler errorHandler,
                                            RestAdapter.LogLevel logLevel) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(client)
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(errorHandler)
                .setLogLevel(logLevel)
                .build();
    }

    @Provides
    @Singleton
    DMAFAnonymousUserService providedAnonymousUserService(RestAdapter restAdapter) {
        // The unqualified RestAdapter is the anonymous one, so these calls never carry a token.
        return restAdapter.create(DMAFAnonymousUserService.class);
    }

    /**
     * Sends the account's token as "Authorization: Bearer <token>". The token comes from the
     * AccountManager, which asks the account authenticator when it holds none; without an account
     * or a token the request goes out as it is.
     */
    @Provides
    @Singleton
    @AuthenticatedUserRequestInterceptor
    RequestInterceptor provideAuthenticatedUserRequestInterceptor(final AccountManager accountManager,
                                                                  Application application) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Only the first account of the app's type is used; with several accounts any
                // later ones are ignored.
                Account[] accounts = accountManager.getAccountsByType(UserAccount.ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    return;
                }
                // blockingGetAuthToken waits for the authenticator and may go to the network, so
                // this runs on the thread that executes the request and must never be on the main
                // thread. Passing true for notifyAuthFailure makes the AccountManager post a
                // notification when the authenticator needs the user to sign in again.
                try {
                    String authToken = accountManager.blockingGetAuthToken(accounts[0],
                            UserAccount.ACCOUNT_AUTH_TOKEN, true);
                    // A null token leaves the request unauthenticated rather than sending "Bearer
                    // null".
                    if (authToken != null) {
                        request.addHeader("Authorization", "Bearer " + authToken);
                    }
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    // Failures to get a token are only logged; the request still goes out without
                    // the header, and the server's reply then reaches the error handler.
                    Timber.e(e, "Could not get the auth token");
                }
            }
        };
    }

    @Provides
    @Singleton
    @AuthenticatedErrorHandler
    ErrorHandler provideAuthenticatedErrorHandler(Application application) {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                // Unlike the anonymous handler, a 401 here is converted like any other HTTP error
                // when its body parses.
                return toDMAFError(cause);
            }
        };
    }

    @Provides
    @Singleton
    @AuthenticatedUserRestAdapter
    RestAdapter provideAuthenticatedUserRestAdapter(Endpoint endpoint, Client client, GsonConverter gsonConverter,
                                                    @AuthenticatedUserRequestInterceptor RequestInterceptor requestInterceptor,
                                                    @AuthenticatedErrorHandler ErrorHandler errorHandler,
                                                    RestAdapter.LogLevel logLevel) {
        // Same endpoint, client and converter as the anonymous adapter; only the interceptor and
        // error handler differ.
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(client)
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(errorHandler)
                .setLogLevel(logLevel)
                .build();
    }

    @Provides
    @Singleton
    DMAFAuthenticatedUserService provideAuthenticatedUserService(@AuthenticatedUserRestAdapter RestAdapter restAdapter) {
        return restAdapter.create(DMAFAuthenticatedUserService.class);
    }

    @Provides
    @Singleton
    DMAFService provideDMAFService(DMAFAnonymousUserService dmafAnonymousUserService,
                                   DMAFAuthenticatedUserService dmafAuthenticatedUserService) {
        // Both services are created once per component, so the combined service reuses the same
        // adapters.
        return new DMAFServiceImpl(dmafAnonymousUserService, dmafAuthenticatedUserService);
    }

    @Provides
    @Singleton
    @GoogleMapsApiRequestInterceptor
    RequestInterceptor provideGoogleMapsApiRequestInterceptor() {
        return RequestInterceptor.NONE;
    }

    @Provides
    @Singleton
    @GoogleMapsApiRestAdapter
    RestAdapter provideGoogleMapsApiRestAdapter(Client client, GsonConverter gsonConverter,
                                                @GoogleMapsApiRequestInterceptor RequestInterceptor requestInterceptor,
                                                RestAdapter.LogLevel logLevel) {
        // The base URL is read from resources each time this binding is built, not from the shared
        // Endpoint, and no error handler is set, so Maps failures stay plain RetrofitErrors.
        return new RestAdapter.Builder()
                .setEndpoint(App.get().getString(R.string.google_maps_api_url))
                .setClient(client)
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(logLevel)
                .build();
    }

    @Provides
    @Singleton
    GoogleMapsApiService provideGooglePlacesService(@GoogleMapsApiRestAdapter RestAdapter restAdapter) {
        // Built on the Maps adapter, so these calls carry no Authorization header.
        return restAdapter.create(GoogleMapsApiService.class);
    }

    /**
     * An HTTP error whose body reads as an ErrorResponse becomes a DMAFError; any other error is
     * passed on unchanged.
     */
    static Throwable toDMAFError(RetrofitError cause) {
        // For example a timeout has Kind.NETWORK and returns unchanged, while a 404 has Kind.HTTP
        // and goes on to the body check.
        if (cause.getKind() != RetrofitError.Kind.HTTP) {
            return cause;
        }
        ErrorResponse errorResponse;
        try {
            // getBodyAs runs the Gson converter on the error body; a body that is not JSON of this
            // shape throws, and the original error is returned instead.
            errorResponse = (ErrorResponse) cause.getBodyAs(ErrorResponse.class);
        } catch (RuntimeException e) {
            return cause;
        }
        // An empty body gives a null ErrorResponse, which also falls back to the original error.
        return errorResponse != null ? new DMAFError(errorResponse, cause) : cause;
    }
}
