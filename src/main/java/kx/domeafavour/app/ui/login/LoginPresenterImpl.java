/*
 * Runs the login screen's sign-in flows against the backend and reports progress, errors and
 * navigation back to a LoginView. Each sign-in (Google token, Facebook token, email and password)
 * calls the anonymous service off the main thread. On success it stores the account through
 * UserManager, then registers this device for push messages. The shared
 * registerDeviceResponseObserver ends every successful path: it saves the returned device id and
 * sends the user home. The Google path can retry once after a 401 by fetching a fresh token.
 */
package kx.domeafavour.app.ui.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import hugo.weaving.DebugLog;

import java.io.IOException;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.model.Device;
import kx.domeafavour.app.data.api.model.FacebookSignUpResponse;
import kx.domeafavour.app.data.api.model.GoogleSignUpResponse;
import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.Validator;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginPresenterImpl implements LoginPresenter {

  final LoginView loginView;
  final DMAFAnonymousUserService dmafService;
  final DMAFAuthenticatedUserService dmafAuthenticatedUserService;
  final Context context;
  final GoogleCloudMessaging googleCloudMessaging;
  final StringPreference registeredDeviceId;

  /**
   * Shared last step of all three sign-in paths, subscribed to the device-registration stream once
   * the account has been stored.
   */
  private Observer<Device> registerDeviceResponseObserver = new Observer<Device>() {

    @Override
    public void onCompleted() {

    }

    @DebugLog
    @Override
    public void onError(final Throwable e) {
      // Posts the view updates to a fresh main-thread worker, so they run on the UI thread
      // whichever thread delivers the error.
      AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
        @Override
        public void call() {
          loginView.showProgress(false);
          loginView.showAlert(ErrorHandlerHelper.getErrorMessage(e, loginView));
          loginView.setAccountAuthenticatorResult(false);
        }
      });
    }

    @Override
    public void onNext(Device response) {
      // Saves the backend's device id before navigating, so it is stored by the time the home
      // screen starts.
      registeredDeviceId.set(response._id);

      loginView.setAccountAuthenticatorResult(true);
      loginView.navigateToHome();
    }
  };


  public LoginPresenterImpl(LoginView loginView, DMAFAnonymousUserService dmafService,
                            DMAFAuthenticatedUserService dmafAuthenticatedUserService,
                            Context context, GoogleCloudMessaging googleCloudMessaging,
                            StringPreference registeredDeviceId) {
    this.loginView = loginView;
    this.dmafService = dmafService;
    this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
    this.context = context;
    this.googleCloudMessaging = googleCloudMessaging;
    this.registeredDeviceId = registeredDeviceId;
  }

  @Override
  public void navigateToJoin() {
    loginView.navigateToJoin();
  }

  @Override
  public void loginUsingGoogleAccessToken(final String accessToken, final String accountName, final boolean retryIfFail) {
    loginView.showProgress(true);
    // Results are observed on the io scheduler, not the main thread, because onError may call the
    // blocking GoogleAuthUtil.getToken; UI work is then posted to the main thread by hand.
    dmafService.signUpAsGoogleUser(accessToken)
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .subscribe(new Observer<GoogleSignUpResponse>() {
        @Override
        public void onCompleted() {
        }

        @DebugLog
        @Override
        public void onError(final Throwable error) {
          Throwable err = error;
          // Only a RetrofitError on a call that still allows a retry is examined; any other error
          // goes straight to the alert below.
          if (retryIfFail && error instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) error;
            RetrofitError.Kind errorKind = retrofitError.getKind();
            Response response = retrofitError.getResponse();

            Timber.d("errorKind: %s, response: %s", errorKind, response);
            // A 401 is taken to mean the Google token was rejected; a missing response, such as a
            // network failure, skips the retry.
            if (response != null && 401 == retrofitError.getResponse().getStatus()) {
              Timber.d("Invalidating google plus token and retrying");
              try {
                // The cached token is cleared first, so that getToken fetches a new one instead of
                // returning the rejected one.
                GoogleAuthUtil.clearToken(context, accessToken);
                final String googleAccessToken = GoogleAuthUtil.getToken(
                  context,
                  accountName,
                  UserAccount.GOOGLE_PLUS_SCOPE);
                // retry once with the fresh token, without retrying again
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                  @Override
                  public void call() {
                    // Passing false caps the loop at one retry: a second 401 falls through to the
                    // error alert.
                    loginUsingGoogleAccessToken(googleAccessToken, accountName, false);
                  }
                });
                return;
              } catch (UserRecoverableAuthException e) {
                loginView.handleError(e);
                return;
              } catch (GoogleAuthException e) {
                e.printStackTrace();
                err = e;
              } catch (IOException e) {
                e.printStackTrace();
                err = e;
              }
            }
          }

          // Copied to a final local because the anonymous Action0 below can only capture
          // effectively final variables.
          final Throwable finalError = err;
          AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
              loginView.showProgress(false);
              loginView.showAlert(ErrorHandlerHelper.getErrorMessage(finalError, loginView));
              loginView.setAccountAuthenticatorResult(false);
            }
          });
        }

        @DebugLog
        @Override
        public void onNext(GoogleSignUpResponse loginResponse) {
          // Runs on the io thread; the Google account is stored with a null password and the
          // chosen account name.
          UserManager.addAccount(loginResponse, null, context, accountName);

          // Device registration starts only after addAccount, because the registration stream
          // reads the stored account.
          getRegisterUserTokenObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(registerDeviceResponseObserver);
        }
      });
  }

  @Override
  public void loginUsingMail() {
    // Every check runs, even after one fails, so an empty email and an empty password both show
    // their errors at once.
    boolean isValid = true;
    String email = loginView.getEmail();
    final String password = loginView.getPassword();

    if (TextUtils.isEmpty(email)) {
      isValid = false;
      loginView.showEmailError(loginView.getString(R.string.error_email_is_empty));
    } else if (!Validator.isValidEmailAddress(email)) {
      isValid = false;
      loginView.showEmailError(loginView.getString(R.string.error_email_is_not_valid));
    }

    if (TextUtils.isEmpty(password)) {
      isValid = false;
      loginView.showPasswordError(loginView.getString(R.string.error_password_is_empty));
    }

    if (isValid) {
      loginView.showProgress(true);
      dmafService.loginUser(email, password)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<LoginResponse>() {
          @DebugLog
          @Override
          public void onCompleted() {
          }

          @DebugLog
          @Override
          public void onError(Throwable e) {
            loginView.showProgress(false);
            loginView.showAlert(ErrorHandlerHelper.getErrorMessage(e, loginView));
            loginView.setAccountAuthenticatorResult(false);
          }

          @DebugLog
          @Override
          public void onNext(LoginResponse loginResponse) {
            // Email login is the only path that passes the password to the stored account.
            UserManager.addAccount(loginResponse, password, context, null);

            getRegisterUserTokenObservable()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(registerDeviceResponseObserver);
          }
        });
    }
  }

  @Override
  public void loginUsingFacebookAccessToken(AccessToken accessToken) {
    loginView.showProgress(true);
    dmafService.signUpAsFacebookUser(accessToken.getToken())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<FacebookSignUpResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          // Ends the local Facebook session when the backend rejects the token, so a stale session
          // is not kept.
          if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
          }

          loginView.showProgress(false);
          loginView.showAlert(ErrorHandlerHelper.getErrorMessage(e, loginView));
          loginView.setAccountAuthenticatorResult(false);
        }

        @Override
        public void onNext(FacebookSignUpResponse facebookSignUpResponse) {
          // An empty email sends the user to a form to enter one. No account is stored and the
          // device is not registered on this path.
          if (TextUtils.isEmpty(facebookSignUpResponse.email)) {
            // we don't want to save local FB  session if the email is empty
            if (AccessToken.getCurrentAccessToken() != null) {
              LoginManager.getInstance().logOut();
            }

            loginView.navigateToUserEmailForm(facebookSignUpResponse);
          } else {
            UserManager.addAccount(facebookSignUpResponse, null, context, null);
            getRegisterUserTokenObservable()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(registerDeviceResponseObserver);
          }
        }

      });
  }

  /**
   * Builds a lazy stream whose work runs on each subscription. It registers with GCM for a push
   * token, then blocks on the backend's registerDevice call. Callers subscribe on the io scheduler
   * to keep this off the main thread.
   */
  private Observable<Device> getRegisterUserTokenObservable() {
    return Observable.create(new Observable.OnSubscribe<Device>() {
      @Override
      public void call(Subscriber<? super Device> subscriber) {
        // Reads the account stored by UserManager.addAccount just before subscription; it supplies
        // the _id sent with the device.
        UserAccount userAccount = UserManager.peekUserAccount();
        try {
          String token = googleCloudMessaging.register(
            "YOUR_GCM_SENDER_ID");

          // toBlocking().first() waits for the first Device; if the call emits none, first()
          // throws and the catch below turns that into onError.
          subscriber.onNext(dmafAuthenticatedUserService.registerDevice(userAccount._id, Build.MODEL, token, "ANDROID").toBlocking().first());

          subscriber.onCompleted();
        } catch (IOException e) {
          subscriber.onError(e);
        } catch (Exception e) {
          subscriber.onError(e);
        }

      }
    });
  }

  @Override
  public void remindMePassword() {
    loginView.showRemindMePasswordAlert();
  }

  @Override
  public void resetPassword(String email) {
    // Unlike email login, a bad address shows one alert rather than a field error, and no request
    // is sent.
    if (TextUtils.isEmpty(email) || !Validator.isValidEmailAddress(email)) {
      loginView.showAlert(loginView.getString(R.string.error_unknow_error_title), loginView.getString(R.string.error_email_is_not_valid));
    } else {
      dmafService.resetPassword(email)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Response>() {
          @Override
          public void onCompleted() {
          }

          @DebugLog
          @Override
          public void onError(Throwable e) {
            loginView.showAlert(ErrorHandlerHelper.getErrorMessage(e, loginView));
          }

          @DebugLog
          @Override
          public void onNext(Response response) {
            // The Response body is not read; any emitted response counts as success.
            loginView.showAlert(loginView.getString(R.string.title_success), loginView.getString(R.string.password_sent));

          }
        });
    }
  }

}
