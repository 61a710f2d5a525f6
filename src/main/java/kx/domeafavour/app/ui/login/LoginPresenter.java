/*
 * Login actions a view can trigger: Google, Facebook or email sign-in, joining, and password
 * recovery.
 */
package kx.domeafavour.app.ui.login;

import com.facebook.AccessToken;

public interface LoginPresenter {

  void navigateToJoin();

  void loginUsingGoogleAccessToken(String accessToken, String accountName, boolean retryOnFail);

  void loginUsingMail();

  void loginUsingFacebookAccessToken(AccessToken accessToken);

  void remindMePassword();

  void resetPassword(String email);

}
