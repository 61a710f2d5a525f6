/*
 * Tests the edit profile form. The form is opened through the user's own profile settings after
 * signing in, and results are checked against the profile the server returns. One test fills in an
 * address, opts in to new-favour notifications and uploads a cropped camera picture, after a first
 * camera attempt is backed out of. The other test walks the validation errors one at a time,
 * checks that nothing was stored, and checks the prompt shown on leaving with unsaved changes.
 */
package kx.domeafavour.app.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileFragmentTest extends AppTestCase {

    /**
     * Anna's login, set before each test; its _id is how held() fetches her stored profile.
     */
    private LoginResponse anna;

    @Before
    public void openSettings() throws IOException {
        anna = signIn("Anna", "anna@example.org", "secret123");
        device.launch(UserProfileActivity.class, IntentHelper.getUserViewActivityIntent(context(), held()));
        device.menu("action_settings");
        device.back(); // the contest page, shown once on first run
    }

    private User held() {
        // Reads the server's copy, so assertions see what was saved rather than what the form
        // shows.
        return component().authenticatedUserService().getUser(anna._id).toBlocking().first();
    }

    /** A picture on the phone, as a camera or gallery would hand it over. */
    static File picture(Context context) throws IOException {
        // Writes a 300 by 300 all-red PNG to the cache directory. The file name is fixed, so each
        // call overwrites the previous file.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void savesTheAddressAndANewAvatar() throws IOException {
        assertEquals("anna@example.org", ((TextView) device.findId("email_form")).getText().toString());
        device.type("street_form", "Alexanderplatz");
        device.type("street_number_form", "1");
        device.type("postcode_form", "10178");
        device.type("city_form", "Berlin");
        device.tap("Yes, let me know");
        device.tapId("userAvatar");
        device.tap("Take a photo");
        // A null picture reports RESULT_CANCELED to the form, so its image URI stays null.
        device.answerWithPicture(null); // no picture taken: nothing to crop or upload
        assertNull(((EditProfileFragment) ((HomeActivity) device.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getImageUri());
        device.tapId("userAvatar");
        device.tap("Take a photo");
        device.answerWithPicture(picture(context()));
        device.tap("Done"); // the crop
        device.menu("action_send");
        // The wait also marks the end of the upload, so held() afterwards sees the new image.
        assertTrue(device.waitFor("Alexanderplatz", 15000)); // the form is back once the avatar is up

        User held = held();
        assertEquals("10178", held.address.postCode);
        // The country and coordinates are filled in from the typed address. coord[1] matches
        // Berlin's latitude within 0.001, so the longitude comes first in the array.
        assertEquals("DEU", held.address.country);
        assertEquals(52.5219, held.address.coord[1], 0.001);
        assertTrue(held.subscribedToNewFavoursNotifications);
        assertEquals(1, held.images.size());
    }

    @Test
    public void checksPasswordPostcodeAndAddressAndAsksBeforeLeaving() {
        // With activity checks on, starting an intent that no activity resolves fails, as on a
        // phone without a camera app. The checks are switched off again right after, so later
        // steps are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a phone without a camera app
        device.tapId("userAvatar");
        device.tap("Take a photo");
        assertTrue(device.waitFor(context().getString(R.string.error_no_camera_app), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Each send triggers exactly one check, because the field from the step before is cleared.
        // In order they are a password under 8 characters, a 4-digit postcode, notifications
        // without a postcode, and an address that cannot be found.
        device.type("password_form", "abc");
        device.menu("action_send");
        assertTrue(device.waitFor("The password must have at least 8 characters.", 5000));
        device.type("password_form", "");
        device.type("postcode_form", "1017");
        device.menu("action_send");
        assertTrue(device.waitFor("This postcode is not valid.", 10000));
        device.type("postcode_form", "");
        device.tap("Yes, let me know");
        device.menu("action_send");
        assertTrue(device.waitFor("Enter a valid postcode to hear about new favours in your area.", 10000));
        device.type("postcode_form", "99999");
        device.type("city_form", "Atlantis");
        device.menu("action_send");
        assertTrue(device.waitFor("The address of this place could not be found.", 10000));
        // None of the failed sends stored an address or the subscription.
        assertNull(held().address);
        assertFalse(held().subscribedToNewFavoursNotifications);

        // Back with unsaved edits asks first. Cancel keeps the typed city, and OK leaves for the
        // profile.
        device.back();
        assertNotNull(device.find("Leave without saving your changes?"));
        device.tap("Cancel");
        assertEquals("Atlantis", ((TextView) device.findId("city_form")).getText().toString());
        device.back();
        device.tap("OK");
        assertTrue(device.current() instanceof UserProfileActivity);

        // an address stored without a country shows the default one, which is no change
        component().authenticatedUserService().updateUser(anna._id, null, null, null, null, null, "Alexanderplatz",
                "1", "10178", "Berlin", "", null, null, false).toBlocking().first();
        // The menu reopens the form over the stored address. A single back must leave at once,
        // because a leave prompt would keep the form on top and fail the next check.
        device.menu("action_settings");
        device.back();
        assertTrue(device.current() instanceof UserProfileActivity);
    }
}
