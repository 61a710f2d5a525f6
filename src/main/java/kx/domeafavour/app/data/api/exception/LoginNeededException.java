/*
 * A checked exception with no fields or message; only its type carries meaning.
 */
package kx.domeafavour.app.data.api.exception;

public class LoginNeededException extends Exception {

}
