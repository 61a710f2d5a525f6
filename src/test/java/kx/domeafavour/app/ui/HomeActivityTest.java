/*
 * Tests the home screen's navigation drawer and what a launch shows. Each test launches
 * HomeActivity through the device helper, deals with the contest page on first run, taps drawer
 * rows, and reads which fragment content() finds in the content frame. The signed-out test checks
 * which rows exist, and that the protected actions go through the login screen with a redirect.
 * The signed-in test first builds up a favour, a rating and a reply through the API so the drawer
 * has figures to show. The last test follows the contest flag and the rate prompt over repeated
 * launches.
 */
package kx.domeafavour.app.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity;
import kx.domeafavour.app.ui.favours.list.AllFavoursListFragment;
import kx.domeafavour.app.ui.favours.list.MyFavoursListFragment;
import kx.domeafavour.app.ui.favours.map.MapFragment;
import kx.domeafavour.app.ui.login.JoinActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.pages.LegalNotesFragment;
import kx.domeafavour.app.ui.ranking.AngelsRankingFragment;
import kx.domeafavour.app.ui.user.EditProfileFragment;
import kx.domeafavour.app.ui.user.UserProfileActivity;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends AppTestCase {
    /**
     * One password for every account these tests register.
     */
    private static final String PASSWORD = "Secret1!x";

    /**
     * Casts device.current() to HomeActivity, so this only works while the home screen is in
     * front; after another activity opens, the test goes back first.
     */
    private Fragment content() {
        return ((HomeActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the drawer and taps this row. */
    private void open(String row) {
        device.menu("home");
        device.tap(row);
    }

    @Test
    public void signedOutTheDrawerOffersJoinAndLoginAndEachRowOpensItsScreen() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        assertTrue(content() instanceof MapFragment);

        device.menu("home");
        // Rows a signed-out user must see; the row name is the assertion message, so a failure
        // names the missing row.
        for (String row : new String[]{"Join", "Log in", "Favours map", "Favours list", "New favour", "Contest",
                "Moments", "Angels ranking", "Legal notes", "About", "FAQ", "Contact us"}) {
            assertNotNull(row, device.find(row));
        }
        // Rows for signed-in users only, which must be absent here.
        for (String row : new String[]{"My favours", "Conversations", "Settings"}) {
            assertNull(row, device.find(row));
        }
        device.tap("Favours list");
        assertTrue(content() instanceof AllFavoursListFragment);
        open("Angels ranking");
        assertTrue(content() instanceof AngelsRankingFragment);
        open("Legal notes");
        assertTrue(content() instanceof LegalNotesFragment);
        open("Favours map");
        assertTrue(content() instanceof MapFragment);

        open("Join");
        assertTrue(device.current() instanceof JoinActivity);
        device.back();
        device.tap("Log in"); // the drawer is still open
        assertTrue(device.current() instanceof LoginActivity);
        device.back();
        device.tap("New favour"); // asks to log in first
        assertTrue(device.current() instanceof LoginActivity);
        // The login screen carries the favour form as its redirect intent, so a successful login
        // goes on to the form.
        assertEquals(FavourCreateActivity.class.getName(),
                IntentHelper.getRedirectIntent(device.current().getIntent()).getComponent().getClassName());

        // a conversations notification opened after logging out: the map, as there are no conversations
        device.launch(HomeActivity.class, IntentHelper.getConversationsListIntent(context()));
        assertTrue(content() instanceof MapFragment);
    }

    @Test
    public void signedInTheDrawerShowsTheUserAndTheirRowsAndOpensTheProfile() throws IOException {
        // The favour is created right after the first sign-in and is rated 4 and answered after
        // the second; the drawer later expects that rating and an unread count of 1.
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);
        DMAFAuthenticatedUserService api = component().authenticatedUserService();
        Favour sofa = api.createFavour("REQUEST", "Carry a sofa", "To the third floor", "2030-01-01T10:00Z",
                "2030-01-02T10:00Z", 1, 52.52, 13.41, "Berlin").toBlocking().first();
        LoginResponse anna = signIn("Anna", "anna@example.org", PASSWORD);
        api.rateFavour(sofa._id, 4, "Thanks").toBlocking().first();
        api.sendFavourReply(sofa._id, anna._id, "I can help").toBlocking().first();
        // Puts the first user's account on the phone with a fresh login so the home screen opens
        // signed in as that user; settle runs pending work before the launch.
        UserManager.addAccount(component().anonymousUserService().loginUser(ben.email, PASSWORD).toBlocking().first(),
                PASSWORD, context(), null);
        device.settle();

        device.launch(HomeActivity.class, null);
        device.back();
        device.menu("home");
        assertNull(device.find("Join"));
        // A delta of 0 demands exactly the rating given above.
        assertEquals(4, ((RatingBar) device.findId("rating")).getRating(), 0);
        // The counter is a sibling of the row's label, so the test goes up to the label's parent
        // and finds the counter inside it.
        View conversations = (View) device.find("Conversations").getParent();
        assertEquals("1", ((TextView) conversations.findViewById(R.id.navDrawCounterTextView)).getText().toString());
        device.tap("My favours");
        assertTrue(content() instanceof MyFavoursListFragment);
        open("Conversations");
        assertTrue(content() instanceof UserConversationsListFragment);
        open("Settings");
        assertTrue(content() instanceof EditProfileFragment);

        device.menu("home");
        // The user header opens that user's profile, checked through the user carried in the
        // intent.
        device.tapId("loggedUser");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals(ben._id, IntentHelper.getUser(device.current().getIntent())._id);
    }

    @Test
    public void contestOpensOnceTheRatePromptComesOnTheFourthStartAndTheIntentPicksTheScreen() {
        // A fresh install has the flag false; the first plain launch shows the contest page over
        // home and sets the flag when the page is closed.
        assertFalse(component().contestShown().get());
        device.launch(HomeActivity.class, null);
        assertTrue(device.current() instanceof ContestActivity);
        device.back();
        assertTrue(component().contestShown().get());

        // Home intents from IntentHelper pick the fragment, the all-favours list or the map; with
        // the flag set, no contest page comes first.
        device.launch(HomeActivity.class, IntentHelper.getHomeScreenAllFavoursListIntent(context(), null));
        assertTrue(device.current() instanceof HomeActivity);
        assertTrue(content() instanceof AllFavoursListFragment);
        device.launch(HomeActivity.class, IntentHelper.getHomeScreenMapIntent(context()));
        assertTrue(content() instanceof MapFragment);
        // Three launches so far and no prompt; the fourth plain launch below brings it up.
        assertNull(device.find("Rate this app"));

        device.launch(HomeActivity.class, null);
        assertNotNull(device.find("Rate this app"));
        // "No, Thanks" stops the prompt from coming back on the next launch, which opens on the
        // map.
        device.tap("No, Thanks");
        device.launch(HomeActivity.class, null);
        assertNull(device.find("Rate this app"));
        assertTrue(content() instanceof MapFragment);
    }
}
