/*
 * Fills a TabContentFragment's injected fields. The base-class members go through the supertype
 * injector first, then picasso and dmafService each take a fresh get() from their provider on
 * every call. create is a static factory wrapping the constructor.
 */
package kx.domeafavour.app.ui.favours.list;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.ui.BaseFragment;

public final class TabContentFragment_MembersInjector implements MembersInjector<TabContentFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<DMAFService> dmafServiceProvider;

  public TabContentFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector,
      Provider<Picasso> picassoProvider, Provider<DMAFService> dmafServiceProvider) {
    // These asserts check only when the JVM runs with assertions enabled. Otherwise null providers
    // are stored and fail later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dmafServiceProvider != null;
    this.dmafServiceProvider = dmafServiceProvider;
  }

  @Override
  public void injectMembers(TabContentFragment instance) {
    // A null instance throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseFragment's members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.dmafService = dmafServiceProvider.get();
  }

  public static MembersInjector<TabContentFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<DMAFService> dmafServiceProvider) {
      return new TabContentFragment_MembersInjector(supertypeInjector, picassoProvider, dmafServiceProvider);
  }
}
