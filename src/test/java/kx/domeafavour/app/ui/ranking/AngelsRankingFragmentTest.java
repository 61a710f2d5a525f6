/*
 * Tests the angels ranking reached from the home menu. Users are seeded through the API with
 * favours, locations and ratings, then the test reads the rows as screen() prints them. The
 * signed-in user's own row comes first, ahead of the full list. Signed out, the list pages on as
 * it is scrolled, and tapping a helper or opening the distance filter asks for a login that
 * returns to the chosen screen. The distance filter narrows the list to helpers within 2 km or 10
 * km, and Everywhere clears it.
 */
package kx.domeafavour.app.ui.ranking;

import android.content.Intent;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.user.UserProfileActivity;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AngelsRankingFragmentTest extends AppTestCase {

    /**
     * One password for every seeded user, so any of them can sign in again later.
     */
    private static final String PASSWORD = "secret123";

    private DMAFAuthenticatedUserService api() {
        return component().authenticatedUserService();
    }

    /** The phone's user now signs in, lives at this place and asks for a favour; answers its id. */
    private String asksForAFavour(String name, double lat, double lon) throws IOException {
        LoginResponse user = signIn(name, name.toLowerCase() + "@example.org", PASSWORD);
        api().updateUser(user._id, null, null, null, null, null, null, null, null, null, null, lat, lon, false)
                .toBlocking().first();
        return api().createFavour("REQUEST", "Help " + name, "Please", "2030-01-01T10:00Z", "2030-01-01T18:00Z",
                1, lat, lon, "Here").toBlocking().first()._id;
    }

    private void openRanking() {
        device.launch(HomeActivity.class, null);
        // The contest page appears only on first run, so back is pressed only when the launch did
        // not land on home.
        if (!(device.current() instanceof HomeActivity)) {
            device.back(); // the contest page, shown once on first run
        }
        device.menu("home");
        device.tap("Angels ranking");
    }

    /**
     * Builds the text screen() prints for one row, with each TextView on its own line indented by
     * two spaces. For example, row(1, "Ben Tester", 5) gives "  1\n  Ben Tester\n  Stars: 5\n".
     */
    private static String row(int rank, String name, int stars) {
        return "  " + rank + "\n  " + name + "\n  Stars: " + stars + "\n";
    }

    @Test
    public void ranksHelpersWithMyOwnRankFirstAndOpensAProfile() throws IOException {
        // Clara, signed in last, rates Ben's favour 5, and Dieter rates Clara's 3. That makes Ben
        // first and Clara second, with Dieter third at 0 stars. Dieter's own row is shown first.
        String bens = asksForAFavour("Ben", 52.5163, 13.3777);
        String claras = asksForAFavour("Clara", 48.1372, 11.5761);
        api().rateFavour(bens, 5, "Great").toBlocking().first();
        signIn("Dieter", "dieter@example.org", PASSWORD);
        api().rateFavour(claras, 3, "Thanks").toBlocking().first();

        openRanking();
        assertTrue(device.waitFor("Clara Tester", 5000));
        assertTrue(device.screen(), device.screen().contains(row(3, "Dieter Tester", 0)
                + row(1, "Ben Tester", 5) + row(2, "Clara Tester", 3)));
        device.tap("Ben Tester");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals("Ben Tester", device.current().getActionBar().getTitle());
    }

    @Test
    public void signedOutPagesOnAndAsksToLogInForAProfile() throws IOException {
        // Registers 41 verified helpers who all have 0 stars. The last ones are expected to appear
        // only after the list has loaded further pages.
        for (int i = 1; i <= 41; i++) {
            String email = "helper" + i + "@example.org";
            component().anonymousUserService().registerUser("MALE", email, PASSWORD, "Helper" + i, "Tester")
                    .toBlocking().first();
            openVerificationLink(email);
        }
        openRanking();
        assertTrue(device.waitFor("Helper1 Tester", 5000));
        // Scrolls at most five times and stops as soon as Helper41 is shown.
        for (int i = 0; i < 5 && device.find("Helper41 Tester") == null; i++) {
            device.scroll(); // to the last row shown: the next page loads
        }
        assertTrue(device.screen(), device.screen().contains(row(40, "Helper40 Tester", 0) + row(41, "Helper41 Tester", 0)));

        device.tap("Helper41 Tester");
        assertNotNull(device.find("Please log in"));
        device.tap("OK");
        assertTrue(device.current() instanceof LoginActivity);
        // The login intent carries the profile intent to open after logging in, together with the
        // tapped user.
        Intent redirect = IntentHelper.getRedirectIntent(device.current().getIntent());
        assertEquals(UserProfileActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("Helper41", IntentHelper.getUser(redirect).firstName);
    }

    @Test
    public void distanceNarrowsTheRankingAroundMyAddress() throws IOException {
        // Clara rates Ben 5 and Anna rates Clara 4. Within 2 km only Anna is left, ranked 1 in
        // both her own row and the list. Within 10 km Ben is 1 and Anna 2, and Everywhere brings
        // Clara back.
        String bens = asksForAFavour("Ben", 52.5163, 13.3777); // 2.5 km from Anna
        String claras = asksForAFavour("Clara", 48.1372, 11.5761); // Munich
        api().rateFavour(bens, 5, "Great").toBlocking().first();
        asksForAFavour("Anna", 52.5219, 13.4132);
        api().rateFavour(claras, 4, "Good").toBlocking().first();

        openRanking();
        assertTrue(device.waitFor("Clara Tester", 5000));
        assertTrue(device.screen().contains(row(3, "Anna Tester", 0) + row(1, "Ben Tester", 5)
                + row(2, "Clara Tester", 4) + row(3, "Anna Tester", 0)));
        device.menu("action_distance");
        assertTrue(device.current() instanceof DistanceActivity);
        assertTrue(device.screen().contains("Everywhere (on)"));
        device.tap("Within 2 km");
        device.back();
        // The choice is kept as text in the maxDistance preference, and Everywhere clears it to
        // null.
        assertEquals("2", component().maxDistance().get());
        assertTrue(device.waitFor("Anna Tester", 5000));
        assertTrue(device.screen().contains(row(1, "Anna Tester", 0) + row(1, "Anna Tester", 0)));
        assertFalse(device.screen().contains("Ben Tester"));

        device.menu("action_distance");
        device.tap("Within 10 km");
        device.back();
        assertEquals("10", component().maxDistance().get());
        assertTrue(device.waitFor("Ben Tester", 5000));
        assertTrue(device.screen().contains(row(2, "Anna Tester", 0) + row(1, "Ben Tester", 5) + row(2, "Anna Tester", 0)));
        assertFalse(device.screen().contains("Clara Tester"));

        device.menu("action_distance");
        device.tap("Everywhere");
        device.back();
        assertNull(component().maxDistance().get());
        assertTrue(device.waitFor("Clara Tester", 5000));
    }

    @Test
    public void distanceAsksForALoginOrAnAddressFirst() throws IOException {
        // While signed out, the filter sends the user to login with DistanceActivity as the screen
        // to open afterwards.
        openRanking();
        device.menu("action_distance");
        assertNotNull(device.find("Please log in"));
        device.tap("OK");
        assertTrue(device.current() instanceof LoginActivity);
        assertEquals(DistanceActivity.class.getName(),
                IntentHelper.getRedirectIntent(device.current().getIntent()).getComponent().getClassName());

        signIn("Anna", "anna@example.org", PASSWORD);
        openRanking();
        device.menu("action_distance");
        // Anna has no address yet, so OK takes her to the profile form, found by its postcode
        // field.
        assertNotNull(device.find("Address missing"));
        device.tap("OK");
        assertTrue(device.current() instanceof HomeActivity);
        assertNotNull(device.findId("postcode_form"));
    }
}
