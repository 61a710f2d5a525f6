package kx.domeafavour.app.ui.favours.view;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.ui.BaseActivityWithCustomActionBar;
import kx.domeafavour.app.ui.misc.RoundedTransformation;

/**
 * Fills the supertype's members first, then FavourViewActivity's own five fields.
 */
public final class FavourViewActivity_MembersInjector implements MembersInjector<FavourViewActivity> {
  private final MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector;
  private final Provider<Typeface> typeFaceButtonProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<RoundedTransformation> roundedTransformationProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<DMAFService> dmafServiceProvider;

  public FavourViewActivity_MembersInjector(MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector, Provider<Typeface> typeFaceButtonProvider, Provider<Picasso> picassoProvider, Provider<RoundedTransformation> roundedTransformationProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<DMAFService> dmafServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typeFaceButtonProvider != null;
    this.typeFaceButtonProvider = typeFaceButtonProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert roundedTransformationProvider != null;
    this.roundedTransformationProvider = roundedTransformationProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert dmafServiceProvider != null;
    this.dmafServiceProvider = dmafServiceProvider;
  }

  @Override
  public void injectMembers(FavourViewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.typeFaceButton = typeFaceButtonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.roundedTransformation = roundedTransformationProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.dmafService = dmafServiceProvider.get();
  }

  public static MembersInjector<FavourViewActivity> create(MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector, Provider<Typeface> typeFaceButtonProvider, Provider<Picasso> picassoProvider, Provider<RoundedTransformation> roundedTransformationProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<DMAFService> dmafServiceProvider) {  
      return new FavourViewActivity_MembersInjector(supertypeInjector, typeFaceButtonProvider, picassoProvider, roundedTransformationProvider, dmafAuthenticatedUserServiceProvider, dmafServiceProvider);
  }
}
