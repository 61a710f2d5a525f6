/*
 * Binds the fragment's ViewPager. inject looks up the view with id viewPager in source and casts
 * it into target.viewPager, and reset sets the field back to null.
 */
package kx.domeafavour.app.ui.favours.list;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import kx.domeafavour.app.R;

/**
 * Binds viewPager. findRequiredView fails at inject time if the layout has no R.id.viewPager.
 */
public class MyFavoursListFragment$$ViewInjector<T extends MyFavoursListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    // Clearing the field drops the fragment's reference to the destroyed view.
    target.viewPager = null;
  }
}
