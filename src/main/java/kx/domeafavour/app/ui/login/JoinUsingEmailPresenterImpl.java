/*
 * Checks the email sign-up form read from the view, sends a valid form to the user service off the
 * main thread, and reports the result back through the view. Every failing check pushes its field
 * error at once, and the request starts only when none failed. The pending request is held in one
 * subscription, which onDestroy cancels. Password strength is scored by a static helper and shown
 * only once the password reaches a minimum length read from resources when the presenter is built.
 */
package kx.domeafavour.app.ui.login;

import android.text.TextUtils;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.Validator;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class JoinUsingEmailPresenterImpl implements JoinUsingEmailPresenter{

    private final JoinUsingEmailView joinUsingEmailView;
    private final DMAFAnonymousUserService dmafService;

    /**
     * Read once in the constructor, so the view must already supply resources when the presenter
     * is created; shared by the form check and the strength meter.
     */
    private final int passwordMinLength;

    /**
     * Starts empty so onDestroy can unsubscribe even if register never ran.
     */
    private Subscription subscription = Subscriptions.empty();

    public JoinUsingEmailPresenterImpl(final JoinUsingEmailView joinUsingEmailView, final DMAFAnonymousUserService dmafService) {
        this.joinUsingEmailView = joinUsingEmailView;
        this.dmafService = dmafService;
        passwordMinLength = joinUsingEmailView.getResources().getInteger(R.integer.password_min_length);
    }

    @Override
    public void register() {
        // Cleared by any failing check; no check returns early, so errors for email, gender and
        // password all appear in one pass.
        boolean formCompletedCorrect = true;

        String email = joinUsingEmailView.getEmail();
        String firstName = joinUsingEmailView.getFirstName();
        String lastName = joinUsingEmailView.getLastName();
        String gender = joinUsingEmailView.getGender();
        String password = joinUsingEmailView.getPassword();
        String passwordRepeat = joinUsingEmailView.getPasswordRepeat();

        // Empty and malformed are exclusive, so an empty address gets only the empty message.
        if (TextUtils.isEmpty(email) ) {
            formCompletedCorrect = false;
            joinUsingEmailView.showEmailError(joinUsingEmailView.getString(R.string.error_email_is_empty));
        } else if(!Validator.isValidEmailAddress(email)) {
            formCompletedCorrect = false;
            joinUsingEmailView.showEmailError(joinUsingEmailView.getString(R.string.error_email_is_not_valid));
        }
        // Only null counts as unselected here; an empty string would pass.
        if(gender == null) {
            formCompletedCorrect = false;
            joinUsingEmailView.showGenderError(joinUsingEmailView.getString(R.string.error_gender_not_selected));
        }
        // Password checks stop at the first failure in the order empty, too short, repeat empty,
        // mismatch, so a short password hides any problem with the repeat field.
        if(TextUtils.isEmpty(password)) {
            formCompletedCorrect = false;
            joinUsingEmailView.showPasswordError(joinUsingEmailView.getString(R.string.error_password_is_empty));
        } else if(password.length() < passwordMinLength) {
            formCompletedCorrect = false;
            joinUsingEmailView.showPasswordError(joinUsingEmailView.getResources()
                    .getString(R.string.error_password_min_length, passwordMinLength));
        } else if(TextUtils.isEmpty(passwordRepeat)) {
            formCompletedCorrect = false;
            joinUsingEmailView.showPasswordRepeatError(joinUsingEmailView.getString(R.string.error_password_repeat_empty));
        } else if(!password.equals(passwordRepeat)) {
            formCompletedCorrect = false;
            joinUsingEmailView.showPasswordRepeatError(joinUsingEmailView.getString(R.string.error_passwords_not_same));
        }

        if (formCompletedCorrect) {
            // Shown before subscribing; each of the three callbacks below hides it, so it clears
            // on success, error or completion.
            joinUsingEmailView.setProgressBarIndeterminateVisibility(true);
            // The call runs on the io scheduler and results arrive on the Android main thread, so
            // the callbacks can touch the view directly.
            subscription = dmafService.registerUser(gender, email, password, firstName, lastName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @DebugLog
                        @Override
                        public void onCompleted() {
                            joinUsingEmailView.setProgressBarIndeterminateVisibility(false);
                        }

                        @DebugLog
                        @Override
                        public void onError(Throwable e) {
                            joinUsingEmailView.setProgressBarIndeterminateVisibility(false);
                            // The throwable is mapped to an ErrorMessage and shown as an alert
                            // rather than beside a field.
                            ErrorHandlerHelper.ErrorMessage errorMessage = ErrorHandlerHelper.getErrorMessage(e, joinUsingEmailView);
                            joinUsingEmailView.showAlert(errorMessage);
                        }

                        @DebugLog
                        @Override
                        public void onNext(String status) {
                            joinUsingEmailView.setProgressBarIndeterminateVisibility(false);
                            joinUsingEmailView.showOnSuccess(status);
                        }
                    });

        }

    }

    @Override
    public void updatePasswordStrength(){
        final String password = joinUsingEmailView.getPassword();
        // The score is only used when the password is non-empty and at least the minimum length;
        // otherwise INVALID is shown.
        final int passwordStrenth = calculateStrength(password);

        if(!TextUtils.isEmpty(password) && password.length() >= passwordMinLength) {
            // The five cases cover every value calculateStrength returns, so one always matches;
            // INVALID (0) comes only from the else branch.
            switch (passwordStrenth) {
                case JoinUsingEmailView.PASSWORD_STRENGTH_VERY_WEAK:
                    joinUsingEmailView.showPasswordStrength(passwordStrenth, "very weak");
                    break;
                case JoinUsingEmailView.PASSWORD_STRENGTH_WEAK:
                    joinUsingEmailView.showPasswordStrength(passwordStrenth, "weak");
                    break;
                case JoinUsingEmailView.PASSWORD_STRENGTH_REASONABLE:
                    joinUsingEmailView.showPasswordStrength(passwordStrenth, "reasonable");
                    break;
                case JoinUsingEmailView.PASSWORD_STRENGTH_STRONG:
                    joinUsingEmailView.showPasswordStrength(passwordStrenth, "strong");
                    break;
                case JoinUsingEmailView.PASSWORD_STRENGTH_VERY_STRONG:
                    joinUsingEmailView.showPasswordStrength(passwordStrenth, "very strong");
                    break;
            }
        } else {
            joinUsingEmailView.showPasswordStrength(JoinUsingEmailView.PASSWORD_STRENGTH_INVALID, "invalid");
        }
    }

    @Override
    public void userAcknowledgedSuccess(){
        joinUsingEmailView.navigateToHome();
    }

    @Override
    public void navigateToLogin(){
        joinUsingEmailView.navigateToLogin();
    }

    @Override
    public void onDestroy() {
        // Stops delivery to a view that is gone; the registration itself has been sent.
        subscription.unsubscribe();
    }

    // Scores length, special chars, digits and mixed case; maps the score to a strength of 1 to 5.
    static int calculateStrength(final String password) {
        // Starts at VERY_STRONG because the switch below has no case for a score of 4, so that top
        // score keeps this value.
        int strength = JoinUsingEmailView.PASSWORD_STRENGTH_VERY_STRONG;
        int score = 0;
        boolean hasUpperCase = false;
        boolean hasLowerCase = false;
        boolean hasDigit = false;
        boolean hasSpecialChar = false;

        // The length point needs more than six characters, regardless of the configured minimum.
        if (password.length() > 6) {
            score++;
        }

        for (int index = 0; index < password.length(); index++) {
            char character = password.charAt(index);

            // Each category scores at most once, guarded by its flag; a character counted as the
            // first special char or first digit is not checked for case.
            if (!hasSpecialChar && !Character.isLetterOrDigit(character)) {
                score++;
                hasSpecialChar = true;
            } else {
                if (!hasDigit && Character.isDigit(character)) {
                    score++;
                    hasDigit = true;
                } else {
                    // Once both cases are seen this block is skipped, so mixed case adds exactly
                    // one point, on the character that completes the pair.
                    if (!hasUpperCase || !hasLowerCase) {
                        if (Character.isUpperCase(character)) {
                            hasUpperCase = true;
                        } else if (Character.isLowerCase(character)) {
                            hasLowerCase = true;
                        }

                        if (hasUpperCase && hasLowerCase) {
                            score += 1;
                        }
                    }
                }
            }
        }

        // Example: "Abcdef1!" gets 1 for length 8, 1 when 'b' completes mixed case, 1 for '1' and
        // 1 for '!', total 4, which stays VERY_STRONG (5); "abcdefg" gets only the length point
        // and maps to WEAK (2).
        switch (score) {
            case 0:
                strength = JoinUsingEmailView.PASSWORD_STRENGTH_VERY_WEAK;
                break;
            case 1:
                strength = JoinUsingEmailView.PASSWORD_STRENGTH_WEAK;
                break;
            case 2:
                strength = JoinUsingEmailView.PASSWORD_STRENGTH_REASONABLE;
                break;
            case 3:
                strength = JoinUsingEmailView.PASSWORD_STRENGTH_STRONG;
                break;
        }

        return strength;
    }
}
