/*
 * Tests the favour screen for each role on it: a signed-out visitor, the owner and people offering
 * help. State is set up through the API and then read back from the screen and the server. The
 * other favour tests share the static helpers: asks creates a favour as the signed-in user, open
 * enters it through the deep-link screen as a shared post would, and offers posts a reply and
 * returns it. Before each test Anna owns the sofa favour and Ben is the last to sign in, and
 * onThisPhone swaps the phone's account when a test needs another role.
 */
package kx.domeafavour.app.ui.favours.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import com.facebook.FacebookActivity;

import java.io.IOException;
import java.util.Calendar;

import kx.domeafavour.app.AppComponent;
import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.ParseDeepLinkActivity;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity;
import kx.domeafavour.app.ui.favours.rate.FavourRateActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.stubs.device.Device;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavourViewActivityTest extends AppTestCase {

    /**
     * Used by every signed-in user in these tests, and by the other favour tests and onThisPhone.
     */
    public static final String PASSWORD = "Secret123!";

    /** The signed-in user asks for two people's help near Alexanderplatz, for the next three days. */
    public static Favour asks(AppComponent component, String topic) {
        Calendar end = Calendar.getInstance();
        // Sixty hours ahead, which the screen test expects to read as Time to help 3 days.
        end.add(Calendar.HOUR, 60);
        return component.authenticatedUserService().createFavour("REQUEST", topic, "Up to the third floor",
                DateUtil.getDate(Calendar.getInstance()), DateUtil.getDate(end), 2, 52.5219, 13.4132,
                "Alexanderplatz, 10178 Berlin, Germany").toBlocking().first();
    }

    /** Opens the favour from its shared post, as the post's deep link does. */
    public static void open(Device device, Favour favour) {
        // Puts the favour's deep-link URL into the deep_link_id parameter of a vnd.google.deeplink
        // URI and launches the parsing screen with it as an ACTION_VIEW intent.
        device.launch(ParseDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "vnd.google.deeplink://link/?deep_link_id=" + ParseDeepLinkActivity.getDeepLinkUrl(favour))));
    }

    /** The signed-in user offers help. */
    public static Reply offers(DMAFAuthenticatedUserService api, LoginResponse helper, Favour favour, String message) {
        api.sendFavourReply(favour._id, helper._id, message).toBlocking().first();
        // The send call's result is not used; the reply is found again by listing the favour's
        // replies and taking the first whose user id matches the helper's.
        for (Reply reply : api.listFavourReplies(favour._id).toBlocking().first()) {
            if (reply.user._id.equals(helper._id)) return reply;
        }
        // Reached only when no listed reply belongs to the helper.
        throw new AssertionError("no reply by " + helper.firstName);
    }

    private DMAFAuthenticatedUserService api;
    private LoginResponse anna, ben;
    private Favour sofa;

    /** Anna asks for help carrying a sofa; then Ben signs in on the phone. */
    @Before
    public void annaAsks() throws IOException {
        anna = signIn("Anna", "anna@example.org", PASSWORD);
        api = component().authenticatedUserService();
        sofa = asks(component(), "Carry a sofa");
        ben = signIn("Ben", "ben@example.org", PASSWORD);
    }

    private void onThisPhone(LoginResponse who) {
        UserManager.addAccount(who, PASSWORD, context(), null);
        device.settle();
    }

    private boolean shown(String text) {
        return device.find(text) != null;
    }

    private boolean menuShown(int id) {
        return shadowOf(device.current()).getOptionsMenu().findItem(id).isVisible();
    }

    /**
     * Leaves Anna on the phone after accepting, so the caller carries on as the owner.
     */
    private Reply benOffersAndAnnaAccepts() {
        Reply reply = offers(api, ben, sofa, "I have a van");
        onThisPhone(anna);
        api.changeReplyStatus(reply._id, "ACCEPTED").toBlocking().first();
        return reply;
    }

    @Test
    public void opensAFavourFromItsSharedPost() {
        open(device, sofa);
        assertTrue(device.current() instanceof FavourViewActivity);
        String screen = device.screen();
        // Each text is checked on its own, so a failure names the missing text and prints the
        // whole screen.
        for (String text : new String[]{"Carry a sofa", "Up to the third floor", "Anna Tester", "Offer help",
                "Time to help 3 days", "0.6 km away\nAlexanderplatz, 10178 Berlin, Germany"}) {
            assertTrue(text + " on\n" + screen, screen.contains(text));
        }
        // Opening the favour, here as Ben, leaves it marked read on the server.
        assertTrue(api.getFavour(sofa._id).toBlocking().first().isRead);
    }

    @Test
    public void showsEachUserTheirRepliesAndActions() throws IOException {
        offers(api, ben, sofa, "I have a van");
        offers(api, signIn("Cara", "cara@example.org", PASSWORD), sofa, "Happy to help");
        // Cara signed in last, so she is the viewer: she sees her own reply but not Ben's, and
        // none of the owner's controls.
        open(device, sofa);
        assertTrue(shown("Cara Tester") && shown("Offer help"));
        assertFalse(shown("Ben Tester") || shown("Done!") || menuShown(R.id.action_edit));
        // Having already replied, she is taken to her conversation instead of the reply form.
        device.tap("Offer help");
        assertTrue(device.current() instanceof ConversationViewActivity);

        onThisPhone(anna);
        open(device, sofa);
        // As owner, Anna sees every reply, the end and withdraw buttons, the edit action and an
        // enabled accept mark.
        assertTrue(shown("Ben Tester") && shown("Cara Tester") && shown("Done!") && shown("Withdraw favour"));
        assertTrue(menuShown(R.id.action_edit) && device.findId("replyerAcceptMark").isEnabled());
        // Ended elsewhere (on her other phone): a reload offers what an ended favour allows.
        api.updateFavourStatus(sofa._id, "DONE").toBlocking().first();
        device.menu("action_refresh");
        // After the refresh the favour is ended, so Republish replaces Done!, Withdraw favour and
        // editing.
        assertTrue(shown("Republish"));
        assertFalse(shown("Done!") || shown("Withdraw favour") || menuShown(R.id.action_edit));
    }

    @Test
    public void signedOutOpensAnEndedFavourAndMustSignInToHelp() {
        onThisPhone(anna);
        Favour plants = asks(component(), "Water my plants");
        api.updateFavourStatus(sofa._id, "DONE").toBlocking().first();
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        UserManager.logout(context()); // what Log out in the settings does; the app goes home
        device.settle();
        // The logout must leave no stored account, or the rest of the test would run as a
        // signed-in user.
        assertNull(UserManager.peekUserAccount());

        open(device, sofa);
        assertTrue(device.screen(), shown("Carry a sofa") && shown("Anna Tester"));
        // Signed out, an ended favour shows its content but offers no help, republish or report
        // action.
        assertFalse(shown("Offer help") || shown("Republish") || menuShown(R.id.action_report_abuse));
        open(device, plants);
        // The plants favour is still open, so Offer help shows but sends the visitor to login
        // first.
        device.tap("Offer help");
        assertTrue(device.current() instanceof LoginActivity);
    }

    @Test
    public void ownerAcceptsAReply() {
        Reply reply = offers(api, ben, sofa, "I have a van");
        onThisPhone(anna);
        open(device, sofa);
        device.tapId("replyerAcceptMark");
        // Cancel in the confirmation leaves the reply's status untouched on the server.
        device.tap("Cancel");
        assertEquals("CREATED", api.getReplyDetails(reply._id).toBlocking().first().status);
        device.tapId("replyerAcceptMark");
        assertTrue(shown("Are you sure?"));
        device.tap("OK");

        assertEquals("ACCEPTED", api.getReplyDetails(reply._id).toBlocking().first().status);
        CheckBox mark = (CheckBox) device.findId("replyerAcceptMark");
        // Once accepted, the mark stays checked and can no longer be changed, and the Rate and
        // Helper labels appear.
        assertTrue(mark.isChecked() && !mark.isEnabled());
        assertTrue(shown("Rate") && shown("Helper"));
    }

    @Test
    public void replierWithdrawsTheOfferAndOwnerTheFavour() {
        Reply reply = benOffersAndAnnaAccepts();
        onThisPhone(ben);
        open(device, sofa);
        device.tap("Withdraw my offer");
        device.tap("OK");
        assertEquals("WITHDRAWN", api.getReplyDetails(reply._id).toBlocking().first().status);
        // With his offer withdrawn, Ben can offer help again.
        assertTrue(shown("Offer help"));

        onThisPhone(anna);
        open(device, sofa);
        // Kept before withdrawing so it can be checked as destroyed after the screen closes.
        FavourViewActivity screen = (FavourViewActivity) device.current();
        device.tap("Withdraw favour");
        device.tap("OK");
        // Withdrawing the favour sets its deleted flag on the server.
        assertTrue(api.getFavour(sofa._id).toBlocking().first().deleted);
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void ownerEndsTheFavourAndGoesOnToRate() {
        benOffersAndAnnaAccepts();
        open(device, sofa);
        device.tap("Done!");
        device.tap("OK");
        assertEquals("DONE", api.getFavour(sofa._id).toBlocking().first().status);
        // Ending the favour goes straight on to rating the accepted helper.
        assertTrue(device.current() instanceof FavourRateActivity);
        assertTrue(shown("Ben Tester"));
    }

    @Test
    public void reportsAbuse() {
        open(device, sofa);
        device.menu("action_report_abuse");
        // Reporting asks for confirmation first and thanks the user afterwards.
        assertTrue(shown("Report this to the moderators as abusive?"));
        device.tap("OK");
        assertTrue(shown("Thank you. The moderators have been told."));
    }

    @Test
    public void sharesOnGooglePlusAndFacebook() {
        open(device, sofa);
        device.tap("Share on Google+");
        // The Google+ share is the last intent sent outside the app; its content URL is the
        // snippet page and its deep-link id is the favour's own URL.
        Intent share = device.startedElsewhere().get(device.startedElsewhere().size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://app.example/favours/" + sofa._id + "/snippet",
                share.getStringExtra("com.google.android.apps.plus.CONTENT_URL"));
        assertEquals("https://app.example/favours/" + sofa._id,
                share.getStringExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"));

        // The SDK's share dialog, which can't reach Facebook here, opens with the favour's link.
        device.tap("Share on Facebook");
        assertTrue(device.current() instanceof FacebookActivity);
        // The dialog's arguments carry the same snippet URL as the Google+ share.
        Bundle args = device.current().getIntent().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("https://app.example/favours/" + sofa._id + "/snippet", args.getBundle("params").getString("link"));
    }
}
