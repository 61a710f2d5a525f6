/*
 * Shows an email form. Its send button validates the entry, then updates the user's email through
 * a rest adapter built just for that call, authorised with the access token from the LoginResponse
 * carried in the intent. onCreate and onNewIntent both keep loginResponse in step with the current
 * intent, and send depends on it being set. showProgress toggles the spinner and the button while
 * the request runs. On success the screen returns to LoginActivity; on failure it re-enables the
 * form and shows an alert.
 */
package kx.domeafavour.app.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.AuthenticatedErrorHandler;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.app.util.Validator;

import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks a Facebook user whose sign-up response has no email for one. The user is not signed in yet,
 * so the request carries the sign-up response's own token. Once the email is saved, the Facebook
 * login runs again and now completes.
 */
public class UserEmailFormActivity extends BaseActivity implements GetString {

    @Inject @TypeFaceMathleteSkinny Typeface typefaceMathleteSkinny;
    @Inject Endpoint endpoint;
    @Inject Client client;
    @Inject GsonConverter gsonConverter;
    @Inject @AuthenticatedErrorHandler ErrorHandler errorHandler;

    @InjectView(R.id.userEmailFormMessage) TextView messageTV;
    @InjectView(R.id.email_form) EditText emailET;
    @InjectView(R.id.sendButton) Button sendButton;
    @InjectView(R.id.progressBar1) ProgressBar progressBar;

    /**
     * Taken from the intent. send reads its accessToken and _id, so it must be set before the
     * button is tapped.
     */
    LoginResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_email_form);
        App.get(this).component().inject(this);
        // Views are bound only after setContentView, since the lookup searches the inflated
        // layout. The typeface calls below need both this binding and the component injection
        // above.
        ButterKnife.inject(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        messageTV.setTypeface(typefaceMathleteSkinny);
        sendButton.setTypeface(typefaceMathleteSkinny);
        loginResponse = IntentHelper.getLoginResponse(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step, so a later recreation through onCreate reads the
        // newer login response and not the first one.
        setIntent(intent);
        loginResponse = IntentHelper.getLoginResponse(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.sendButton)
    @DebugLog
    void send() {
        final String email = emailET.getText().toString();
        // Empty input gets its own message before the pattern check. Either error stops here
        // without any request.
        if (TextUtils.isEmpty(email)) {
            emailET.setError(getString(R.string.error_email_is_empty));
            return;
        }
        if (!Validator.isValidEmailAddress(email)) {
            emailET.setError(getString(R.string.error_email_is_not_valid));
            return;
        }
        hideKeyboard();
        // Disables the button so a second tap can't start another call. onError turns it back on;
        // onNext leaves it off because the screen finishes.
        showProgress(true);
        // Captured once, so the interceptor sends the token that was current when the button was
        // tapped.
        final String accessToken = loginResponse.accessToken;
        // Built on each tap from the injected endpoint, client, converter and error handler. The
        // interceptor adds this response's token as a bearer Authorization header to every
        // request.
        new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(client)
                .setConverter(gsonConverter)
                .setErrorHandler(errorHandler)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Authorization", "Bearer " + accessToken);
                    }
                })
                .build()
                .create(DMAFAuthenticatedUserService.class)
                .editUserEmail(loginResponse._id, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        // Maps the throwable to a title and message for the dialog. The dialog's
                        // OK button only closes it.
                        final ErrorHandlerHelper.ErrorMessage error =
                                ErrorHandlerHelper.getErrorMessage(e, UserEmailFormActivity.this);
                        new AlertDialog.Builder(UserEmailFormActivity.this)
                                .setTitle(error.getTitle())
                                .setMessage(error.getMessage())
                                .setPositiveButton(getString(R.string.ok), null)
                                .create()
                                .show();
                    }

                    @Override
                    public void onNext(Response response) {
                        final Intent intent = new Intent(UserEmailFormActivity.this, LoginActivity.class);
                        intent.putExtra(IntentHelper.LOGIN_USING_KEY, IntentHelper.FACEBOOK);
                        // Goes back to the login screen below, if any, which signs in again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Finishing covers the case with no login screen below, where CLEAR_TOP
                        // would leave this form on the stack.
                        finish();
                    }
                });
    }

    void showProgress(boolean shown) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        sendButton.setEnabled(!shown);
    }
}
