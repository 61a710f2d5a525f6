/*
 * Lets the component obtain the Picasso image loader: get() pulls the Application and the
 * OkHttpClient from their providers and gives both to DataModule.providePicasso. The factory holds
 * no instance, so each get() builds a new Picasso through the module; a null result ends in a
 * NullPointerException.
 */
package kx.domeafavour.app.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds Picasso through the module from the application and the shared OkHttpClient.
 */
public final class DataModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  private final Provider<OkHttpClient> clientProvider;

  public DataModule_ProvidePicassoFactory(
      DataModule module,
      Provider<Application> appProvider,
      Provider<OkHttpClient> clientProvider) {  
    // The three asserts only run when assertions are enabled; a null argument otherwise shows up
    // at the first get().
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public Picasso get() {  
    // The Application is fetched before the client, in the order providePicasso declares its
    // parameters; both providers are asked again on every call.
    Picasso provided = module.providePicasso(appProvider.get(), clientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Picasso> create(
      DataModule module,
      Provider<Application> appProvider,
      Provider<OkHttpClient> clientProvider) {  
    return new DataModule_ProvidePicassoFactory(module, appProvider, clientProvider);
  }

}
