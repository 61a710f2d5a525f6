/*
 * Adapts the module's provideGsonConventer method to a Dagger Factory for a GsonConverter; the
 * module is its only dependency.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import retrofit.converter.GsonConverter;

/**
 * Supplies the GsonConverter shared by every rest adapter.
 */
public final class ApiModule_ProvideGsonConventerFactory implements Factory<GsonConverter> {
  private final ApiModule module;

  /**
   * The module must be non-null, but the assert catches a null only when assertions are enabled.
   */
  public ApiModule_ProvideGsonConventerFactory(ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonConverter get() {  
    // Each get() calls the module again, and a null converter throws NullPointerException here.
    GsonConverter provided = module.provideGsonConventer();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GsonConverter> create(ApiModule module) {  
    return new ApiModule_ProvideGsonConventerFactory(module);
  }

}
