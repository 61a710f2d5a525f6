/*
 * Actions the email sign-up screen asks its presenter to perform.
 */
package kx.domeafavour.app.ui.login;

public interface JoinUsingEmailPresenter {
    void register();

    void updatePasswordStrength();

    void userAcknowledgedSuccess();

    void navigateToLogin();

    void onDestroy();

}
