/*
 * An unchecked exception that pairs a parsed ErrorResponse with the Retrofit error it came from.
 * Either constructor sets the Java cause, and getRetrofitError returns null when the error was
 * built from a plain Throwable.
 */
package kx.domeafavour.app.data.api.exception;

import kx.domeafavour.app.data.api.model.ErrorResponse;

import retrofit.RetrofitError;

public class DMAFError extends RuntimeException {

    private final ErrorResponse errorResponse;
    private final RetrofitError retrofitError;

    public DMAFError(ErrorResponse errorResponse, RetrofitError retrofitError) {
        // The cause is the Retrofit error's own cause, not the Retrofit error itself, and a null
        // retrofitError gives a null cause rather than a NullPointerException.
        super(retrofitError == null ? null : retrofitError.getCause());
        this.errorResponse = errorResponse;
        this.retrofitError = retrofitError;
    }

    public DMAFError(ErrorResponse errorResponse, Throwable cause) {
        super(cause);
        this.errorResponse = errorResponse;
        this.retrofitError = null;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }
}
