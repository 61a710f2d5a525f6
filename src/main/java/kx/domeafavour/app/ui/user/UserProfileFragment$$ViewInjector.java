/*
 * Binds the profile layout's views into a UserProfileFragment's fields, and clears them again.
 * inject looks up each view id in source through the finder, casts it to the field's declared type
 * and stores it on target. reset sets the same thirteen fields back to null. The two methods must
 * stay in step: any field added to one needs a matching line in the other.
 */
package kx.domeafavour.app.ui.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class UserProfileFragment$$ViewInjector<T extends UserProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines first finds the view, which ButterKnife requires to exist, and then casts
   * it. The quoted description names the target field, so a missing or mistyped view is reported
   * by field name rather than by id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favourBlock, "field 'favourBlock'");
    target.favourBlock = finder.castView(view, R.id.favourBlock, "field 'favourBlock'");
    view = finder.findRequiredView(source, R.id.receivedFavourLabel, "field 'receivedFavourLabel'");
    target.receivedFavourLabel = finder.castView(view, R.id.receivedFavourLabel, "field 'receivedFavourLabel'");
    view = finder.findRequiredView(source, R.id.totalFavourLabel, "field 'totalFavourLabel'");
    target.totalFavourLabel = finder.castView(view, R.id.totalFavourLabel, "field 'totalFavourLabel'");
    view = finder.findRequiredView(source, R.id.offeredFavourLabel, "field 'offeredFavourLabel'");
    target.offeredFavourLabel = finder.castView(view, R.id.offeredFavourLabel, "field 'offeredFavourLabel'");
    view = finder.findRequiredView(source, R.id.receivedFavourValue, "field 'receivedFavourValue'");
    target.receivedFavourValue = finder.castView(view, R.id.receivedFavourValue, "field 'receivedFavourValue'");
    view = finder.findRequiredView(source, R.id.totalFavourValue, "field 'totalFavourValue'");
    target.totalFavourValue = finder.castView(view, R.id.totalFavourValue, "field 'totalFavourValue'");
    view = finder.findRequiredView(source, R.id.offeredFavourValue, "field 'offeredFavourValue'");
    target.offeredFavourValue = finder.castView(view, R.id.offeredFavourValue, "field 'offeredFavourValue'");
    // From here on, three ids differ from their field names: userName goes to userNameTV,
    // userAvatar to userAvatarIV and rating to userRatingBar. The description strings follow the
    // field names.
    view = finder.findRequiredView(source, R.id.userName, "field 'userNameTV'");
    target.userNameTV = finder.castView(view, R.id.userName, "field 'userNameTV'");
    view = finder.findRequiredView(source, R.id.userAvatarProgress, "field 'userAvatarProgress'");
    target.userAvatarProgress = finder.castView(view, R.id.userAvatarProgress, "field 'userAvatarProgress'");
    view = finder.findRequiredView(source, R.id.userAvatar, "field 'userAvatarIV'");
    target.userAvatarIV = finder.castView(view, R.id.userAvatar, "field 'userAvatarIV'");
    view = finder.findRequiredView(source, R.id.rating, "field 'userRatingBar'");
    target.userRatingBar = finder.castView(view, R.id.rating, "field 'userRatingBar'");
    view = finder.findRequiredView(source, R.id.collectedStarsValue, "field 'collectedStarsValue'");
    target.collectedStarsValue = finder.castView(view, R.id.collectedStarsValue, "field 'collectedStarsValue'");
    // viewPager is bound last. The fragment sets its adapter right after injection returns, so
    // this field must be set by then.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Drops every reference set by inject, so the fragment no longer holds these views. Reading any
   * of these fields after reset yields null.
   */
  @Override public void reset(T target) {
    target.favourBlock = null;
    target.receivedFavourLabel = null;
    target.totalFavourLabel = null;
    target.offeredFavourLabel = null;
    target.receivedFavourValue = null;
    target.totalFavourValue = null;
    target.offeredFavourValue = null;
    target.userNameTV = null;
    target.userAvatarProgress = null;
    target.userAvatarIV = null;
    target.userRatingBar = null;
    target.collectedStarsValue = null;
    target.viewPager = null;
  }
}
