/*
 * Builds the Intents that move the app between its screens and its image upload service, and reads
 * their extras back on the receiving side. Extra keys written by the start methods are read by
 * getters that use the same literal keys, such as "favour_object" in getFavour. The join methods
 * nest a login Intent, tagged with a provider, inside an EULA Intent's "redirect" extra, and
 * getRedirectIntent unwraps it later. Most home screen variants target HomeActivity and differ
 * only in the "selectedItem" menu ordinal and an optional "selectedTab". Every member is static,
 * and the class holds no state.
 */
package kx.domeafavour.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.data.api.ImageUploadService;
import kx.domeafavour.app.data.api.model.ErrorResponse;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.ContestActivity;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity;
import kx.domeafavour.app.ui.favours.create.FavourCreatePresenter;
import kx.domeafavour.app.ui.favours.create.FavourLocationChooserMapActivity;
import kx.domeafavour.app.ui.favours.rate.FavourRateActivity;
import kx.domeafavour.app.ui.favours.reply.FavourReplyActivity;
import kx.domeafavour.app.ui.favours.search.FavourSearchActivity;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.image.ImagePreviewActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.navigation.NavigationMenuItem;
import kx.domeafavour.app.ui.pages.EULAActivity;
import kx.domeafavour.app.ui.user.UserEmailFormActivity;
import kx.domeafavour.app.ui.user.UserProfileActivity;
import kx.domeafavour.app.user.UserAccount;

public final class IntentHelper {

    /**
     * The provider values stored under LOGIN_USING_KEY. isLoginUsingFacebook and
     * isLoginUsingGooglePlus compare against them with equals.
     */
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE_PLUS = "google_plus";

    public static final String LOGIN_USING_KEY = "loginUsing";
    /**
     * A private key. startUserEmailForm writes it and getLoginResponse reads it, so only this
     * class sets or reads that extra.
     */
    private static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";

    /**
     * One key serves both Intent extras and the saved-state Bundle read by getUser(Bundle).
     * startEditProfile stores a UserAccount under it as well.
     */
    public static final String USER_PARAM = "USER";

    private IntentHelper() {
        // No instances
    }

    public static void startHomeActivity(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a non-Activity Context start the screen. CLEAR_TOP removes activities
        // above an existing HomeActivity instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startCreateAskFavourActivity(final Context context) {
        final Intent intent = new Intent(context, FavourCreateActivity.class);
        // getFavourMode reads this value back.
        intent.putExtra("favour_mode", FavourCreatePresenter.MODE_CREATE);
        context.startActivity(intent);
    }

    /**
     * The given location is passed in as the starting point. The picked location comes back
     * through onActivityResult with the same requestCode, and getLocationFromResult reads it.
     */
    public static void startChooseLocationFromMap(final Activity context, String favourType,
            final Location location, int requestCode) {
        final Intent intent = new Intent(context, FavourLocationChooserMapActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("favour_type", favourType);
        context.startActivityForResult(intent, requestCode);
    }

    public static Location getLocationFromResult(final Intent intent) {
        // Returns null when the result carries no "location" extra.
        return intent.getParcelableExtra("location");
    }

    public static Intent getFavourViewActivityIntent(final Context context, final Favour favour) {
        final Intent intent = new Intent(context, FavourViewActivity.class);
        // If a FavourViewActivity is already in the task, the activities above it are cleared
        // rather than a second copy being opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id and the whole Parcelable favour are both sent, so the receiver can use either
        // one.
        intent.putExtra("favour_id", favour._id);
        intent.putExtra("favour_object", favour);
        return intent;
    }

    public static void startFavourViewActivity(final Context context, final Favour favour) {
        context.startActivity(getFavourViewActivityIntent(context, favour));
    }

    public static void startFavourReplyActivity(final Context context, final Favour favour) {
        final Intent intent = new Intent(context, FavourReplyActivity.class);
        intent.putExtra("favour_id", favour._id);
        intent.putExtra("favour_object", favour);
        context.startActivity(intent);
    }

    public static void startFavourRateActivity(final Context context, final Favour favour) {
        final Intent intent = new Intent(context, FavourRateActivity.class);
        intent.putExtra("favour_id", favour._id);
        intent.putExtra("favour_object", favour);
        context.startActivity(intent);
    }

    public static void startFavourSuccessActivity(final Context context, final Favour favour,
            final String successMessage) {
        final Intent intent = new Intent(context, FavourSuccessActivity.class);
        intent.putExtra("favour_id", favour._id);
        intent.putExtra("favour_object", favour);
        // getSuccessMessage reads this value.
        intent.putExtra("success_msg", successMessage);
        context.startActivity(intent);
    }

    public static Intent getConversationViewActivityIntent(final Context context, Reply reply) {
        Intent intent = new Intent(context, ConversationViewActivity.class);
        intent.putExtra("reply_object", reply);
        return intent;
    }

    public static void startConversationViewActivity(final Context context, Reply reply) {
        context.startActivity(getConversationViewActivityIntent(context, reply));
    }

    public static Reply getReply(final Intent intent) {
        return intent.getParcelableExtra("reply_object");
    }

    /**
     * The target Intent travels as a nested Parcelable extra under "redirect", and
     * getRedirectIntent reads it back.
     */
    public static void redirectToLoginActivity(final Context context, final Intent i) {
        final Intent logIn = new Intent(context, LoginActivity.class);
        logIn.putExtra("redirect", i);
        context.startActivity(logIn);
    }

    /**
     * This overload sends an ErrorResponse instead of a redirect, and getErrorResponse reads it.
     */
    public static void redirectToLoginActivity(final Context context, ErrorResponse response) {
        final Intent logIn = new Intent(context, LoginActivity.class);
        logIn.putExtra("error", response);
        context.startActivity(logIn);
    }

    public static void redirectToEULAActivity(final Context context, final Intent i) {
        Intent intent = new Intent(context, EULAActivity.class);
        intent.putExtra("redirect", i);
        context.startActivity(intent);
    }

    public static ErrorResponse getErrorResponse(final Intent intent) {
        return intent.getParcelableExtra("error");
    }

    /**
     * The login Intent is not started here. It is wrapped as the EULA screen's "redirect" extra,
     * so the EULA screen opens first.
     */
    public static void joinUsingFacebook(final Context context) {
        final Intent logIn = new Intent(context, LoginActivity.class);
        logIn.putExtra(LOGIN_USING_KEY, FACEBOOK);
        redirectToEULAActivity(context, logIn);
    }

    public static void joinUsingGooglePlus(final Context context) {
        final Intent logIn = new Intent(context, LoginActivity.class);
        logIn.putExtra(LOGIN_USING_KEY, GOOGLE_PLUS);
        redirectToEULAActivity(context, logIn);
    }

    public static boolean isLoginUsingFacebook(final Intent intent) {
        // Calling equals on the constant means an intent without the extra gives false instead of
        // throwing. isLoginUsingGooglePlus works the same way.
        return FACEBOOK.equals(intent.getStringExtra(LOGIN_USING_KEY));
    }

    public static boolean isLoginUsingGooglePlus(final Intent intent) {
        return GOOGLE_PLUS.equals(intent.getStringExtra(LOGIN_USING_KEY));
    }

    public static Intent getRedirectIntent(final Intent intent) {
        // Returns null when no redirect was attached, for example on a plain LoginActivity start.
        return intent.getParcelableExtra("redirect");
    }

    @DebugLog
    public static void startImagePreviewActivity(final Context context, final Uri imgPath) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("img_path", imgPath);
        context.startActivity(intent);
    }

    public static Uri getImageUri(final Intent intent) {
        // Unlike the earlier getters, a null intent is rejected with IllegalArgumentException
        // instead of failing on the method call.
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        return intent.getParcelableExtra("img_path");
    }

    public static Favour getFavour(final Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        return intent.getParcelableExtra("favour_object");
    }

    public static User getUser(final Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        return intent.getParcelableExtra(USER_PARAM);
    }

    public static User getUser(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            throw new IllegalArgumentException("bundle is null");
        }

        // Reads the same USER_PARAM key that the Intent overload uses, but from a saved-state
        // Bundle.
        return savedInstanceState.getParcelable(USER_PARAM);
    }

    public static String getSuccessMessage(final Activity favourActivity) {
        if (favourActivity == null) {
            throw new IllegalArgumentException("favourActivity is null");
        }
        // Returns null when the activity was not started by startFavourSuccessActivity.
        return favourActivity.getIntent().getStringExtra("success_msg");
    }

    public static String getFavourType(final Activity favourActivity) {
        // Returns null for intents from startCreateAskFavourActivity, which set no "favour_type".
        return favourActivity.getIntent().getStringExtra("favour_type");
    }

    public static int getFavourMode(final Activity favourActivity) {
        // An intent without "favour_mode" reads as MODE_CREATE, the mode that
        // startCreateAskFavourActivity passes.
        return favourActivity.getIntent().getIntExtra("favour_mode", FavourCreatePresenter.MODE_CREATE);
    }

    public static void startImageUploadService(final Activity favourActivity,
            final Favour favour, final Uri imgPath) {
        // The service receives the image Uri together with the favour under "favour_object". The
        // User overload below sends the same "img_path" key with the user under USER_PARAM
        // instead.
        final Intent intent = new Intent(favourActivity, ImageUploadService.class);
        intent.putExtra("img_path", imgPath);
        intent.putExtra("favour_object", favour);
        favourActivity.startService(intent);
    }

    public static void startImageUploadService(final Activity activity, final User user, final Uri imgPath) {
        final Intent intent = new Intent(activity, ImageUploadService.class);
        intent.putExtra("img_path", imgPath);
        intent.putExtra(USER_PARAM, user);
        activity.startService(intent);
    }

    public static void startEditFavourActivity(Activity favourActivity, Favour favour,
            int requestCode) {
        Intent intent = new Intent(favourActivity, FavourCreateActivity.class);
        intent.putExtra("favour_object", favour);
        intent.putExtra("favour_mode", FavourCreatePresenter.MODE_EDIT);
        // The type string comes from isOffer: an offer gives "OFFER" and anything else gives
        // "REQUEST". It is stored under the same key that getFavourType reads.
        intent.putExtra("favour_type", favour.isOffer() ? "OFFER" : "REQUEST");
        favourActivity.startActivityForResult(intent, requestCode);
    }

    public static void startRepublishFavourActivity(Activity favourActivity, Favour favour,
            int requestCode) {
        Intent intent = new Intent(favourActivity, FavourCreateActivity.class);
        intent.putExtra("favour_object", favour);
        intent.putExtra("favour_mode", FavourCreatePresenter.MODE_REPUBLISH);
        // The same extras as startEditFavourActivity; only the mode differs, MODE_REPUBLISH.
        intent.putExtra("favour_type", favour.isOffer() ? "OFFER" : "REQUEST");
        favourActivity.startActivityForResult(intent, requestCode);
    }

    public static LoginResponse getLoginResponse(final Intent intent) {
        return intent.getParcelableExtra(LOGIN_RESPONSE);
    }

    public static void startUserEmailForm(final Context context, final LoginResponse loginResponse) {
        final Intent intent = new Intent(context, UserEmailFormActivity.class);
        // setFlags replaces any flags already set. CLEAR_TOP with SINGLE_TOP reuses an existing
        // UserEmailFormActivity, so a form already on top gets the new intent rather than a new
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(LOGIN_RESPONSE, loginResponse);
        context.startActivity(intent);
    }

    public static Intent getUserViewActivityIntent(final Context context, User user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(USER_PARAM, user);
        return intent;
    }

    public static void startUserProfile(final Activity context, User user) {
        final Intent intent = getUserViewActivityIntent(context, user);
        context.startActivity(intent);
    }

    public static void startEditProfile(final Context context, UserAccount userAccount) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(USER_PARAM, userAccount);
        // The extra is the enum ordinal, so it depends on the declaration order of
        // NavigationMenuItem. getSelectedItem returns it as a raw int.
        intent.putExtra("selectedItem", NavigationMenuItem.SETTINGS.ordinal());
        context.startActivity(intent);
    }

    public static Intent getConversationsListIntent(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("selectedItem", NavigationMenuItem.CONVERSATIONS.ordinal());
        return intent;
    }

    public static int getTabPosition(Intent intent) {
        // Falls back to tab 0 when no tab was sent, as happens when
        // getHomeScreenAllFavoursListIntent gets a null position.
        return intent.getIntExtra("selectedTab", 0);
    }

    public static Intent getHomeScreenAllFavoursListIntent(final Context context, Integer position) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("selectedItem", NavigationMenuItem.ALL_FAVOURS_LIST.ordinal());
        // A null position leaves "selectedTab" unset instead of writing a value, so the receiver's
        // default applies.
        if (position != null) {
            intent.putExtra("selectedTab", position.intValue());
        }
        return intent;
    }

    public static Intent getHomeScreenMapIntent(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("selectedItem", NavigationMenuItem.ALL_FAVOURS_MAP.ordinal());
        return intent;
    }

    public static void startConversationsList(final Context context) {
        context.startActivity(getConversationsListIntent(context));
    }

    public static void startHomeScreenMap(final Context context) {
        context.startActivity(getHomeScreenMapIntent(context));
    }

    public static void startFavoursSearch(final Context context) {
        final Intent searchIntent = new Intent(context, FavourSearchActivity.class);
        context.startActivity(searchIntent);
    }

    public static int getSelectedItem(Intent intent, int defaultValue) {
        // A null intent gives back the default, so getSelectedItem(null, 2) returns 2.
        return intent != null ? intent.getIntExtra("selectedItem", defaultValue)
                : defaultValue;
    }

    public static void startDonationPage(final Context context) {
        // ACTION_VIEW on an https Uri hands the page to whatever app handles it, usually a
        // browser.
        context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpers.example/dankesagen")));
    }

    public static Intent newEmailIntent(String to, String subject, String text, String cc) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL and EXTRA_CC expect String arrays, so each address is wrapped in a
        // one-element array. An empty cc still adds one empty entry.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        // The message/rfc822 type is the usual way to limit the app chooser to email clients.
        intent.setType("message/rfc822");
        return intent;
    }

    public static final Intent newContactEmailIntent() {
        Intent intent = IntentHelper.newEmailIntent("kontakt@helpers.example", "", "", "");
        // NEW_TASK lets callers start this intent from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startContestActivity(final Context context) {
        final Intent intent = new Intent(context, ContestActivity.class);
        context.startActivity(intent);
    }

    public static void startViewActivity(final Context context, Uri data) {
        // Hands any data Uri to whichever installed app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        context.startActivity(intent);
    }
}
