/*
 * Lists the operations the presenter calls on the profile-editing screen: setters and getters for
 * each form field, plus progress, error, alert, avatar and image-upload hooks. Country is set as a
 * string but read back as a CountryCode, whose iso3 the presenter compares and sends.
 */
package kx.domeafavour.app.ui.user;

import android.net.Uri;

import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.View;

public interface EditProfileView extends View {

    void showError(String message);

    void showAlert(String message);

    void setEmail(String email);

    String getEmail();

    void setGender(String gender);

    String getGender();

    void setPassword(String password);

    String getPassword();

    void setFirstName(String firstName);

    String getFirstName();

    void setSurname(String surname);

    String getSurname();

    void setUserName(String userName);

    void setUserAvatar(Uri userAvatar);

    void setStreet(String street);

    String getStreet();

    void setStreetNumber(String streetNumber);

    String getStreetNumber();

    void setCity(String city);

    String getCity();

    void setPostCode(String postCode);

    String getPostCode();

    void setCountry(String country);

    /**
     * The presenter uses only the iso3 value of the returned object, both in comparisons and in
     * the save request.
     */
    CountryCode getCountry();

    void setSubscribedToNewFavoursNotifications(boolean subscribedToNewFavoursNotifications);

    boolean isSubscribedToNewFavoursNotifications();

    void startImageUpload(User user, Uri pictureUrl);

    /**
     * A non-null value marks a picked image; the presenter compares it with the user's first image
     * URL to decide whether an upload is still pending.
     */
    Uri getImageUri();

    void showProgress(boolean show);
}
