/*
 * Binds the HomeActivity fields that live in its drawer header to views found by id in source, and
 * clears them again in reset. inject looks each id up with findRequiredView, which fails with the
 * given field description when the view is absent, then casts it to the field's declared type with
 * castView. reset sets all eight fields back to null so the views are no longer held.
 */
package kx.domeafavour.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class HomeActivity$$ViewInjector<T extends kx.domeafavour.app.ui.HomeActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the root searched for the ids; HomeActivity passes the inflated drawer header, not
   * its whole window, so every id here must exist in that header layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.joinButton, "field 'joinButton'");
    target.joinButton = finder.castView(view, R.id.joinButton, "field 'joinButton'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    // loggedUserView and anonymousUserView are declared as plain View, so the found view is stored
    // without castView.
    view = finder.findRequiredView(source, R.id.loggedUser, "field 'loggedUserView'");
    target.loggedUserView = view;
    view = finder.findRequiredView(source, R.id.anonymousUser, "field 'anonymousUserView'");
    target.anonymousUserView = view;
    view = finder.findRequiredView(source, R.id.userName, "field 'userNameTV'");
    target.userNameTV = finder.castView(view, R.id.userName, "field 'userNameTV'");
    view = finder.findRequiredView(source, R.id.userAvatarProgress, "field 'userAvatarProgress'");
    target.userAvatarProgress = finder.castView(view, R.id.userAvatarProgress, "field 'userAvatarProgress'");
    view = finder.findRequiredView(source, R.id.userAvatar, "field 'userAvatarIV'");
    target.userAvatarIV = finder.castView(view, R.id.userAvatar, "field 'userAvatarIV'");
    view = finder.findRequiredView(source, R.id.rating, "field 'userRatingBar'");
    target.userRatingBar = finder.castView(view, R.id.rating, "field 'userRatingBar'");
  }

  @Override public void reset(T target) {
    target.joinButton = null;
    target.loginButton = null;
    target.loggedUserView = null;
    target.anonymousUserView = null;
    target.userNameTV = null;
    target.userAvatarProgress = null;
    target.userAvatarIV = null;
    target.userRatingBar = null;
  }
}
