/*
 * Fills a JoinUsingEmailFragment's injected fields. The base-class injector handles
 * JoinUsingBaseFragment's members first, and then dmafService is taken from its provider. A null
 * instance is rejected with NullPointerException. The constructor's null checks are asserts, so
 * they run only when assertions are enabled.
 */
package kx.domeafavour.app.ui.login;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAnonymousUserService;

public final class JoinUsingEmailFragment_MembersInjector implements MembersInjector<JoinUsingEmailFragment> {
  private final MembersInjector<JoinUsingBaseFragment> supertypeInjector;
  private final Provider<DMAFAnonymousUserService> dmafServiceProvider;

  public JoinUsingEmailFragment_MembersInjector(MembersInjector<JoinUsingBaseFragment> supertypeInjector, Provider<DMAFAnonymousUserService> dmafServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dmafServiceProvider != null;
    this.dmafServiceProvider = dmafServiceProvider;
  }

  @Override
  public void injectMembers(JoinUsingEmailFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection makes a fresh get() call; whether that returns a new service depends on the
    // provider's scope.
    instance.dmafService = dmafServiceProvider.get();
  }

  public static MembersInjector<JoinUsingEmailFragment> create(MembersInjector<JoinUsingBaseFragment> supertypeInjector, Provider<DMAFAnonymousUserService> dmafServiceProvider) {  
      return new JoinUsingEmailFragment_MembersInjector(supertypeInjector, dmafServiceProvider);
  }
}
