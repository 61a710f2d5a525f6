/*
 * Builds Picasso image requests and small display values for favours and users, choosing colours,
 * placeholders and backgrounds by whether a favour is an offer or a request and by a user's level.
 * Avatar requests chain getUserBorderColor into getUserAvatarTransformation, where a colour of 0
 * means no border. Picker requests draw an add or change caption over the image through
 * FavourPickerTransformation. Each request method returns the RequestCreator without loading it,
 * so the caller chooses the target.
 */
package kx.domeafavour.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Image;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.misc.FavourPickerTransformation;
import kx.domeafavour.app.ui.misc.UserAvatarTransformation;

public final class UIHelper {
    private UIHelper() {
    }

    public static int getFavourBorderColor(Context context, Favour favour) {
        return context.getResources().getColor(favour.isOffer() ? R.color.favour_offer_image_border : R.color.favour_request_image_border);
    }

    public static int getUserBorderColor(Context context, User user) {
        // Stays 0 for a null user, a null level or any level outside 1 to 3; 0 is never a valid
        // resource id, so it also marks "no border".
        int color = 0;
        if (user != null && user.level != null) {
            switch (user.level) {
                case 1:
                    color = R.color.user_level_1;
                    break;
                case 2:
                    color = R.color.user_level_2;
                    break;
                case 3:
                    color = R.color.user_level_3;
                    break;
            }
        }
        // Resolves the resource id to an actual colour only when a level matched; otherwise the
        // raw 0 is returned.
        return color == 0 ? 0 : context.getResources().getColor(color);
    }


    public static Transformation getUserAvatarTransformation(Context context, User user) {
        int BORDER_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen.user_border_width);
        int INNER_BORDER_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen.user_inner_border_width);
        int borderColor = getUserBorderColor(context, user);
        int innerBorderColor = context.getResources().getColor(R.color.user_inner_border);

        // Users without a border colour get both rings transparent, so the avatar is still cropped
        // to the same size without any visible border.
        if (borderColor == 0) {
            borderColor = context.getResources().getColor(android.R.color.transparent);
            innerBorderColor = context.getResources().getColor(android.R.color.transparent);
        }

        // The fixed 100 is passed as given.
        return new UserAvatarTransformation(BORDER_WIDTH, INNER_BORDER_WIDTH, 100,
                borderColor, innerBorderColor);
    }

    public static RequestCreator getUserAvatarRequestCreator(Picasso picasso, Context context, User user) {
        RequestCreator creator;
        // A null user, a missing image list and an empty list all load the placeholder; otherwise
        // the first image's thumbnail is used.
        if (user == null || user.images == null || user.images.size() <= 0) {
            creator = picasso.load(R.drawable.user_placeholder);
        } else {
            creator = picasso.load(user.images.get(0).thumbnail.url);
        }

        // The same placeholder is used on failure, and the border transformation is applied in
        // both cases.
        creator.error(R.drawable.user_placeholder);
        creator.transform(UIHelper.getUserAvatarTransformation(context, user));

        return creator;
    }

    /***
     * @param favourPlaceholder placeholder which provides background
     */
    public static RequestCreator getFavourImageRequestCreator(Favour favour, Picasso picasso, ViewGroup favourPlaceholder, Transformation transformation) {
        RequestCreator creator;

        int placeHolder = favour.isOffer() ? R.drawable.favour_offer_placeholder : R.drawable.favour_request_placeholder;
        // The background is set before the image is chosen, so the container shows the offer or
        // request placeholder in both branches.
        favourPlaceholder.setBackgroundResource(placeHolder);
        List<Image> images = favour.images;
        if (images == null || images.size() <= 0) {
            // With no image there is no resize or transformation, only an empty request.
            creator = picasso.load((String) null);
        } else {
            // Both sides are resized to the same list dimension before centerCrop, so the
            // thumbnail fills a square.
            creator = picasso.load(images.get(0).thumbnail.url).resizeDimen(R.dimen.image_favour_image_on_list_size, R.dimen.image_favour_image_on_list_size).transform(transformation).centerCrop();
        }
        return creator;
    }

    public static RequestCreator getFavourPickerImageRequestCreator(Picasso picasso, Context context, String favourType, Uri imageUri) {
        final int FONT_COLOR = context.getResources().getColor(R.color.white);

        String text;
        if (imageUri == null) {
            text = context.getString(R.string.favour_add_image_text);
        } else {
            text = context.getString(R.string.favour_change_image_text);
        }
        final int FONT_SIZE = context.getResources().getDimensionPixelOffset(R.dimen.text_ultra_micro_size);

        RequestCreator rc;
        // The constant goes first in equals, so a null favourType is handled and, like any value
        // other than OFFER, gets the request styling.
        final boolean isOffer = "OFFER".equals(favourType);
        if (imageUri != null) {
            // skipMemoryCache makes Picasso read a picked image again instead of returning a
            // cached copy held for the same URI.
            rc = picasso.load(imageUri).skipMemoryCache();
        } else if (isOffer) {
            rc = picasso.load(R.drawable.add_favour_offer_photo_placeholder);
        } else {
            rc = picasso.load(R.drawable.add_favour_request_photo_placeholder);
        }
        final int FONT_BACKGROUND_COLOR;
        if (isOffer) {
            FONT_BACKGROUND_COLOR = context.getResources().getColor(R.color.favour_offer_change_background);
        } else {
            FONT_BACKGROUND_COLOR = context.getResources().getColor(R.color.favour_request_change_background);
        }

        // The caption says add when no image is picked yet and change once one is, drawn in white
        // on the offer or request background.
        rc.transform(new FavourPickerTransformation(FONT_BACKGROUND_COLOR, FONT_COLOR, FONT_SIZE, text, 0, 0)).resizeDimen(R.dimen.image_favour_create_size, R.dimen.image_favour_create_size);

        return rc;
    }

    public static RequestCreator getUserAvatarPickerImageRequestCreator(Picasso picasso, Context context, Uri imageUri) {
        final int FONT_COLOR = context.getResources().getColor(R.color.white);

        String text;
        if (imageUri == null) {
            text = context.getString(R.string.favour_add_image_text);
        } else {
            text = context.getString(R.string.favour_change_image_text);
        }
        final int FONT_SIZE = context.getResources().getDimensionPixelOffset(R.dimen.text_ultra_micro_size);

        RequestCreator rc;
        if (imageUri != null) {
            rc = picasso.load(imageUri).skipMemoryCache();
        } else {
            // An avatar without a picked image uses the request placeholder and the avatar caption
            // background.
            rc = picasso.load(R.drawable.add_favour_request_photo_placeholder);
        }
        final int FONT_BACKGROUND_COLOR = context.getResources().getColor(R.color.user_avatar_change_background);

        rc.transform(new FavourPickerTransformation(FONT_BACKGROUND_COLOR, FONT_COLOR, FONT_SIZE, text, 0, 0)).resizeDimen(R.dimen.image_favour_create_size, R.dimen.image_favour_create_size);

        return rc;
    }

    public static void prepareFavourActionBar(Activity activity, boolean isOffer) {
        final int drawable = isOffer ? R.drawable.ab_background_offer : R.drawable.ab_background_request;
        Drawable background = activity.getResources().getDrawable(drawable);
        // Both the background and the logo go to the activity's action bar, so the caller must use
        // an activity that has one.
        activity.getActionBar().setBackgroundDrawable(background);
        activity.getActionBar().setLogo(R.drawable.logo_day_actionbar);
    }

    public static void pickImage(Context context, Fragment fragment) {
        // The fragment receives the picked content in onActivityResult under Crop.REQUEST_PICK.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            fragment.startActivityForResult(intent, Crop.REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // When no app on the device can pick images, the user sees a short toast and nothing
            // is started.
            Toast.makeText(context, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density against the 160 dpi baseline; e.g. 10 dp at 320 dpi gives 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
