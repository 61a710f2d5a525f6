package kx.domeafavour.app.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginForm, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.loginForm, "field 'loginForm'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.email_form, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.email_form, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.password_form, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.password_form, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.remindPasswordButton, "field 'remindPasswordButton' and method 'remindPassword'");
    target.remindPasswordButton = finder.castView(view, R.id.remindPasswordButton, "field 'remindPasswordButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.remindPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.loginFacebookButton, "field 'loginFacebookButton' and method 'loginUsingFacebook'");
    target.loginFacebookButton = finder.castView(view, R.id.loginFacebookButton, "field 'loginFacebookButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginUsingFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.loginGooglePlusButton, "field 'loginGooglePlusButton' and method 'loginUsingGooglePlus'");
    target.loginGooglePlusButton = finder.castView(view, R.id.loginGooglePlusButton, "field 'loginGooglePlusButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginUsingGooglePlus();
        }
      });
    view = finder.findRequiredView(source, R.id.joinButton, "field 'joinButton' and method 'join'");
    target.joinButton = finder.castView(view, R.id.joinButton, "field 'joinButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.join();
        }
      });
  }

  @Override public void reset(T target) {
    target.loginForm = null;
    target.progressBar = null;
    target.emailET = null;
    target.passwordET = null;
    target.loginButton = null;
    target.remindPasswordButton = null;
    target.loginFacebookButton = null;
    target.loginGooglePlusButton = null;
    target.joinButton = null;
  }
}
