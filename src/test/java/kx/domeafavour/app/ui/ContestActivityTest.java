/*
 * Checks the contest screen and two drawer rows that hand the user to other apps. The test closes
 * the contest page shown on first run, reopens it from the drawer, and checks the page its web
 * view loaded and that JavaScript is on. It then closes the page back to home and, from the drawer
 * that stays open, taps the moments and contact rows and inspects the intents they sent out of the
 * app.
 */
package kx.domeafavour.app.ui;

import android.content.Intent;
import android.webkit.WebView;

import kx.domeafavour.app.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContestActivityTest extends AppTestCase {

    /**
     * Takes the last entry in the device's record of intents started outside the app, so each
     * check reads the intent from the tap just before it.
     */
    private Intent lastStartedElsewhere() {
        return device.startedElsewhere().get(device.startedElsewhere().size() - 1);
    }

    @Test
    public void theContestPageClosesAndMomentsAndContactUsLeaveTheAppForBrowserAndMail() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("Contest");
        assertTrue(device.current() instanceof ContestActivity);
        WebView page = (WebView) device.findId("webview");
        assertEquals("https://www.contest-site.example/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        device.menu("menu_close");
        assertTrue(device.current() instanceof HomeActivity);

        device.tap("Moments"); // the drawer is still open
        Intent moments = lastStartedElsewhere();
        assertEquals(Intent.ACTION_VIEW, moments.getAction());
        assertEquals("https://moments.example/", moments.getDataString());
        device.tap("Contact us");
        Intent mail = lastStartedElsewhere();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"kontakt@helpers.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(device.current() instanceof HomeActivity);
    }
}
