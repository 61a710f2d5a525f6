/*
 * Adapts the UI module's provideTypefaceRobotoLight method to a Dagger Factory for a Typeface; the
 * module is its only dependency.
 */
package kx.domeafavour.app.ui;

import android.graphics.Typeface;

import dagger.internal.Factory;

/**
 * Supplies the Roboto Light Typeface, loaded by the module from the assets.
 */
public final class UiModule_ProvideTypefaceRobotoLightFactory implements Factory<Typeface> {
  private final UiModule module;

  public UiModule_ProvideTypefaceRobotoLightFactory(UiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Typeface get() {  
    // The module is called at each get(). If it returns null, a NullPointerException is thrown
    // instead.
    Typeface provided = module.provideTypefaceRobotoLight();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Typeface> create(UiModule module) {  
    return new UiModule_ProvideTypefaceRobotoLightFactory(module);
  }

}
