/*
 * Base screen that picks a day or night theme from the month and time of day, draws a tiled bottom
 * border over the content, and streams device locations while it is visible. onCreate restores or
 * peeks the user account, then builds the Play services client, the location request and the
 * settings request, in that order. onStart connects the client, onConnected starts updates, and
 * onStop removes them and disconnects. Each location fix is posted as a sticky event.
 * checkLocationSettings asks whether device settings suffice; onResult and onActivityResult then
 * either start updates or, once the user declines, stop further prompts.
 */
package kx.domeafavour.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.Calendar;

import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.MyLocationChangedEvent;
import kx.domeafavour.app.bus.event.UserSessionChangedEvent;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.BundleUtil;

import timber.log.Timber;

public class BaseActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<LocationSettingsResult> {

    // The desired interval for location updates. Inexact. Updates may be more or less frequent.
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // The fastest rate for active location updates. Updates will never be more frequent
    // than this value.
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Keys for storing activity state in the Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Bundle keys for the two values this class saves in onSaveInstanceState and reads back in
     * onCreate.
     */
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_SHOW_LOCATION_SETTINGS = "show_location_settings";

    /**
     * The cached account. It is restored from saved state, otherwise peeked from UserManager, and
     * replaced whenever a session-change event arrives.
     */
    protected UserAccount userAccount;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Cleared when the user cancels the settings dialog; while it is false, checkLocationSettings
     * returns at once. It survives recreation through the saved state.
     */
    protected boolean showLocationSettings = true;

    /**
     * Registers this activity for both connection callbacks and adds only the location services
     * API; the client is built on the application context.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so it applies when the window is set up. false
        // means no recreate, since the activity is still being created.
        updateTheme(false);

        if(savedInstanceState != null) {
            // On recreation the saved account is used instead of UserManager's, so the activity
            // keeps the account it had when it was saved.
            userAccount = BundleUtil.unbundleParcelable(KEY_USER_ACCOUNT, savedInstanceState);
            // getBoolean returns false if the key is missing.
            showLocationSettings = savedInstanceState.getBoolean(KEY_SHOW_LOCATION_SETTINGS);
        } else {
            userAccount = UserManager.peekUserAccount();
        }

        super.onCreate(savedInstanceState);

        // Order matters: the settings request wraps mLocationRequest, so createLocationRequest
        // must run before buildLocationSettingsRequest.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    @SuppressWarnings("unused")
    @DebugLog
    public void onEvent(UserSessionChangedEvent event) {
        // EventBus calls this on registered instances; the cached account is replaced by the one
        // the event carries.
        userAccount = event.userAccount;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so the cached account and the settings-prompt flag survive
        // recreation.
        BundleUtil.bundleParcelable(KEY_USER_ACCOUNT, outState, userAccount);
        outState.putBoolean(KEY_SHOW_LOCATION_SETTINGS, showLocationSettings);
    }

    private void setWindowContent() {
        View v =  findViewById(android.R.id.content);
        // Only a FrameLayout content view gets the border, because the border is set as that
        // layout's foreground.
        if(v instanceof FrameLayout) {
            // Tiles the bottom border bitmap horizontally as the content foreground.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The border resource is decoded as 32-bit ARGB and repeated along x only, so it keeps
            // its decoded height while filling the width.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getBottomBorderDrawable(), opt));
            ((BitmapDrawable) drawable).setTileModeX(Shader.TileMode.REPEAT);
            ((FrameLayout)v).setForegroundGravity(Gravity.FILL_HORIZONTAL);
            ((FrameLayout)v).setForeground(drawable);
        }
    }

    protected int getBottomBorderDrawable() {
       // Day or night border, chosen by the same clock rule as the theme; subclasses may override
       // this with their own resources.
       return isNightMode() ? R.drawable.bottom_border_night : R.drawable.bottom_border_day;
    }

    protected int getThemeId() {
        // Two independent choices give four themes: night or day, each with or without full
        // screen. For example, night without full screen gives DoMeAFavour_Night.
        return isNightMode() ? isFullScreenMode() ? R.style.DoMeAFavour_Night_FullScreen : R.style.DoMeAFavour_Night : isFullScreenMode() ? R.style.DoMeAFavour_Day_FullScreen : R.style.DoMeAFavour_Day;
    }

    /**
     * Hook for subclasses; returning true makes updateTheme skip both theme selection and the
     * border.
     */
    protected boolean preventSetTheme() {
        return false;
    }

    /**
     * Hook for subclasses; full-screen mode picks the full-screen theme variants and skips the
     * border.
     */
    protected boolean isFullScreenMode() {
        return false;
    }

    public boolean isNightMode() {
        boolean ret;
        // Day hours per month, as HHmm in the device's local time.
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        // Night is any time outside the month's day window, with both ends counting as day. For
        // example, in January 16:59 gives 1659, inside 830 to 1700, so day; 17:01 gives 1701, so
        // night.
        switch(month) {
            case Calendar.JANUARY:
                ret = !isBetweenHours(cal, 830, 1700);
                break;
            case Calendar.FEBRUARY:
                ret = !isBetweenHours(cal, 800, 1730);
                break;
            case Calendar.MARCH:
                ret = !isBetweenHours(cal, 700, 1830);
                break;
            case Calendar.APRIL:
                ret = !isBetweenHours(cal, 630, 2030);
                break;
            case Calendar.MAY:
                ret = !isBetweenHours(cal, 545, 2115);
                break;
            case Calendar.JUNE:
                ret = !isBetweenHours(cal, 515, 2145);
                break;
            case Calendar.JULY:
                ret = !isBetweenHours(cal, 530, 2145);
                break;
            case Calendar.AUGUST:
                ret = !isBetweenHours(cal, 615, 2100);
                break;
            case Calendar.SEPTEMBER:
                ret = !isBetweenHours(cal, 700, 2000);
                break;
            case Calendar.OCTOBER:
                ret = !isBetweenHours(cal, 800, 1830);
                break;
            case Calendar.NOVEMBER:
                ret = !isBetweenHours(cal, 745, 1645);
                break;
            case Calendar.DECEMBER:
                ret = !isBetweenHours(cal, 830, 1615);
                break;
            // Reached only for a month value outside January to December, which is then treated as
            // day.
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Times are compared as HHmm integers, so 9:05 becomes 905. When to is below from, the window
     * wraps past midnight: 2200 to 600 includes both 2330 and 400. When from and to are equal, no
     * time matches.
     */
    private static boolean isBetweenHours(Calendar c, int from, int to) {
        int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        return (to > from && time >= from && time <= to) || (to < from && (time >= from || time <= to));
    }

    @Override
    protected void onStart() {
        // The theme is checked again on every start. If the clock has crossed a day or night
        // boundary since creation, the activity is recreated with the other theme.
        updateTheme(true);
        super.onStart();
        if (mGoogleApiClient != null) {
            // connect is asynchronous; location updates begin in onConnected.
            mGoogleApiClient.connect();
        }
    }

    public void updateTheme(boolean recreate) {
        if(!preventSetTheme()) {
            // setTheme and recreate run only when the current theme differs. Without this check,
            // every onStart would recreate the activity again.
            if(!isThemeAlreadySet()) {
                setTheme(getThemeId());
                if(recreate) {
                    recreate();
                }
            }
            // The border is set again on every call, whether or not the theme changed, so it
            // follows the current day or night choice.
            if(!isFullScreenMode()) {
                setWindowContent();
            }
        }
    }

    /**
     * Reads the themeName attribute of the current theme and compares it with the theme getThemeId
     * wants now. A missing name counts as not set, so the caller applies the theme.
     */
    private boolean isThemeAlreadySet() {
        boolean ret = false;
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeName, value, true);
        if(value.string == null) {
            Timber.d("themeName is null");
        } else {
            String themeName = value.string.toString();
            if("Day".equals(themeName)) {
                ret = getThemeId() == R.style.DoMeAFavour_Day;
            } else if("DayFullScreen".equals(themeName)) {
                ret = getThemeId() == R.style.DoMeAFavour_Day_FullScreen;
            } else if("Night".equals(themeName)) {
                ret = getThemeId() == R.style.DoMeAFavour_Night;
            } else if("NightFullScreen".equals(themeName)) {
                ret = getThemeId() == R.style.DoMeAFavour_Night_FullScreen;
            } else {
                // Any other themeName value fails loudly instead of being treated as a mismatch.
                throw new IllegalStateException("Not handled theme");
            }
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Updates are removed while the client is still connected, before it disconnects. A
        // client still connecting is disconnected too.
        if (mGoogleApiClient != null) {
            // Removing updates needs a connected client.
            if (mGoogleApiClient.isConnected()) {
                stopLocationUpdates();
            }
            mGoogleApiClient.disconnect();
        }
    }

    @DebugLog
    public void setTitle(String title) {
        // Needs a theme with a platform action bar, since getActionBar returns null otherwise.
        getActionBar().setTitle(title);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (v != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Called after each successful connect, whether from onStart or from the settings paths,
        // so updates are only requested on a connected client.
        startLocationUpdates();
    }

    /**
     * No recovery is done for suspension or failure; updates start again only on a later
     * onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    @DebugLog
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Creates the {@link com.google.android.gms.location.LocationRequest} used for location updates.
     */
    protected void createLocationRequest() {
        // Updates every UPDATE_INTERVAL_IN_MILLISECONDS, never more often than the fastest
        // interval; subclasses may override this to tune it.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // With the 10000 ms interval, this floor is 5000 ms.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    @DebugLog
    protected void startLocationUpdates() {
        // The final argument to {@code requestLocationUpdates()} is a LocationListener.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    @DebugLog
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    @DebugLog
    @Override
    public void onLocationChanged(Location loc) {
        // Only latitude and longitude are kept from the fix.
        LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
        // Posted as sticky, so subscribers that register later still receive the latest position.
        EventBus.getDefault().postSticky(new MyLocationChangedEvent(location));
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @DebugLog
    public void checkLocationSettings() {
        // Once the user has declined the settings dialog, further checks are skipped for this
        // instance and any instance restored from its state.
        if(!showLocationSettings) {
            Timber.d("ignoring showing location settings");
            return;
        }
        // The check is asynchronous; its outcome arrives in onResult, because this activity is the
        // callback.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Status codes other than the three handled here fall through without action.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Timber.i("All location settings are satisfied.");
                // If the client is not connected yet, connecting is enough, because onConnected
                // will start updates.
                if (mGoogleApiClient.isConnected()) {
                    startLocationUpdates();
                } else {
                    mGoogleApiClient.connect();
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Timber.i("Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(BaseActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Timber.i("PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Nothing can be requested, so updates are not started and the prompt flag is left
                // unchanged.
                Timber.i("Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    @DebugLog
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code is handled here; other results get only the superclass
        // handling.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Same follow-up as a SUCCESS status in onResult.
                        Timber.i("User agreed to make required location settings changes.");
                        if (mGoogleApiClient.isConnected()) {
                            startLocationUpdates();
                        } else {
                            mGoogleApiClient.connect();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Timber.i("User chose not to make required location settings changes.");
                        // Stops future prompts; other result codes leave the flag as it was.
                        showLocationSettings = false;
                        break;
                }
                break;
        }
    }
}
