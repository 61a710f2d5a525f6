/*
 * Fills the three injected fields of ConversationViewActivity, the service, Picasso and the button
 * typeface, from their providers. It first runs the BaseActivity injector so the inherited fields
 * are filled before this class's own. The create factory and the constructor take the same four
 * dependencies and hold them for the injector's lifetime.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseActivity;

public final class ConversationViewActivity_MembersInjector implements MembersInjector<ConversationViewActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<Typeface> typeFaceButtonProvider;

  public ConversationViewActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<Picasso> picassoProvider,
      Provider<Typeface> typeFaceButtonProvider) {  
    // These asserts only run when assertions are enabled; otherwise null providers are stored
    // without any check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert typeFaceButtonProvider != null;
    this.typeFaceButtonProvider = typeFaceButtonProvider;
  }

  @Override
  public void injectMembers(ConversationViewActivity instance) {
    // A null instance is rejected with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    // get() is called again on every injection; whether a new object is returned depends on how
    // each provider is scoped.
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.picasso = picassoProvider.get();
    instance.typeFaceButton = typeFaceButtonProvider.get();
  }

  public static MembersInjector<ConversationViewActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<Picasso> picassoProvider,
      Provider<Typeface> typeFaceButtonProvider) {  
    return new ConversationViewActivity_MembersInjector(supertypeInjector, dmafAuthenticatedUserServiceProvider, picassoProvider, typeFaceButtonProvider);
  }
}
