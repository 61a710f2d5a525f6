/*
 * Fills the dependency fields of an EditProfileFragment. Each injectMembers call first runs the
 * injector for BaseFragment, then asks one Provider per field for a value. Each call pulls fresh
 * get() results, so what a field receives depends on each Provider's own scoping. create only
 * forwards its arguments to the constructor.
 */
package kx.domeafavour.app.ui.user;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.ui.BaseFragment;

public final class EditProfileFragment_MembersInjector
    implements MembersInjector<EditProfileFragment> {
  /**
   * Injects what BaseFragment needs, so this class only assigns the four fields that
   * EditProfileFragment adds.
   */
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<Typeface> typefaceMathleteSkinnyProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<GoogleMapsApiService> googleMapsApiServiceProvider;

  public EditProfileFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<GoogleMapsApiService> googleMapsApiServiceProvider) {
    // These checks run only when JVM assertions are enabled; without them a null argument is
    // stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert typefaceMathleteSkinnyProvider != null;
    this.typefaceMathleteSkinnyProvider = typefaceMathleteSkinnyProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert googleMapsApiServiceProvider != null;
    this.googleMapsApiServiceProvider = googleMapsApiServiceProvider;
  }

  @Override
  public void injectMembers(EditProfileFragment instance) {
    // Rejects null up front, before any injector or provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first, so BaseFragment's part is set before the subclass fields; get() is
    // called once per field on every call, in declaration order.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.typefaceMathleteSkinny = typefaceMathleteSkinnyProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.googleMapsApiService = googleMapsApiServiceProvider.get();
  }

  /**
   * Forwards to the constructor, which applies the assertion checks.
   */
  public static MembersInjector<EditProfileFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider,
      Provider<GoogleMapsApiService> googleMapsApiServiceProvider) {  
      return new EditProfileFragment_MembersInjector(
          supertypeInjector, picassoProvider, typefaceMathleteSkinnyProvider, dmafAuthenticatedUserServiceProvider, googleMapsApiServiceProvider);
  }
}
