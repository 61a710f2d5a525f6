/*
 * A Dagger members injector for PlacesAutoCompleteAdapter. It first runs the injector for the
 * ArrayAdapter supertype. It then sets the googleMapsApiService field from its provider. The
 * static create method builds it from those two dependencies.
 */
package kx.domeafavour.app.ui.misc.places;

import android.widget.ArrayAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.model.places.Prediction;

public final class PlacesAutoCompleteAdapter_MembersInjector
    implements MembersInjector<PlacesAutoCompleteAdapter> {
  private final MembersInjector<ArrayAdapter<Prediction>> supertypeInjector;
  private final Provider<GoogleMapsApiService> googleMapsApiServiceProvider;

  public PlacesAutoCompleteAdapter_MembersInjector(
      MembersInjector<ArrayAdapter<Prediction>> supertypeInjector,
      Provider<GoogleMapsApiService> googleMapsApiServiceProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null is not caught
    // here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert googleMapsApiServiceProvider != null;
    this.googleMapsApiServiceProvider = googleMapsApiServiceProvider;
  }

  @Override
  public void injectMembers(PlacesAutoCompleteAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected before the field, so members inherited from the superclass are set
    // first.
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on every injection, so the scope of that binding decides whether
    // instances are shared.
    instance.googleMapsApiService = googleMapsApiServiceProvider.get();
  }

  public static MembersInjector<PlacesAutoCompleteAdapter> create(
      MembersInjector<ArrayAdapter<Prediction>> supertypeInjector,
      Provider<GoogleMapsApiService> googleMapsApiServiceProvider) {
    return new PlacesAutoCompleteAdapter_MembersInjector(
        supertypeInjector, googleMapsApiServiceProvider);
  }
}
