/*
 * Tests signing out. From the home menu's logout item, Cancel keeps the stored account, while OK
 * removes it and brings back a fresh home screen offering Join. Through UserManager.logout after a
 * Facebook or Google sign-up, the social session ends as well. Each path checks both what
 * peekUserAccount reports and how many accounts of the app's type the AccountManager still holds.
 */
package kx.domeafavour.app.ui.login;

import android.accounts.AccountManager;
import android.app.Activity;

import com.facebook.AccessToken;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.user.UserAccount;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserManagerTest extends AppTestCase {

    /**
     * Counts the AccountManager entries of the app's own account type. Zero after a logout shows
     * the system entry itself is gone, which peekUserAccount alone does not prove.
     */
    private int accounts() {
        return AccountManager.get(context()).getAccountsByType(UserAccount.ACCOUNT_TYPE).length;
    }

    @Test
    public void logsOutFromTheHomeMenu() throws IOException {
        signIn("Anna", "anna@example.org", "Secret1!x");
        UserManager.updateUserAccount(null); // nothing to update with: the session stays
        assertNotNull(UserManager.peekUserAccount());
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("action_logout");
        device.tap("Cancel");
        assertNotNull(UserManager.peekUserAccount());

        device.menu("action_logout");
        device.tap("OK");
        // Waits up to 30 seconds because the account is removed in the background before home
        // comes back. On failure the assertion message is the whole screen text.
        assertTrue(device.screen(), device.waitFor("Ask for a favour", 30000)); // the progress gone
        assertTrue(device.current() instanceof HomeActivity);
        assertNull(UserManager.peekUserAccount());
        assertEquals(0, accounts());
        // With no user left, the home menu offers Join again.
        device.menu("home");
        assertNotNull(device.find("Join"));
    }

    /** The phone's AccountManager removes the account in the background, then the app starts home anew. */
    private void logOut() {
        Activity home = device.current();
        UserManager.logout(context());
        // Polls until the top activity is no longer the home captured before the logout, since the
        // app starts home anew. The 50-round bound keeps a logout that never restarts home from
        // hanging the test.
        for (int i = 0; i < 50 && device.current() == home; i++) {
            device.settle();
        }
        assertTrue(device.current() instanceof HomeActivity);
        assertNull(UserManager.peekUserAccount());
    }

    @Test
    public void loggingOutOfASocialAccountEndsItsSession() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page
        // The SDK needs a current token before the logout, so the null check afterwards shows the
        // logout cleared it.
        device.facebookToken("fb-token:Ben Schulz");
        UserManager.addAccount(component().anonymousUserService().signUpAsFacebookUser("fb-token:Ben Schulz")
                .toBlocking().first(), null, context(), null);
        logOut();
        assertNull(AccessToken.getCurrentAccessToken());

        device.googleAccount("carla@gmail.example");
        UserManager.addAccount(component().anonymousUserService().signUpAsGoogleUser("google-token:carla@gmail.example")
                .toBlocking().first(), null, context(), "carla@gmail.example");
        logOut();
        assertEquals(0, accounts());
    }
}
