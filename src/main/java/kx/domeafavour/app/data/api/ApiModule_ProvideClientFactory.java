/*
 * Adapts the module's client method to a Dagger Factory. get() fetches an OkHttpClient from its
 * provider and returns the retrofit Client that the module makes from it.
 */
package kx.domeafavour.app.data.api;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.client.Client;

/**
 * Wraps the shared OkHttpClient in a retrofit Client through the module.
 */
public final class ApiModule_ProvideClientFactory implements Factory<Client> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  public ApiModule_ProvideClientFactory(ApiModule module, Provider<OkHttpClient> clientProvider) {  
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public Client get() {  
    // The module is called again on every get(). Whether the same OkHttpClient comes back each
    // time is up to clientProvider.
    Client provided = module.provideClient(clientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Client> create(ApiModule module, Provider<OkHttpClient> clientProvider) {  
    return new ApiModule_ProvideClientFactory(module, clientProvider);
  }

}
