/*
 * Builds the join screen's dependency graph from a JoinModule. The Builder insists on a module.
 * initialize wraps the module's presenter factory in a ScopedProvider, so presenter() creates the
 * presenter on its first call and returns that same instance on every later call for this
 * component.
 */
package kx.domeafavour.app.ui.login;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerJoinComponent implements JoinComponent {
  private Provider<JoinPresenter> provideJoinPresenterProvider;

  private DaggerJoinComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.provideJoinPresenterProvider =
        ScopedProvider.create(
            JoinModule_ProvideJoinPresenterFactory.create(builder.joinModule));
  }

  @Override
  public JoinPresenter presenter() {
    return provideJoinPresenterProvider.get();
  }

  public static final class Builder {
    private JoinModule joinModule;

    private Builder() {}

    public JoinComponent build() {
      // A module is required: calling build() before joinModule(...) throws IllegalStateException,
      // and passing null to joinModule throws NullPointerException.
      if (joinModule == null) {
        throw new IllegalStateException("joinModule must be set");
      }
      return new DaggerJoinComponent(this);
    }

    public Builder joinModule(JoinModule joinModule) {
      if (joinModule == null) {
        throw new NullPointerException("joinModule");
      }
      this.joinModule = joinModule;
      return this;
    }
  }
}
