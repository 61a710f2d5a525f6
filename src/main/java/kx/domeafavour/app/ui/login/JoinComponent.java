/*
 * Singleton-scoped Dagger component that exposes the join presenter provided by JoinModule.
 */
package kx.domeafavour.app.ui.login;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = JoinModule.class)
public interface JoinComponent {

    JoinPresenter presenter();
}
