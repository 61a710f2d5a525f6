/*
 * Checks the title and message that ErrorHandlerHelper.getErrorMessage picks for a failure,
 * resolved through a GetString backed by the test application's resources. Server errors arrive as
 * DMAFError with an error code, Retrofit errors differ by kind, and any other exception shows its
 * own message.
 */
package kx.domeafavour.app.util;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.model.ErrorResponse;
import kx.domeafavour.app.ui.GetString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Resolves string ids against the same application resources that the expected texts are read
     * from.
     */
    private final GetString strings = new GetString() {
        @Override
        public String getString(int resId) {
            return context.getString(resId);
        }
    };

    private ErrorHandlerHelper.ErrorMessage message(Throwable e) {
        return ErrorHandlerHelper.getErrorMessage(e, strings);
    }

    @Test
    public void serverErrorCodesPickTheirTexts() {
        // Code 2 gives the not-verified title and message, and code 1 gives the
        // failed-authentication message. An unmapped code such as 7 falls back to the
        // unknown-error title with the server's own text. The cast selects the constructor
        // overload that takes a RetrofitError.
        ErrorHandlerHelper.ErrorMessage m = message(new DMAFError(new ErrorResponse(2, "not verified", null), (RetrofitError) null));
        assertEquals(context.getString(R.string.error_email_has_not_been_verified_title), m.getTitle());
        assertEquals(context.getString(R.string.error_email_has_not_been_verified_message), m.getMessage());

        m = message(new DMAFError(new ErrorResponse(1, "bad password", null), (RetrofitError) null));
        assertEquals(context.getString(R.string.error_authentication_failed_message), m.getMessage());

        m = message(new DMAFError(new ErrorResponse(7, "Favour already ended", null), (RetrofitError) null));
        assertEquals(context.getString(R.string.error_unknow_error_title), m.getTitle());
        assertEquals("Favour already ended", m.getMessage());
    }

    @Test
    public void retrofitErrorsByKind() {
        // An HTTP 500 gives the network error message, and a network IOException gives the other
        // error message.
        Response response = new Response("http://localhost/x", 500, "Server Error", Collections.<Header>emptyList(), null);
        assertEquals(context.getString(R.string.error_network_error_message),
                message(RetrofitError.httpError("http://localhost/x", response, null, null)).getMessage());
        assertEquals(context.getString(R.string.error_other_error_message),
                message(RetrofitError.networkError("http://localhost/x", new IOException("refused"))).getMessage());
        assertEquals("plain", message(new IllegalStateException("plain")).getMessage());
    }
}
