/*
 * Binds JoinUsingFragment's fields to views in an inflated layout by id and connects four of them
 * to the fragment's click methods. Each view is looked up as required, so a layout lacking one of
 * these ids fails in inject with the description string naming the field. Each view is then cast
 * into the target's package-private field. The click listeners are Butter Knife's debouncing type,
 * which drops rapid repeated clicks. reset nulls every bound field, releasing the view references.
 */
package kx.domeafavour.app.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class JoinUsingFragment$$ViewInjector<T extends JoinUsingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.joinPlane, "field 'joinPlaneTV'");
    target.joinPlaneTV = finder.castView(view, R.id.joinPlane, "field 'joinPlaneTV'");
    view = finder.findRequiredView(source, R.id.joinEmailButton, "field 'joinEmailButton' and method 'navigateToLegalPages'");
    target.joinEmailButton = finder.castView(view, R.id.joinEmailButton, "field 'joinEmailButton'");
    // The listener is attached before view is reused for the next lookup; target is final so the
    // anonymous listener can call it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.navigateToLegalPages();
        }
      });
    view = finder.findRequiredView(source, R.id.joinFacebookButton, "field 'joinFacebookButton' and method 'navigateJoinUsingFacebook'");
    target.joinFacebookButton = finder.castView(view, R.id.joinFacebookButton, "field 'joinFacebookButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.navigateJoinUsingFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.joinGooglePlusButton, "field 'joinGooglePlusButton' and method 'navigateJoinUsingGooglePlus'");
    target.joinGooglePlusButton = finder.castView(view, R.id.joinGooglePlusButton, "field 'joinGooglePlusButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.navigateJoinUsingGooglePlus();
        }
      });
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'navigateLogin'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.navigateLogin();
        }
      });
    // Text-only view with no click handler, like joinPlaneTV.
    view = finder.findRequiredView(source, R.id.alreadyHaveAnAccount, "field 'alreadyHaveAnAccount'");
    target.alreadyHaveAnAccount = finder.castView(view, R.id.alreadyHaveAnAccount, "field 'alreadyHaveAnAccount'");
  }

  /**
   * Clears exactly the six fields that inject assigns; any new bound field must be added to both
   * methods.
   */
  @Override public void reset(T target) {
    target.joinPlaneTV = null;
    target.joinEmailButton = null;
    target.joinFacebookButton = null;
    target.joinGooglePlusButton = null;
    target.loginButton = null;
    target.alreadyHaveAnAccount = null;
  }
}
