/*
 * Email sign-up screen. It binds the form, answers the presenter's requests for form values
 * through its getters, and renders what the presenter reports back: field errors, alert dialogs, a
 * password-strength bar or navigation. The service is fetched in onAttach. The presenter is
 * created with that service in onActivityCreated and is told about destruction in onDestroy.
 * Because the fragment is retained, onCreate and onDestroy run once for it, while
 * onActivityCreated, and with it a new presenter, runs again for each new host activity.
 */
package kx.domeafavour.app.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.util.ErrorHandlerHelper;

import timber.log.Timber;

public class JoinUsingEmailFragment extends JoinUsingBaseFragment implements JoinUsingEmailView {

    @Inject
    DMAFAnonymousUserService dmafService;

    @InjectView(R.id.email_form)
    EditText emailET;

    @InjectView(R.id.first_name_form)
    EditText firstNameET;

    @InjectView(R.id.last_name_form)
    EditText lastNameET;

    @InjectView(R.id.password_form)
    EditText passwordET;

    @InjectView(R.id.password_repeat_form)
    EditText passwordRepeatET;

    @InjectView(R.id.radioSex)
    RadioGroup radioSex;

    @InjectView(R.id.radioMale)
    RadioButton maleRB;

    @InjectView(R.id.radioFemale)
    RadioButton femaleRB;

    @InjectView(R.id.registerButton)
    Button registerButton;

    @InjectView(R.id.password_strength)
    ProgressBar passwordStrengthPB;

    @InjectView(R.id.loginButton)
    Button loginButton;

    @InjectView(R.id.alreadyHaveAnAccount)
    TextView alreadyHaveAnAccount;

    JoinUsingEmailPresenter joinUsingEmailPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched from the app component each time the fragment attaches. super.onAttach runs
        // first, so the JoinView check and typeface lookup have already happened.
        dmafService = App.get(activity).component().anonymousUserService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object and its fields across activity
        // recreation instead of building a new fragment.
        setRetainInstance(true);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the presenter is created once the views are bound. On a
        // retained fragment it runs again for each new host activity and replaces the previous
        // presenter.
        joinUsingEmailPresenter = new JoinUsingEmailPresenterImpl(this, dmafService);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds. For a retained fragment this happens only when
        // the fragment is finally destroyed, not on rotation.
        joinUsingEmailPresenter.onDestroy();
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_join_using_email, container, false);
        // Views must be bound before the typeface and listener calls below; otherwise those calls
        // would hit null fields.
        ButterKnife.inject(this, view);
        registerButton.setTypeface(typefaceMathleteSkinny);
        maleRB.setTypeface(typefaceMathleteSkinny);
        femaleRB.setTypeface(typefaceMathleteSkinny);
        loginButton.setTypeface(typefaceMathleteSkinny);
        alreadyHaveAnAccount.setTypeface(typefaceMathleteSkinny);
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included, so the strength bar can follow each
                // keystroke. The presenter field is read when the text changes, not when the
                // watcher is created.
                joinUsingEmailPresenter.updatePasswordStrength();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        passwordET.setTypeface(Typeface.DEFAULT);
        passwordRepeatET.setTypeface(Typeface.DEFAULT);
        return view;
    }

    @DebugLog
    @OnClick(R.id.registerButton)
    public void register() {
        joinUsingEmailPresenter.register();
    }

    @DebugLog
    @OnClick(R.id.loginButton)
    public void login() {
        joinUsingEmailPresenter.navigateToLogin();
    }

    @Override
    public String getGender() {
        // Maps the checked radio id to the gender text: radioMale gives MALE and radioFemale gives
        // FEMALE. With nothing checked, getCheckedRadioButtonId returns -1, which matches neither,
        // so the result is null.
        return R.id.radioMale == radioSex.getCheckedRadioButtonId()
                ? "MALE" : R.id.radioFemale == radioSex.getCheckedRadioButtonId() ? "FEMALE" : null;
    }

    @Override
    public String getEmail() {
        return emailET.getText().toString();
    }

    @Override
    public String getFirstName() {
        return firstNameET.getText().toString();
    }

    @Override
    public String getLastName() {
        return lastNameET.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordET.getText().toString();
    }

    @Override
    public String getPasswordRepeat() {
        return passwordRepeatET.getText().toString();
    }

    @DebugLog
    @Override
    public void showEmailError(String error) {
        emailET.setError(error);
    }

    @DebugLog
    @Override
    public void showGenderError(String error) {
        // The error text is not displayed. Because a RadioGroup has no setError, the whole group
        // is shaken instead.
        final YoYo.AnimationComposer animation = YoYo.with(Techniques.Shake);
        animation.playOn(radioSex);
    }

    @Override
    public void showFirstNameError(String error) {
        firstNameET.setError(error);
    }

    @Override
    public void showLastNameError(String error) {
        lastNameET.setError(error);
    }

    @Override
    public void showPasswordError(String error) {
        passwordET.setError(error);
    }

    @Override
    public void showPasswordRepeatError(String error) {
        passwordRepeatET.setError(error);
    }

    @Override
    public void showAlert(ErrorHandlerHelper.ErrorMessage errorMessage) {
        // Plain dialog with the error's title and message. The OK button has no listener, so
        // tapping it only dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(errorMessage.getTitle())
                .setMessage(errorMessage.getMessage())
                .setPositiveButton(getString(R.string.ok), null)
                .create()
                .show();
    }

    @Override
    public void showOnSuccess(String status) {
        // The status string is only logged; the dialog text comes from resources. The presenter
        // hears about the success when the user taps OK, not when the dialog appears.
        Timber.d("Status: %s", status);
        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getString(R.string.success_registration_title))
                .setMessage(getString(R.string.success_registration_message))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        joinUsingEmailPresenter.userAcknowledgedSuccess();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void navigateToHome() {
        final Intent intent = new Intent(getActivity(), HomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing HomeActivity in the task has the
        // activities above it closed and receives this intent in onNewIntent instead of being
        // recreated. If there is none, a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void navigateToLogin() {
        final Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same flags as navigateToHome, so an existing LoginActivity in the task is brought back
        // rather than stacked again.
        startActivity(intent);
    }

    @Override
    public void setProgressBarIndeterminateVisibility(boolean isVisible) {
        getActivity().setProgressBarIndeterminateVisibility(isVisible);
    }

    @Override
    public void showPasswordStrength(int level, String description) {
        // Maps each strength level to a fill amount and colour. For example, WEAK gives progress
        // 25 in orange and VERY_STRONG gives 100 in cyan. A level that matches no case leaves the
        // bar unchanged. The case labels must be compile-time constants.
        switch (level) {
            case PASSWORD_STRENGTH_INVALID:
                passwordStrengthPB.setProgress(0);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.red_progress));
                break;
            case PASSWORD_STRENGTH_VERY_WEAK:
                passwordStrengthPB.setProgress(5);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.red_progress));
                break;
            case PASSWORD_STRENGTH_WEAK:
                passwordStrengthPB.setProgress(25);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.orange_progress));
                break;
            case PASSWORD_STRENGTH_REASONABLE:
                passwordStrengthPB.setProgress(50);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.yellow_progress));
                break;
            case PASSWORD_STRENGTH_STRONG:
                passwordStrengthPB.setProgress(75);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.green_progress));
                break;
            case PASSWORD_STRENGTH_VERY_STRONG:
                passwordStrengthPB.setProgress(100);
                setProgressDrawable(passwordStrengthPB, getResources().getDrawable(R.drawable.cyan_progress));
                break;
        }
    }

    public static void setProgressDrawable(ProgressBar progressBar, Drawable progressDrawable)
    {
        // Captures the current drawable's bounds before the swap and applies them to the new
        // drawable, so the replacement is drawn at the same size and position as the bar's
        // previous drawable.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getProgressDrawable().setBounds(bounds);
    }

    @Override
    public void finish() {
        // Ends the whole host activity, not just this fragment.
        getActivity().finish();
    }


}
