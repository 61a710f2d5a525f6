/*
 * Binds the two required child views of an AbstractListView by resource id and casts each to its
 * field's type. findRequiredView fails with the quoted field name when the id is missing from the
 * layout.
 */
package kx.domeafavour.app.ui.misc;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class AbstractListView$$ViewInjector<T extends kx.domeafavour.app.ui.misc.AbstractListView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.message_bubble, "field 'messageBubble'");
    target.messageBubble = finder.castView(view, R.id.message_bubble, "field 'messageBubble'");
  }

  /**
   * Nulls both bound fields so the target stops holding the views.
   */
  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.messageBubble = null;
  }
}
