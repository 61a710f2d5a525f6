/*
 * Runs the screen for writing or editing a favour, acting as the view that
 * FavourCreatePresenterImpl reads the form from and reports results to. onCreate binds the views
 * and injects the services, then builds the presenter with the intent's favour and mode. It then
 * sets up the title and description counters, the offer or request choice, the map and address
 * search, and the date fields, and restores a saved image, location, participant count and dates.
 * Every date edit passes through updateDates, which keeps start, end, single day and the duration
 * text consistent. The camera, gallery, crop and map-location screens report back through
 * onActivityResult, and a chosen place ends up in lastFavourLocation, which feeds the marker and
 * the location getters.
 */
package kx.domeafavour.app.ui.favours.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.timessquare.CalendarPickerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsResult;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsResultResponse;
import kx.domeafavour.app.data.api.model.places.Prediction;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.misc.CalendarDatePickerView;
import kx.domeafavour.app.ui.misc.MarkerFactory;
import kx.domeafavour.app.ui.misc.PeopleBar;
import kx.domeafavour.app.ui.misc.places.PlacesAutoCompleteAdapter;
import kx.domeafavour.app.util.BundleUtil;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.ViewActions;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MINUTE;
import static kx.domeafavour.app.ui.favours.create.FavourCreatePresenter.MAX_FAVOUR_DURATION_IN_DAYS;

public class FavourCreateActivity extends BaseActivity implements AdapterView.OnItemClickListener, FavourCreateView, LocationSource {
    public static final int CROPED_IMAGE_HEIGHT = 400;
    public static final int CROPED_IMAGE_WIDTH = 400;
    /**
     * FAVOUR_IMAGE_URI and the private keys below name entries in the saved-instance bundle.
     * onSaveInstanceState writes them and onCreate reads them back.
     */
    public static final String FAVOUR_TYPE_PARAM = "favour_type";
    public static final String FAVOUR_MODE_PARAM = "favour_mode";
    public static final String FAVOUR_IMAGE_URI = "favour_image";
    private static final String FAVOUR_START_DATE = "favour_startDate";
    private static final String FAVOUR_END_DATE = "favour_endDate";
    private static final String FAVOUR_NUMBER_OF_PARTICIPANTS = "favour_NumberOfParticipants";
    private static final String FAVOUR_LOCATION = "favour_location";
    /**
     * Request codes for onActivityResult. They are tested after Crop.REQUEST_PICK and
     * Crop.REQUEST_CROP there, and BaseActivity tests REQUEST_CHECK_SETTINGS (1), so they must not
     * share those values.
     */
    private static final int PICK_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    /**
     * Request code for the map location chooser that chooseLocationOnMap opens. Its result goes to
     * handleLocation.
     */
    private static final int PICK_LOCATION = 10;

    /**
     * Set by ButterKnife.inject in onCreate. No view field may be used before that call.
     */
    @InjectView(R.id.card_scrollview) ScrollView mScrollView;
    @InjectView(R.id.progressBar1) ProgressBar progressBar;
    @InjectView(R.id.map) MapView mapView;
    @InjectView(R.id.addressAutocomplete) AutoCompleteTextView addressAutocomplete;
    @InjectView(R.id.favourImage) ImageView favourImage;
    @InjectView(R.id.remainingTitleCharacters) TextView remainingTitleCharacters;
    @InjectView(R.id.favourTitle) EditText favourTitleET;
    @InjectView(R.id.remainingDescriptionCharacters) TextView remainingDescriptionCharacters;
    @InjectView(R.id.radioType) RadioGroup radioType;
    @InjectView(R.id.radioPeriod) RadioGroup radioPeriod;
    @InjectView(R.id.favourSingleDate) CalendarDatePickerView singleDate;
    @InjectView(R.id.favourStartDate) CalendarDatePickerView startDate;
    @InjectView(R.id.favourEndDate) CalendarDatePickerView endDate;
    @InjectView(R.id.duration) EditText durationET;
    @InjectView(R.id.periodContainer) ViewGroup periodContainer;
    @InjectView(R.id.durationContainer) ViewGroup durationContainer;
    @InjectView(R.id.singleDayContainer) ViewGroup singleDayContainer;
    @InjectView(R.id.favourDescription) EditText favourDescriptionET;
    @InjectView(R.id.peopleBar) PeopleBar peopleBar;
    @InjectView(R.id.sendBtn) Button sendButton;

    /**
     * Filled by the app component's inject call in onCreate. The presenter receives
     * dmafAuthenticatedUserService from here, and loadFavourPickerImage needs picasso, so both
     * must come after that call.
     */
    @Inject DMAFAuthenticatedUserService dmafAuthenticatedUserService;
    @Inject GoogleMapsApiService googleMapsApiService;
    @Inject Picasso picasso;
    @Inject
    @TypeFaceMathleteSkinny Typeface typeFaceButton;

    /**
     * Starts as an empty subscription, so onItemClick and onDestroy can unsubscribe before any
     * place lookup has run.
     */
    private Subscription placeDetailsSubscription = Subscriptions.empty();
    private FavourCreatePresenter favourCreatePresenter;
    /**
     * Kept in a field so onCalendarItemClick can tell whether a calendar is already showing, and
     * so the date listener can dismiss it.
     */
    AlertDialog calendarDialog;
    AlertDialog durationDialog;
    /**
     * The picker of the duration dialog opened last. That dialog's OK button reads its value.
     */
    NumberPicker numberPicker;
    CalendarPickerView calendarPickerView;
    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    /**
     * The favour image shown in the picker and handed to the upload service. It can be a camera
     * file, a cropped file or the saved favour's thumbnail. It is set before the camera opens, so
     * its file may not exist until the camera returns.
     */
    private Uri mImageCaptureUri;
    /** The picker image before the camera was opened, given back when no picture is taken. */
    private Uri previousImageUri;
    /**
     * Entries of the image dialog. An entry's position is the item index the dialog handler
     * switches on: camera, gallery, and a preview entry added once an image is set.
     */
    final List<String> imagePickerOptions = new ArrayList<>();
    /**
     * The chosen place, or null until one is picked or restored. Its coord array holds longitude
     * first, then latitude.
     */
    private Location lastFavourLocation;
    /**
     * Can be null when mapView.getMap gives no map, which is why every use of it in this class
     * checks for null first.
     */
    GoogleMap map;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_create);
        ButterKnife.inject(this);
        // MapView needs the activity's lifecycle calls passed on to it. This class forwards
        // onCreate, onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy.
        mapView.onCreate(savedInstanceState);

        // When BaseActivity has no user account, the login screen is started and given the current
        // intent.
        if (userAccount == null) {
            IntentHelper.redirectToLoginActivity(this, getIntent());
        }

        App.get(this).component().inject(this);

        MapsInitializer.initialize(getApplicationContext());
        map = mapView.getMap();

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Favour favour = IntentHelper.getFavour(getIntent());
        // The mode comes from IntentHelper and is handed to the presenter together with the
        // favour, which may be null.
        final int mode = IntentHelper.getFavourMode(this);

        peopleBar.setIsIndicator(false); //allow interaction
        peopleBar.setMax(getResources().getInteger(R.integer.max_number_of_participants));
        sendButton.setTypeface(typeFaceButton);
        // The presenter is built before the init methods below. That way the values it pushes
        // through this view's setters, such as the dates that initFavourWhen reads, are already in
        // place. It gets the same participant maximum that peopleBar uses.
        favourCreatePresenter = new FavourCreatePresenterImpl(this, favour, mode, dmafAuthenticatedUserService, getResources().getInteger(R.integer.max_number_of_participants));

        initFavourTitle();
        initFavourType();
        initFavourWhere();
        initFavourWhen();
        initFavourDescription();

        String title = getString(R.string.favour_create_title);

        // The button color and the picker image both depend on getType. They are set once here,
        // and again on every type change through the listener set in initFavourType.
        updateSendButtonColor();
        loadFavourPickerImage();
        // The list is cleared before adding, so camera and gallery sit at positions 0 and 1, as
        // the dialog handler expects. setFavourImageUri may then add the preview as position 2.
        imagePickerOptions.clear();

        imagePickerOptions.add(getString(R.string.take_from_camera));
        imagePickerOptions.add(getString(R.string.select_from_gallery));


        // On recreation, the saved image, location, participant count and dates override whatever
        // the presenter set. On a first start, the favour's first thumbnail, if there is one,
        // becomes the picker image.
        if (savedInstanceState != null) {
            String favourImageUri = savedInstanceState.getString(FAVOUR_IMAGE_URI);
            if (favourImageUri != null) {
                Timber.d("Loading uri: " + favourImageUri);
                setFavourImageUri(Uri.parse(favourImageUri));
            }
            Location location = BundleUtil.unbundleParcelable(FAVOUR_LOCATION, savedInstanceState);
            setNumberOfParticipants(savedInstanceState.getInt(FAVOUR_NUMBER_OF_PARTICIPANTS));
            // The dates come back through DateUtil.parseDateToCalendar, from the strings that
            // DateUtil.getDate wrote in onSaveInstanceState.
            setStartDate(DateUtil.parseDateToCalendar(savedInstanceState.getString(FAVOUR_START_DATE)));
            setEndDate(DateUtil.parseDateToCalendar(savedInstanceState.getString(FAVOUR_END_DATE)));

            if (location != null) {
                setFavourLocation(location);
            }
        } else {
            // A thumbnail URI set here is what isUploadedThumbnail later compares against. If the
            // image is left unchanged, the existing image is not uploaded again on send.
            Uri thumbnailUri = getThumbnailUri(favour);
            if (thumbnailUri != null) {
                setFavourImageUri(thumbnailUri);
            }
        }


        // The dialog is built once and shown on every tap of the image.
        final AlertDialog favourImagePicker = getFavourImagePicker();
        favourImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                favourImagePicker.show();
            }
        });

        setTitle(title);
    }

    private void updateSendButtonColor() {
        sendButton.setBackgroundColor(getType() == "OFFER" ? getResources().getColor(R.color.button_offer_background) : getResources().getColor(R.color.button_ask_background));
    }

    private void loadFavourPickerImage() {
        // UIHelper chooses what to load from the type and mImageCaptureUri. mImageCaptureUri is
        // null until an image is chosen or restored.
        UIHelper.getFavourPickerImageRequestCreator(picasso, this, getType(), mImageCaptureUri)
                .into(favourImage);
    }

    /**
     * Earlier field errors are cleared before the presenter validates and sends, so only errors
     * from this attempt are shown through setTopicError and setDescriptionError.
     */
    @OnClick(R.id.sendBtn) public void submit() {
        favourDescriptionET.setError(null);
        favourTitleET.setError(null);
        favourCreatePresenter.send();
    }

    private AlertDialog getFavourImagePicker() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                FavourCreateActivity.this,
                android.R.layout.select_dialog_item,
                imagePickerOptions);

        AlertDialog.Builder builder = new AlertDialog.Builder(FavourCreateActivity.this);
        builder.setTitle(getString(R.string.favour_image_picker_title));

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The item index follows imagePickerOptions: 0 is the camera, 1 the gallery, and 2
                // the preview, which only exists once an image is set.
                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The current image is kept so that a failed or cancelled capture can restore
                    // it. The file name includes the current time, so each capture gets its own
                    // file on external storage.
                    previousImageUri = mImageCaptureUri;
                    mImageCaptureUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "favour_image_" + String
                            .valueOf(System.currentTimeMillis()) + ".jpg"));

                    // EXTRA_OUTPUT asks the camera app to write the full picture to that file.
                    // onActivityResult then crops from that same URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    // startActivityForResult throws ActivityNotFoundException when no app handles
                    // image capture. In that case the earlier image URI is put back and an error
                    // is shown.
                    try {
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PICK_FROM_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        mImageCaptureUri = previousImageUri;
                        showError(getString(R.string.error_no_camera_app));
                    }
                } else if (item == 1) {
                    // Crop.pickImage opens the gallery under Crop.REQUEST_PICK. onActivityResult
                    // turns a successful pick into a crop.
                    Crop.pickImage(FavourCreateActivity.this);
                } else if (item == 2) {
                    Timber.d("Showing preview: %s", mImageCaptureUri.toString());

                    Favour favour = IntentHelper.getFavour(getIntent());
                    // For a saved favour whose thumbnail is still the current image, the preview
                    // opens the full image URL instead of the thumbnail.
                    if (favour != null && isUploadedThumbnail(favour)) {
                        IntentHelper.startImagePreviewActivity(FavourCreateActivity.this, getImageUri(favour));
                    } else {
                        IntentHelper.startImagePreviewActivity(FavourCreateActivity.this, mImageCaptureUri);
                    }
                }
            }
        });
        return builder.create();
    }

    private void initFavourTitle() {

        final int favourTitleMaxLength = getResources().getInteger(R.integer.favour_title_max_length);

        // The true flag makes WidgetObservable.text emit the current text at once, so the counter
        // is filled before the first edit.
        Observable<OnTextChangeEvent> favourTitleText = WidgetObservable.text(favourTitleET, true);
        favourTitleText
                .map(new Func1<OnTextChangeEvent, Integer>() {
                    @Override public Integer call(OnTextChangeEvent editText) {
                        // Example: if the limit were 50 and 12 characters were typed, 38 is passed
                        // on and shown through the remaining_characters_text format.
                        return favourTitleMaxLength - editText.text().length();
                    }
                })
                .map(new Func1<Integer, String>() {
                    @Override public String call(Integer remainingChars) {
                        return getString(R.string.remaining_characters_text, remainingChars);
                    }
                })
                .subscribe(ViewActions.setText(remainingTitleCharacters));
    }

    private void initFavourWhere() {

        // The map is set up first. The places adapter then supplies predictions as the user types,
        // and a tapped prediction reaches onItemClick.
        setupMap();

        //FAVOUR WHERE
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_item);
        addressAutocomplete.setAdapter(placesAutoCompleteAdapter);
        addressAutocomplete.setOnItemClickListener(this);
    }

    private void setupMap() {
        if (map != null) {
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override public void onMapClick(LatLng latLng) {
                    // Any tap on the map or on the marker opens the location chooser instead of
                    // placing a point here.
                    chooseLocationOnMap();
                }
            });
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override public boolean onMarkerClick(Marker marker) {
                    chooseLocationOnMap();
                    // Returning true consumes the marker click, so the map skips its default
                    // marker handling.
                    return true;
                }
            });
            map.setLocationSource(this);

            // When there is no favour location yet, the camera starts at App.getMyLocation at zoom
            // 12. updateFavourMarker and onLocationChanged move it later.
            if (lastFavourLocation == null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(App.getMyLocation(), 12));
            }
        }
    }

    private void initFavourType() {
        // A type change recolors the send button, redraws the marker in the offer or request
        // style, and reloads the picker image for the new type.
        radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateSendButtonColor();
                updateFavourMarker();
                loadFavourPickerImage();
            }
        });
    }

    private void initFavourWhen() {

        radioPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // Single day hides the period and duration rows, and period shows both. Any other
                // id changes no visibility. updateDates then syncs the dates for the new mode.
                if (R.id.singleDay == checkedId) {
                    periodContainer.setVisibility(View.GONE);
                    durationContainer.setVisibility(View.GONE);
                    singleDayContainer.setVisibility(View.VISIBLE);
                } else if (R.id.period == checkedId) {
                    periodContainer.setVisibility(View.VISIBLE);
                    durationContainer.setVisibility(View.VISIBLE);
                    singleDayContainer.setVisibility(View.GONE);
                }
                updateDates();
            }
        });
        // The dates the presenter set (an edited or republished favour's) are kept: the single day
        // starts on the start date, and a span of days opens in period mode, checked as a tap does
        // (RadioGroup.check would first report the single day, which copies it over both dates).
        singleDate.setCalendar((Calendar) startDate.getCalendar().clone());
        if (DateUtil.daysDiff(startDate.getCalendar().getTime(), endDate.getCalendar().getTime()) > 1) {
            ((RadioButton) radioPeriod.findViewById(R.id.period)).setChecked(true);
        }
        // This runs even when the mode stays single day. In that case the single day, now the
        // start date, is copied onto both start and end, and the duration text is written.
        updateDates();
    }

    private void showDurationDialog(String title, int duration) {
        // A new picker is inflated for each dialog, limited to 1 through
        // MAX_FAVOUR_DURATION_IN_DAYS and opened on the duration passed in.
        numberPicker = (NumberPicker) getLayoutInflater().inflate(R.layout.numberpicker_dialog, null, false);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(MAX_FAVOUR_DURATION_IN_DAYS);
        numberPicker.setValue(duration);

        durationDialog = new AlertDialog.Builder(FavourCreateActivity.this)
                .setTitle(title)
                .setView(numberPicker)
                .setNeutralButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The new end is the start plus the picked days minus one. Example:
                        // picking 3 with a start on the 10th gives an end on the 12th. updateDates
                        // then enforces the order and the limit and rewrites the duration text.
                        Calendar newEndDate = (Calendar) startDate.getCalendar().clone();
                        newEndDate.add(DAY_OF_MONTH, numberPicker.getValue() - 1);
                        endDate.setCalendar(newEndDate);
                        updateDates();
                        dialog.dismiss();
                    }
                })
                .create();
        durationDialog.show();
    }

    private void showCalendarDialog(String title, Date minDate, Date maxDate, Date selectedDate, final CalendarDatePickerView calendarDatePickerView) {
        // A new calendar view is inflated for each dialog. It is limited to minDate through
        // maxDate and opens on the tapped picker's current date.
        calendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.calendar_dialog, null, false);
        calendarPickerView.init(minDate, maxDate)
                .withSelectedDate(selectedDate);

        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The picked date replaces the tapped picker's calendar with a new Calendar.
                // updateDates then brings the other pickers and the duration in line with it.
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                calendarDatePickerView.setCalendar(dateCalendar);
                updateDates();
                // This dismisses through the field, which holds this dialog. onCalendarItemClick
                // builds no second calendar while one is showing.
                calendarDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        calendarDialog = new AlertDialog.Builder(FavourCreateActivity.this)
                .setTitle(title)
                .setView(calendarPickerView)
                .setNeutralButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        calendarDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // fixDialogDimens is called only once the dialog is on screen, so the calendar can
                // size itself to the dialog it sits in.
                calendarPickerView.fixDialogDimens();
            }
        });
        calendarDialog.show();
    }


    /**
     * Keeps the three pickers and the duration text consistent. In period mode, an end earlier
     * than the start becomes the end of the start's day, and the single day follows the start. In
     * single-day mode, start and end both copy the single day. After that, any span longer than
     * MAX_FAVOUR_DURATION_IN_DAYS is capped.
     */
    private void updateDates() {
        Calendar newEndDate;

        if (radioPeriod.getCheckedRadioButtonId() == R.id.period) {
            if (startDate.getCalendar().compareTo(endDate.getCalendar()) > 0) {
                newEndDate = (Calendar) startDate.getCalendar().clone();
                DateUtil.setDayEnd(newEndDate);
                endDate.setCalendar(newEndDate);
            }
            singleDate.setCalendar((Calendar) startDate.getCalendar().clone());
        } else {
            startDate.setCalendar((Calendar) singleDate.getCalendar().clone());
            endDate.setCalendar((Calendar) singleDate.getCalendar().clone());
        }
        long duration = DateUtil.daysDiff(startDate.getCalendar().getTime(), endDate.getCalendar().getTime());
        durationET.setText(String.valueOf(duration));

        // The cap sets the end to start plus the maximum days minus one minute. Example: if the
        // maximum were 30 and the start were 00:00 on the 1st of a 31-day month, the end becomes
        // 23:59 on the 30th. The duration is then recomputed.
        if (duration > MAX_FAVOUR_DURATION_IN_DAYS) {
            newEndDate = (Calendar) startDate.getCalendar().clone();
            newEndDate.add(DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);
            newEndDate.add(MINUTE, -1);
            endDate.setCalendar(newEndDate);
            duration = DateUtil.daysDiff(startDate.getCalendar().getTime(), endDate.getCalendar().getTime());
            durationET.setText(String.valueOf(duration));
        }
    }

    @OnClick(R.id.duration)
    void onDurationItemClick() {
        // The picker opens on the number currently shown. parseInt relies on updateDates having
        // written a number into that field.
        showDurationDialog(getString(R.string.duration_picker_title), Integer.parseInt(durationET.getText().toString()));
    }

    /**
     * Each picker gets its own allowed range. The start runs from today to
     * MAX_FAVOUR_DURATION_IN_DAYS days later. The end runs from the end of the start's day to that
     * many days after it. The single day runs from today to the end of today plus that many days.
     * The picker's date is clamped into its range before the dialog opens on it.
     */
    @OnClick({R.id.favourEndDate, R.id.favourStartDate, R.id.favourSingleDate})
    void onCalendarItemClick(CalendarDatePickerView calendarDatePickerView) {
        String title = "";
        Date minDate;
        Date maxDate;
        Calendar todayStart = Calendar.getInstance();
        Calendar todayEnd = Calendar.getInstance();
        DateUtil.setDayStart(todayStart);
        DateUtil.setDayEnd(todayEnd);
        Calendar minCalendarDate=null;
        Calendar maxCalendarDate = null;
        switch (calendarDatePickerView.getId()) {
            case R.id.favourStartDate:
                title = getString(R.string.day_picker_title_select_start_date);
                minCalendarDate = (Calendar) todayStart.clone();
                maxCalendarDate = (Calendar) todayStart.clone();
                maxCalendarDate.add(DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);
                break;
            case R.id.favourEndDate:
                title = getString(R.string.day_picker_title_select_end_date);
                minCalendarDate = (Calendar) startDate.getCalendar().clone();
                DateUtil.setDayEnd(minCalendarDate);
                maxCalendarDate = (Calendar) minCalendarDate.clone();
                maxCalendarDate.add(DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);
                break;
            case R.id.favourSingleDate:
                title = getString(R.string.day_picker_title_select_single_date);
                minCalendarDate = (Calendar) todayStart.clone();
                maxCalendarDate = (Calendar) todayEnd.clone();
                maxCalendarDate.add(DAY_OF_MONTH, MAX_FAVOUR_DURATION_IN_DAYS);
                break;
        }
        // Example: a start picker holding yesterday is moved to the start of today. This clamping
        // happens even when no dialog is opened afterwards because one is already showing.
        if (minCalendarDate.compareTo(calendarDatePickerView.getCalendar()) > 0){
            calendarDatePickerView.setCalendar((Calendar) minCalendarDate.clone());
        } else if (maxCalendarDate.compareTo(calendarDatePickerView.getCalendar()) <0){
            calendarDatePickerView.setCalendar((Calendar) maxCalendarDate.clone());
        }

        // Stops a second calendar from opening when a picker is tapped while another calendar
        // dialog is still up.
        if (calendarDialog == null || !calendarDialog.isShowing()) {
            minDate = minCalendarDate.getTime();
            maxDate = maxCalendarDate.getTime();

            showCalendarDialog(title, minDate, maxDate, calendarDatePickerView.getCalendar().getTime(), calendarDatePickerView);
        }
    }

    /**
     * Does not call updateDates. The duration text changes only when updateDates runs.
     */
    @Override @DebugLog public void setStartDate(Calendar date) {
        startDate.setCalendar(date);
    }

    @Override @DebugLog public void setEndDate(Calendar date) {
        endDate.setCalendar(date);
    }

    @Override public void setTopic(String topic) {
        favourTitleET.setText(topic);
    }

    @Override public void setDescription(String description) {
        favourDescriptionET.setText(description);
    }

    @Override public void setNumberOfParticipants(int numberOfParticipants) {
        // The maximum of peopleBar comes from the same resource that onCreate gives the presenter.
        peopleBar.setProgress(numberOfParticipants);
    }

    private void initFavourDescription() {
        final int favourDescriptionMaxLength = getResources().getInteger(R.integer.favour_description_max_length);

        Observable<OnTextChangeEvent> favourDescriptionText = WidgetObservable.text(favourDescriptionET, true);
        favourDescriptionText
                .map(new Func1<OnTextChangeEvent, Integer>() {
                    @Override public Integer call(OnTextChangeEvent editText) {

                        //collapse consecutive newlines into a single one
                        String before = editText.text().toString();
                        // Example: "a\n\n\nb" becomes "a\nb", and the remaining count uses the
                        // collapsed length.
                        String after = editText.text().toString().replaceAll("\\n+", "\n");
                        if (!before.equals(after)) {
                            // setTextKeepState keeps the cursor where it was. The changed text
                            // fires another event, which finds nothing left to collapse, so it
                            // settles after one pass.
                            favourDescriptionET.setTextKeepState(after);
                        }

                        return favourDescriptionMaxLength - after.length();
                    }
                })
                .map(new Func1<Integer, String>() {
                    @Override public String call(Integer remainingChars) {
                        return getString(R.string.remaining_characters_text, remainingChars);
                    }
                })
                .subscribe(ViewActions.setText(remainingDescriptionCharacters));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_favour, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home button behaves like back, and the send action runs the same submit as the send
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_send) {
            submit();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // MapView stores its own state in the bundle that onCreate later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

        // Image and location are written only when they are set, and onCreate skips them when they
        // are absent. Dates and participant count are always written.
        if (mImageCaptureUri != null) {
            outState.putString(FAVOUR_IMAGE_URI, mImageCaptureUri.toString());
        }
        if (lastFavourLocation != null) {
            BundleUtil.bundleParcelable(FAVOUR_LOCATION, outState, lastFavourLocation);
        }
        // getStartDate and getEndDate return copies moved to the start and end of the day, so the
        // saved strings come from those values.
        outState.putString(FAVOUR_START_DATE, DateUtil.getDate(getStartDate()));
        outState.putString(FAVOUR_END_DATE, DateUtil.getDate(getEndDate()));
        outState.putInt(FAVOUR_NUMBER_OF_PARTICIPANTS, getNumberOfParticipants());
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Clears pending Crouton messages, drops any running place lookup, and lets the presenter
        // end its own work.
        super.onDestroy();
        mapView.onDestroy();
        Crouton.clearCroutonsForActivity(this);
        placeDetailsSubscription.unsubscribe();
        favourCreatePresenter.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        // The location layer and the location source are turned off while paused, and onResume
        // turns them back on.
        if (map != null) {
            map.setMyLocationEnabled(false);
            map.setLocationSource(null);
        }
        mapView.onPause();
        // Hides the loader, so the form is visible again when the screen returns.
        showLoader(false);
    }

    @Override @DebugLog protected void onResume() {
        super.onResume();
        mapView.onResume();
        // checkLocationSettings comes from BaseActivity and runs on every resume, before the map's
        // location layer is switched back on.
        checkLocationSettings();
        if (map != null) {
            map.setMyLocationEnabled(true);
            map.setLocationSource(this);
        }
    }

    @DebugLog @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // super runs first, so BaseActivity sees every result, including the settings check.
        super.onActivityResult(requestCode, resultCode, result);
        // A gallery pick starts a crop only on success, and a cancelled pick does nothing. A
        // camera result crops the file at mImageCaptureUri, or restores the earlier image on
        // cancel.
        if ((requestCode == Crop.REQUEST_PICK) && (resultCode == RESULT_OK)) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                beginCrop(mImageCaptureUri);
            } else {
                mImageCaptureUri = previousImageUri;
            }
        } else if (requestCode == PICK_LOCATION) {
            handleLocation(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file named cropped, so each crop overwrites the last
        // one. asSquare asks for a square crop.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    private void handleLocation(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            setFavourLocation(IntentHelper.getLocationFromResult(result));
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        // A result that is neither OK nor an error, such as a cancel, keeps the current image.
        if (resultCode == RESULT_OK) {
            setFavourImageUri(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The size check adds the preview entry once: it is added only while just camera and gallery
     * are listed, so later images do not add it again.
     */
    private void setFavourImageUri(Uri uri) {
        this.mImageCaptureUri = uri;
        if (imagePickerOptions.size() == 2) {
            imagePickerOptions.add(getString(R.string.preview));
        }
        loadFavourPickerImage();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter check makes only picks from the places list trigger a details lookup.
        if (placesAutoCompleteAdapter == parent.getAdapter()) {
            Prediction prediction = placesAutoCompleteAdapter.getItem(position);
            Observable<PlaceDetailsResultResponse> observable = googleMapsApiService.getPlaceDetails(prediction.place_id);

            // Any earlier lookup is dropped, so only the latest pick can set the location.
            placeDetailsSubscription.unsubscribe();
            // The request runs on an io thread, and the result is delivered on the main thread,
            // where views may be changed.
            placeDetailsSubscription = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(placeDetailsObserver);
        }
    }

    /**
     * One observer serves every lookup. Its errors are shown as a Crouton message through
     * ErrorHandlerHelper.
     */
    private Observer<PlaceDetailsResultResponse> placeDetailsObserver = new Observer<PlaceDetailsResultResponse>() {
        @Override public void onCompleted() {
        }

        @Override public void onError(Throwable e) {
            showError(ErrorHandlerHelper.getErrorMessage(e, FavourCreateActivity.this).getMessage());
        }

        @Override @DebugLog public void onNext(PlaceDetailsResultResponse placeDetailsResultResponse) {
            PlaceDetailsResult result = placeDetailsResultResponse.result;
            kx.domeafavour.app.data.api.model.places.Location location = result.geometry.location;
            // Longitude goes first, as Location.coord expects. getLongitude and getLatitude read
            // it back at indexes 0 and 1.
            double[] coord = {location.lng, location.lat};
            Location favourLocation = new Location(coord, result.formatted_address);
            setFavourLocation(favourLocation);
        }
    };

    @Override public void setFavourLocation(final Location favourLocation) {
        lastFavourLocation = favourLocation;
        // The adapter is removed while the text is set, so setting the place name does not start a
        // new prediction search with its drop-down. It is put back right after.
        addressAutocomplete.setAdapter(null);
        addressAutocomplete.setText(favourLocation.displayName);
        addressAutocomplete.setAdapter(placesAutoCompleteAdapter);
        // Each call replaces the editor listener. Done hides the keyboard and is reported as
        // handled, while other actions are left to the default handling.
        addressAutocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        updateFavourMarker();
    }

    /**
     * Redraws the single favour marker. map.clear removes the previous one, and the marker's look
     * follows the offer or request choice. Does nothing before a location is set or without a map.
     */
    private void updateFavourMarker() {
        if (lastFavourLocation != null && map != null) {
            MarkerOptions markerOptions = MarkerFactory.fromFavourLocation(lastFavourLocation, getType() == "OFFER");

            map.clear();
            map.addMarker(markerOptions);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), 12));
        }
    }

    @Override
    public String getType() {
        // Anything but the offer button counts as a request, including no checked button at all.
        return radioType.getCheckedRadioButtonId() == R.id.favourOffer ? "OFFER" : "REQUEST";
    }

    @Override
    public void setType(String type) {
        // An unknown or null type leaves the radio choice unchanged.
        if ("OFFER".equals(type)) {
            radioType.check(R.id.favourOffer);
        } else if ("REQUEST".equals(type)) {
            radioType.check(R.id.favourRequest);
        }
    }

    @Override
    public String getTopic() {
        return favourTitleET.getText().toString();
    }

    @Override
    public Calendar getStartDate() {
        // Returns a copy set to the start of the day, so changing the result leaves the picker's
        // calendar alone.
        Calendar clone = (Calendar) startDate.getCalendar().clone();
        DateUtil.setDayStart(clone);
        return clone;
    }

    @Override
    public Calendar getEndDate() {
        // Returns a copy moved to the end of the day by DateUtil.setDayEnd, the counterpart of
        // getStartDate.
        Calendar clone = (Calendar) endDate.getCalendar().clone();
        DateUtil.setDayEnd(clone);
        return clone;
    }

    @Override public String getDescription() {
        return favourDescriptionET.getText().toString();
    }

    @Override public Double getLatitude() {
        // Null until a location is chosen. Index 1 of coord is the latitude.
        return lastFavourLocation == null ? null : lastFavourLocation.coord[1];
    }

    @Override public Double getLongitude() {
        return lastFavourLocation == null ? null : lastFavourLocation.coord[0];
    }

    @Override public String getDisplayName() {
        return lastFavourLocation == null ? null : lastFavourLocation.displayName;
    }

    @Override public int getNumberOfParticipants() {
        return peopleBar.getProgress();
    }

    @Override
    public void setTopicError(String error) {
        // Focus moves to the field so that its error is shown next to it.
        favourTitleET.setError(error);
        favourTitleET.requestFocus();
    }

    @Override
    public void setDescriptionError(String error) {
        favourDescriptionET.setError(error);
        favourDescriptionET.requestFocus();
    }

    @Override public void showLocationError(String error) {
        showError(error);
    }

    @Override public void showError(String error) {
        CroutonHelper.showError(this, error);
    }

    /**
     * The title-bar spinner and the in-layout bar show together, and the form is hidden while
     * loading.
     */
    @Override public void showLoader(boolean visible) {
        setProgressBarIndeterminateVisibility(visible);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mScrollView.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override public void navigateToFavourSuccessScreen(final Favour favour, final String successMessage) {

        // Uploads only when an image was chosen and it is not the favour's existing thumbnail. The
        // upload service gets the favour passed in by the presenter.
        if (mImageCaptureUri != null && !isUploadedThumbnail(favour)) {
            IntentHelper.startImageUploadService(this, favour, mImageCaptureUri);
        }
        IntentHelper.startFavourSuccessActivity(this, favour, successMessage);
        // finish removes the form, so going back from the success screen does not return here.
        finish();
    }

    private boolean isUploadedThumbnail(Favour favour) {
        // True only when the current image is exactly the favour's first thumbnail URI, meaning it
        // was not replaced since onCreate.
        return mImageCaptureUri != null && mImageCaptureUri.equals(getThumbnailUri(favour));
    }

    private static Uri getImageUri(Favour favour) {
        // Returns null for a null favour or one without images. Only the first image is used, here
        // and in getThumbnailUri.
        return (favour != null && favour.images != null && favour.images.size() > 0) ? Uri.parse(favour.images.get(0).url.toString()) : null;
    }

    private static Uri getThumbnailUri(Favour favour) {
        return (favour != null && favour.images != null && favour.images.size() > 0) ? Uri.parse(favour.images.get(0).thumbnail.url.toString()) : null;
    }

    public void chooseLocationOnMap() {
        // The chooser gets the current type and location, and its result comes back under
        // PICK_LOCATION.
        IntentHelper.startChooseLocationFromMap(this, getType(), lastFavourLocation, PICK_LOCATION);
    }

    @DebugLog @Override public void onLocationChanged(android.location.Location location) {
        // The map's listener gets each fix only while the map has activated this source. The
        // camera follows the user only until a favour location exists.
        super.onLocationChanged(location);
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }

        if (lastFavourLocation == null && map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * Set by activate and cleared by deactivate, which the map calls once this activity is
     * registered as its location source.
     */
    private OnLocationChangedListener mListener;

    @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override public void deactivate() {
        mListener = null;
    }

    /**
     * Asks for high-accuracy fixes about every 60 seconds, and never more often than every 30
     * seconds.
     */
    @Override protected void createLocationRequest() {
        super.createLocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(60000L);
        mLocationRequest.setFastestInterval(30000L);
    }
}
