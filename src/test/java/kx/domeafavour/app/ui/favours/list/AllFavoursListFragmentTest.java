/*
 * Drives the favours list screen end to end through a simulated device and a local server. The
 * static helpers post favours through the authenticated API as whoever is signed in, open a drawer
 * row from the home screen, and read the topics of whichever list is visible. Each test first
 * seeds data under one account, then switches or signs out before opening the screen. The tests
 * check row text and styling, images, paging past fifty rows, tab order, the area tab's login and
 * postcode prompts, and error and pull refresh on an empty list. The helpers are public static so
 * the other list test can reuse them.
 */
package kx.domeafavour.app.ui.favours.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kx.domeafavour.app.AppComponent;
import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.stubs.device.Device;
import kx.domeafavour.stubs.server.StandInServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The phone draws (native graphics): the rows' images decode, and what animates while drawn moves on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllFavoursListFragmentTest extends AppTestCase {

    /**
     * Every test account uses this one password; the other list test imports it too.
     */
    public static final String PASSWORD = "secret123";

    /** The signed-in user asks for a favour at this place, needing help for that many days (and a half) more. */
    public static String asks(AppComponent app, String topic, double lat, double lon, int days) {
        Calendar end = Calendar.getInstance();
        // Twelve hours are taken off the whole days. For example, days 3 gives an end 60 hours
        // ahead, which the list tests expect to see as "3 days".
        end.add(Calendar.HOUR_OF_DAY, days * 24 - 12);
        // Blocking on the first emission makes the favour exist on the server before the caller
        // goes on. The returned _id lets tests reply to, delete, rate or attach an image to it.
        return app.authenticatedUserService().createFavour("REQUEST", topic, "Please help",
                DateUtil.getDate(Calendar.getInstance()), DateUtil.getDate(end), 1, lat, lon, topic + " street")
                .toBlocking().first()._id;
    }

    /** Opens the home screen (closing the contest page shown on first run), then a drawer row. */
    public static void open(Device device, String drawerRow) {
        device.launch(HomeActivity.class, null);
        // A single back press is enough to dismiss the first-run page. Later launches land on the
        // home screen directly and skip it.
        if (!(device.current() instanceof HomeActivity)) {
            device.back();
        }
        // The "home" menu item opens the drawer, whose rows are then tapped by their visible text.
        device.menu("home");
        device.tap(drawerRow);
    }

    /** The topics of the list the screen shows (a pager's other pages lie off screen). */
    public static List<String> topicsShown(Activity activity) {
        List<String> topics = new ArrayList<>();
        // The search runs depth-first from the decor view. If no visible list exists it returns
        // null, and the loop below fails with a NullPointerException.
        AbsListView list = shownList(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // This counts every item the adapter holds, not just the rows on screen. After paging,
            // the size therefore includes every loaded page.
            topics.add(((Favour) list.getAdapter().getItem(i)).topic);
        }
        return topics;
    }

    private static AbsListView shownList(View view) {
        // A pager keeps off-screen pages in the hierarchy. isShown requires the view and all its
        // ancestors to be visible, and getGlobalVisibleRect requires part of it to lie inside the
        // window, so only the page in view passes.
        if (view instanceof AbsListView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (AbsListView) view;
        }
        // Views that are not groups skip the loop. Children are searched in order, so the first
        // visible list found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void signOut() {
        UserManager.logout(context());
        // Logout completes asynchronously, so the device settles up to 50 times until no account
        // remains. The assert then fails if one is still there.
        for (int i = 0; i < 50 && UserManager.peekUserAccount() != null; i++) {
            device.settle();
        }
        assertNull(UserManager.peekUserAccount());
    }

    @Test
    public void listsNearestFirstPagesOnAndOpensAFavour() throws IOException {
        signIn("Ben", "ben@example.org", PASSWORD);
        List<String> ids = new ArrayList<>();
        // There are 51 favours, one more than a first page holds. Each lies 0.01° of latitude
        // (about 1.1 km) further north, so nearest-first order matches their numbers.
        for (int i = 1; i <= 51; i++) {
            ids.add(asks(component(), "Boxes " + i, 52.52 + 0.01 * i, 13.405, 3));
        }
        // A blank 16x16 PNG in a temp file becomes the image of the first favour only. Row 1 then
        // has a drawable and row 2 has none.
        File png = File.createTempFile("favour", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        component().authenticatedUserService().uploadFavourImage(ids.get(0), new TypedFile("image/png", png))
                .toBlocking().first();
        // The second user views the list, so every favour the first user posted is unread for
        // them.
        signIn("Anna", "anna@example.org", PASSWORD);

        open(device, "Favours list");
        assertTrue(device.screen(), device.screen().contains(
                "  Boxes 1\nWhere: 1.1 km away Time to help: 3 days\n  Boxes 2\nWhere: 2.2 km away Time to help: 3 days\n"));
        TextView first = (TextView) device.find("Boxes 1");
        // Exactly one StyleSpan on the topic marks the row as unread.
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, first.length(), StyleSpan.class).length); // unread
        assertNotNull(((ImageView) ((View) first.getParent()).findViewById(R.id.favourImage)).getDrawable());
        View second = (View) device.find("Boxes 2").getParent();
        assertNull(((ImageView) second.findViewById(R.id.favourImage)).getDrawable());

        device.scroll(); // to the 50th: the next page loads
        device.scroll();
        assertEquals(51, topicsShown(device.current()).size());
        device.tap("Boxes 51");
        assertTrue(device.current() instanceof FavourViewActivity);
        assertTrue(device.screen().contains("Boxes 51"));
        device.back();
        // Opening the favour marks it read on the server; this is checked through the search API
        // rather than the screen.
        assertTrue(component().dmafService().searchFavours("Boxes 51").toBlocking().first().favours.get(0).isRead);
    }

    @Test
    public void newestTabSortsByDateAndMyAreaAsksForALoginThenAPostcode() throws IOException {
        signIn("Ben", "ben@example.org", PASSWORD);
        asks(component(), "Near Alexanderplatz", 52.5219, 13.4132, 5);
        asks(component(), "In Munich", 48.1372, 11.5761, 5);
        asks(component(), "At the Gate", 52.5163, 13.3777, 5);
        // With nobody signed in, the list and its tabs are seen anonymously.
        signOut();

        open(device, "Favours list");
        device.tap("Newest");
        // Newest comes first, so the last favour posted leads. Munich is still included because
        // this tab applies no area filter.
        assertEquals(Arrays.asList("At the Gate", "In Munich", "Near Alexanderplatz"), topicsShown(device.current()));
        assertTrue(device.screen().contains("  At the Gate\nWhere: 1.9 km away Posted: today\n"));
        device.tap("In my area");
        assertNotNull(device.find("Please log in"));
        device.tap("OK");
        assertTrue(device.current() instanceof LoginActivity);
        // The login screen's redirect intent carries the area tab's position so it can return
        // there.
        assertEquals(AllFavoursPagerAdapter.POSITION_AREA,
                IntentHelper.getTabPosition(IntentHelper.getRedirectIntent(device.current().getIntent())));
        device.back();
        // Backing out of login brings the list back, and it shows the login dialog again.
        device.tap("Cancel"); // the list, shown again, asks again

        signIn("Anna", "anna@example.org", PASSWORD);
        open(device, "Favours list");
        device.tap("Newest");
        device.tap("In my area");
        // The second user has no address yet, so the tab asks for a postcode instead of loading.
        assertNotNull(device.find("Postcode missing"));
        device.tap("Cancel");
        assertNotNull(device.find("Add your postcode in your profile to see this tab."));
        device.tap("Newest");
        device.tap("In my area");
        device.tap("OK");
        device.tap("No, Thanks"); // the home screen's fourth start asks for a rating
        device.type("street_form", "Alexanderplatz"); // Settings: the user adds the address
        device.type("postcode_form", "10178");
        device.type("city_form", "Berlin");
        device.menu("action_send");
        device.menu("home");
        device.tap("Favours list");
        device.tap("Newest");
        device.tap("In my area");
        // With postcode 10178 set, Munich drops out of the area tab. The two Berlin favours
        // remain, in newest-first order.
        assertEquals(Arrays.asList("At the Gate", "Near Alexanderplatz"), topicsShown(device.current()));
        assertTrue(device.screen().contains("  Near Alexanderplatz\nWhere: 0.0 km away Time to help: 5 days\n"));
        Spanned row = (Spanned) ((TextView) device.find("Near Alexanderplatz")).getText();
        // whereEnd is the index just past "Where: ". The span query over its last character (the
        // space) checks that the label colour reaches the end of the label.
        int whereEnd = row.toString().indexOf("Where: ") + "Where: ".length();
        ForegroundColorSpan[] label = row.getSpans(whereEnd - 1, whereEnd, ForegroundColorSpan.class);
        assertEquals(1, label.length); // the label's colour, to its last character
        assertEquals(context().getResources().getColor(R.color.list_subtext_what_color), label[0].getForegroundColor());
    }

    @Test
    public void emptyListRetriesAfterAnErrorAndRefreshesOnAPull() throws IOException {
        // With nobody signed in and nothing posted, the empty bubble shows.
        open(device, "Favours list");
        assertNotNull(device.find("No favours yet."));
        // The server is stopped so that the bubble's retry fails.
        server.stop();
        device.tap("No favours yet."); // the bubble retries
        assertNotNull(device.screen(), device.find("Something went wrong. Please try again."));

        server = StandInServer.start(8089);
        signIn("Ben", "ben@example.org", PASSWORD);
        asks(component(), "Boxes 1", 52.53, 13.405, 3);
        // Tapping the error message retries and now finds the favour posted since.
        device.tap("Something went wrong. Please try again.");
        assertEquals(Arrays.asList("Boxes 1"), topicsShown(device.current()));
        asks(component(), "Boxes 2", 52.54, 13.405, 3);
        // The pull refresh adds the farther favour, which appears after the nearer one.
        device.pull();
        assertEquals(Arrays.asList("Boxes 1", "Boxes 2"), topicsShown(device.current()));
    }
}
