/*
 * Connects a MessagesListView's messagesView field to the view with the messages_list id,
 * requiring that view to exist and casting it to ListView; reset clears the field again.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class MessagesListView$$ViewInjector<T extends MessagesListView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messages_list, "field 'messagesView'");
    target.messagesView = finder.castView(view, R.id.messages_list, "field 'messagesView'");
  }

  @Override public void reset(T target) {
    target.messagesView = null;
  }
}
