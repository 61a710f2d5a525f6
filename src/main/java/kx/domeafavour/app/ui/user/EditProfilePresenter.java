/*
 * Contract for the edit-profile presenter: it loads the account's user into the view, detects
 * unsaved edits, and saves.
 */
package kx.domeafavour.app.ui.user;

import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.user.UserAccount;

public interface EditProfilePresenter {

    String DEFAULT_COUNTRY = "DEU";

    User getUser();

    void setUser(User user);

    void load(UserAccount userAccount);

    void onDestroy();

    boolean isSaved();

    void save();

}
