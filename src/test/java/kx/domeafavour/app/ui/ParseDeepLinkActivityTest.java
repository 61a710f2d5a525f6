/*
 * Tests how ParseDeepLinkActivity turns a shared link into a screen. Each test first creates a
 * favour through the signed-in API. It then either launches the activity with a link intent or
 * calls the static parseDeepLinkUrl directly, and checks the target component and the favour
 * carried in the result. The favour's own link leads to the favour view; every other link, and an
 * intent with no deep link id, leads home.
 */
package kx.domeafavour.app.ui;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ParseDeepLinkActivityTest extends AppTestCase {

    /** The intent a shared post's deep link opens the app with. */
    private static Intent deepLink(String deepLinkId) {
        // The shared link goes, URI-encoded, into the deep_link_id query parameter, which is where
        // the activity reads it from.
        return new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK",
                Uri.parse("vnd.google.deeplink://link/?deep_link_id=" + Uri.encode(deepLinkId)));
    }

    private Favour walkTheDog() throws IOException {
        signIn("Anna", "anna@example.org", "Secret1!x");
        return component().authenticatedUserService().createFavour("REQUEST", "Walk the dog", "An hour in the park",
                "2030-01-01T10:00Z", "2030-01-02T10:00Z", 1, 52.52, 13.41, "Berlin").toBlocking().first();
    }

    @Test
    public void aSharedFavourLinkOpensTheFavour() throws IOException {
        Favour favour = walkTheDog();
        Intent link = deepLink(ParseDeepLinkActivity.getDeepLinkUrl(favour));
        // resolveActivity returns null unless the app declares an activity for this action and
        // URI, so this checks the app's intent filter.
        assertNotNull(link.resolveActivity(context().getPackageManager()));
        device.launch(ParseDeepLinkActivity.class, link.setClass(context(), ParseDeepLinkActivity.class));
        assertTrue(device.current() instanceof FavourViewActivity);
        // The favour's text arrives from the server, so the test waits up to 5 seconds for it.
        assertTrue(device.waitFor("Walk the dog", 5000));
        assertNotNull(device.find("An hour in the park"));
    }

    @Test
    public void theSnippetLinkOpensTheSameFavourAndAnyOtherLinkOpensHome() throws IOException {
        Favour favour = walkTheDog();
        Intent snippet = ParseDeepLinkActivity.parseDeepLinkUrl(context(), ParseDeepLinkActivity.getSnippetShareUrl(favour));
        assertEquals(FavourViewActivity.class.getName(), snippet.getComponent().getClassName());
        assertEquals(favour._id, IntentHelper.getFavour(snippet)._id);

        // Links that must fall back to home: null, empty, an id missing its first character, a
        // users path, and the favour path over http instead of https.
        String shortId = "https://app.example/favours/" + favour._id.substring(1);
        String otherPath = "https://app.example/users/" + favour._id;
        for (String link : new String[]{null, "", shortId, otherPath, "http://app.example/favours/" + favour._id}) {
            Intent intent = ParseDeepLinkActivity.parseDeepLinkUrl(context(), link);
            // The link is the assertion message, so a failure names the case that did not go home.
            assertEquals(link, HomeActivity.class.getName(), intent.getComponent().getClassName());
            assertNull(link, IntentHelper.getFavour(intent));
        }

        // a link that carries no deep link id (the browser's) opens home as well
        device.launch(ParseDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(ParseDeepLinkActivity.getDeepLinkUrl(favour))).setClass(context(), ParseDeepLinkActivity.class));
        assertTrue(device.current() instanceof ContestActivity); // over home, on first run
        device.back();
        assertTrue(device.current() instanceof HomeActivity);
    }
}
