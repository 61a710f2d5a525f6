/*
 * Binds the placeholder frame, image and text fields of a FavourItemView to the views with
 * matching ids, and clears all three on reset.
 */
package kx.domeafavour.app.ui.favours.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class FavourItemView$$ViewInjector<T extends FavourItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each findRequiredView fails if its id is missing, so the row layout needs all three views.
    view = finder.findRequiredView(source, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    target.favourPlaceholder = finder.castView(view, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    view = finder.findRequiredView(source, R.id.favourImage, "field 'image'");
    target.image = finder.castView(view, R.id.favourImage, "field 'image'");
    view = finder.findRequiredView(source, R.id.favourText, "field 'text'");
    target.text = finder.castView(view, R.id.favourText, "field 'text'");
  }

  @Override public void reset(T target) {
    target.favourPlaceholder = null;
    target.image = null;
    target.text = null;
  }
}
