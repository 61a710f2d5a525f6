/*
 * Checks favour search. Under three letters only the hint shows, and a query matches topics
 * regardless of case and a trailing space. Results come nearest first and load in pages, and
 * tapping a result opens that favour.
 */
package kx.domeafavour.app.ui.favours.search;

import java.io.IOException;
import java.util.List;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;

import org.junit.Test;

import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.PASSWORD;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.asks;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.open;
import static kx.domeafavour.app.ui.favours.list.AllFavoursListFragmentTest.topicsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavourSearchActivityTest extends AppTestCase {

    private static final String HINT = "Type at least 3 letters to start searching.";

    @Test
    public void searchesFromThreeLettersNearestFirstAndOpensAResult() throws IOException {
        signIn("Ben", "ben@example.org", PASSWORD);
        asks(component(), "Water my plants", 52.53, 13.405, 3);
        // Fifty-one favours, each 0.01 degree of latitude north of the one before, so
        // nearest-first order follows their numbers; Water my plants sits on the same spot as Dog
        // walk 1 but shares no word with the query.
        for (int i = 1; i <= 51; i++) {
            asks(component(), "Dog walk " + i, 52.52 + 0.01 * i, 13.405, 3);
        }

        open(device, "Favours map");
        device.menu("action_search");
        assertTrue(device.current() instanceof FavourSearchActivity);
        assertTrue(device.screen().contains(HINT));
        device.type("searchText", "DOG ");
        assertTrue(device.screen(), device.waitFor("Dog walk 1", 10000));
        assertTrue(device.screen().contains("  Dog walk 1\nWhere: 1.1 km away Time to help: 3 days\n"));
        device.scroll(); // to the 50th: the next page loads
        device.scroll();
        List<String> topics = topicsShown(device.current());
        // 51 topics means the second page was appended after the first 50, with the farthest
        // favour last.
        assertEquals(51, topics.size());
        assertEquals("Dog walk 51", topics.get(50));
        assertFalse(topics.contains("Water my plants"));

        // Two letters drop back below the three-letter minimum, so the results give way to the
        // hint.
        device.type("searchText", "do");
        assertTrue(device.waitFor(HINT, 10000));
        device.type("searchText", "walk 51");
        assertTrue(device.waitFor("Dog walk 51", 10000));
        device.tap("Dog walk 51");
        assertTrue(device.current() instanceof FavourViewActivity);
        assertTrue(device.screen().contains("Dog walk 51"));
    }
}
