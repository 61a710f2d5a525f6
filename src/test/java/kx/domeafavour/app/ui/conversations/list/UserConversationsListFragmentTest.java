/*
 * Tests the signed-in conversations list opened from the drawer. Users, favours and replies are
 * made directly on the server with the helpers imported from ConversationViewActivityTest. The
 * account under test is then put on the phone before home is launched. The tests check the order,
 * the unread styling, the empty-list text, and that scrolling to the end of the first 50 items
 * loads the next page.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.graphics.Typeface;
import android.view.View;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.DateUtil;

import org.junit.Test;

import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.PASSWORD;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.as;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.asks;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.drawerCount;
import static kx.domeafavour.app.ui.conversations.view.ConversationViewActivityTest.offers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserConversationsListFragmentTest extends AppTestCase {

    /** A user who joined on their own phone. */
    private LoginResponse user(String firstName, String email) throws IOException {
        // Registers through the anonymous service, opens the verification link from the mail, then
        // logs in; the tokens are returned, but the account is not added to the phone.
        component().anonymousUserService().registerUser("MALE", email, PASSWORD, firstName, "Tester")
                .toBlocking().first();
        openVerificationLink(email);
        return component().anonymousUserService().loginUser(email, PASSWORD).toBlocking().first();
    }

    private void openConversations() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Conversations");
    }

    /**
     * Climbs from the view showing the topic to its list row. The topic must be on screen and
     * inside a ConversationsListReplyItemView; otherwise the loop ends by calling getParent on
     * null.
     */
    private ConversationsListReplyItemView row(String topic) {
        View view = device.find(topic);
        while (!(view instanceof ConversationsListReplyItemView)) {
            view = (View) view.getParent();
        }
        return (ConversationsListReplyItemView) view;
    }

    @Test
    public void listsMyConversationsNewestFirst() throws IOException {
        LoginResponse anna = user("Anna", "anna@example.org");
        LoginResponse ben = user("Ben", "ben@example.org");
        Reply sofa = offers(ben, asks(anna, "Carry a sofa"), "I can help");
        Reply dog = offers(ben, asks(anna, "Walk the dog"), "I like dogs");
        // Marks the dog conversation read up to its first message's date, which leaves only the
        // sofa one unread, so the drawer count should be 1.
        as(anna, "PATCH", "replies/" + dog._id + "/asread", "lastMessageDate=" + dog.messages.get(0).created);
        UserManager.addAccount(component().anonymousUserService().loginUser("anna@example.org", PASSWORD)
                .toBlocking().first(), PASSWORD, context(), null);

        device.launch(HomeActivity.class, null);
        device.back();
        device.menu("home");
        // The account reloads in the background, so drawerCount waits for the count to become the
        // expected value.
        assertEquals("1", drawerCount(device, "1"));
        device.tap("Conversations");
        assertTrue(device.waitFor("Carry a sofa", 10000));
        String screen = device.screen();
        // The dog reply was made after the sofa one, so newest first puts its topic earlier in the
        // screen text.
        assertTrue(screen, screen.indexOf("Walk the dog") < screen.indexOf("Carry a sofa"));

        ConversationsListReplyItemView unread = row("Carry a sofa");
        assertEquals("Ben Tester", unread.replyerName.getText().toString());
        assertEquals(DateUtil.getDateTimeDisplayString(DateUtil.parseDateToCalendar(sofa.lastMessageDate)),
                unread.lastMessageDate.getText().toString());
        // Unread rows get a bold name and a visible new-message mark; read rows have no typeface
        // set and no mark.
        assertEquals(Typeface.BOLD, unread.replyerName.getTypeface().getStyle());
        assertEquals(View.VISIBLE, unread.newMessage.getVisibility());
        ConversationsListReplyItemView read = row("Walk the dog");
        assertNull(read.replyerName.getTypeface()); // the default, normal face
        assertEquals(View.GONE, read.newMessage.getVisibility());
    }

    @Test
    public void aNewUserHasNoMessagesYet() throws IOException {
        signIn("Cleo", "cleo@example.org", PASSWORD);
        openConversations();
        assertTrue(device.waitFor("No messages yet.", 10000));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws IOException {
        LoginResponse anna = user("Anna", "anna@example.org");
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);
        // 51 conversations, one more than the first page of 50, made from oldest to newest.
        for (int i = 1; i <= 51; i++) {
            Favour favour = asks(anna, "Favour " + i);
            offers(ben, favour, "I can help");
        }
        openConversations();
        // Favour 51 is the newest, so it is on the first page.
        assertTrue(device.waitFor("Favour 51", 10000));
        UserConversationsListFragment list = (UserConversationsListFragment)
                ((HomeActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(50, list.repliesListView.getItemCount());

        device.scroll();
        // Settles up to 20 times until the count moves off 50; the 51st item, at index 50, must
        // then be the oldest, Favour 1.
        for (int i = 0; i < 20 && list.repliesListView.getItemCount() == 50; i++) {
            device.settle();
        }
        assertEquals(51, list.repliesListView.getItemCount());
        assertEquals("Favour 1", list.repliesListView.getItem(50).favour.topic);
    }
}
