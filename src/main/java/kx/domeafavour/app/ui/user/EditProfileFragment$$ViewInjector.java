/*
 * Binds each view field of EditProfileFragment to the view with the matching id in the inflated
 * layout, and routes clicks on the logout button to the fragment's logout method. The fragment
 * calls ButterKnife.inject(this, v) right after inflating, which runs inject here with that root
 * view as source. The fragment's setters, getters and showProgress all rely on the fields assigned
 * here. reset undoes the binding by nulling the same fields.
 */
package kx.domeafavour.app.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class EditProfileFragment$$ViewInjector<T extends kx.domeafavour.app.ui.user.EditProfileFragment> implements ButterKnife.Injector<T> {
    /**
     * Looks up every view in turn, then casts it to the declared type of its field; the quoted
     * text names the field so that a missing view or a wrong type fails with a message saying
     * which binding broke.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView does not return null: Butter Knife throws if the id is absent from the
        // layout, so every field after this line is non-null once inject finishes.
        view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.scrollview, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.scrollview, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.userAvatar, "field 'userAvatarIV'");
        target.userAvatarIV = finder.castView(view, R.id.userAvatar, "field 'userAvatarIV'");
        view = finder.findRequiredView(source, R.id.userName, "field 'userNameTV'");
        target.userNameTV = finder.castView(view, R.id.userName, "field 'userNameTV'");
        view = finder.findRequiredView(source, R.id.radioSex, "field 'radioSex'");
        target.radioSex = finder.castView(view, R.id.radioSex, "field 'radioSex'");
        view = finder.findRequiredView(source, R.id.radioMale, "field 'maleRB'");
        target.maleRB = finder.castView(view, R.id.radioMale, "field 'maleRB'");
        view = finder.findRequiredView(source, R.id.radioFemale, "field 'femaleRB'");
        target.femaleRB = finder.castView(view, R.id.radioFemale, "field 'femaleRB'");
        view = finder.findRequiredView(source, R.id.email_form, "field 'emailForm'");
        target.emailForm = finder.castView(view, R.id.email_form, "field 'emailForm'");
        view = finder.findRequiredView(source, R.id.password_form, "field 'passwordForm'");
        target.passwordForm = finder.castView(view, R.id.password_form, "field 'passwordForm'");
        view = finder.findRequiredView(source, R.id.first_name_form, "field 'firstNameForm'");
        target.firstNameForm = finder.castView(view, R.id.first_name_form, "field 'firstNameForm'");
        view = finder.findRequiredView(source, R.id.last_name_form, "field 'lastNameForm'");
        target.lastNameForm = finder.castView(view, R.id.last_name_form, "field 'lastNameForm'");
        view = finder.findRequiredView(source, R.id.street_form, "field 'streetForm'");
        target.streetForm = finder.castView(view, R.id.street_form, "field 'streetForm'");
        view = finder.findRequiredView(source, R.id.street_number_form, "field 'streetNumberForm'");
        target.streetNumberForm = finder.castView(view, R.id.street_number_form, "field 'streetNumberForm'");
        view = finder.findRequiredView(source, R.id.city_form, "field 'cityForm'");
        target.cityForm = finder.castView(view, R.id.city_form, "field 'cityForm'");
        view = finder.findRequiredView(source, R.id.postcode_form, "field 'postcodeForm'");
        target.postcodeForm = finder.castView(view, R.id.postcode_form, "field 'postcodeForm'");
        view = finder.findRequiredView(source, R.id.versionName, "field 'versionNameTV'");
        target.versionNameTV = finder.castView(view, R.id.versionName, "field 'versionNameTV'");
        view = finder.findRequiredView(source, R.id.radioSubscribedToNewFavoursNotifications, "field 'radioSubscribedToNewFavoursNotifications'");
        target.radioSubscribedToNewFavoursNotifications = finder.castView(view, R.id.radioSubscribedToNewFavoursNotifications, "field 'radioSubscribedToNewFavoursNotifications'");
        view = finder.findRequiredView(source, R.id.countrySpinner, "field 'countrySpinner'");
        target.countrySpinner = finder.castView(view, R.id.countrySpinner, "field 'countrySpinner'");
        // The description names both the field and the click method, because this one view serves
        // both bindings.
        view = finder.findRequiredView(source, R.id.action_logout, "field 'logoutBtn' and method 'logout'");
        target.logoutBtn = finder.castView(view, R.id.action_logout, "field 'logoutBtn'");
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // calls logout only once. The anonymous class captures target, which is why the parameter
        // is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logout();
            }
        });
    }

    /**
     * Clears exactly the fields that inject assigned, so the fragment no longer refers to views
     * after they are released. The click listener set on the logout view is not removed here.
     */
    @Override public void reset(T target) {
        target.progressBar = null;
        target.contentView = null;
        target.userAvatarIV = null;
        target.userNameTV = null;
        target.radioSex = null;
        target.maleRB = null;
        target.femaleRB = null;
        target.emailForm = null;
        target.passwordForm = null;
        target.firstNameForm = null;
        target.lastNameForm = null;
        target.streetForm = null;
        target.streetNumberForm = null;
        target.cityForm = null;
        target.postcodeForm = null;
        target.versionNameTV = null;
        target.radioSubscribedToNewFavoursNotifications = null;
        target.countrySpinner = null;
        target.logoutBtn = null;
    }
}
