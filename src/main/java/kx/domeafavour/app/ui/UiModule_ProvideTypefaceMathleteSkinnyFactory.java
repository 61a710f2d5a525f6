/*
 * Adapts the UI module's provideTypefaceMathleteSkinny method to a Dagger Factory for a Typeface.
 */
package kx.domeafavour.app.ui;

import android.graphics.Typeface;

import dagger.internal.Factory;

/**
 * Supplies the Mathlete Skinny Typeface, loaded by the module from the assets.
 */
public final class UiModule_ProvideTypefaceMathleteSkinnyFactory implements Factory<Typeface> {
  private final UiModule module;

  public UiModule_ProvideTypefaceMathleteSkinnyFactory(UiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Typeface get() {  
    // Two typeface factories both produce Typeface, so which one an injection point receives
    // depends on how the graph tells them apart, not on this class. A null typeface throws here.
    Typeface provided = module.provideTypefaceMathleteSkinny();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Typeface> create(UiModule module) {  
    return new UiModule_ProvideTypefaceMathleteSkinnyFactory(module);
  }

}
