/*
 * Checks offering help on a favour from the helper's side. The send action stays hidden until the
 * reply has non-blank text, and the counter counts down as the user types. Sending lands on the
 * success screen, with the reply stored on the server under the helper. Opening the same favour
 * again then leads into the existing conversation instead of a new offer.
 */
package kx.domeafavour.app.ui.favours.reply;

import java.io.IOException;
import java.util.List;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity;

import org.junit.Test;

import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.PASSWORD;
import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.asks;
import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavourReplyActivityTest extends AppTestCase {

    /**
     * Reads the send item's visibility from the current activity's options menu through the
     * Robolectric shadow.
     */
    private boolean sendShown() {
        return shadowOf(device.current()).getOptionsMenu().findItem(R.id.action_send).isVisible();
    }

    @Test
    public void offersHelpThenReopensTheConversation() throws IOException {
        signIn("Anna", "anna@example.org", PASSWORD);
        Favour sofa = asks(component(), "Carry a sofa");
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);

        open(device, sofa);
        device.tap("Offer help");
        assertTrue(device.current() instanceof FavourReplyActivity);
        assertFalse(sendShown());
        // Spaces alone count as empty, so send stays hidden.
        device.type("replyET", "   ");
        assertFalse(sendShown());
        device.type("replyET", "I have a van");
        // Twelve characters typed leave 188, so the reply limit is 200.
        assertNotNull(device.find("188 characters left"));
        device.menu("action_send");

        assertTrue(device.current() instanceof FavourSuccessActivity);
        assertNotNull(device.find("Your message has been sent."));
        List<Reply> replies = component().authenticatedUserService().listFavourReplies(sofa._id).toBlocking().first();
        assertEquals(1, replies.size());
        assertEquals(ben._id, replies.get(0).user._id);
        assertEquals("I have a van", replies.get(0).messages.get(0).message);

        // Ben has already replied, so Offer help now opens his conversation rather than the reply
        // form.
        device.tap("See the favour");
        device.tap("Offer help");
        assertTrue(device.current() instanceof ConversationViewActivity);
    }
}
