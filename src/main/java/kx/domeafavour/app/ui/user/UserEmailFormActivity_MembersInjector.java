/*
 * Dagger members injector that UserEmailFormActivity's onCreate reaches through the app component.
 * create builds it from six providers. injectMembers runs the supertype injector, then writes one
 * provided value into each of the activity's five @Inject fields. Every call fetches from the
 * providers anew, so whether two activities share an object depends on how each provider is
 * scoped.
 */
package kx.domeafavour.app.ui.user;

import android.graphics.Typeface;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.ui.BaseActivity;

import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Fills the BaseActivity members first, then the parts UserEmailFormActivity builds its own rest
 * adapter from.
 */
public final class UserEmailFormActivity_MembersInjector implements MembersInjector<UserEmailFormActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Typeface> typefaceMathleteSkinnyProvider;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<Client> clientProvider;
  private final Provider<GsonConverter> gsonConverterProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;

  public UserEmailFormActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<Endpoint> endpointProvider,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    // These asserts act only when the JVM runs with assertions enabled. Otherwise a null provider
    // surfaces later as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typefaceMathleteSkinnyProvider != null;
    this.typefaceMathleteSkinnyProvider = typefaceMathleteSkinnyProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonConverterProvider != null;
    this.gsonConverterProvider = gsonConverterProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public void injectMembers(UserEmailFormActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The typeface and the four rest-adapter parts must all be set before onCreate applies the
    // typeface and before send builds its adapter.
    instance.typefaceMathleteSkinny = typefaceMathleteSkinnyProvider.get();
    instance.endpoint = endpointProvider.get();
    instance.client = clientProvider.get();
    instance.gsonConverter = gsonConverterProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  public static MembersInjector<UserEmailFormActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Typeface> typefaceMathleteSkinnyProvider,
      Provider<Endpoint> endpointProvider,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new UserEmailFormActivity_MembersInjector(supertypeInjector, typefaceMathleteSkinnyProvider, endpointProvider, clientProvider, gsonConverterProvider, errorHandlerProvider);
  }
}
