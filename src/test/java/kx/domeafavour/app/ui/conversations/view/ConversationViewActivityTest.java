/*
 * Tests the single-conversation screen and provides the server helpers that other tests import.
 * as() sends a raw form request with a user's bearer token, which is what that user would do from
 * their own phone; asks and offers build on it to create a favour and a reply. Before each test,
 * two users are registered and verified, one asks for help, the other offers, and the owner sends
 * a follow-up, so the reply holds two messages. Each test then puts one account on the phone with
 * onThisPhone and opens the conversation, either through the drawer list or directly by intent.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.stubs.device.Device;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationViewActivityTest extends AppTestCase {

    /**
     * Shared through a static import with UserConversationsListFragmentTest; every account in both
     * tests uses it.
     */
    public static final String PASSWORD = "Secret123!";

    /** What a user does on their own phone: a call to the server with their token. */
    public static String as(LoginResponse who, String method, String path, String form) throws IOException {
        // Sends the form as the body with the given method to a path on the local test server. The
        // body is read before the status check so that it serves as the failure message when the
        // status is not 200.
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:8089/" + path)
                .header("Authorization", "Bearer " + who.accessToken)
                .method(method, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form))
                .build()).execute();
        String body = response.body().string();
        assertEquals(body, 200, response.code());
        return body;
    }

    /** Asks for help with this topic near Alexanderplatz. */
    public static Favour asks(LoginResponse owner, String topic) throws IOException {
        // Spaces in the topic become plus signs, the form encoding of a space; no other character
        // is encoded. The dates, count and place are fixed, and the JSON response is parsed as the
        // new Favour.
        return new Gson().fromJson(as(owner, "POST", "favours", "type=REQUEST&topic=" + topic.replace(' ', '+')
                + "&description=Third+floor&startDate=2030-01-01T10:00Z&endDate=2030-01-01T18:00Z"
                + "&numberOfParticipants=1&latitude=52.52&longitude=13.41&displayName=Alexanderplatz"), Favour.class);
    }

    public static Reply offers(LoginResponse helper, Favour favour, String message) throws IOException {
        // Posts the offer under the favour's replies with the helper's own id and parses the
        // response as a Reply.
        return new Gson().fromJson(as(helper, "POST", "favours/" + favour._id + "/replies",
                "userId=" + helper._id + "&message=" + message.replace(' ', '+')), Reply.class);
    }

    /**
     * The unread count the open drawer shows beside Conversations, once it reads as expected (the
     * account reloads in the background) or the wait is over.
     */
    public static String drawerCount(Device device, String expected) {
        String shown = null;
        // Up to 20 rounds, each settling and then reading the number on the line after the
        // Conversations row in the screen text; the pattern depends on the two-space indents and
        // newlines of that text. For example, "  Conversations\n  1\n" yields "1". The last value
        // seen is returned, or null if the number never appeared, so the caller's assertEquals
        // shows what was there.
        for (int i = 0; i < 20 && !expected.equals(shown); i++) {
            device.settle();
            Matcher count = Pattern.compile("  Conversations\n  (\\d+)\n").matcher(device.screen());
            shown = count.find() ? count.group(1) : null;
        }
        return shown;
    }

    private DMAFAuthenticatedUserService api;
    private LoginResponse anna, ben;
    private Reply reply;

    /** A user who joined on their own phone. */
    private LoginResponse user(String firstName, String email) throws IOException {
        component().anonymousUserService().registerUser("FEMALE", email, PASSWORD, firstName, "Tester")
                .toBlocking().first();
        openVerificationLink(email);
        return component().anonymousUserService().loginUser(email, PASSWORD).toBlocking().first();
    }

    /**
     * Adds the account to the phone's account store and settles, so the next launch is signed in
     * as this user.
     */
    private void onThisPhone(LoginResponse who) {
        UserManager.addAccount(who, PASSWORD, context(), null);
        device.settle();
    }

    /** Anna asks for help with a sofa, Ben offers it, Anna asks back. */
    @Before
    public void annaAsksBenOffers() throws IOException {
        api = component().authenticatedUserService();
        anna = user("Anna", "anna@example.org");
        ben = user("Ben", "ben@example.org");
        reply = offers(ben, asks(anna, "Carry a sofa"), "I can help");
        // %3F is the form encoding of a question mark, so the stored message reads "Saturday at
        // ten?", the text the tests wait for.
        as(anna, "POST", "replies/" + reply._id + "/messages", "userId=" + anna._id + "&message=Saturday+at+ten%3F");
    }

    /**
     * Waits for the list to load, then for the conversation's last message, before any test checks
     * the screen.
     */
    private void openFromConversationsList() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Conversations");
        assertTrue(device.waitFor("Carry a sofa", 10000));
        device.tap("Carry a sofa");
        assertTrue(device.waitFor("Saturday at ten?", 10000));
    }

    @Test
    public void opensAConversationAndMarksItRead() {
        onThisPhone(anna);
        openFromConversationsList();
        assertTrue(device.current() instanceof ConversationViewActivity);
        assertEquals("Ben Tester", device.current().getActionBar().getTitle());
        String screen = device.screen();
        // Messages are shown oldest first: the offer comes above the owner's follow-up.
        assertTrue(screen, screen.indexOf("I can help") < screen.indexOf("Saturday at ten?"));

        // Opening the conversation marks every message read on the server, and the drawer count
        // then falls to 0.
        assertTrue(api.getReplyDetails(reply._id).toBlocking().first().allMessagesRead);
        device.back();
        device.menu("home");
        assertEquals("0", drawerCount(device, "0"));
    }

    @Test
    public void sendsAMessage() {
        onThisPhone(anna);
        openFromConversationsList();
        device.tapId("sendBtn");
        // An empty message is refused with a prompt instead of being sent.
        assertNotNull(device.find("Please write a message first."));

        device.type("message_edit", "See you then");
        device.tapId("sendBtn");
        assertTrue(device.waitFor("See you then", 10000));
        // The field is cleared after sending. The server then holds three messages, newest at
        // index 0.
        assertEquals("", ((TextView) device.findId("message_edit")).getText().toString());
        Reply held = api.getReplyDetails(reply._id).toBlocking().first();
        assertEquals(3, held.messages.size());
        assertEquals("See you then", held.messages.get(0).message);
    }

    @Test
    public void ownerAcceptsTheOffer() {
        onThisPhone(anna);
        openFromConversationsList();
        // Only the owner can accept: a confirmation appears, the button hides, and the server
        // records the accepted status.
        device.tapId("acceptBtn");
        assertTrue(device.waitFor("You have accepted this offer.", 10000));
        assertEquals(View.GONE, device.findId("acceptBtn").getVisibility());
        assertEquals(Reply.STATUS_ACCEPTED, api.getReplyDetails(reply._id).toBlocking().first().status);
    }

    @Test
    public void reportsTheConversation() {
        onThisPhone(anna);
        openFromConversationsList();
        // clickMenuItem returns true when the activity handled the item; Cancel sends nothing, so
        // no thank-you text appears.
        assertTrue(shadowOf(device.current()).clickMenuItem(R.id.action_report_abuse)); // handled
        device.settle();
        assertNotNull(device.find("Report this to the moderators as abusive?"));
        device.tap("Cancel");
        assertNull(device.find("Thank you. The moderators have been told."));

        // The same report through the device's menu, confirmed this time.
        device.menu("action_report_abuse");
        device.tap("OK");
        assertTrue(device.waitFor("Thank you. The moderators have been told.", 10000));
    }

    @Test
    public void theHelperMayNotAcceptAndSeesTheOwnersAnswer() throws IOException {
        // As the helper, the accept button is hidden. The owner then changes the status on the
        // server, and each relaunch shows the matching status text.
        onThisPhone(ben);
        device.launch(ConversationViewActivity.class, IntentHelper.getConversationViewActivityIntent(context(), reply));
        assertTrue(device.waitFor("Saturday at ten?", 10000));
        assertEquals("Anna Tester", device.current().getActionBar().getTitle());
        assertEquals(View.GONE, device.findId("acceptBtn").getVisibility());

        as(anna, "PATCH", "replies/" + reply._id, "status=DECLINED");
        device.launch(ConversationViewActivity.class, IntentHelper.getConversationViewActivityIntent(context(), reply));
        assertTrue(device.waitFor("This offer has been declined.", 10000));
        as(anna, "PATCH", "replies/" + reply._id, "status=ACCEPTED");
        device.launch(ConversationViewActivity.class, IntentHelper.getConversationViewActivityIntent(context(), reply));
        assertTrue(device.waitFor("Your offer was accepted.", 10000));
        assertEquals(View.GONE, device.findId("acceptBtn").getVisibility());
    }

    @Test
    public void signedOutTheConversationAsksToLogInFirst() {
        // With no account on the phone, the conversation sends the user to login first, and
        // logging in there returns to the conversation.
        device.launch(ConversationViewActivity.class, IntentHelper.getConversationViewActivityIntent(context(), reply));
        assertEquals("LoginActivity", device.current().getClass().getSimpleName());
        device.type("email_form", "ben@example.org");
        device.type("password_form", PASSWORD);
        device.tapId("loginButton");
        assertTrue(device.waitFor("Saturday at ten?", 10000));
        assertTrue(device.current() instanceof ConversationViewActivity);
    }
}
