/*
 * Actions the join screen hands to its presenter: going to login and registering.
 */
package kx.domeafavour.app.ui.login;

public interface JoinPresenter {
    void navigateToLogin();

    void register();
}
