/*
 * Binds the fragment's replies list and swipe container from the inflated view and sends
 * message_bubble clicks to the fragment's retry. reset clears the two fields but leaves the click
 * listener on the bubble in place.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.view.View;

import butterknife.ButterKnife;

public class UserConversationsListFragment$$ViewInjector<T extends kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.replies_listview, "field 'repliesListView'");
    target.repliesListView = finder.castView(view, kx.domeafavour.app.R.id.replies_listview, "field 'repliesListView'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, kx.domeafavour.app.R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, kx.domeafavour.app.R.id.message_bubble, "method 'retry'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.retry();
        }
      });
  }

  @Override public void reset(T target) {
    target.repliesListView = null;
    target.swipeRefreshLayout = null;
  }
}
