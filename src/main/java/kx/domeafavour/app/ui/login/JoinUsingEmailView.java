/*
 * Contract for the email sign-up screen: form getters, per-field errors, strength display, alerts
 * and navigation, all driven by the presenter. The getResources and getString calls the presenter
 * makes come from the extended View type.
 */
package kx.domeafavour.app.ui.login;

import kx.domeafavour.app.ui.View;
import kx.domeafavour.app.util.ErrorHandlerHelper;

public interface JoinUsingEmailView extends View {

    /**
     * The presenter sends 0 when the password is empty or shorter than the minimum, and 1 to 5
     * from calculateStrength's score.
     */
    public final static int PASSWORD_STRENGTH_INVALID = 0;
    public final static int PASSWORD_STRENGTH_VERY_WEAK = 1;
    public final static int PASSWORD_STRENGTH_WEAK = 2;
    public final static int PASSWORD_STRENGTH_REASONABLE = 3;
    public final static int PASSWORD_STRENGTH_STRONG = 4;
    public final static int PASSWORD_STRENGTH_VERY_STRONG = 5;


    public void setProgressBarIndeterminateVisibility(boolean visible);

    public String getEmail();

    public String getFirstName();

    public String getLastName();

    /**
     * The presenter treats a null return as no gender selected.
     */
    public String getGender();

    public String getPassword();

    public String getPasswordRepeat();

    public void showEmailError(final String errorMsg);

    public void showFirstNameError(final String errorMsg);

    public void showLastNameError(final String errorMsg);

    public void showGenderError(final String errorMsg);

    public void showPasswordError(final String errorMsg);

    public void showPasswordRepeatError(final String errorMsg);

    public void showPasswordStrength(final int strengthId, final String strength);

    public void showAlert(final ErrorHandlerHelper.ErrorMessage errorMessage);

    public void navigateToHome();
    public void navigateToLogin();

    public void showOnSuccess(String status);

}
