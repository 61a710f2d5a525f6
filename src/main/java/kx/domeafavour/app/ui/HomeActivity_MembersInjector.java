/*
 * Fills the injected fields of a HomeActivity: injectMembers first runs the BaseActivity injector,
 * so inherited fields are set before this class's own, then takes a value from each provider for
 * appContainer and picasso on every call. create is a static factory taking the same three
 * collaborators as the constructor.
 */
package kx.domeafavour.app.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AppContainer> appContainerProvider;
  private final Provider<Picasso> picassoProvider;

  public HomeActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppContainer> appContainerProvider,
      Provider<Picasso> picassoProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert appContainerProvider != null;
    this.appContainerProvider = appContainerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null instance is rejected before anything is injected, so no partial injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.appContainer = appContainerProvider.get();
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<HomeActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppContainer> appContainerProvider,
      Provider<Picasso> picassoProvider) {
    return new HomeActivity_MembersInjector(supertypeInjector, appContainerProvider, picassoProvider);
  }
}
