/*
 * Drives the profile-editing screen. load fetches the account's user off the main thread and
 * pushes each field into the view, and isSaved compares the view's current values with that loaded
 * user. save validates the form, resolves the address to coordinates through the Google Maps
 * places lookup, sends the update, then either starts an image upload or refreshes the stored
 * account. The user and userAccount fields are the shared state: load sets userAccount and,
 * through updateUser, user, and isSaved and save both read them, so load must run before either.
 * Errors from the load and save requests go through handleError.
 */
package kx.domeafavour.app.ui.user;

import android.accounts.AccountManager;
import android.net.Uri;
import android.text.TextUtils;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.GoogleMapsApiHelper;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.exception.DMAFException;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsListResultResponse;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsResult;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.Validator;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class EditProfilePresenterImpl implements EditProfilePresenter {

    private final DMAFAuthenticatedUserService dmafAuthenticatedUserService;
    private final GoogleMapsApiService googleMapsApiService;

    private final EditProfileView editProfileView;

    /**
     * Read from resources once in the constructor, so the view must already be able to return its
     * resources when the presenter is built.
     */
    private final int passwordMinLength;

    private final AccountManager am;

    /**
     * Kept so that a repeated load with an equal account is skipped; save reads its _id for the
     * update request.
     */
    private UserAccount userAccount;
    /**
     * Last user shown or returned by the server; isSaved and isImageNotUploaded compare the view
     * against it.
     */
    private User user;

    /**
     * Starts as an empty subscription so onDestroy can run before any load; only the fetch started
     * in load is stored here.
     */
    private Subscription subscription = Subscriptions.empty();

    public EditProfilePresenterImpl(DMAFAuthenticatedUserService dmafAuthenticatedUserService,
                                    GoogleMapsApiService googleMapsApiService,
                                    EditProfileView editProfileView, AccountManager am) {
        this.dmafAuthenticatedUserService = dmafAuthenticatedUserService;
        this.googleMapsApiService = googleMapsApiService;
        this.editProfileView = editProfileView;
        this.passwordMinLength = editProfileView.getResources().getInteger(R.integer.password_min_length);
        this.am = am;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        // Goes through updateUser, so storing a user also refills every view field.
        updateUser(user);
    }

    @Override
    @DebugLog
    public void load(UserAccount userAccount) {
        // The same account is already loaded, so nothing changes
        if (userAccount != null && userAccount.equals(this.userAccount)) {
            Timber.d("Nothing changes, no need to update");
            editProfileView.showProgress(false);
        } else {
            this.userAccount = userAccount;

            editProfileView.showProgress(true);
            // Shows the picked image right away, if there is one; updateUser may replace it once
            // the user arrives.
            editProfileView.setUserAvatar(editProfileView.getImageUri());
            // If a user is already present, only the displayed name is refreshed and the other
            // view fields are left as they are.
            if (user != null) {
                Timber.d("Saved stated, no need to load user from server");
                editProfileView.setUserName(user.getDisplayName());
                editProfileView.showProgress(false);
            } else {
                // Default value: user does not subscribe
                editProfileView.setSubscribedToNewFavoursNotifications(false);
                // Default value: country is set to Germany
                editProfileView.setCountry(DEFAULT_COUNTRY);
                // The fetch runs on the io scheduler and reports on the main thread; onNext feeds
                // setUser, so the view is filled from the server's user.
                subscription = getUserObservable(userAccount._id)
                        .subscribe(new Observer<User>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            @DebugLog
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            @DebugLog
                            public void onNext(User user) {
                                setUser(user);
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending user fetch so its callbacks no longer reach the view.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @DebugLog
    private void updateUser(User user) {
        // Stored first, so later isSaved and isImageNotUploaded calls compare against this user.
        this.user = user;

        // Show the account image unless a picked image is pending, otherwise use a default one
        if (user.images != null && user.images.size() > 0
                && editProfileView.getImageUri() == null) {
            editProfileView.setUserAvatar(Uri.parse(user.images.get(0).url));
        } else if (editProfileView.getImageUri() != null) {
            editProfileView.setUserAvatar(editProfileView.getImageUri());
        } else {
            // Default placeholder is set on the user avatar view
            editProfileView.setUserAvatar(null);
        }

        editProfileView.setUserName(user.getDisplayName());
        editProfileView.setEmail(user.email);
        editProfileView.setFirstName(user.firstName);
        editProfileView.setSurname(user.surname);
        editProfileView.setGender(user.gender);
        // Without an address, the address fields keep what they had, including the default country
        // set in load.
        if (user.address != null) {
            editProfileView.setStreet(user.address.street);
            editProfileView.setStreetNumber(user.address.number);
            editProfileView.setCity(user.address.city);
            editProfileView.setPostCode(user.address.postCode);
            // An empty stored country falls back to DEFAULT_COUNTRY, the same fallback isSaved
            // uses, so the two sides compare equal.
            editProfileView.setCountry(TextUtils.isEmpty(user.address.country) ?
                    DEFAULT_COUNTRY : user.address.country);
        }
        editProfileView.setSubscribedToNewFavoursNotifications(user.subscribedToNewFavoursNotifications);

        // Clearing the password makes isSaved treat the form as unchanged until a new one is
        // typed.
        editProfileView.setPassword("");
        editProfileView.showProgress(false);
    }

    @DebugLog
    private void handleError(Throwable e) {
        // Only errors other than DMAFException hide progress and show a message; a DMAFException
        // leaves the view untouched here.
        if (!(e instanceof DMAFException)) {
            editProfileView.showProgress(false);
            editProfileView.showError(ErrorHandlerHelper.getErrorMessage(e, editProfileView).getMessage());
        }
    }

    @DebugLog
    private Observable<PlaceDetailsResult> getAddress(final String locationName, final String components) {
        return Observable.create(new Observable.OnSubscribe<PlaceDetailsResult>() {

            @Override
            public void call(Subscriber<? super PlaceDetailsResult> subscriber) {

                if (TextUtils.isEmpty(locationName) && TextUtils.isEmpty(components)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    try {
                        // Blocks on the request inside the subscription; save subscribes on the io
                        // scheduler, so this wait happens off the main thread.
                        PlaceDetailsListResultResponse resultListResponse =
                                googleMapsApiService.getPlacesFromAddress(locationName, components)
                                .toBlocking().first();
                        // Anything other than status "OK" with at least one result becomes an
                        // Exception carrying the localized address-resolve message, which reaches
                        // handleError as a non-DMAFException and is shown.
                        if ("OK".equals(resultListResponse.status) && resultListResponse.results != null && resultListResponse.results.size() > 0) {
                            subscriber.onNext(resultListResponse.results.get(0));
                        } else {
                            throw new Exception(editProfileView.getString(R.string.error_address_resolve));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    @Override
    @DebugLog
    public boolean isSaved() {
        // True when the view still matches the loaded user and no picked image is waiting for
        // upload. The user must be loaded, and the view getters that equals is called on must not
        // return null.
        // A gender not chosen in the view counts as unchanged.
        boolean genderEquals = (editProfileView.getGender() != null && editProfileView.getGender().equals(user.gender)) || editProfileView.getGender() == null;

        // With a stored address, each field must match exactly. Without one, the form counts as
        // unchanged only if all address fields are empty and the country is DEFAULT_COUNTRY. For
        // example, a user with no address, empty fields and country "DEU" gives true, while
        // picking another country gives false.
        boolean addressEquals;
        if (user.address != null) {
            addressEquals = editProfileView.getStreet().equals(user.address.street) &&
                    editProfileView.getStreetNumber().equals(user.address.number) &&
                    editProfileView.getPostCode().equals(user.address.postCode) &&
                    editProfileView.getCity().equals(user.address.city) &&
                    editProfileView.getCountry().iso3.equals(TextUtils.isEmpty(user.address.country) ?
                            DEFAULT_COUNTRY : user.address.country);
        } else {
            addressEquals = TextUtils.isEmpty(editProfileView.getStreet()) &&
                    TextUtils.isEmpty(editProfileView.getStreetNumber()) &&
                    TextUtils.isEmpty(editProfileView.getPostCode()) &&
                    TextUtils.isEmpty(editProfileView.getCity()) &&
                    DEFAULT_COUNTRY.equals(editProfileView.getCountry().iso3);
        }

        // All parts must hold: same email, names and subscription flag, matching gender and
        // address, no new password typed, and no picked image still waiting for upload.
        return editProfileView.getEmail().equals(user.email) &&
                genderEquals &&
                addressEquals &&
                TextUtils.isEmpty(editProfileView.getPassword()) &&
                editProfileView.getFirstName().equals(user.firstName) &&
                editProfileView.getSurname().equals(user.surname) &&
                editProfileView.isSubscribedToNewFavoursNotifications() == user.subscribedToNewFavoursNotifications &&
                !isImageNotUploaded();
    }

    @Override
    @DebugLog
    public void save() {
        // Reads userAccount, so load must have run first; all form values are captured before the
        // background work starts.
        final String userId = userAccount._id;
        final String email = editProfileView.getEmail();
        final String gender = editProfileView.getGender();
        // An empty password is sent as null in the request.
        final String password =
                TextUtils.isEmpty(editProfileView.getPassword()) ? null : editProfileView.getPassword();
        final String firstName = editProfileView.getFirstName();
        final String surname = editProfileView.getSurname();
        final String street = editProfileView.getStreet();
        final String number = editProfileView.getStreetNumber();
        final String postCode = editProfileView.getPostCode();
        final String city = editProfileView.getCity();
        final CountryCode country = editProfileView.getCountry();
        final boolean subscribedToNewFavoursNotifications = editProfileView.isSubscribedToNewFavoursNotifications();

        editProfileView.showProgress(true);

        // The checks run in order and stop at the first failure, each one hiding the progress
        // shown above. They reject a new password that is too short, then a non-empty invalid post
        // code, then subscribing with a post code that fails validation. Only the third check also
        // runs the validator on an empty post code, which the second skips.
        if (!TextUtils.isEmpty(password) && password.length() < passwordMinLength) {
            editProfileView.showProgress(false);
            editProfileView.showError(editProfileView.getResources().getString(R.string.error_password_min_length, passwordMinLength));
        } else if (!TextUtils.isEmpty(postCode) && !Validator.isValidPostCode(postCode)) {
            editProfileView.showProgress(false);
            editProfileView.showError(editProfileView.getString(R.string.error_invalid_postcode));
        } else if (subscribedToNewFavoursNotifications && !Validator.isValidPostCode(postCode)) {
            editProfileView.showProgress(false);
            editProfileView.showError(editProfileView.getString(R.string.error_new_favours_notifications_invalid_postcode));
        } else {
            // Builds the lookup query from the address fields; its address and components strings
            // feed getAddress.
            GoogleMapsApiHelper.AddressQuery addressQuery = new GoogleMapsApiHelper.AddressQueryBuilder()
                    .setStreetNumber(number)
                    .setStreet(street)
                    .setCity(city)
                    .setPostCode(postCode)
                    .setCountry(country)
                    .build();

            getAddress(addressQuery.address, addressQuery.components)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<PlaceDetailsResult, User>() {
                        @Override
                        @DebugLog
                        public User call(PlaceDetailsResult placeDetailsResult) {
                            // Coordinates stay null when no place was resolved or the place lacks
                            // a location, and they are then sent as null.
                            Double lat = null, lon = null;
                            if (placeDetailsResult != null && placeDetailsResult.geometry != null
                                    && placeDetailsResult.geometry.location != null) {
                                lat = placeDetailsResult.geometry.location.lat;
                                lon = placeDetailsResult.geometry.location.lng;
                            }

                            // Blocking call inside map; it runs on the io thread chosen by
                            // subscribeOn, and its result is delivered on the main thread.
                            return dmafAuthenticatedUserService.updateUser(userId, email, gender, password,
                                    firstName, surname, street, number, postCode, city,
                                    country.iso3, lat, lon, subscribedToNewFavoursNotifications)
                                    .toBlocking().first();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<User>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        @DebugLog
                        public void onError(Throwable e) {
                            handleError(e);
                        }

                        @Override
                        @DebugLog
                        public void onNext(User updatedUser) {
                            editProfileView.showProgress(false);
                            // Stored before isImageNotUploaded below, so a pending image is
                            // compared against the updated user's images.
                            user = updatedUser;
                            // The entered email differs from the returned one: show the registration message
                            if (!editProfileView.getEmail().equals(updatedUser.email)) {
                                editProfileView.showAlert(editProfileView.getString(R.string.success_registration_message));
                            }

                            // A new password typed in the form is also written to the account
                            // manager once the server has accepted the update.
                            if (!TextUtils.isEmpty(editProfileView.getPassword())) {
                                UserManager.updateUserPassword(am, editProfileView.getPassword());
                            }

                            Timber.d("ImageUri: %s", editProfileView.getImageUri());
                            // With a pending image, the upload is handed to the view and the
                            // avatar is reset; otherwise the stored account is updated straight
                            // away.
                            if (isImageNotUploaded()) {
                                editProfileView.startImageUpload(user, editProfileView.getImageUri());
                                editProfileView.setUserAvatar(null);
                            } else {
                                UserManager.updateUserAccount(updatedUser);
                            }
                        }
                    });
        }
    }

    /**
     * True when an image is picked and it is not already the user's first image. One case is a
     * picked URI while the user has no images; another is a URI whose string differs from
     * images.get(0).url.
     */
    private boolean isImageNotUploaded() {
        return editProfileView.getImageUri() != null &&
                (user.images.size() == 0 ||
                        user.images.size() > 0 && !editProfileView.getImageUri().toString().equals(user.images.get(0).url));
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread, so observers may update the
     * view.
     */
    private Observable<User> getUserObservable(String userId) {
        return dmafAuthenticatedUserService.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
