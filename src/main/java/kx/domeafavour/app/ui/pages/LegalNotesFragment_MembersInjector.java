/*
 * Fills the injected fields of a LegalNotesFragment from providers handed in at construction. The
 * base-class injector runs first, then the typeface, the terms-of-use consent preference and the
 * authenticated user service are each taken from their provider and stored on the fragment. create
 * is a static factory with the same arguments as the constructor. Each provider's get is called
 * again for every injectMembers call, so each injection receives whatever that provider returns at
 * that moment.
 */
package kx.domeafavour.app.ui.pages;

import android.graphics.Typeface;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.ui.BaseFragment;

public final class LegalNotesFragment_MembersInjector implements MembersInjector<LegalNotesFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Typeface> typefaceMathletteProvider;
  private final Provider<BooleanPreference> termsOfUseConsentProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  public LegalNotesFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<Typeface> typefaceMathletteProvider, Provider<BooleanPreference> termsOfUseConsentProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null argument is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typefaceMathletteProvider != null;
    this.typefaceMathletteProvider = typefaceMathletteProvider;
    assert termsOfUseConsentProvider != null;
    this.termsOfUseConsentProvider = termsOfUseConsentProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(LegalNotesFragment instance) {
    // A null instance is rejected right away with NullPointerException, before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseFragment's members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.typefaceMathlette = typefaceMathletteProvider.get();
    instance.termsOfUseConsent = termsOfUseConsentProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  public static MembersInjector<LegalNotesFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<Typeface> typefaceMathletteProvider, Provider<BooleanPreference> termsOfUseConsentProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
      return new LegalNotesFragment_MembersInjector(supertypeInjector, typefaceMathletteProvider, termsOfUseConsentProvider, dmafAuthenticatedUserServiceProvider);
  }
}
