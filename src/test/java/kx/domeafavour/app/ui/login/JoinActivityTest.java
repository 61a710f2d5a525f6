/*
 * Tests joining by email. The first test follows the full path from the drawer through the terms,
 * the form and registration to a verified login. Registration alone does not allow a login, so the
 * test opens the verification link sent by mail before the login succeeds. The second test
 * exercises the form's checks and the password strength bar on their own, and counts the server's
 * mails to show which registration attempts reached it.
 */
package kx.domeafavour.app.ui.login;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.exception.DMAFError;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JoinActivityTest extends AppTestCase {

    /**
     * Returns the field's error as a String, or null when it has none, so it compares equal to the
     * expected strings.
     */
    private CharSequence error(String id) {
        CharSequence error = ((TextView) device.findId(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Current value of the strength bar; these tests expect 0, 25, 50 or 100.
     */
    private int strength() {
        return ((ProgressBar) device.findId("password_strength")).getProgress();
    }

    @Test
    public void signsUpWithEmailFromTheDrawer() throws IOException {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Join");
        device.tap("Join with email");
        device.tap("Accept");
        // Accepting the terms stores the consent before the form is filled in.
        assertTrue(component().termsOfUseConsent().get());
        device.tapId("radioFemale");
        device.type("first_name_form", "Anna");
        device.type("last_name_form", "Weber");
        device.type("email_form", "anna@example.org");
        device.type("password_form", "Secret1!x");
        device.type("password_repeat_form", "Secret1!x");
        device.tap("Register");
        assertTrue(device.screen(), device.waitFor(context().getString(R.string.success_registration_message), 30000));
        device.tap("OK");
        assertTrue(device.current() instanceof HomeActivity);

        try {
            component().anonymousUserService().loginUser("anna@example.org", "Secret1!x").toBlocking().first();
            fail("logged in before the address was verified");
        } catch (DMAFError e) {
            assertEquals(2, e.getErrorResponse().code);
        }
        // Opening the mailed link verifies the address, after which the same login returns the
        // registered names and the gender chosen with the radio button.
        openVerificationLink("anna@example.org");
        LoginResponse user = component().anonymousUserService().loginUser("anna@example.org", "Secret1!x")
                .toBlocking().first();
        assertEquals("Anna", user.firstName);
        assertEquals("Weber", user.surname);
        assertEquals("FEMALE", user.gender);
    }

    @Test
    public void formRulesShowTheirErrorsAndTheStrengthBarFollowsThePassword() {
        component().anonymousUserService().registerUser("MALE", "taken@example.org", "Secret1!x", "Ben", "Schulz")
                .toBlocking().first();
        device.launch(JoinActivity.class, null);
        device.tap("Join with email");
        device.tap("Accept");
        // Registering with empty fields marks both required fields.
        device.tap("Register");
        assertEquals(context().getString(R.string.error_email_is_empty), error("email_form"));
        assertEquals(context().getString(R.string.error_password_is_empty), error("password_form"));

        device.type("email_form", "anna@example");
        device.type("password_form", "abc");
        assertEquals(0, strength());
        device.tap("Register");
        assertEquals(context().getString(R.string.error_email_is_not_valid), error("email_form"));
        // Both fields are checked on the same tap: a malformed address and a password under 8
        // characters.
        assertEquals("The password must have at least 8 characters.", error("password_form"));

        device.type("password_form", "abcdefgh");
        // Eight lower-case letters give 25; a digit in place of one letter gives 50; upper case,
        // lower case, a digit and a symbol together give 100.
        assertEquals(25, strength());
        device.tap("Register");
        assertEquals(context().getString(R.string.error_password_repeat_empty), error("password_repeat_form"));
        // A repeat that differs by one letter counts as a mismatch.
        device.type("password_repeat_form", "abcdefgi");
        device.tap("Register");
        assertEquals(context().getString(R.string.error_passwords_not_same), error("password_repeat_form"));

        device.type("email_form", "taken@example.org");
        device.type("password_form", "abcdefg1");
        assertEquals(50, strength());
        device.type("password_form", "ABCDEF12"); // a second digit is no lower-case letter
        assertEquals(50, strength());
        device.type("password_form", "Abcdef1!");
        assertEquals(100, strength());
        device.type("password_repeat_form", "Abcdef1!");
        device.tap("Register"); // no gender chosen: nothing is sent
        assertEquals(1, server.mails().size());
        device.tapId("radioMale");
        device.tap("Register");
        // The server refuses the duplicate address, and no further mail is sent.
        assertTrue(device.screen(), device.waitFor("This email address is already registered", 30000));
        assertEquals(1, server.mails().size());
    }
}
