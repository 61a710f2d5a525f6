/*
 * Lets the user pick a favour's location on a map and hands it back to the calling activity.
 * onCreate reads the favour type and any starting location from the intent, then setUpMapIfNeeded
 * routes map and marker taps into setLocation. setLocation cancels any pending lookup and resolves
 * a display name through getDisplayNameForLocation, which reuses an existing name or
 * reverse-geocodes the coordinates off the main thread. The location field changes only when a
 * lookup succeeds, and closing the action mode returns that field as the result.
 */
package kx.domeafavour.app.ui.favours.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hugo.weaving.DebugLog;

import io.fabric.sdk.android.Fabric;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.data.api.model.places.PlaceDetailsListResultResponse;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.misc.MarkerFactory;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.app.util.LocationUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class FavourLocationChooserMapActivity extends BaseActivity {

    /**
     * Extra key under which the chosen Location is put into the result intent in
     * onDestroyActionMode.
     */
    public static final String LOCATION_PARAM = "location";

    GoogleMapsApiService googleMapsApiService;

    private GoogleMap map;
    private ActionMode mActionMode;
    /**
     * Starts as an empty subscription so the first setLocation and onDestroy can unsubscribe
     * without a null check.
     */
    private Subscription favourReverseGeocoderSubscription = Subscriptions.empty();
    private Location location;
    private String favourType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        googleMapsApiService = App.get(this).component().googleMapsApi();
        setContentView(R.layout.activity_favour_location_chooser_map);
        setTitle(getString(R.string.select_location));

        favourType = IntentHelper.getFavourType(this);
        location = IntentHelper.getLocationFromResult(getIntent());

        setUpMapIfNeeded();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a lookup still in flight so its callbacks don't touch the map or
        // action mode after the activity is gone.
        favourReverseGeocoderSubscription.unsubscribe();
    }

    /**
     * Obtains the map from the {@link MapFragment} if it has not been obtained yet, registers the
     * click listeners and moves the camera to the given location or to the user's location.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            // Try to obtain the map from the MapFragment.
            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) {
                map.getUiSettings().setMyLocationButtonEnabled(true);

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override public void onMapClick(LatLng latLng) {
                        // Passing a null display name makes getDisplayNameForLocation
                        // reverse-geocode the tapped coordinates.
                        setLocation(LocationUtil.toFavourLocation(latLng, null));
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override public boolean onMarkerClick(Marker marker) {
                        setLocation(LocationUtil.toFavourLocation(marker.getPosition(), null));
                        // Returning true consumes the tap, so the map's default marker handling is
                        // skipped and setLocation does the camera move itself.
                        return true;
                    }
                });

                // Zoom is set first, so the later newLatLng moves only re-center and keep this
                // zoom level.
                map.moveCamera(CameraUpdateFactory.zoomTo(12f));

                if (location != null) {
                    setLocation(location);
                } else {
                    // With no starting location the camera only centers on the user; no marker is
                    // placed and no action mode starts until a tap.
                    LatLng myLocation = App.getMyLocation();
                    map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
                }
            }
        }
    }

    private void setLocation(Location location) {
        // Cancels the previous lookup so a slow reply for an earlier tap can't replace the newer
        // choice.
        favourReverseGeocoderSubscription.unsubscribe();
        setProgressBarIndeterminateVisibility(true);
        if (mActionMode != null) {
            mActionMode.setSubtitle(getString(R.string.resolving_address));
        }
        final Location newLocation = location;
        favourReverseGeocoderSubscription = getDisplayNameForLocation(newLocation)
                .subscribe(new Observer<String>() {

                    @Override public void onCompleted() {
                        setProgressBarIndeterminateVisibility(false);
                    }

                    @Override public void onError(Throwable e) {
                        setProgressBarIndeterminateVisibility(false);
                        // The subtitle goes back to the name of the location still chosen.
                        if (mActionMode != null) {
                            // onNext never ran, so the field still holds the previous location and
                            // its name is shown again.
                            mActionMode.setSubtitle(FavourLocationChooserMapActivity.this.location.displayName);
                        }
                        CroutonHelper.showError(FavourLocationChooserMapActivity.this, e.getMessage());
                    }

                    @Override public void onNext(String displayName) {
                        // The field is replaced only here, pairing the tapped coordinates with the
                        // resolved name.
                        FavourLocationChooserMapActivity.this.location = new Location(newLocation.coord, displayName);
                        MarkerOptions markerOptions = MarkerFactory.fromFavourLocation(FavourLocationChooserMapActivity.this.location,
                                "OFFER".equals(favourType));
                        // Clearing first keeps exactly one marker on the map.
                        map.clear();
                        map.addMarker(markerOptions);
						map.animateCamera(CameraUpdateFactory.newLatLng(markerOptions.getPosition()));

                        // The action mode is started on the first successful lookup and reused
                        // after that; onDestroyActionMode sets it back to null.
                        if (mActionMode == null) {
                            mActionMode = startActionMode(mActionModeCallback);
                        }

                        if (mActionMode != null) {
                            mActionMode.setTitle(getString(R.string.select_location));
                            mActionMode.setSubtitle(displayName);
                        }
                    }
                });
    }

    private Observable<String> getDisplayNameForLocation(final Location newLocation) {
        // Runs the subscribe body on the IO scheduler, where the blocking network call is allowed,
        // and delivers results on the main thread, where the map and action mode are updated. A
        // null location emits nothing.
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override public void call(Subscriber<? super String> subscriber) {
                if (newLocation != null) {

                    // A location that already has a name, such as one passed in through the
                    // intent, is emitted without any network call.
                    if (newLocation.displayName != null) {
                        subscriber.onNext(newLocation.displayName);
                        subscriber.onCompleted();
                    } else {

                        try {
                            // Index 1 is written before index 0 to form the lat,lng query; for
                            // example coord {13.4, 52.5} gives "52.5,13.4".
                            String latLng = newLocation.coord[1] + "," + newLocation.coord[0];
                            PlaceDetailsListResultResponse response = googleMapsApiService.getPlacesFromLocation(
                                    latLng).toBlocking().first();
                            // Only an "OK" status with at least one result counts as success, and
                            // the first result's formatted address is used.
                            if ("OK".equals(response.status) && response.results != null
                                    && response.results.size() > 0) {

                                subscriber.onNext(response.results.get(0).formatted_address);
                                subscriber.onCompleted();
                            } else {
                                if (Fabric.isInitialized()) {
                                    Crashlytics.log("latLng: " + latLng + ", response: " + response);
                                }
                                // Thrown into the catch below so a bad response and a network
                                // exception both reach the observer's onError.
                                throw new Exception(getString(R.string.error_address_resolve));
                            }

                        } catch (Exception e) {
                            subscriber.onError(e);
                            subscriber.onCompleted();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu_map, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override @DebugLog
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;
            // Cancel leaves with RESULT_CANCELED and no location extra.
            if (item.getItemId() == R.id.action_cancel) {
                setResult(RESULT_CANCELED);
                finish();
                handled = true;
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Dismissing the action mode returns the chosen location with RESULT_OK when one has
            // been resolved; with no location the activity stays open.
            mActionMode = null;
            if (location != null) {
				Intent intent = new Intent();
				intent.putExtra(LOCATION_PARAM, location);
				setResult(RESULT_OK, intent);
				finish();
            }
        }
    };

}
