/*
 * Binds the activity's required radio group into its field during inject, failing with the quoted
 * field description if the view is absent, and clears that field again on reset.
 */
package kx.domeafavour.app.ui.ranking;

import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

public class DistanceActivity$$ViewInjector<T extends kx.domeafavour.app.ui.ranking.DistanceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioDistance, "field 'radioDistance'");
    target.radioDistance = finder.castView(view, R.id.radioDistance, "field 'radioDistance'");
  }

  @Override public void reset(T target) {
    target.radioDistance = null;
  }
}
