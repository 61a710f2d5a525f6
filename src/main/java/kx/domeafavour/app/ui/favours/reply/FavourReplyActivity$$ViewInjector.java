/*
 * Connects the four views of the reply screen, found by resource id in the given source, to the
 * matching fields of FavourReplyActivity. Each lookup uses findRequiredView, so a layout missing
 * any of these ids fails during inject instead of leaving a null field. The string arguments name
 * the field in any resulting error message.
 */
package kx.domeafavour.app.ui.favours.reply;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class FavourReplyActivity$$ViewInjector<T extends FavourReplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.replyET, "field 'replyET'");
    target.replyET = finder.castView(view, R.id.replyET, "field 'replyET'");
    view = finder.findRequiredView(source, R.id.remainingCharacters, "field 'remainingCharacters'");
    target.remainingCharacters = finder.castView(view, R.id.remainingCharacters, "field 'remainingCharacters'");
  }

  /**
   * Clears the same four fields so the target no longer holds references to its views.
   */
  @Override public void reset(T target) {
    target.mScrollView = null;
    target.progressBar = null;
    target.replyET = null;
    target.remainingCharacters = null;
  }
}
