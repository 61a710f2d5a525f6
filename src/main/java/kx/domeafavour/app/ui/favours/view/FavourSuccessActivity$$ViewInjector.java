package kx.domeafavour.app.ui.favours.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

/**
 * Binds the views and the two buttons of FavourSuccessActivity; every id must exist in
 * activity_favour_success.
 */
public class FavourSuccessActivity$$ViewInjector<T extends kx.domeafavour.app.ui.favours.view.FavourSuccessActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.successMessage, "field 'successMessageTV'");
    target.successMessageTV = finder.castView(view, R.id.successMessage, "field 'successMessageTV'");
    view = finder.findRequiredView(source, R.id.favourTitle, "field 'favourTitleTV'");
    target.favourTitleTV = finder.castView(view, R.id.favourTitle, "field 'favourTitleTV'");
    view = finder.findRequiredView(source, R.id.favourImage, "field 'favourImageView'");
    target.favourImageView = finder.castView(view, R.id.favourImage, "field 'favourImageView'");
    view = finder.findRequiredView(source, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    target.favourPlaceholder = finder.castView(view, R.id.favourPlaceholder, "field 'favourPlaceholder'");
    view = finder.findRequiredView(source, R.id.goToFavourButton, "field 'goToFavourButton' and method 'goToFavour'");
    target.goToFavourButton = finder.castView(view, R.id.goToFavourButton, "field 'goToFavourButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goToFavour();
        }
      });
    view = finder.findRequiredView(source, R.id.goHomeButton, "field 'goHomeButton' and method 'goHome'");
    target.goHomeButton = finder.castView(view, R.id.goHomeButton, "field 'goHomeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goHome();
        }
      });
  }

  @Override public void reset(T target) {
    target.successMessageTV = null;
    target.favourTitleTV = null;
    target.favourImageView = null;
    target.favourPlaceholder = null;
    target.goToFavourButton = null;
    target.goHomeButton = null;
  }
}
