/*
 * Lets the component obtain the Retrofit log level: each get() calls ReleaseDataModule.logLevel,
 * and a null result ends in a NullPointerException.
 */
package kx.domeafavour.app.data;

import dagger.internal.Factory;

import retrofit.RestAdapter.LogLevel;

/**
 * Supplies the log level of every rest adapter.
 */
public final class ReleaseDataModule_LogLevelFactory implements Factory<LogLevel> {
  private final ReleaseDataModule module;

  public ReleaseDataModule_LogLevelFactory(ReleaseDataModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LogLevel get() {  
    // Currently always LogLevel.NONE, so the rest adapters built with it log nothing.
    LogLevel provided = module.logLevel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LogLevel> create(ReleaseDataModule module) {  
    return new ReleaseDataModule_LogLevelFactory(module);
  }

}
