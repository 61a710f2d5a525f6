/*
 * Screen contract the login presenter drives: reads the form, shows errors, progress and alerts,
 * and navigates after sign-in.
 */
package kx.domeafavour.app.ui.login;

import com.google.android.gms.auth.UserRecoverableAuthException;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.View;
import kx.domeafavour.app.util.ErrorHandlerHelper;

public interface LoginView extends View {

  void showEmailError(String error);

  void showPasswordError(String error);

  void showProgress(boolean shown);

  String getPassword();

  String getEmail();

  /**
   * Called with true just before navigateToHome, and with false on every error path that shows an
   * alert.
   */
  void setAccountAuthenticatorResult(boolean success);

  void navigateToHome();

  void navigateToJoin();

  void showAlert(String title, String message);

  void showAlert(ErrorHandlerHelper.ErrorMessage error);

  /**
   * Takes a sign-up response that has no email, so the user can supply one.
   */
  void navigateToUserEmailForm(LoginResponse loginResponse);

  void showRemindMePasswordAlert();

  @DebugLog
  void handleError(UserRecoverableAuthException error);

  void retryGooglePlusLogin();

}
