/*
 * Tests the user profile screen. A seeded user, Ben, gets published favours, a rating and an
 * accepted reply, and his profile is checked for its counts, its three tab lists and the avatar
 * preview. Drawing is checked on real pixels of the avatar transformation, and picker
 * transformations are checked to give distinct cache keys. Signed out, opening a profile leads to
 * login with the profile to open afterwards. On one's own profile, settings opens the edit form.
 */
package kx.domeafavour.app.ui.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.image.ImagePreviewActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.FavourPickerTransformation;
import kx.domeafavour.app.ui.misc.UserAvatarTransformation;
import kx.domeafavour.app.util.IntentHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserProfileActivityTest extends AppTestCase {

    private static final String PASSWORD = "secret123";

    private DMAFAuthenticatedUserService api() {
        return component().authenticatedUserService();
    }

    /**
     * Creates a request as the user currently signed in and returns its id. Every favour is placed
     * at the same spot.
     */
    private String asks(String topic) {
        return api().createFavour("REQUEST", topic, "Please", "2030-01-01T10:00Z", "2030-01-01T18:00Z", 1,
                52.52, 13.41, "Alexanderplatz").toBlocking().first()._id;
    }

    /**
     * Fetches the user afresh, so the intent carries the current stars and images.
     */
    private void openProfile(String userId) {
        User user = api().getUser(userId).toBlocking().first();
        device.launch(UserProfileActivity.class, IntentHelper.getUserViewActivityIntent(context(), user));
    }

    /** The topics the profile's tab at this position lists. */
    private List<String> tab(int position) {
        // Finds the pager's page by the tag FragmentPagerAdapter gives it, "android:switcher:"
        // plus the pager id and the position. A page the pager has not created yet is not found,
        // and the cast result is then null.
        UserProfileActivity profile = (UserProfileActivity) device.current();
        TabUserFavoursFragment tab = (TabUserFavoursFragment) profile.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < tab.favoursListView.getItemCount(); i++) {
            topics.add(tab.favoursListView.getItem(i).topic);
        }
        return topics;
    }

    /**
     * Switches the app to an already existing account, and settles so the app takes it up before
     * the next API call.
     */
    private LoginResponse logIn(String email) {
        LoginResponse response = component().anonymousUserService().loginUser(email, PASSWORD).toBlocking().first();
        UserManager.addAccount(response, PASSWORD, context(), null);
        device.settle();
        return response;
    }

    @Test
    public void showsAUserWithStarsCountsAndFavours() throws IOException {
        // Ben publishes two requests and uploads an avatar, and Anna asks for a dog walk and rates
        // his sofa 4. Ben replies to the dog walk and Anna accepts. His profile then lists all
        // three favours, his two published ones, and the one he helped with.
        LoginResponse ben = signIn("Ben", "ben@example.org", PASSWORD);
        String sofa = asks("Carry a sofa");
        asks("Water plants");
        api().uploadUserImage(ben._id, new TypedFile("image/png", EditProfileFragmentTest.picture(context())))
                .toBlocking().first();
        signIn("Anna", "anna@example.org", PASSWORD);
        String dog = asks("Walk the dog");
        api().rateFavour(sofa, 4, "Thanks").toBlocking().first();
        logIn("ben@example.org");
        api().sendFavourReply(dog, ben._id, "I can walk him").toBlocking().first();
        logIn("anna@example.org");
        Reply offer = api().listFavourReplies(dog).toBlocking().first().get(0);
        api().changeReplyStatus(offer._id, Reply.STATUS_ACCEPTED).toBlocking().first();

        openProfile(ben._id);
        assertEquals("Ben Tester", device.current().getActionBar().getTitle());
        String screen = device.screen();
        assertTrue(screen, screen.contains("  Stars:\n  4\n  2\n  Received\n  3\n  Total\n  1\n  Offered\n"));
        assertEquals(Arrays.asList("Walk the dog", "Water plants", "Carry a sofa"), tab(UserProfileFavoursPagerAdapter.POSITION_ALL));
        device.tap("Published");
        assertEquals(Arrays.asList("Water plants", "Carry a sofa"), tab(UserProfileFavoursPagerAdapter.POSITION_ONLY_REQUESTS));
        device.tap("Helped");
        assertEquals(Arrays.asList("Walk the dog"), tab(UserProfileFavoursPagerAdapter.POSITION_ONLY_REPLIED));
        // Another user's profile has no settings item.
        assertNull(shadowOf(device.current()).getOptionsMenu().findItem(R.id.action_settings));

        device.tapId("userAvatar");
        assertTrue(device.current() instanceof ImagePreviewActivity);
        // Tapping the avatar previews his first uploaded image by its URL.
        assertEquals(api().getUser(ben._id).toBlocking().first().images.get(0).url,
                IntentHelper.getImageUri(device.current().getIntent()).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarsAndPickerImagesAreDrawnAsAsked() {
        // A 200 by 200 photo, red over x 0 to 100 and blue over the rest.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 100, 200, red);
        // the photo whole inside 15 pixels of borders: its halves meet in the middle
        Bitmap avatar = new UserAvatarTransformation(10, 5, 0, Color.GREEN, Color.WHITE).transform(photo);
        assertEquals(Color.RED, avatar.getPixel(95, 100));
        assertEquals(Color.BLUE, avatar.getPixel(105, 100));
        assertEquals(Color.WHITE, avatar.getPixel(12, 100));

        // pickers over the same image with another text or colour are other pictures, cached apart
        assertNotEquals(new FavourPickerTransformation(Color.RED, Color.WHITE, 10, "Add photo", 0, 0).key(),
                new FavourPickerTransformation(Color.BLUE, Color.WHITE, 10, "Add photo", 0, 0).key());
        assertNotEquals(new FavourPickerTransformation(Color.RED, Color.WHITE, 10, "Add photo", 0, 0).key(),
                new FavourPickerTransformation(Color.RED, Color.WHITE, 10, "Change photo", 0, 0).key());
    }

    @Test
    public void signedOutAsksToLogInAndMyOwnOpensEditProfile() throws IOException {
        component().anonymousUserService().registerUser("MALE", "ben@example.org", PASSWORD, "Ben", "Tester")
                .toBlocking().first();
        openVerificationLink("ben@example.org");
        LoginResponse ben = component().anonymousUserService().loginUser("ben@example.org", PASSWORD)
                .toBlocking().first();
        // Signed out, opening a profile leads to login, with Ben's profile intent kept as the
        // redirect.
        device.launch(UserProfileActivity.class, IntentHelper.getUserViewActivityIntent(context(), ben));
        assertTrue(device.current() instanceof LoginActivity);
        assertEquals("Ben", IntentHelper.getUser(IntentHelper.getRedirectIntent(device.current().getIntent())).firstName);

        LoginResponse anna = signIn("Anna", "anna@example.org", PASSWORD);
        openProfile(anna._id);
        // One's own profile shows settings, which leads to the edit form in HomeActivity showing
        // her email.
        device.menu("action_settings");
        device.back(); // the contest page, shown once on first run
        assertTrue(device.current() instanceof HomeActivity);
        assertEquals("anna@example.org", ((TextView) device.findId("email_form")).getText().toString());
    }
}
