package kx.domeafavour.app.ui.login;

import dagger.internal.Factory;

/**
 * Supplies the join screen's presenter through the module.
 */
public final class JoinModule_ProvideJoinPresenterFactory implements Factory<JoinPresenter> {
  private final JoinModule module;

  public JoinModule_ProvideJoinPresenterFactory(JoinModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public JoinPresenter get() {  
    JoinPresenter provided = module.provideJoinPresenter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<JoinPresenter> create(JoinModule module) {  
    return new JoinModule_ProvideJoinPresenterFactory(module);
  }

}
