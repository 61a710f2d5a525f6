/*
 * Tests the "My favours" screen: its Published, Replied and Deleted tabs, and the status or rating
 * line of each row. Data is seeded through the authenticated API while the signed-in account
 * switches between two users, so each user posts, replies, accepts, finishes and rates in their
 * own role. The tests keep the order reply, accept, mark done, then rate. The screen is opened
 * through the shared helpers, and later server changes are picked up by pulling to refresh.
 */
package kx.domeafavour.app.ui.favours.list;

import android.view.View;
import android.widget.RatingBar;

import java.io.IOException;
import java.util.Arrays;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.login.UserManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.PASSWORD;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.asks;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.open;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.topicsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone draws: a pull's spinner moves on
public class MyFavoursListFragmentTest extends AppTestCase {

    /**
     * This service acts as whichever account is signed in now, so after switchTo its calls act as
     * that user.
     */
    private DMAFAuthenticatedUserService api() {
        return component().authenticatedUserService();
    }

    /** The phone's user signs in again as this (existing) user. */
    private void switchTo(LoginResponse user) {
        // Logs in through the anonymous service with the shared password and stores the response
        // as the device account. Settling the device lets the app see the switch.
        UserManager.addAccount(component().anonymousUserService().loginUser(user.email, PASSWORD).toBlocking().first(),
                PASSWORD, context(), null);
        device.settle();
    }

    /** The one reply to this favour, accepted by its owner (the phone's user). */
    private String acceptsTheReplyTo(String favour) {
        // Only the first reply listed is taken; each test gives exactly one reply before
        // accepting.
        String reply = api().listFavourReplies(favour).toBlocking().first().get(0)._id;
        api().changeReplyStatus(reply, "ACCEPTED").toBlocking().first();
        return reply;
    }

    private RatingBar ratingOf(String topic) {
        // The rating bar lives two levels up from the topic's text view.
        return (RatingBar) ((View) device.find(topic).getParent().getParent()).findViewById(R.id.favourRating);
    }

    @Test
    public void listsWhatIPublishedRepliedToAndDeleted() throws IOException {
        signIn("Ben", "ben@example.org", PASSWORD);
        String move = asks(component(), "Help me move", 52.53, 13.405, 4);
        asks(component(), "Paint my fence", 52.54, 13.405, 4);
        LoginResponse anna = signIn("Anna", "anna@example.org", PASSWORD);
        // The second user posts 51 favours, so Published needs a second page; the one deleted
        // below goes to Deleted.
        for (int i = 1; i <= 51; i++) {
            asks(component(), "Walk " + i, 52.52, 13.405 + 0.01 * i, 4);
        }
        String homework = asks(component(), "German homework", 52.52, 13.40, 4);
        api().deleteFavour(homework).toBlocking().first();
        api().sendFavourReply(move, anna._id, "I can help").toBlocking().first();

        open(device, "My favours");
        // Newest first puts the last non-deleted favour posted at the top.
        assertEquals("Walk 51", topicsShown(device.current()).get(0)); // newest first
        device.scroll(); // to the 50th: the next page loads
        device.scroll();
        assertEquals(51, topicsShown(device.current()).size());
        device.tap("Walk 1");
        assertTrue(device.screen().contains("Walk 1"));
        device.back();
        device.tap("Replied");
        // Replied holds only the favour this user replied to, not those they posted.
        assertEquals(Arrays.asList("Help me move"), topicsShown(device.current()));
        device.tap("Deleted");
        assertEquals(Arrays.asList("German homework"), topicsShown(device.current()));
    }

    @Test
    public void showsTheStatusOrRatingOfMyFavoursAndReplies() throws IOException {
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);
        String move = asks(component(), "Help me move", 52.53, 13.405, 4);
        LoginResponse anna = signIn("Anna", "anna@example.org", PASSWORD);
        String walk = asks(component(), "Walk my dog", 52.52, 13.41, 4);
        // This favour is ended straight away, so its row reads "Closed".
        api().updateFavourStatus(asks(component(), "Fence", 52.52, 13.42, 4), "ENDED").toBlocking().first();
        api().sendFavourReply(move, anna._id, "I can help").toBlocking().first();
        switchTo(ben);
        api().sendFavourReply(walk, ben._id, "Me too").toBlocking().first();
        String annasReply = acceptsTheReplyTo(move);
        api().updateFavourStatus(move, "DONE").toBlocking().first();
        // The first user rates the accepted reply with 4 stars.
        api().rateReply(annasReply, 4, "Thanks").toBlocking().first();
        switchTo(anna);
        String bensReply = acceptsTheReplyTo(walk);
        api().updateFavourStatus(walk, "DONE").toBlocking().first();

        open(device, "My favours");
        // Both published favours show a status. The finished one adds "Not rated yet" because its
        // helper has not rated it.
        assertTrue(device.screen(), device.screen().contains("  Fence\n\n  Closed\n  Walk my dog\n\n  Done / Not rated yet\n"));
        device.tap("Replied");
        assertTrue(device.screen().contains("  Help me move\n\n  Not rated yet\n"));
        // The 4-star rating given to this reply stays hidden here. It shows only after the pull
        // below, once this user has rated the favour too.
        assertEquals(View.GONE, ratingOf("Help me move").getVisibility());

        switchTo(ben);
        api().rateFavour(walk, 5, "Great").toBlocking().first();
        switchTo(anna);
        api().rateReply(bensReply, 3, "Thanks").toBlocking().first();
        api().rateFavour(move, 5, "Great").toBlocking().first();
        device.pull();
        assertEquals(View.VISIBLE, ratingOf("Help me move").getVisibility());
        assertEquals(4, ratingOf("Help me move").getRating(), 0);
        switchTo(ben);
        String lawn = asks(component(), "Mow the lawn", 52.52, 13.43, 4);
        switchTo(anna);
        api().sendFavourReply(lawn, anna._id, "On Sunday").toBlocking().first();
        device.pull(); // its row, not accepted, has no rating: none is left from the row's last favour
        assertEquals(View.GONE, ratingOf("Mow the lawn").getVisibility());
        device.tap("Published");
        device.pull();
        // After the helper's 5-star rating, the row shows the bar and drops "Not rated yet".
        assertEquals(View.VISIBLE, ratingOf("Walk my dog").getVisibility());
        assertEquals(5, ratingOf("Walk my dog").getRating(), 0);
        assertTrue(device.screen().contains("  Walk my dog\n\n  Done\n"));
    }
}
