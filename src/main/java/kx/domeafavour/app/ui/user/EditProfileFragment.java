/*
 * Profile settings screen. It fills a form with the signed-in user's data and acts as the view for
 * EditProfilePresenterImpl: the setters write fields into the form and the getters read them back.
 * onCreateView injects the services, binds the views and builds the presenter with them, then asks
 * it to load. The same load runs again on a RefreshEvent, and save runs from the send menu item.
 * The avatar is changed through a chooser that leads to the camera or a picker, then a square
 * crop. Its result is held in mImageCaptureUri, which getImageUri exposes. That Uri and the
 * presenter's User survive recreation through the saved state. allowLeaveScreen and allowOpenMenu
 * ask for confirmation before unsaved edits are dropped.
 */
package kx.domeafavour.app.ui.user;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.RefreshEvent;
import kx.domeafavour.app.bus.event.UserSessionChangedEvent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.AllowLeaveScreen;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.IntentHelper;

import timber.log.Timber;

public class EditProfileFragment extends BaseFragment implements EditProfileView, AllowLeaveScreen {

    /**
     * Bundle key under which onSaveInstanceState stores the presenter's User. onCreateView gives
     * that User back to the presenter before loading.
     */
    public static final String KEY_USER = "user";

    /**
     * Bundle key for mImageCaptureUri in string form. A null value is stored when there is no
     * image, and onCreateView turns it back into null.
     */
    public static final String USER_IMAGE_URI = "user_image";

    /**
     * Request code for the camera intent. onActivityResult checks it only after the two Crop
     * request codes.
     */
    private static final int PICK_FROM_CAMERA = 1;

    /**
     * Built anew in each onCreateView. setCountry and getCountry convert between spinner positions
     * and CountryCode entries through it.
     */
    private CountryAdapter countryAdapter;

    /**
     * Created in onCreateView, so onSaveInstanceState, the EventBus handlers, the menu handler and
     * onDestroy all assume the view was created first.
     */
    EditProfilePresenter editProfilePresenter;

    /**
     * Filled by the app component in onCreateView and passed on to the presenter, not used
     * directly here.
     */
    @Inject
    DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    @Inject
    GoogleMapsApiService googleMapsApiService;

    @Inject
    Picasso picasso;

    /**
     * Applied in onCreateView to the two sex radio buttons and the logout button.
     */
    @Inject
    @TypeFaceMathleteSkinny
    Typeface typefaceMathleteSkinny;

    /* injected views */
    @InjectView(R.id.progressBar1)
    ProgressBar progressBar;

    @InjectView(R.id.scrollview)
    ScrollView contentView;

    @InjectView(R.id.userAvatar)
    ImageView userAvatarIV;

    @InjectView(R.id.userName)
    TextView userNameTV;

    @InjectView(R.id.radioSex)
    RadioGroup radioSex;

    @InjectView(R.id.radioMale)
    RadioButton maleRB;

    @InjectView(R.id.radioFemale)
    RadioButton femaleRB;

    @InjectView(R.id.email_form)
    EditText emailForm;

    @InjectView(R.id.password_form)
    EditText passwordForm;

    @InjectView(R.id.first_name_form)
    EditText firstNameForm;

    @InjectView(R.id.last_name_form)
    EditText lastNameForm;

    @InjectView(R.id.street_form)
    EditText streetForm;

    @InjectView(R.id.street_number_form)
    EditText streetNumberForm;

    @InjectView(R.id.city_form)
    EditText cityForm;

    @InjectView(R.id.postcode_form)
    EditText postcodeForm;

    @InjectView(R.id.versionName)
    TextView versionNameTV;

    @InjectView(R.id.radioSubscribedToNewFavoursNotifications)
    RadioGroup radioSubscribedToNewFavoursNotifications;

    @InjectView(R.id.countrySpinner)
    Spinner countrySpinner;

    @InjectView(R.id.action_logout)
    Button logoutBtn;

    /**
     * Current avatar source. It holds the camera output file while a capture is pending, then the
     * crop output or any Uri passed to setUserAvatar. The presenter reads it through getImageUri.
     */
    private Uri mImageCaptureUri;
    /** The Uri before the camera was opened, given back when no picture is taken. */
    private Uri previousImageUri;
    /**
     * Mirrors the last value given to showProgress; onPrepareOptionsMenu hides the send item while
     * it is true.
     */
    private boolean isProgressVisible;

    /**
     * Chooser entries. Position 0 is the camera and 1 is the gallery, matching the item checks in
     * the picker's click handler.
     */
    final List<String> imagePickerOptions = new ArrayList<String>();

    @Override
    public String getTitle() {
        return getString(R.string.title_settings);
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("userAccount: %s", userAccount);
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Injection must run before the presenter is built below, because the presenter receives
        // the injected services.
        App.get(getActivity()).component().inject(this);
        ButterKnife.inject(this, v);
        setHasOptionsMenu(true);
        // A missing or empty saved string leaves mImageCaptureUri null rather than parsing an
        // empty Uri.
        if (null != savedInstanceState) {
            String userImageUri = savedInstanceState.getString(USER_IMAGE_URI);
            mImageCaptureUri = TextUtils.isEmpty(userImageUri) ? null : Uri.parse(userImageUri);
        }
        maleRB.setTypeface(typefaceMathleteSkinny);
        femaleRB.setTypeface(typefaceMathleteSkinny);
        logoutBtn.setTypeface(typefaceMathleteSkinny);

        versionNameTV.setText("1.41");

        // The list is a field on the fragment instance and outlives the view. Without clear, each
        // new view would append the two options again and the chooser would show duplicates.
        imagePickerOptions.clear();
        imagePickerOptions.add(getString(R.string.take_from_camera));
        imagePickerOptions.add(getString(R.string.select_from_gallery));

        // The adapter must be in place before load, so that a setCountry call from the presenter
        // can find a position to select.
        countryAdapter = new CountryAdapter(getActivity());
        countrySpinner.setAdapter(countryAdapter);

        final AccountManager accountManager = AccountManager.get(getActivity());
        editProfilePresenter = new EditProfilePresenterImpl(dmafAuthenticatedUserService, googleMapsApiService, this, accountManager);
        // The restored User is handed over before load(userAccount), so the presenter has the
        // saved edits when loading starts.
        if (null != savedInstanceState) {
            User user = savedInstanceState.getParcelable(KEY_USER);
            editProfilePresenter.setUser(user);
        }
        editProfilePresenter.load(userAccount);

        // One dialog is built per view and shown again on every avatar tap.
        final AlertDialog userImagePicker = getUserImagePicker();
        userAvatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userImagePicker.show();
            }
        });
        return v;
    }

    /**
     * Builds the avatar chooser from imagePickerOptions. The camera choice starts a capture into a
     * new file, and the gallery choice goes through UIHelper.pickImage. Both paths end in
     * onActivityResult.
     */
    private AlertDialog getUserImagePicker() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, imagePickerOptions);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.favour_image_picker_title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int item) {
                if (item == 0) { // use camera
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The current Uri is remembered so that a failed start or a cancelled capture
                    // can put it back.
                    previousImageUri = mImageCaptureUri;
                    // The capture target is a new file in the external storage root, named
                    // favour_image_<current millis>.jpg, so each capture gets its own file.
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "favour_image_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                    try {
                        intent.putExtra("return-data", true);

                        // If no camera app can handle the intent, the user is told and the earlier
                        // Uri is kept.
                        startActivityForResult(intent, PICK_FROM_CAMERA);
                    } catch (final ActivityNotFoundException e) {
                        e.printStackTrace();
                        mImageCaptureUri = previousImageUri;
                        showError(getString(R.string.error_no_camera_app));
                    }
                } else if (item == 1) { // pick from file
                    UIHelper.pickImage(getActivity(), EditProfileFragment.this);
                } else if (item == 2) {
                    IntentHelper.startImagePreviewActivity(getActivity(), mImageCaptureUri);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a string, or as null when no image is set; onCreateView parses it back.
        outState.putString(USER_IMAGE_URI, mImageCaptureUri == null ? null : mImageCaptureUri.toString());
        // Parcels the presenter's current User so that unsaved edits survive recreation.
        outState.putParcelable(KEY_USER, editProfilePresenter.getUser());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Three sources feed the crop flow. A picked image (Crop.REQUEST_PICK, only on RESULT_OK)
        // crops the returned data Uri. The crop result itself goes to handleCrop. The camera crops
        // the file at mImageCaptureUri; without a picture the earlier Uri comes back.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                beginCrop(mImageCaptureUri);
            } else {
                mImageCaptureUri = previousImageUri;
            }
        }
    }

    /**
     * Every crop writes to the same cache file named "cropped", so each crop replaces the previous
     * result. asSquare fixes a 1:1 aspect ratio. The result comes back to this fragment's
     * onActivityResult as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(getActivity(), this);
    }

    /**
     * On RESULT_OK the cropped file becomes the avatar. On Crop.RESULT_ERROR the error message is
     * shown in a short toast. Any other code, such as a cancel, leaves the avatar and
     * mImageCaptureUri unchanged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            setUserAvatar(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so the edit_profile items replace
        // them rather than being added to them.
        menu.clear();
        inflater.inflate(R.menu.edit_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true because action_send is handled here; every other item goes to the
        // superclass, which decides the result.
        boolean handled = true;
        final int selectedItemId = item.getItemId();
        if (selectedItemId == R.id.action_send) {
            editProfilePresenter.save();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hiding send while progress is visible prevents a second save from starting before the
        // current request ends.
        menu.findItem(R.id.action_send).setVisible(!isProgressVisible);
    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop, so events
     * posted while the fragment is stopped are not received. The presenter's user is replaced by
     * the account carried in the event.
     */
    @DebugLog
    public void onEventMainThread(final UserSessionChangedEvent userSessionChangedEvent) {
        editProfilePresenter.setUser(userSessionChangedEvent.userAccount);
    }

    @DebugLog
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Reloads through the presenter with the same userAccount that onCreateView used.
        editProfilePresenter.load(userAccount);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts the delivery of the two onEventMainThread handlers; onStop
        // unregisters it again to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editProfilePresenter.onDestroy();
    }

    @Override
    public void showProgress(boolean isVisible) {
        // The isAdded guard skips all UI work when the fragment is not attached, where
        // getActivity() could be null. isProgressVisible then keeps its previous value.
        if (isAdded()) {
            contentView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            getActivity().setProgressBarIndeterminateVisibility(isVisible);
            isProgressVisible = isVisible;
            // Invalidating makes the system call onPrepareOptionsMenu again, so the send item's
            // visibility follows the new isProgressVisible.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showError(String text) {
        CroutonHelper.showError(getActivity(), text);
    }

    @Override
    public void showAlert(String text) {
        hideKeyboard();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(text).setPositiveButton(getString(android.R.string.ok), null).create().show();
    }

    @DebugLog
    @Override
    public void setUserAvatar(Uri avatarUri) {
        // The Uri is stored before loading the image, so getImageUri and the saved state reflect
        // it even while Picasso is still loading it into the avatar view.
        mImageCaptureUri = avatarUri;
        UIHelper.getUserAvatarPickerImageRequestCreator(picasso, getActivity(), avatarUri)
                .into(userAvatarIV);
    }

    @Override
    public void setUserName(String displayName) {
        userNameTV.setText(displayName);
    }

    @Override
    public void setGender(String gender) {
        // Any value other than "FEMALE", null included, checks the male button.
        radioSex.check("FEMALE".equals(gender) ? R.id.radioFemale : R.id.radioMale);
    }

    @Override
    public void setEmail(String email) {
        emailForm.setText(email);
    }

    @Override
    public void setFirstName(String firstName) {
        firstNameForm.setText(firstName);
    }

    @Override
    public void setSurname(String surname) {
        lastNameForm.setText(surname);
    }

    @Override
    public void setStreet(String street) {
        streetForm.setText(street);
    }

    @Override
    public void setStreetNumber(String streetNumber) {
        streetNumberForm.setText(streetNumber);
    }

    @Override
    public void setCity(String city) {
        cityForm.setText(city);
    }

    @Override
    public void setPostCode(String postcode) {
        postcodeForm.setText(postcode);
    }

    @Override
    public void setCountry(final String iso3) {
        // Linear scan over the adapter that selects the first entry whose iso3 equals the
        // argument. With no match, including a null argument, the spinner keeps its current
        // selection.
        for (int pos = 0; pos < countryAdapter.getCount(); pos ++) {
            CountryCode code = countryAdapter.getItem(pos);
            if (code.iso3.equals(iso3)) {
                countrySpinner.setSelection(pos);
                break;
            }
        }
    }

    @Override
    public void setPassword(String password) {
        passwordForm.setText(password);
    }

    @Override
    public void setSubscribedToNewFavoursNotifications(boolean isSubscribedToNewFavoursNotifications) {
        radioSubscribedToNewFavoursNotifications.check(
                isSubscribedToNewFavoursNotifications ? R.id.radioYesLetMeKnow : R.id.radioNoIdontWantToHelp);
    }

    @Override
    public String getGender() {
        // Maps the checked button to "MALE" or "FEMALE". When neither is checked,
        // getCheckedRadioButtonId returns -1 and the result is null.
        return R.id.radioMale == radioSex.getCheckedRadioButtonId() ? "MALE" :
                R.id.radioFemale == radioSex.getCheckedRadioButtonId() ? "FEMALE" : null;
    }

    @Override
    public String getEmail() {
        return emailForm.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordForm.getText().toString();
    }

    @Override
    public String getFirstName() {
        return firstNameForm.getText().toString();
    }

    @Override
    public String getSurname() {
        return lastNameForm.getText().toString();
    }

    @Override
    public String getStreet() {
        return streetForm.getText().toString();
    }

    @Override
    public String getStreetNumber() {
        return streetNumberForm.getText().toString();
    }

    @Override
    public String getPostCode() {
        return postcodeForm.getText().toString();
    }

    @Override
    public String getCity() {
        return cityForm.getText().toString();
    }

    @Override
    public CountryCode getCountry() {
        // Returns the adapter entry at the spinner's selected position. setCountry moves that
        // position only when a code matches.
        return countryAdapter.getItem(countrySpinner.getSelectedItemPosition());
    }

    @Override
    public boolean isSubscribedToNewFavoursNotifications() {
        // Only the yes button counts as subscribed; the no button, or nothing checked, reads as
        // false.
        return R.id.radioYesLetMeKnow == radioSubscribedToNewFavoursNotifications.getCheckedRadioButtonId();
    }

    @Override
    public Uri getImageUri() {
        return mImageCaptureUri;
    }

    /**
     * Reached from the injector's debounced click listener. Only a HomeActivity host is asked to
     * confirm the logout; with any other host the click does nothing.
     */
    @OnClick(R.id.action_logout)
    void logout() {
        final Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).confirmLogout();
        }
    }

    @Override
    public void startImageUpload(User user, Uri imageUri) {
        IntentHelper.startImageUploadService(getActivity(), user, imageUri);
    }

    @Override
    public void finish() {
        // Ends the whole host activity, not only this fragment.
        getActivity().finish();
    }

    /**
     * Returns at once with the saved state. When there are unsaved changes it returns false and
     * opens a dialog: Yes finishes the activity and No just closes the dialog. Leaving then
     * depends on that dialog, not on the return value.
     */
    @Override
    public boolean allowLeaveScreen() {
        final boolean saved = editProfilePresenter.isSaved();
        if (!saved) {
            showConfirmLeaveAlert(getString(R.string.unsaved_changes), getString(R.string.unsaved_changes_are_you_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
            });
        }
        return saved;
    }

    @DebugLog
    @Override
    public boolean allowOpenMenu() {
        boolean result = false;
        Timber.d("isSaved: %b", editProfilePresenter.isSaved());
        // Same pattern as allowLeaveScreen. With unsaved changes the result stays false and Yes
        // toggles the HomeActivity drawer itself; when everything is saved it returns true and the
        // caller opens the menu.
        if (!editProfilePresenter.isSaved()) {
            showConfirmLeaveAlert(getString(R.string.unsaved_changes), getString(R.string.unsaved_changes_are_you_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).drawerToggle();
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
            });
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows a yes/no dialog directly through the builder. The caller's listeners decide what each
     * button does, and a listener with an empty body only dismisses.
     */
    public void showConfirmLeaveAlert(String titleText, String messageText, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleText)
                .setMessage(messageText)
                .setPositiveButton(getString(android.R.string.yes), onYesClick)
                .setNegativeButton(getString(android.R.string.no), onNoClick)
                .show();
    }

}
