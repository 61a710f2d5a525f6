/*
 * Looks up each of the six subviews that the reply row reads by its resource id inside the given
 * source, casts it, and stores it in the row's package-visible field; reset clears the same six
 * fields. Each lookup goes through findRequiredView and then castView, and passes a description
 * string that names the field in any error the finder reports. Injection has to finish before the
 * row's bindTo runs, because bindTo writes straight into these fields.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.view.View;

import butterknife.ButterKnife;

public class ConversationsListReplyItemView$$ViewInjector<T extends kx.domeafavour.app.ui.conversations.list.ConversationsListReplyItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.favourTitle, "field 'favourTitle'");
    target.favourTitle = finder.castView(view, kx.domeafavour.app.R.id.favourTitle, "field 'favourTitle'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.favourPlaceholder, "field 'favourPlaceholder'");
    target.favourPlaceholder = finder.castView(view, kx.domeafavour.app.R.id.favourPlaceholder, "field 'favourPlaceholder'");
    // The favourImage id feeds the field named image, so the description string names the field
    // rather than the id.
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.favourImage, "field 'image'");
    target.image = finder.castView(view, kx.domeafavour.app.R.id.favourImage, "field 'image'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.replyerName, "field 'replyerName'");
    target.replyerName = finder.castView(view, kx.domeafavour.app.R.id.replyerName, "field 'replyerName'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.lastMessageDate, "field 'lastMessageDate'");
    target.lastMessageDate = finder.castView(view, kx.domeafavour.app.R.id.lastMessageDate, "field 'lastMessageDate'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.newMessage, "field 'newMessage'");
    target.newMessage = finder.castView(view, kx.domeafavour.app.R.id.newMessage, "field 'newMessage'");
  }

  /**
   * Sets each field that inject filled back to null, so the target stops holding references to
   * those views.
   */
  @Override public void reset(T target) {
    target.favourTitle = null;
    target.favourPlaceholder = null;
    target.image = null;
    target.replyerName = null;
    target.lastMessageDate = null;
    target.newMessage = null;
  }
}
