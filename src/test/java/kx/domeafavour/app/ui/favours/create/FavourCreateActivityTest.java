/*
 * Tests the favour form from end to end. The tests cover filling it in from the drawer, finding a
 * place by typing or on the map, and adding a cropped photo that uploads in the background. They
 * also cover editing and republishing from the favour screen and the order in which Send reports
 * missing fields. Most tests start with openForm, which signs in and opens the form from the
 * drawer; results are read back from the server with onServer, using the id the success screen
 * carries. Stopping the server partway through shows how a failed lookup reaches the user.
 */
package kx.domeafavour.app.ui.favours.create;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.soundcloud.android.crop.CropImageActivity;
import com.squareup.timessquare.CalendarCellView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.image.ImagePreviewActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavourCreateActivityTest extends AppTestCase {
    /**
     * The address the place lookups return for the chosen square, reused as expected text.
     */
    private static final String ALEXANDERPLATZ = "Alexanderplatz, 10178 Berlin, Germany";

    @Test
    public void createsAnOfferOverSeveralDaysFromTheDrawer() throws IOException {
        FavourCreateActivity form = openForm();
        device.tap("I can help");
        device.type("favourTitle", "Lend a drill");
        device.type("favourDescription", "Bosch\n\n\nwith bits");
        // "Lend a drill" has 12 characters and 38 remain, so the title allows 50.
        assertNotNull(device.find("38 characters left"));
        // Runs of newlines collapse to one, so the 17 typed characters become 15; 485 left puts
        // the description limit at 500.
        assertEquals("Bosch\nwith bits", form.getDescription());
        assertNotNull(device.find("485 characters left"));
        pickAlexanderplatz();
        device.tap("Several days");
        // The duration picker is set to 3 days and confirmed, and the field then shows 3.
        device.tapId("duration");
        form.numberPicker.setValue(3);
        device.tap("OK");
        assertEquals("3", ((TextView) device.findId("duration")).getText().toString());
        // person2 asks for two participants, as the server check below shows.
        device.tapId("person2");
        device.tap("Send");

        assertTrue(device.current() instanceof FavourSuccessActivity);
        assertNotNull(device.find("Your favour has been published."));
        Favour favour = onServer(shownFavour()._id);
        assertEquals("OFFER", favour.type);
        assertEquals("Lend a drill", favour.topic);
        assertEquals("Bosch\nwith bits", favour.description);
        assertEquals(2, favour.numberOfParticipants);
        assertEquals(ALEXANDERPLATZ, favour.location.displayName);
        // coord[1] holds the latitude, so the stored coordinates put longitude first.
        assertEquals(52.521918, favour.location.coord[1], 1e-6);
        // The start and end dates are three days apart, matching the chosen duration.
        assertEquals(3, DateUtil.daysDiff(DateUtil.parseDateToCalendar(favour.startDate).getTime(),
                DateUtil.parseDateToCalendar(favour.endDate).getTime()));
    }

    @Test
    public void findsThePlaceByTyping() throws IOException {
        FavourCreateActivity form = openForm();
        // A query that matches no place opens no popup. A suggestion's text is the name followed
        // by the full address; picking one fills the field with the address only, places one
        // marker and centres the camera on it.
        device.type("addressAutocomplete", "Atlantis");
        assertFalse(form.addressAutocomplete.isPopupShowing());

        device.type("addressAutocomplete", "platz");
        assertNotNull(device.find("Marienplatz, Marienplatz, 80331 München, Germany"));
        device.tap("Alexanderplatz, " + ALEXANDERPLATZ);
        assertFalse(form.addressAutocomplete.isPopupShowing());
        assertEquals(ALEXANDERPLATZ, form.addressAutocomplete.getText().toString());
        assertEquals(1, form.map.getMarkers().size());
        LatLng marker = form.map.getMarkers().get(0).getPosition();
        assertEquals(52.521918, marker.latitude, 1e-6);
        assertEquals(13.413215, marker.longitude, 1e-6);
        assertEquals(marker, form.map.getCameraPosition().target);

        device.type("addressAutocomplete", "platz");
        server.stop(); // the place's details can't be fetched: the user is told
        device.tap("Marienplatz, Marienplatz, 80331 München, Germany");
        assertTrue(device.waitFor("Something went wrong. Please try again.", 10000));
    }

    @Test
    public void choosesThePlaceOnTheMap() throws IOException {
        FavourCreateActivity form = openForm();
        // Tapping the form's map opens the chooser, where each tap looks up the tapped point's
        // address. Done returns the last point and its address to the same form instance.
        device.tapMap(52.52, 13.40);
        assertTrue(device.current() instanceof FavourLocationChooserMapActivity);
        device.tapMap(52.5160, 13.3780);
        assertNotNull(device.find("Pariser Platz, 10117 Berlin, Germany"));
        device.tapMap(52.5220, 13.4130);
        assertNotNull(device.find(ALEXANDERPLATZ));
        device.tap("Done");

        assertSame(form, device.current());
        assertEquals(ALEXANDERPLATZ, form.addressAutocomplete.getText().toString());
        // The form keeps the tapped point, not the geocoded place's coordinates (52.5220 here
        // against 52.521918 from typing).
        assertEquals(52.5220, form.getLatitude(), 1e-9);
        assertEquals(13.4130, form.getLongitude(), 1e-9);
        assertEquals(1, form.map.getMarkers().size());

        // Opened again, the chooser starts on the place; Cancel keeps it.
        device.tapMap(52.52, 13.40);
        assertNotNull(device.find(ALEXANDERPLATZ));
        device.tapMap(52.5160, 13.3780);
        server.stop(); // the next point's address can't be looked up: the chosen one stays named
        device.tapMap(52.5220, 13.4130);
        assertNotNull(device.find("Pariser Platz, 10117 Berlin, Germany"));
        device.tap("Cancel");
        assertSame(form, device.current());
        assertEquals(ALEXANDERPLATZ, form.getDisplayName());
    }

    @Test
    public void addsAPhotoThatIsUploadedAndShown() throws IOException {
        FavourCreateActivity form = openForm();
        device.type("favourTitle", "Carry a sofa");
        device.type("favourDescription", "Up to the fourth floor");
        pickAlexanderplatz();
        device.tapId("person1");
        // The camera answers with a 300 by 200 picture, which goes to the crop screen; Done
        // returns to the form, where Preview shows it.
        device.tapId("favourImage");
        device.tap("Take a photo");
        device.answerWithPicture(picture());
        assertTrue(device.current() instanceof CropImageActivity);
        device.tap("Done");
        assertSame(form, device.current());
        device.tapId("favourImage");
        device.tap("Preview");
        assertImageShown();
        device.back();
        device.tap("Send");

        Notification done = uploadEnded();
        Favour favour = onServer(shownFavour()._id);
        assertEquals(1, favour.images.size());
        // The uploaded image is square although the picture is 300 by 200, so the crop step shapes
        // it.
        assertEquals(favour.images.get(0).width, favour.images.get(0).height);
        assertEquals("Upload complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens home with the favour view on top.
        Intent[] backStack = shadowOf(done.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), backStack[0].getComponent().getClassName());
        assertEquals(FavourViewActivity.class.getName(), backStack[1].getComponent().getClassName());

        device.tap("See the favour");
        device.tapId("favourImage");
        // The favour view passes the uploaded image's URL to the preview.
        assertEquals(Uri.parse(favour.images.get(0).url), IntentHelper.getImageUri(device.current().getIntent()));
        assertImageShown();
    }

    @Test
    public void editsAndRepublishesFromTheFavourScreen() throws IOException {
        // An offer running from two to four days from today; editing its title must leave the
        // dates as they were.
        signIn("Anna", "anna@example.org", "secret123");
        Favour favour = createFavour("Lend a drill", 2, 4);
        device.launch(FavourViewActivity.class, IntentHelper.getFavourViewActivityIntent(context(), favour));
        device.tap("Edit");
        FavourCreateActivity form = (FavourCreateActivity) device.current();
        assertEquals("OFFER", form.getType());
        assertEquals("Bosch", form.getDescription());
        assertEquals(2, form.getNumberOfParticipants());
        device.type("favourTitle", "Lend a hammer drill");
        device.tap("Send");

        Favour edited = onServer(favour._id);
        assertEquals("Lend a hammer drill", edited.topic);
        assertEquals(favour.startDate, edited.startDate);
        assertEquals(favour.endDate, edited.endDate);

        // After withdrawing, the reloaded favour offers Republish, which sends a copy with a new
        // id and marks the original deleted.
        device.tap("See the favour");
        device.tap("Withdraw favour");
        device.tap("OK");
        device.launch(FavourViewActivity.class, IntentHelper.getFavourViewActivityIntent(context(), edited));
        device.tap("Republish");
        device.tap("Send");
        Favour copy = onServer(shownFavour()._id);
        assertNotEquals(favour._id, copy._id);
        assertEquals("Lend a hammer drill", copy.topic);
        assertEquals(favour.endDate, copy.endDate);
        assertTrue(onServer(favour._id).deleted);
    }

    @Test
    public void sendStopsAtTheFirstMissingPieceWithItsError() throws IOException {
        // Send checks one thing at a time and stops at the first that is missing: title,
        // description, place, people, then dates.
        FavourCreateActivity form = openForm();
        device.tap("Send");
        assertEquals("Please enter a title.", form.favourTitleET.getError().toString());

        device.type("favourTitle", "Carry a sofa");
        // A description of only whitespace counts as missing, and the title's error clears once a
        // title is given.
        device.type("favourDescription", "  \n ");
        device.tap("Send");
        assertNull(form.favourTitleET.getError());
        assertEquals("Please describe the favour.", form.favourDescriptionET.getError().toString());

        device.type("favourDescription", "Up to the fourth floor");
        device.tap("Send");
        // Place and people errors show as messages rather than field errors, so the test waits for
        // the text.
        assertTrue(device.waitFor("Please choose where the favour takes place.", 10000));

        pickAlexanderplatz();
        device.tap("Send");
        assertTrue(device.waitFor("Please choose how many people are needed.", 10000));

        device.tapId("person1");
        // A start 50 days from today; the message gives the allowed range as today to 42 days from
        // now.
        Calendar start = startOfToday();
        start.add(Calendar.DAY_OF_MONTH, 50);
        form.setStartDate(start); // past the 42 days a favour may start in
        form.setEndDate((Calendar) start.clone());
        device.tap("Send");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, 42);
        assertTrue(device.waitFor("The start date must be between " + DateUtil.getDateDisplayString(Calendar.getInstance())
                + " and " + DateUtil.getDateDisplayString(last) + ".", 10000));
        // 50 − 43 = 7, so the favour starts a week from today and ends today. The end-date message
        // then runs from the start to 84 days from now, since last moves on another 42.
        start.add(Calendar.DAY_OF_MONTH, -43);
        form.setStartDate(start); // a week on, ending today
        form.setEndDate(startOfToday());
        device.tap("Send");
        last.add(Calendar.DAY_OF_MONTH, 42);
        assertTrue(device.waitFor("The end date must be between " + DateUtil.getDateDisplayString(start)
                + " and " + DateUtil.getDateDisplayString(last) + ".", 10000));
        assertSame(form, device.current());
        // Nothing was created: the signed-in user's favour list is still empty.
        assertEquals(0, component().authenticatedUserService().listUserFavours(signedInId, null, null, null,
                null, null, null, null).toBlocking().first().favours.size());
    }

    @Test
    public void anEndedFavourIsRepublishedFromTodayOn() throws IOException {
        signIn("Anna", "anna@example.org", "secret123");
        // An offer that ended five days ago; republishing keeps its past start, which fails the
        // date check.
        Favour old = createFavour("Walk the dog", -5, -5);
        device.launch(FavourViewActivity.class, IntentHelper.getFavourViewActivityIntent(context(), old));
        device.tap("Republish");
        device.tap("Send");
        Calendar today = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, 42);
        assertTrue(device.waitFor("The start date must be between " + DateUtil.getDateDisplayString(today)
                + " and " + DateUtil.getDateDisplayString(last) + ".", 10000));

        // Picking today's cell in the calendar moves the start to today. The copy's date part, its
        // first ten characters, must then match today's.
        device.tapId("favourSingleDate");
        today(((FavourCreateActivity) device.current()).calendarPickerView).performClick();
        device.settle();
        device.tap("Send");
        Favour copy = onServer(shownFavour()._id);
        assertEquals(DateUtil.getDate(startOfToday()).substring(0, 10), copy.startDate.substring(0, 10));
    }

    @Test
    public void signedOutTheAskButtonLogsInFirst() throws IOException {
        // The account is registered and verified but not on the phone, so the ask button leads to
        // login, and logging in goes on to the form.
        component().anonymousUserService().registerUser("FEMALE", "anna@example.org", "secret123", "Anna", "Berg")
                .toBlocking().first();
        openVerificationLink("anna@example.org");
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.tap("Ask for a favour");
        assertTrue(device.current() instanceof LoginActivity);
        device.type("email_form", "anna@example.org");
        device.type("password_form", "secret123");
        device.tapId("loginButton");
        assertTrue(device.current() instanceof FavourCreateActivity);
    }

    @Test
    public void onlyAPictureLeadsToTheCrop() throws IOException {
        FavourCreateActivity form = openForm();
        device.tapId("favourImage");
        device.tap("Take a photo");
        // A camera answer with no picture leaves the form as it was, and cancelling the crop after
        // a gallery pick adds nothing.
        device.answerWithPicture(null);
        assertSame(form, device.current());

        device.tapId("favourImage");
        device.tap("Choose from gallery");
        device.answerWithPicture(picture());
        device.tap("Cancel");
        assertSame(form, device.current());
        assertEquals(2, form.imagePickerOptions.size());
        device.tapId("favourImage");
        device.tap("Choose from gallery");
        device.answerWithPicture(picture());
        device.tap("Done");
        // A cropped picture adds a third picker option, the Preview used below.
        assertEquals(3, form.imagePickerOptions.size());
        device.tapId("favourImage");
        device.tap("Take a photo");
        device.answerWithPicture(null); // the chosen picture stays
        device.tapId("favourImage");
        device.tap("Preview");
        assertImageShown();
        device.back();
        // Makes Robolectric refuse to start activities that nothing declares, so the camera intent
        // fails and the form shows its no-camera message; the flag is switched off again
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a phone without a camera app
        device.tapId("favourImage");
        device.tap("Take a photo");
        assertTrue(device.waitFor(context().getString(R.string.error_no_camera_app), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The location settings dialog answers under its own request code, not as the camera.
        ReflectionHelpers.callInstanceMethod(Activity.class, form, "onActivityResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        device.settle();
        assertSame(form, device.current());
    }

    /**
     * Set by openForm; the signed-in user's id, used to list that user's favours on the server.
     */
    private String signedInId;

    /**
     * Signs in, launches home, closes the contest page and opens the form from the drawer; the
     * cast fails if something else opened.
     */
    private FavourCreateActivity openForm() throws IOException {
        signedInId = signIn("Anna", "anna@example.org", "secret123")._id;
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        device.menu("home");
        device.tap("New favour");
        return (FavourCreateActivity) device.current();
    }

    /**
     * Types part of the name and picks the suggestion whose text is the name followed by the
     * address.
     */
    private void pickAlexanderplatz() {
        device.type("addressAutocomplete", "Alexander");
        device.tap("Alexanderplatz, " + ALEXANDERPLATZ);
    }

    /** An offer from {@code from} to {@code to} days after today, through the app's own service. */
    private Favour createFavour(String topic, int from, int to) {
        Calendar start = startOfToday();
        start.add(Calendar.DAY_OF_MONTH, from);
        Calendar end = startOfToday();
        end.add(Calendar.DAY_OF_MONTH, to);
        // Moves the end to the end of that day, so the last day counts in full.
        DateUtil.setDayEnd(end);
        return component().authenticatedUserService().createFavour("OFFER", topic, "Bosch", DateUtil.getDate(start),
                DateUtil.getDate(end), 2, 52.516275, 13.377704, "Pariser Platz, 10117 Berlin, Germany")
                .toBlocking().first();
    }

    /**
     * A new Calendar at the start of the current day on each call, so callers may shift it freely.
     */
    private static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        DateUtil.setDayStart(today);
        return today;
    }

    /** Today's cell in the shown calendar. */
    private static View today(View view) {
        // Depth-first search of the view tree; returns the first calendar cell marked as today, or
        // null if there is none.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = today(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The upload runs on its service's own thread: waits until its notification is no longer ongoing. */
    private Notification uploadEnded() {
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 20 rounds with a settle between them; any notification whose ongoing flag is clear
        // counts as the finished upload.
        for (int i = 0; i < 20; i++, device.settle()) {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                if ((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    return notification;
                }
            }
        }
        throw new AssertionError("the upload did not end");
    }

    private Favour onServer(String id) {
        return component().authenticatedUserService().getFavour(id).toBlocking().first();
    }

    /**
     * Fails with the screen text unless the success screen is showing, then returns the favour its
     * intent carries.
     */
    private Favour shownFavour() {
        assertTrue(device.screen(), device.current() instanceof FavourSuccessActivity);
        return IntentHelper.getFavour(device.current().getIntent());
    }

    private void assertImageShown() {
        assertTrue(device.current() instanceof ImagePreviewActivity);
        ImageView photo = (ImageView) device.findId("photo");
        assertTrue(photo.isShown());
        assertNotNull(photo.getDrawable());
    }

    /**
     * Writes a 300 by 200 blue PNG into the cache directory, replacing any earlier one; the stream
     * is closed before the file is returned.
     */
    private File picture() throws IOException {
        File file = new File(context().getCacheDir(), "sofa.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
