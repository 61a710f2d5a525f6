package kx.domeafavour.app.ui.favours.search;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

/**
 * Binds the search box; findRequiredView fails at inject time if the layout has no R.id.searchText.
 */
public class FavourSearchActivity$$ViewInjector<T extends FavourSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchText, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.searchText, "field 'searchText'");
  }

  @Override public void reset(T target) {
    target.searchText = null;
  }
}
