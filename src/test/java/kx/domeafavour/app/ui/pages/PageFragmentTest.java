/*
 * Checks the About and FAQ pages opened from the home menu. Each sets its action bar title and
 * loads its own URL into a WebView, and only About shows the acknowledgements item. That item
 * opens a dialog whose own WebView gets the licence notices as HTML data, and Close hides the
 * dialog again.
 */
package kx.domeafavour.app.ui.pages;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageFragmentTest extends AppTestCase {

    /**
     * Depth-first search returning the first WebView at or under the given view, or null. For a
     * view that is not a ViewGroup, the loop condition fails at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aboutAndFaqShowTheirPageAndTitleAndAboutTheAcknowledgements() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("About");
        assertEquals("About", device.current().getActionBar().getTitle());
        // Robolectric's WebView records the URL rather than fetching it, so the test reads the
        // last loaded URL.
        assertEquals("https://app.example/about", shadowOf(webView(device.findId("webview"))).getLastLoadedUrl());
        assertTrue(shadowOf(device.current()).getOptionsMenu().findItem(R.id.action_acknowledgements).isVisible());

        device.menu("action_acknowledgements");
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        assertTrue(device.screen().contains("Acknowledgements"));
        // The notices are handed over as data with a base URL, not as a URL, so they are read from
        // that record instead.
        String notices = shadowOf(webView(licences.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(notices, notices.contains("Butter Knife") && notices.contains("Copyright 2013 Square, Inc."));
        device.tap("Close");
        assertFalse(licences.isShowing());

        device.menu("home");
        device.tap("FAQ");
        assertEquals("FAQ", device.current().getActionBar().getTitle());
        assertEquals("https://app.example/faq", shadowOf(webView(device.findId("webview"))).getLastLoadedUrl());
        // The item still exists in the FAQ page's menu, so findItem returns it; it is only hidden.
        assertFalse(shadowOf(device.current()).getOptionsMenu().findItem(R.id.action_acknowledgements).isVisible());
    }
}
