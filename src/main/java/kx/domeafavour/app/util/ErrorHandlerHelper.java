/*
 * Turns failures into user-facing text and sends them to a view. getErrorMessage maps a DMAFError
 * by its response code, a RetrofitError by its kind and any other throwable by its own message,
 * returning a title and message fixed at call time. onError decides whether an ErrorView shows the
 * error or only receives a UUID.
 */
package kx.domeafavour.app.util;

import hugo.weaving.DebugLog;

import java.util.UUID;

import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.RefreshEvent;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.exception.DMAFException;
import kx.domeafavour.app.data.api.model.ErrorResponse;
import kx.domeafavour.app.ui.GetString;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ErrorHandlerHelper {

    private ErrorHandlerHelper(){}

    public static ErrorMessage getErrorMessage(final Throwable e, GetString getString){
        String title;
        String message;
        if (e instanceof DMAFError){
            Timber.e("Error: %s", ((DMAFError) e).getErrorResponse().toString());
            ErrorResponse errorResponse = ((DMAFError) e).getErrorResponse();
            // Code 1 means authentication failed and 2 an unverified email; any other code uses
            // the generic title with the server's description as the message.
            if (errorResponse.code == 1) {
                title = getString.getString(R.string.error_authentication_failed_title);
                message = getString.getString(R.string.error_authentication_failed_message);
            } else if (errorResponse.code ==2) {
                title = getString.getString(R.string.error_email_has_not_been_verified_title);
                message = getString.getString(R.string.error_email_has_not_been_verified_message);
            } else {
                title = getString.getString(R.string.error_unknow_error_title);
                message = errorResponse.description;
            }
        } else {
            title = getString.getString(R.string.error_unknow_error_title);
            Timber.e(e, "getErrorMessage");
            // Only the HTTP kind, where the server answered with an error status, gets the network
            // message; every other kind gets the generic other-error text.
            if (e instanceof RetrofitError){
                if (((RetrofitError) e).getKind() == RetrofitError.Kind.HTTP){
                    message = getString.getString(R.string.error_network_error_message);
                } else {
                    message = getString.getString(R.string.error_other_error_message);
                }
            } else {
                // Can be null for throwables built without a message.
                message = e.getMessage();
            }
        }
        // Copies into final locals so the anonymous ErrorMessage can capture them.
        final String finalTitle = title;
        final String finalMessage = message;
        return new ErrorMessage() {
            @Override
            public String getTitle() {
                return finalTitle;
            }

            @Override
            public String getMessage() {
                return finalMessage;
            }
        };
    }

    @DebugLog
    public static void onError(ErrorView errorView, Throwable throwable){
        // A DMAFException carrying a UUID is not shown; its UUID goes to the view instead. Every
        // other throwable reaches showError, and a null throwable throws at getMessage.
        if (throwable instanceof DMAFException && ((DMAFException)throwable).uuid != null) {
            Timber.d("Ignoring error");
            errorView.setUUID(((DMAFException)throwable).uuid);
        } else {
            Timber.d("errorView.showError(%s)", throwable.getMessage());
            errorView.showError(throwable);
        }
    }

    public interface ErrorMessage {
        String getTitle();
        String getMessage();
    }

    /**
     * Contract for screens that display errors; onError calls only setUUID and showError on it.
     */
    public interface ErrorView {
        void retry();
        void setUUID(UUID uuid);
        void showError(Throwable throwable);
        void onEventMainThread(RefreshEvent refreshEvent);
    }
}
