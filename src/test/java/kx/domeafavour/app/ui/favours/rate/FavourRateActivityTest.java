/*
 * Walks one favour through rating on both sides against the test server: Anna asks, Ben offers,
 * then Anna accepts the offer and ends the favour, and each rates the other from the favour
 * screen. onThisPhone switches the phone's account between the two raters. Each rating is checked
 * on screen and through the stored reply, user and favour from the API. The test ends by opening
 * the rate screen with no favour at all.
 */
package kx.domeafavour.app.ui.favours.rate;

import android.os.Bundle;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.login.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.PASSWORD;
import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.asks;
import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.offers;
import static kx.domeafavour.app.ui.favours.view.FavourViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FavourRateActivityTest extends AppTestCase {

    /**
     * Puts the given user's account on the phone with the shared test password and lets the app
     * finish reacting before the next step, so the API calls that follow run while this user is
     * the phone's account.
     */
    private void onThisPhone(LoginResponse who) {
        UserManager.addAccount(who, PASSWORD, context(), null);
        device.settle();
    }

    @Test
    public void ownerAndHelperRateEachOther() throws IOException {
        LoginResponse anna = signIn("Anna", "anna@example.org", PASSWORD);
        DMAFAuthenticatedUserService api = component().authenticatedUserService();
        Favour sofa = asks(component(), "Carry a sofa");
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);
        Reply reply = offers(api, ben, sofa, "I have a van");
        onThisPhone(anna);
        // Accepting and ending come after Anna is back on the phone, since both are the owner's
        // steps; the favour screen is then expected to offer Rate.
        api.changeReplyStatus(reply._id, "ACCEPTED").toBlocking().first();
        api.updateFavourStatus(sofa._id, "DONE").toBlocking().first();

        open(device, sofa);
        device.tap("Rate");
        assertTrue(device.current() instanceof FavourRateActivity);
        assertNotNull(device.find("Ben Tester"));
        // Sending with no stars only shows the prompt, and the next assertion checks that no rate
        // reached the server.
        device.menu("action_send");
        assertNotNull(device.find("Please give a rating."));
        assertNull(api.getReplyDetails(reply._id).toBlocking().first().rate);
        device.stars("userRating", 4);
        device.type("userComment", "Great help");
        device.menu("action_send");

        assertTrue(device.current() instanceof FavourViewActivity);
        assertNotNull(device.find("Great help"));
        // Ben had no stars before, so one rating of 4 leaves his collected stars at exactly 4.
        assertEquals(4, api.getReplyDetails(reply._id).toBlocking().first().rate.rate);
        assertEquals(4, api.getUser(ben._id).toBlocking().first().rating.overall.collectedStars);

        onThisPhone(ben);
        open(device, sofa);
        device.tap("Rate");
        assertNotNull(device.find("Anna Tester"));
        device.stars("userRating", 5);
        device.type("userComment", "Friendly");
        device.menu("action_send");

        // Reloaded from the server, the favour's first rate and Anna's overall rank both read 5,
        // the stars Ben gave.
        Favour rated = api.getFavour(sofa._id).toBlocking().first();
        assertEquals(5, rated.rates.get(0).rate);
        assertEquals(5, rated.owner.getOverallRank());
        assertNotNull(device.find("Friendly"));
        // Rated on both sides: nothing left to rate, nor to withdraw.
        assertNull(device.find("Rate"));
        assertNull(device.find("Withdraw my offer"));

        // opened without a favour: nothing to rate, send and leaving do nothing
        device.launch(FavourRateActivity.class, null);
        device.menu("action_send");
        assertTrue(device.current() instanceof FavourRateActivity);
        // A fresh instance with no intent is also taken through setup, pause, state saving and
        // stop, so each of those steps must cope without a favour.
        Robolectric.buildActivity(FavourRateActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
    }
}
