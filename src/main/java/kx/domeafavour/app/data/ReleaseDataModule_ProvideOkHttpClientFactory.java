/*
 * Lets the component obtain the OkHttpClient: get() takes the Application from its provider and
 * passes it to ReleaseDataModule.provideOkHttpClient. The factory keeps no client, so each get()
 * builds a new one with its own Cache object; a null result ends in a NullPointerException.
 */
package kx.domeafavour.app.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the shared OkHttpClient through the module.
 */
public final class ReleaseDataModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ReleaseDataModule module;

  private final Provider<Application> appProvider;

  public ReleaseDataModule_ProvideOkHttpClientFactory(ReleaseDataModule module, Provider<Application> appProvider) {  
    assert module != null;
    this.module = module;
    // Checked only with assertions enabled.
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public OkHttpClient get() {  
    // The Application is needed for its cache directory, where the "http" cache lives.
    OkHttpClient provided = module.provideOkHttpClient(appProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(ReleaseDataModule module, Provider<Application> appProvider) {  
    return new ReleaseDataModule_ProvideOkHttpClientFactory(module, appProvider);
  }

}
