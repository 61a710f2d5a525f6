/*
 * Binds JoinUsingEmailFragment's twelve view fields from the given source by id, casting each to
 * its declared type. It also wires the register and login buttons to the fragment's register() and
 * login() methods. A missing view makes findRequiredView fail, with the quoted field description
 * in its message. reset sets every field back to null but leaves the click listeners on the views.
 */
package kx.domeafavour.app.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class JoinUsingEmailFragment$$ViewInjector<T extends JoinUsingEmailFragment>
        implements ButterKnife.Injector<T> {
  /**
   * target is final so that the anonymous click listeners below can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioSex, "field 'radioSex'");
    target.radioSex = finder.castView(view, R.id.radioSex, "field 'radioSex'");
    view = finder.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'register'");
    target.registerButton = finder.castView(view, R.id.registerButton, "field 'registerButton'");
    // The listener must be attached now, while view still refers to the register button, because
    // the next lookup reuses the same variable. DebouncingOnClickListener drops a second tap that
    // arrives before the first has been handled, so a double tap does not call register() twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.register();
        }
      });
    view = finder.findRequiredView(source, R.id.email_form, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.email_form, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.first_name_form, "field 'firstNameET'");
    target.firstNameET = finder.castView(view, R.id.first_name_form, "field 'firstNameET'");
    view = finder.findRequiredView(source, R.id.last_name_form, "field 'lastNameET'");
    target.lastNameET = finder.castView(view, R.id.last_name_form, "field 'lastNameET'");
    view = finder.findRequiredView(source, R.id.password_form, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.password_form, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.password_repeat_form, "field 'passwordRepeatET'");
    target.passwordRepeatET = finder.castView(view, R.id.password_repeat_form, "field 'passwordRepeatET'");
    view = finder.findRequiredView(source, R.id.radioMale, "field 'maleRB'");
    target.maleRB = finder.castView(view, R.id.radioMale, "field 'maleRB'");
    view = finder.findRequiredView(source, R.id.radioFemale, "field 'femaleRB'");
    target.femaleRB = finder.castView(view, R.id.radioFemale, "field 'femaleRB'");
    view = finder.findRequiredView(source, R.id.password_strength, "field 'passwordStrengthPB'");
    target.passwordStrengthPB = finder.castView(view, R.id.password_strength, "field 'passwordStrengthPB'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    // The login button uses the same pattern: login() runs on a debounced click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.alreadyHaveAnAccount, "field 'alreadyHaveAnAccount'");
    target.alreadyHaveAnAccount = finder.castView(view, R.id.alreadyHaveAnAccount, "field 'alreadyHaveAnAccount'");
  }

  /**
   * Once this runs, the fragment must not use these fields until inject binds them again.
   */
  @Override public void reset(T target) {
    target.radioSex = null;
    target.registerButton = null;
    target.emailET = null;
    target.firstNameET = null;
    target.lastNameET = null;
    target.passwordET = null;
    target.passwordRepeatET = null;
    target.maleRB = null;
    target.femaleRB = null;
    target.passwordStrengthPB = null;
    target.loginButton = null;
    target.alreadyHaveAnAccount = null;
  }
}
