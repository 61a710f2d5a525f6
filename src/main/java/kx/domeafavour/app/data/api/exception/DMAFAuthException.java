/*
 * An authentication-failure exception that carries a separate failure message and an integer error
 * code, plus a bitmask test that tells whether a code has the AUTH_ERROR bit set.
 */
package kx.domeafavour.app.data.api.exception;

public class DMAFAuthException extends Exception {
    public static final int AUTH_ERROR = 2048;
    public static final String FB_SESSION_ERROR = "FB_SESSION_ERROR";
    public static final String GOOGLE_PLUS_SESSION_ERROR = "GOOGLE_PLUS_SESSION_ERROR";

    private final String authFailedMessage;
    private final int errorCode;

    public DMAFAuthException(String errorMessage, String authFailedMessage, int errorCode) {
        super(errorMessage);
        this.authFailedMessage = authFailedMessage;
        this.errorCode = errorCode;
    }

    public static boolean isAuthExceptionErrorCode(int errorCode) {
        // Tests a single bit, so other bits may also be set: 2049 & 2048 gives 2048, which is
        // true, while 1024 & 2048 gives 0, which is false.
        return (errorCode &AUTH_ERROR) == AUTH_ERROR;
    }
}
