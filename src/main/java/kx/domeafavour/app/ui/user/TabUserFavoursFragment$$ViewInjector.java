/*
 * Binds the favours list and the swipe layout of TabUserFavoursFragment from the inflated view,
 * and wires the message bubble's click to retry(). reset nulls the two fields again.
 */
package kx.domeafavour.app.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

/**
 * All three views are required. The message bubble click calls retry() through a debouncing
 * listener.
 */
public class TabUserFavoursFragment$$ViewInjector<T extends TabUserFavoursFragment>
        implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous click listener captures it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.items_listview, "field 'favoursListView'");
    target.favoursListView = finder.castView(view, R.id.items_listview, "field 'favoursListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.message_bubble, "method 'retry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.retry();
        }
      });
  }

  @Override public void reset(T target) {
    target.favoursListView = null;
    target.swipeRefreshLayout = null;
  }
}
