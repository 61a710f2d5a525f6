/*
 * Robolectric tests of how the app reacts to push intents delivered to the device. The setup
 * registers two verified users; the first asks for a favour and the second replies with an offer.
 * Each test signs one of them in on the phone and feeds hand-built intents whose extras mimic the
 * server's push. The tests check three things. A new-message push refreshes the open conversation,
 * the list and the drawer's unread count. Malformed or unrelated pushes leave the count alone. A
 * favour-ended push reloads only the screen showing that favour.
 */
package kx.domeafavour.app.gcm;

import android.content.Intent;

import com.google.gson.Gson;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;

import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.PASSWORD;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.as;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.asks;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.drawerCount;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.offers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GcmIntentServiceTest extends AppTestCase {

    private LoginResponse anna, ben;
    private Favour sofa;
    private Reply reply;

    /** A user who joined on their own phone. */
    private LoginResponse user(String firstName, String email) throws IOException {
        // Uses the shared test password so onThisPhone can later log in as the same user.
        component().anonymousUserService().registerUser("MALE", email, PASSWORD, firstName, "Tester")
                .toBlocking().first();
        openVerificationLink(email);
        // Logs in on the server only. The phone gets no account until onThisPhone adds one.
        return component().anonymousUserService().loginUser(email, PASSWORD).toBlocking().first();
    }

    private void onThisPhone(String email) {
        UserManager.addAccount(component().anonymousUserService().loginUser(email, PASSWORD).toBlocking().first(),
                PASSWORD, context(), null);
        device.settle();
    }

    /** Anna asks for help with a sofa and Ben offers it. */
    @Before
    public void annaAsksBenOffers() throws IOException {
        anna = user("Anna", "anna@example.org");
        ben = user("Ben", "ben@example.org");
        sofa = asks(anna, "Carry a sofa");
        reply = offers(ben, sofa, "I can help");
    }

    private void benWrites(String message) throws IOException {
        // Spaces become + for the form-encoded body.
        as(ben, "POST", "replies/" + reply._id + "/messages", "userId=" + ben._id + "&message=" + message.replace(' ', '+'));
    }

    /** The push the server sends Anna about Ben's message. */
    private Intent newMessage(String receiver) {
        Gson gson = new Gson();
        // Each extra is JSON. The receiver extra carries the unread conversation ids, and the
        // drawer count follows how many there are.
        return push("NEW_MESSAGE", reply._id)
                .putExtra("reply", gson.toJson(reply))
                .putExtra("favour", gson.toJson(sofa))
                .putExtra("sender", gson.toJson(ben))
                .putExtra("receiver", receiver);
    }

    private Intent push(String type, String id) {
        return new Intent()
                .putExtra("type", type)
                .putExtra("id", id)
                .putExtra("message", "{\"description\":\"Something new\"}");
    }

    private void openConversations() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Conversations");
    }

    @Test
    public void aPushReloadsTheOpenConversationTheListAndTheCount() throws IOException {
        onThisPhone("anna@example.org");
        openConversations();
        device.tap("Carry a sofa");
        benWrites("Still need me?");
        device.push(newMessage("{\"unreadConversations\":[\"" + reply._id + "\"]}"));
        assertTrue(device.waitFor("Still need me?", 10000));

        device.back();
        assertTrue(device.waitFor("Carry a sofa", 10000));
        // Before the second push, the list shows no New badge.
        assertNull(device.find("New"));
        benWrites("Hello?");
        device.push(newMessage("{\"unreadConversations\":[\"" + reply._id + "\"]}"));
        assertTrue(device.waitFor("New", 10000));
        device.menu("home");
        // One unread id in the push gives a drawer count of one.
        assertEquals("1", drawerCount(device, "1"));
    }

    @Test
    public void pushesTheAppDoesNotActOn() throws IOException {
        onThisPhone("anna@example.org");
        openConversations();
        device.menu("home");
        assertEquals("1", drawerCount(device, "1"));
        String three = "{\"unreadConversations\":[\"a\",\"b\",\"c\"]}";

        // A deleted_messages type, a reply extra that isn't valid JSON and a receiver without the
        // unread list are each ignored. Only the well-formed push with two ids changes the count,
        // to 2.
        device.push(newMessage(three).putExtra("message_type", "deleted_messages"));
        assertEquals("1", drawerCount(device, "1"));
        device.push(newMessage(three).putExtra("reply", "{"));
        assertEquals("1", drawerCount(device, "1"));
        device.push(newMessage("{}"));
        assertEquals("1", drawerCount(device, "1"));
        device.push(newMessage("{\"unreadConversations\":[\"a\",\"b\"]}"));
        assertEquals("2", drawerCount(device, "2"));
    }

    @Test
    public void theFavourScreenReloadsWhenItsFavourEnds() throws IOException {
        onThisPhone("ben@example.org");
        device.launch(FavourViewActivity.class, IntentHelper.getFavourViewActivityIntent(context(), sofa));
        as(anna, "PATCH", "favours/" + sofa._id, "status=DONE");
        // A push for another favour's id leaves this screen unchanged, even though this favour has
        // already ended.
        device.push(push("FAVOUR_ENDED", "f999"));
        assertTrue(device.screen().contains("Time to help"));
        device.push(push("FAVOUR_ENDED", sofa._id));
        // The reload is asynchronous, so this settles the device up to 20 times and stops once the
        // text is gone.
        for (int i = 0; i < 20 && device.screen().contains("Time to help"); i++) {
            device.settle();
        }
        assertFalse(device.screen().contains("Time to help"));
    }
}
