/*
 * Binds the fragment's list view and swipe layout fields, failing if either view is absent. It
 * also wires clicks on the message bubble through a debouncing listener to the fragment's retry.
 * Reset clears only the two fields and leaves the click listener on the view.
 */
package kx.domeafavour.app.ui.ranking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class TabUsersFragment$$ViewInjector<T extends kx.domeafavour.app.ui.ranking.TabUsersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.items_listview, "field 'usersListView'");
    target.usersListView = finder.castView(view, R.id.items_listview, "field 'usersListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    // The bubble is looked up only to attach the click handler, and no field keeps it.
    view = finder.findRequiredView(source, R.id.message_bubble, "method 'retry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.retry();
        }
      });
  }

  @Override public void reset(T target) {
    target.usersListView = null;
    target.swipeRefreshLayout = null;
  }
}
