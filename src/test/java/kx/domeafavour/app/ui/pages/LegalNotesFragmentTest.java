/*
 * Tests the legal notes page and the consent it guards. A signed-in user sees the terms and
 * privacy texts with no Accept button and can deactivate the account; Cancel keeps it, and
 * confirming removes it locally and on the server. Joining or logging in while signed out shows
 * the consent first. Decline returns to joining and leaves termsOfUseConsent false, while Accept
 * stores true and returns to the Google+ login.
 */
package kx.domeafavour.app.ui.pages;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.login.JoinActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LegalNotesFragmentTest extends AppTestCase {

    @Test
    public void showsThePagesAndDeactivatesMyAccount() throws IOException {
        signIn("Anna", "anna@example.org", "secret123");
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Legal notes");
        assertTrue(device.screen().contains("By using this app you agree to these terms."));
        assertTrue(device.screen().contains("Your location is used to show favours near you."));
        // A signed-in user has already agreed, so this variant of the page asks for nothing.
        assertNull(device.find("Accept"));

        device.tap("Deactivate account");
        device.tap("Cancel");
        assertNotNull(UserManager.peekUserAccount());
        device.tap("Deactivate account");
        device.tap("Yes, I am sure");
        assertNull(UserManager.peekUserAccount());
        // loginUser must throw here; reaching fail means the server still lets Anna in. Code 1 is
        // the server's failed-authentication code (see ErrorHandlerHelperTest).
        try {
            component().anonymousUserService().loginUser("anna@example.org", "secret123").toBlocking().first();
            fail("the account is still active");
        } catch (DMAFError e) {
            assertEquals(1, e.getErrorResponse().code);
        }
    }

    @Test
    public void consentIsDeclinedOrAcceptedBeforeJoiningOrLoggingIn() {
        device.launch(JoinActivity.class, null);
        device.tap("Join with email");
        assertNotNull(device.find("Please read and accept the terms of use and the privacy policy."));
        // The consent variant shown before joining has no account to deactivate.
        assertNull(device.find("Deactivate account"));
        device.tap("Decline");
        assertNotNull(device.find("Join with email"));

        device.launch(LoginActivity.class, null);
        device.tap("Log in with Google+");
        assertTrue(device.current() instanceof EULAActivity);
        device.tap("Decline");
        assertTrue(device.current() instanceof JoinActivity);
        assertFalse(component().termsOfUseConsent().get());

        device.launch(LoginActivity.class, null);
        device.tap("Log in with Google+");
        device.tap("Accept");
        assertTrue(component().termsOfUseConsent().get());
        assertTrue(device.current() instanceof LoginActivity);
        // The login activity still carries the Google+ marker in its intent, so the login chosen
        // before the consent is kept.
        assertTrue(IntentHelper.isLoginUsingGooglePlus(device.current().getIntent()));
    }
}
