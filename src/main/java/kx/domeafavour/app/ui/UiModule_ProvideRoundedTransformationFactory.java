/*
 * Adapts the UI module's provideRoundedTransformation method to a Dagger Factory, so the
 * transformation can be injected wherever the graph asks for one.
 */
package kx.domeafavour.app.ui;

import dagger.internal.Factory;

import kx.domeafavour.app.ui.misc.RoundedTransformation;

/**
 * Supplies the RoundedTransformation through the module.
 */
public final class UiModule_ProvideRoundedTransformationFactory implements Factory<RoundedTransformation> {
  private final UiModule module;

  public UiModule_ProvideRoundedTransformationFactory(UiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RoundedTransformation get() {  
    // No instance is kept here, so the module decides whether repeated get() calls share one
    // transformation. A null result is refused.
    RoundedTransformation provided = module.provideRoundedTransformation();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RoundedTransformation> create(UiModule module) {  
    return new UiModule_ProvideRoundedTransformationFactory(module);
  }

}
