/*
 * Connects a MessageItemView's three child views to its fields by resource id, and disconnects
 * them again. inject finds each view in the source through the finder, which requires the view to
 * exist, then casts it to the field's type; reset sets the same three fields back to null.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class MessageItemView$$ViewInjector<T extends MessageItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the label the finder uses when it reports that this id is missing
    // or has the wrong type.
    view = finder.findRequiredView(source, R.id.message_text, "field 'messageTV'");
    target.messageTV = finder.castView(view, R.id.message_text, "field 'messageTV'");
    view = finder.findRequiredView(source, R.id.userAvatar, "field 'userAvatarIV'");
    target.userAvatarIV = finder.castView(view, R.id.userAvatar, "field 'userAvatarIV'");
    view = finder.findRequiredView(source, R.id.message_date, "field 'messageDateTV'");
    target.messageDateTV = finder.castView(view, R.id.message_date, "field 'messageDateTV'");
  }

  /**
   * Clearing the fields drops the view references, so the target no longer holds on to views from
   * an earlier inflation.
   */
  @Override public void reset(T target) {
    target.messageTV = null;
    target.userAvatarIV = null;
    target.messageDateTV = null;
  }
}
