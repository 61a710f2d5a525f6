/*
 * A screen with no UI of its own that turns an incoming Google+ deep link into the intent for the
 * right screen, starts it and finishes at once. parseDeepLinkUrl accepts only the favours prefix
 * followed by a 24-character id and falls back to the home screen for anything else.
 * getDeepLinkUrl and getSnippetShareUrl build links in the same form, so parseDeepLinkUrl reads
 * both back to the same favour.
 */
package kx.domeafavour.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.util.IntentHelper;

public class ParseDeepLinkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String deepLinkId = PlusShare.getDeepLinkId(getIntent());
        Intent intent = parseDeepLinkUrl(getApplicationContext(), deepLinkId);
        if (intent != null) {
            startActivity(intent);
        }
        // Called whether or not an intent was started, so this activity never stays on the back
        // stack.
        finish();
    }

    @DebugLog
    public static Intent parseDeepLinkUrl(Context context, String path) {
        final String DOMAIN = "https://app.example";

        final String FAVOURS_PATH = "/favours";
        final String FAVOURS_DEEP_LINK = DOMAIN + FAVOURS_PATH + "/";

        // The prefix is 28 characters long, so the id spans positions 28 to 51 and the path must
        // be at least 52 characters long.
        final int FAVOURS_PREFIX_LENGTH = FAVOURS_DEEP_LINK.length();
        final int FAVOURS_ID_LENGTH = 24;
        final int FAVOURS_END_LENGHT = FAVOURS_PREFIX_LENGTH + FAVOURS_ID_LENGTH;

        Intent intent = new Intent();

        if (path != null && path.startsWith(FAVOURS_DEEP_LINK) && path.length() >= FAVOURS_END_LENGHT) {
            intent.setClass(context, FavourViewActivity.class);
            // Characters after the 24-character id are ignored, so a snippet link opens the same
            // favour as the plain link.
            String id = path.substring(FAVOURS_PREFIX_LENGTH, FAVOURS_END_LENGHT);
            // Only the id is known at this point; the favour screen receives a favour holding just
            // that id.
            Favour favour = new Favour(id);
            intent = IntentHelper.getFavourViewActivityIntent(context, favour);
            // CLEAR_TOP removes any screens above an existing favour view in the task instead of
            // stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(context, HomeActivity.class);
        }
        return intent;
    }

    public static String getSnippetShareUrl(Favour favour) {
        return "https://app.example/favours/" + favour._id + "/snippet";
    }

    public static String getDeepLinkUrl(Favour favour) {
        return "https://app.example/favours/" + favour._id;
    }

}
