/*
 * Binds UserEmailFormActivity's views by id once its layout is set. Each findRequiredView fails
 * with the quoted field description if the id is missing, and castView assigns the view to its
 * typed field. The send button also gets a debouncing click listener that calls the activity's
 * send(). reset nulls the four fields so the activity stops holding its views.
 */
package kx.domeafavour.app.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class UserEmailFormActivity$$ViewInjector<T extends UserEmailFormActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userEmailFormMessage, "field 'messageTV'");
    target.messageTV = finder.castView(view, R.id.userEmailFormMessage, "field 'messageTV'");
    view = finder.findRequiredView(source, R.id.email_form, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.email_form, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'send'");
    target.sendButton = finder.castView(view, R.id.sendButton, "field 'sendButton'");
    // The listener goes on the same view just stored as sendButton, before view is reused for the
    // progress bar.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.send();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.messageTV = null;
    target.emailET = null;
    target.sendButton = null;
    target.progressBar = null;
  }
}
