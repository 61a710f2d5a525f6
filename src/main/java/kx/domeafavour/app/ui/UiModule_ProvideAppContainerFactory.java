/*
 * Adapts the UI module's provideAppContainer method to a Dagger Factory; the module is its only
 * dependency.
 */
package kx.domeafavour.app.ui;

import dagger.internal.Factory;

/**
 * Supplies the AppContainer through the module.
 */
public final class UiModule_ProvideAppContainerFactory implements Factory<AppContainer> {
  private final UiModule module;

  public UiModule_ProvideAppContainerFactory(UiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AppContainer get() {  
    // Every get() asks the module again and throws NullPointerException if the module returns
    // null.
    AppContainer provided = module.provideAppContainer();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppContainer> create(UiModule module) {  
    return new UiModule_ProvideAppContainerFactory(module);
  }

}
