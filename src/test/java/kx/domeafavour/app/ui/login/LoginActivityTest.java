/*
 * Tests each way of signing in: email and password, a password reset, Facebook with a missing
 * email, and a chosen Google account. It also covers the errors each way can show, and the detour
 * through login when a signed-out user starts a new favour. Users are created through the API;
 * verifiedUser registers and opens the mailed verification link so that an email login can
 * succeed. After a login the tests check the screen reached, the stored UserAccount and the
 * Android account saved under the app's account type; after a failure they check that neither
 * exists.
 */
package kx.domeafavour.app.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity;
import kx.domeafavour.app.ui.user.UserEmailFormActivity;
import kx.domeafavour.app.user.UserAccount;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestCase {

    /**
     * Registers with surname Tester and gender FEMALE, then verifies the address so that an email
     * login works.
     */
    private void verifiedUser(String firstName, String email, String password) throws IOException {
        component().anonymousUserService().registerUser("FEMALE", email, password, firstName, "Tester")
                .toBlocking().first();
        openVerificationLink(email);
    }

    private void logIn(String email, String password) {
        device.type("email_form", email);
        device.type("password_form", password);
        device.tap("Log in");
    }

    /** Waits for the server's answer to show: a text of the screen it leads to. */
    private void await(String text) {
        // Allows up to 30 seconds and prints the screen if the text never shows.
        assertTrue(device.screen(), device.waitFor(text, 30000));
    }

    private void assertOn(Class<?> screen) {
        assertTrue(device.screen(), screen.isInstance(device.current()));
    }

    private String text(int resId) {
        return context().getString(resId);
    }

    /**
     * The Android accounts the app stored under its own type; a successful login leaves one here.
     */
    private Account[] accounts() {
        return AccountManager.get(context()).getAccountsByType(UserAccount.ACCOUNT_TYPE);
    }

    @Test
    public void logsInWithEmailAndRegistersTheDevice() throws IOException {
        verifiedUser("Anna", "anna@example.org", "Secret1!x");
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Log in");
        logIn("anna@example.org", "Secret1!x");

        // The ask-favour action on the home screen marks the end of a successful login.
        await(text(R.string.action_ask_favour));
        assertOn(HomeActivity.class);
        device.menu("home");
        assertNotNull(device.find("Anna Tester"));
        UserAccount user = UserManager.peekUserAccount();
        assertEquals(UserAccount.SIGNUP_METHOD_EMAIL, user.signUpMethod);
        // The stored Android account is named by the email address.
        assertEquals("anna@example.org", accounts()[0].name);
        // The server holds the phone: registering it again gives the id the app kept.
        String token = GoogleCloudMessaging.getInstance(context()).register("YOUR_GCM_SENDER_ID");
        assertEquals(component().registeredDeviceId().get(), component().authenticatedUserService()
                .registerDevice(user._id, Build.MODEL, token, "ANDROID").toBlocking().first()._id);
    }

    @Test
    public void loginAndPasswordResetShowTheirErrors() throws IOException {
        component().anonymousUserService().registerUser("MALE", "ben@example.org", "Secret1!x", "Ben", "Schulz")
                .toBlocking().first();
        verifiedUser("Anna", "anna@example.org", "Secret1!x");
        device.launch(LoginActivity.class, null);
        device.tap("Log in");
        // Both empty fields get their own error on a single tap.
        assertEquals(text(R.string.error_email_is_empty), ((TextView) device.findId("email_form")).getError().toString());
        assertEquals(text(R.string.error_password_is_empty), ((TextView) device.findId("password_form")).getError().toString());
        device.type("email_form", "anna@example");
        device.tap("Log in");
        assertEquals(text(R.string.error_email_is_not_valid), ((TextView) device.findId("email_form")).getError().toString());

        // A wrong password and an unverified address, Ben's here, each end in their own alert, and
        // neither stores any account.
        logIn("anna@example.org", "wrong");
        await(text(R.string.error_authentication_failed_message));
        device.tap("OK");
        logIn("ben@example.org", "Secret1!x");
        await(text(R.string.error_email_has_not_been_verified_message));
        device.tap("OK");
        assertNull(UserManager.peekUserAccount());
        assertEquals(0, accounts().length);

        // A reset with a malformed address shows the invalid-email alert after the confirmation.
        device.type("email_form", "anna@example");
        device.tap("Forgot password?");
        device.tap("OK");
        assertNotNull(device.find(text(R.string.error_email_is_not_valid)));
        device.tap("OK");
        device.type("email_form", "nobody@example.org");
        device.tap("Forgot password?");
        device.tap("OK");
        // The server refuses an unknown address, so no reset mail is added.
        await("No account with this email address");
        assertEquals(2, server.mails().size()); // the two verification mails only
    }

    @Test
    public void resetsAForgottenPassword() throws IOException {
        // Marks the contest page as seen so it does not cover the screens this test uses.
        component().contestShown().set(true); // seen on an earlier start
        verifiedUser("Anna", "anna@example.org", "Secret1!x");
        device.launch(LoginActivity.class, null);
        device.type("email_form", "anna@example.org");
        device.tap("Forgot password?");
        device.tap("OK");
        await(text(R.string.password_sent));
        device.tap("OK");

        // Mail 0 is the verification mail, so the reset mail is at index 1; the new password is
        // the run of non-space characters after the prefix.
        Matcher mail = Pattern.compile("new password is: (\\S+)").matcher(server.mails().get(1));
        assertTrue(mail.find());
        logIn("anna@example.org", mail.group(1));
        await(text(R.string.action_ask_favour));
        assertOn(HomeActivity.class);
    }

    @Test
    public void joinsWithFacebookAndGivesTheMissingEmail() {
        component().contestShown().set(true); // seen on an earlier start
        device.launch(JoinActivity.class, null);
        device.tap("Join with Facebook");
        device.facebookToken("fb-token:Anna Weber");
        device.tap("Accept");
        // The app asks for an email before it stores any account.
        await(text(R.string.user_email_form_message));
        assertOn(UserEmailFormActivity.class);
        assertNull(UserManager.peekUserAccount());
        device.type("email_form", "anna.fb@example");
        device.tap("Save");
        // This form also rejects a malformed address.
        assertEquals(text(R.string.error_email_is_not_valid), ((TextView) device.findId("email_form")).getError().toString());

        device.type("email_form", "anna.fb@example.org");
        device.facebookToken("fb-token:Anna Weber"); // the Facebook dialog, shown again by the new login
        device.tap("Save");
        await(text(R.string.action_ask_favour));
        assertOn(HomeActivity.class);
        // The account is stored as a Facebook signup with the typed email, and accepting the terms
        // earlier saved the consent.
        UserAccount user = UserManager.peekUserAccount();
        assertEquals(UserAccount.SIGNUP_METHOD_FB, user.signUpMethod);
        assertEquals("Anna", user.firstName);
        assertEquals("anna.fb@example.org", user.email);
        assertTrue(component().termsOfUseConsent().get());
    }

    @Test
    public void logsInWithTheChosenGoogleAccount() {
        component().contestShown().set(true); // seen on an earlier start
        // With two Google accounts on the phone, the later tap on one address chooses it.
        device.googleAccount("ben.schulz@gmail.example");
        device.googleAccount("carla.berg@gmail.example");
        device.launch(JoinActivity.class, null);
        device.tap("Join with Google+");
        device.tap("Accept");
        device.tap("carla.berg@gmail.example");

        await(text(R.string.action_ask_favour));
        assertOn(HomeActivity.class);
        UserAccount user = UserManager.peekUserAccount();
        assertEquals(UserAccount.SIGNUP_METHOD_GOOGLE_SIGNUP, user.signUpMethod);
        // The chosen account's address becomes the user's email and is stored on the Android
        // account as its Google+ login.
        assertEquals("carla.berg@gmail.example", user.email);
        assertEquals("Berg", user.surname);
        assertEquals("carla.berg@gmail.example", AccountManager.get(context())
                .getUserData(accounts()[0], UserAccount.ACCOUNT_GOOGLE_PLUS_LOGIN));
    }

    @Test
    public void googleLoginWithoutAnAccountOrWithARejectedTokenShowsAnAlert() {
        component().termsOfUseConsent().set(true);
        device.launch(LoginActivity.class, null);
        device.tap("Log in with Google+");
        // With no Google account on the phone, the app shows an alert instead of logging in.
        assertNotNull(device.find(text(R.string.login_no_google_account)));
        device.tap("OK");

        device.googleAccount("carla"); // no address: the server rejects its tokens, the fresh one too
        device.tap("Log in with Google+");
        await(text(R.string.error_network_error_message));
        // The failed Google login stores neither a user nor an Android account.
        assertNull(UserManager.peekUserAccount());
        assertEquals(0, accounts().length);
    }

    @Test
    public void sendsToLoginAndOnToTheScreenThatNeedsIt() throws IOException {
        verifiedUser("Anna", "anna@example.org", "Secret1!x");
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page
        device.menu("home");
        // Signed out, New favour sends the user to login first.
        device.tap("New favour");
        assertOn(LoginActivity.class);
        logIn("anna@example.org", "Secret1!x");

        // After the login the app goes on to the create screen instead of home, with Anna signed
        // in.
        await(text(R.string.favour_type_request));
        assertOn(FavourCreateActivity.class);
        assertEquals("Anna", UserManager.peekUserAccount().firstName);
    }
}
