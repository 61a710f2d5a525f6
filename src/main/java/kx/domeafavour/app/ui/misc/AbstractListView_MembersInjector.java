/*
 * Dagger members injector for AbstractListView. It first runs the injector for the
 * BetterViewAnimator supertype, then sets the typeface field from its provider. create builds one
 * from the two dependencies. The constructor checks them only with assert, which takes effect only
 * when assertions are enabled.
 */
package kx.domeafavour.app.ui.misc;

import android.graphics.Typeface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractListView_MembersInjector<T> implements MembersInjector<AbstractListView<T>> {
  private final MembersInjector<BetterViewAnimator> supertypeInjector;
  private final Provider<Typeface> typefaceMathleteSkinnyProvider;

  public AbstractListView_MembersInjector(
      MembersInjector<BetterViewAnimator> supertypeInjector,
      Provider<Typeface> typefaceMathleteSkinnyProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typefaceMathleteSkinnyProvider != null;
    this.typefaceMathleteSkinnyProvider = typefaceMathleteSkinnyProvider;
  }

  @Override
  public void injectMembers(AbstractListView<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // get is called once per injection. Whether the same Typeface comes back depends on the
    // provider.
    instance.typefaceMathleteSkinny = typefaceMathleteSkinnyProvider.get();
  }

  public static <T> MembersInjector<AbstractListView<T>> create(
      MembersInjector<BetterViewAnimator> supertypeInjector,
      Provider<Typeface> typefaceMathleteSkinnyProvider) {  
    return new AbstractListView_MembersInjector<T>(supertypeInjector, typefaceMathleteSkinnyProvider);
  }
}
