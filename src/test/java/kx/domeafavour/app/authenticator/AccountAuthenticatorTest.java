/*
 * Robolectric tests of how the app's account authenticator hands out tokens through the phone's
 * AccountManager. Each test signs in through the base class helpers. It then asks for the
 * account's token after discarding any kept token, which forces the authenticator to log in again.
 * The cases cover password login, renewal by the stored Facebook or Google sign-up method, a
 * network failure, and the error or login-intent answers given when the authenticator cannot log
 * in.
 */
package kx.domeafavour.app.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.exception.DMAFAuthException;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AccountAuthenticatorTest extends AppTestCase {

    private AccountManager accountManager() {
        return AccountManager.get(context());
    }

    private Account account() {
        // Takes the first account of the app's type. With no account, the index throws.
        return accountManager().getAccountsByType(UserAccount.ACCOUNT_TYPE)[0];
    }

    /** What the phone's AccountManager answers once the token it kept is gone. */
    private Bundle tokenAnswer() throws Exception {
        String token = accountManager().peekAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN);
        if (token != null) {
            // Invalidating first means getAuthToken cannot return the cached token and must ask
            // the authenticator.
            accountManager().invalidateAuthToken(UserAccount.ACCOUNT_TYPE, token);
        }
        // No activity is passed, so a login intent comes back in the bundle under KEY_INTENT
        // instead of being started.
        return accountManager().getAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN, null, (Activity) null, null, null)
                .getResult();
    }

    @Test
    public void authenticatedCallsCarryTheTokenTheAuthenticatorGets() throws IOException {
        LoginResponse anna = signIn("Anna", "anna@example.org", "Secret1!x");
        // Signing in alone stores no token. The first authenticated call is what fetches one.
        assertNull(accountManager().peekAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN));
        assertEquals("Anna", component().authenticatedUserService().getUser(anna._id).toBlocking().first().firstName);
        String token = accountManager().peekAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN);
        assertNotNull(token);

        // After invalidation, the next call must obtain a token different from the old one.
        accountManager().invalidateAuthToken(UserAccount.ACCOUNT_TYPE, token);
        assertEquals("Anna", component().authenticatedUserService().getUser(anna._id).toBlocking().first().firstName);
        assertNotEquals(token, accountManager().peekAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN));
    }

    @Test
    public void logsInAgainByTheStoredSocialMethod() throws Exception {
        // Gives the phone a Facebook session, which renewal by the Facebook method needs, as the
        // no-session case in the last test shows.
        device.facebookToken("fb-token:Ben Schulz");
        UserManager.addAccount(component().anonymousUserService().signUpAsFacebookUser("fb-token:Ben Schulz")
                .toBlocking().first(), null, context(), null);
        assertNotNull(tokenAnswer().getString(AccountManager.KEY_AUTHTOKEN));

        device.googleAccount("carla@gmail.example");
        UserManager.addAccount(component().anonymousUserService().signUpAsGoogleUser("google-token:carla@gmail.example")
                .toBlocking().first(), null, context(), "carla@gmail.example");
        String token = tokenAnswer().getString(AccountManager.KEY_AUTHTOKEN);
        assertNotNull(token);
        // The current account is now the Google user's, and the token just handed out is the one
        // the account keeps.
        assertEquals("Carla", UserManager.getUserAccount(context(), false).toBlocking().first().firstName);
        assertEquals(token, accountManager().peekAuthToken(account(), UserAccount.ACCOUNT_AUTH_TOKEN));

        server.stop(); // the renewal can't reach the server: a network error, no stored token as fresh
        // getResult rethrows the failed renewal as an IOException, which is the expected outcome
        // here.
        try {
            tokenAnswer();
            fail("a stored token was handed out");
        } catch (IOException expected) {
        }
    }

    @Test
    public void answersWithALoginIntentWhenItCannotLogIn() throws Exception {
        signIn("Anna", "anna@example.org", "Secret1!x");
        component().anonymousUserService().resetPassword("anna@example.org").toBlocking().first();
        Bundle answer = tokenAnswer(); // the stored password is no longer the server's
        assertNull(answer.getString(AccountManager.KEY_AUTHTOKEN));
        // Besides the error code, the answer carries a login intent instead of a token.
        assertEquals(1, answer.getInt(AccountManager.KEY_ERROR_CODE));
        Intent login = answer.getParcelable(AccountManager.KEY_INTENT);
        // Launching the returned intent opens the login screen with the stored email and password
        // already filled in.
        device.launch(LoginActivity.class, login);
        assertEquals("anna@example.org", ((TextView) device.findId("email_form")).getText().toString());
        assertEquals("Secret1!x", ((TextView) device.findId("password_form")).getText().toString());

        accountManager().setPassword(account(), null);
        accountManager().setUserData(account(), UserAccount.ACCOUNT_SIGNUP_METHOD, null);
        answer = tokenAnswer(); // nothing to log in with
        // With nothing stored, the answer only points at LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                ((Intent) answer.getParcelable(AccountManager.KEY_INTENT)).getComponent().getClassName());

        accountManager().setUserData(account(), UserAccount.ACCOUNT_SIGNUP_METHOD, UserAccount.SIGNUP_METHOD_FB);
        answer = tokenAnswer(); // no Facebook session on the phone
        assertEquals(DMAFAuthException.AUTH_ERROR, answer.getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(DMAFAuthException.FB_SESSION_ERROR, answer.getString(AccountManager.KEY_ERROR_MESSAGE));
        try {
            // Through UserManager, the same failure surfaces as a RuntimeException whose cause is
            // the DMAFAuthException.
            UserManager.getUserAccount(context(), true).toBlocking().first();
            fail("no account without a Facebook session");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof DMAFAuthException);
        }
    }
}
