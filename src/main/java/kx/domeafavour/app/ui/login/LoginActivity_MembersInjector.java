/*
 * Fills a LoginActivity's injected fields from a fixed set of providers. The superclass injector
 * runs first, then each provider's get() result is assigned straight to the matching field. The
 * instance is built through the static create factory, which passes its arguments unchanged to the
 * constructor.
 */
package kx.domeafavour.app.ui.login;

import android.graphics.Typeface;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.AppContainer;
import kx.domeafavour.app.ui.BaseActivity;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {

  /**
   * Injects the fields declared on BaseActivity, so the fields inherited by LoginActivity are
   * filled by the same rules as any other BaseActivity.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AppContainer> appContainerProvider;
  private final Provider<DMAFAnonymousUserService> dmafServiceProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<Typeface> typefaceMathleteSkinnyProvider;
  private final Provider<StringPreference> registeredDeviceIdProvider;
  private final Provider<BooleanPreference> termsOfUseConsentProvider;

  /**
   * The asserts are only checked when the JVM runs with assertions enabled; otherwise a null
   * provider is stored and fails later, at injection time.
   */
  public LoginActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppContainer> appContainerProvider,
      Provider<DMAFAnonymousUserService> dmafServiceProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<StringPreference> registeredDeviceIdProvider,
      Provider<BooleanPreference> termsOfUseConsentProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert appContainerProvider != null;
    this.appContainerProvider = appContainerProvider;
    assert dmafServiceProvider != null;
    this.dmafServiceProvider = dmafServiceProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert typefaceMathleteSkinnyProvider != null;
    this.typefaceMathleteSkinnyProvider = typefaceMathleteSkinnyProvider;
    assert registeredDeviceIdProvider != null;
    this.registeredDeviceIdProvider = registeredDeviceIdProvider;
    assert termsOfUseConsentProvider != null;
    this.termsOfUseConsentProvider = termsOfUseConsentProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Fails at once with a clear message instead of letting the supertype injector or a field
    // assignment hit the null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set before the subclass fields, so any superclass state is in place
    // first.
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection, so whether two activities share an object depends on how
    // each provider is bound.
    instance.appContainer = appContainerProvider.get();
    instance.dmafService = dmafServiceProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.typefaceMathleteSkinny = typefaceMathleteSkinnyProvider.get();
    instance.registeredDeviceId = registeredDeviceIdProvider.get();
    instance.termsOfUseConsent = termsOfUseConsentProvider.get();
  }

  /**
   * Static entry point that takes the same seven arguments, in the same order, as the constructor.
   */
  public static MembersInjector<LoginActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppContainer> appContainerProvider,
      Provider<DMAFAnonymousUserService> dmafServiceProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<StringPreference> registeredDeviceIdProvider,
      Provider<BooleanPreference> termsOfUseConsentProvider) {
    return new LoginActivity_MembersInjector(supertypeInjector, appContainerProvider, dmafServiceProvider, dmafAuthenticatedUserServiceProvider, typefaceMathleteSkinnyProvider, registeredDeviceIdProvider, termsOfUseConsentProvider);
  }
}
