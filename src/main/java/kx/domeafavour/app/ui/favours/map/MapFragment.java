/*
 * Shows favours on a Google Map: each time the camera settles, it asks DMAFService for the
 * clusters and favours within a radius around the camera target and hands them to MarkerManager.
 * Fetches go through fetchFavours, which drops calls while the camera is moved by code
 * (blockUpdates), waits at least a second between unforced fetches, and skips views that barely
 * differ from the last one fetched. Tapping a favour marker opens a custom overlay that a Handler
 * loop keeps pinned over the marker, while clusters without a favour list zoom the camera instead.
 * The map exists only between onMapReady and onDestroyView, so most paths check it for null first.
 */
package kx.domeafavour.app.ui.favours.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ActionItemTarget;
import com.github.amlcurran.showcaseview.targets.ActionViewTarget;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;
import com.nineoldandroids.animation.Animator;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.data.api.model.Cluster;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.ListFavoursResponse;
import kx.domeafavour.app.data.api.model.MapPoint;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.misc.MarkerFactory;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.app.util.LocationUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class MapFragment extends BaseFragment implements GetString {

    private static final boolean shouldShowShowcaseView = false;
    /**
     * Delay in milliseconds between two passes of PositionUpdaterRunnable, which moves the overlay
     * after the marker.
     */
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 8;
    /**
     * Length in milliseconds of the camera pan that centres an opened overlay after a marker tap.
     */
    private static final int ANIMATION_DURATION = 300;

    @InjectView(R.id.create_ask_favour_btn)
    Button askFavourBtn;
    @InjectView(R.id.map)
    MapView mapView;
    DMAFService dmafService;
    /**
     * Set in setUpMap once the MapView has a map, and reset to null in onDestroyView.
     */
    private GoogleMap map;
    /**
     * Holds the markers of the current map; onDestroyView replaces it with a new one, because the
     * next view brings its own map.
     */
    private MarkerManager markerManager;
    /**
     * Map position the overlay is pinned to; null while the overlay is hidden, which also stops
     * PositionUpdaterRunnable.
     */
    private LatLng trackedPosition;
    /**
     * The fetch in flight; fetchFavours unsubscribes it before each new request, so an older
     * response never replaces a newer one.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Camera-change stream set up by subscribeCamera, cancelled in onPause.
     */
    private Subscription cameraSubscription = Subscriptions.empty();
    private int showViewCounter;
    private DrawerLayout mDrawerLayout;
    /**
     * True while the filter panel is open; the date range filters are sent only while this is
     * true.
     */
    private boolean filterMode;
    @InjectView(R.id.filterPanel)
    ViewGroup filterPane;
    @InjectView(R.id.filterRadioGroup)
    RadioGroup filterRadioGroup;
    @InjectView(R.id.info_window_container)
    ViewGroup infoWindowContainer;

    @InjectView(R.id.info_window_tooltip)
    ViewGroup infoWindowTooltip;
    @InjectView(R.id.info_window_body)
    ViewGroup infoWindowBody;
    /**
     * The host activity, which keeps the camera position across view recreation; set in onAttach,
     * cleared in onDetach.
     */
    private ActivityCallbacks activityCallbacks;
    /**
     * Bounds taken from a tapped cluster's mapZoom; the next fetch uses them once for its radius
     * and then clears them.
     */
    private LatLngBounds latLngBounds;
    /**
     * These two fields record the view of the last successful fetch, and fetchFavours compares the
     * current view against them to skip near-identical views.
     */
    private CameraPosition lastCameraPositionForFetchedMarkers;
    private VisibleRegion lastVisibleRegionForFetchedMarkers;
    /**
     * The overlay's own AbsoluteLayout params, changed in place to move it.
     */
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    /**
     * Pixel distances subtracted from the marker's screen point to place the overlay's top-left
     * corner; InfoWindowLayoutListener computes them.
     */
    private int popupXOffset;
    private int popupYOffset;
    /**
     * Main-thread handler, live only between onViewCreated and onDestroyView; the position loop
     * and the delayed fetch both stop when it is null.
     */
    private Handler handler;

    private Runnable positionUpdaterRunnable;
    /**
     * Overlay offsets in dp that InfoWindowLayoutListener converts to pixels.
     */
    private int initXOffset = 48;
    private int initYOffset = -10 + 2;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    /**
     * SystemClock.uptimeMillis of the last successful fetch; -1 until the first one.
     */
    private long lastFetchTime = -1;

    Typeface typeFaceButton;

    /**
     * Lifts the update block once a camera animation finishes or is cancelled.
     */
    GoogleMap.CancelableCallback animateCameraCancelableCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            blockUpdates.set(false);
        }

        @Override
        public void onCancel() {
            blockUpdates.set(false);
        }
    };
    /**
     * True while the camera is moved by code: the camera stream filters out changes and
     * fetchFavours returns early until it is cleared.
     */
    private AtomicBoolean blockUpdates = new AtomicBoolean(false);

    @Override
    @DebugLog
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the menu callbacks below run for this fragment.
        setHasOptionsMenu(true);

        if (isAdded()) {
            // Opens the end-side drawer to swipes while the map is shown; onDetach locks it closed
            // again.
            mDrawerLayout =
                    (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            mDrawerLayout.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early with a readable message when the host activity does not implement
            // ActivityCallbacks.
            activityCallbacks = (ActivityCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + toString() + ".ActivityCallbacks");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_filter);
        if (item != null) {
            // toggleFilter invalidates the menu, so this runs again and the icon follows
            // filterMode.
            item.setIcon(filterMode ? R.drawable.ic_menu_filter_on : R.drawable.ic_menu_filter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // List mode and search are consumed here; the filter item toggles the panel and is still
        // passed to super.
        if (item.getItemId() == R.id.action_listmode) {
            ((HomeActivity) getActivity()).showAllFavoursList();
            result = true;
        } else if (item.getItemId() == R.id.action_search) {
            IntentHelper.startFavoursSearch(getActivity());
            result = true;
        } else {
            if (item.getItemId() == R.id.action_filter) {
                toggleFilter();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @DebugLog
    private void toggleFilter() {
        // getRunningRangeStart and getRunningRangeEnd send a date range only in filter mode with a
        // specific option checked, so toggling changes the request only in that case. For example,
        // with filterTomorrow checked, closing the panel refetches without dates.
        filterMode = !filterMode;
        getActivity().invalidateOptionsMenu();

        int checkedId = filterRadioGroup.getCheckedRadioButtonId();
        if (filterMode) {
            filterPane.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInDown).playOn(filterPane);

            // if needed re-fetch favours
            if (checkedId != R.id.filterAll && checkedId != -1) {
                fetchFavours(true);
            }
        } else {
            // if needed re-fetch favours
            if (checkedId != R.id.filterAll && checkedId != -1) {
                fetchFavours(true);
            }
            YoYo.with(Techniques.SlideOutUp)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(filterPane);
        }
    }

    @Override
    @DebugLog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dependencies come from the App component and must be in place before onCreateView
        // uses them.
        dmafService = App.get(getActivity()).component().dmafService();

        typeFaceButton = App.get(getActivity())
                .component().typeFaceMathleteSkinny();

        EventBus.getDefault().registerSticky(this);

        // Needed before CameraUpdateFactory and other Maps factories are used, which can happen
        // before the map is ready.
        MapsInitializer.initialize(getActivity().getApplicationContext());

        markerManager = new MarkerManager(getResources());
    }

    @Override
    @DebugLog
    public void onDetach() {
        // mDrawerLayout is set in onActivityCreated, which must have run before the fragment
        // detaches.
        mDrawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        activityCallbacks = null;
        super.onDetach();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_all_favours_map);
    }

    @Override
    @DebugLog
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_map, container, false);
        // Must run before any @InjectView field is read below.
        ButterKnife.inject(this, v);

        infoWindowLayoutListener = new InfoWindowLayoutListener();

        // The overlay container must sit in an AbsoluteLayout, since PositionUpdaterRunnable
        // places it by these params' x and y.
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();

        ViewTreeObserver vto = mapView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Retries on each layout pass until the map is ready and the MapView has a
                // non-zero size, then removes itself so the first camera position is set once per
                // view.
                if (isAdded()
                        && map != null) {
                    int vW = mapView.getMeasuredWidth();
                    int vH = mapView.getMeasuredHeight();
                    if (vW != 0 && vH != 0) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        initCameraPosition(vW, vH);
                    }
                }
            }
        });

        // Any change of filter option forces a fetch, skipping the throttle.
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                fetchFavours(true);
            }
        });
        askFavourBtn.setTypeface(typeFaceButton);
        // MapView needs the fragment's lifecycle calls forwarded; onResume, onPause, onLowMemory,
        // onSaveInstanceState and onDestroyView do the same.
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Keeps the map only if it is non-null and starts listening for camera changes.
                setUpMap(googleMap);

                // Bottom padding for the map controls
                map.setPadding(0, 0, 0,
                        getResources()
                                .getDimensionPixelSize(R.dimen.google_maps_bottom_padding));


                // Lets MarkerManager add markers, read the zoom and open or close the overlay
                // without direct access to the map; overlays it opens do not pan the camera.
                markerManager.setMapInterface(new MarkerManager.MapInterface() {
                    @Override
                    public Marker addMarker(MarkerOptions markerOptions) {
                        return googleMap.addMarker(markerOptions);
                    }

                    @Override
                    public float getZoom() {
                        return googleMap.getCameraPosition().zoom;
                    }

                    @Override
                    public void hideInfoWindow() {
                        MapFragment.this.hideInfoWindow();
                    }

                    @Override
                    public void showInfoWindow(MapPoint mapPoint, Marker marker) {
                        MapFragment.this.showInfoWindow(marker, mapPoint, false);
                    }
                });

            }
        });
        return v;
    }

    private void initCameraPosition(int vW, int vH) {
        // A position is saved by onDestroyView of the previous view; it is restored without
        // triggering a fetch, then an unforced fetch is requested.
        CameraPosition previousCameraPosition = activityCallbacks.getCameraPostition();
        if (previousCameraPosition != null) {
            moveCameraWithoutFetching(previousCameraPosition);
            fetchFavours(false);
        } else {
            moveCameraToDefaultPosition(vW, vH);
        }
    }

    private void moveCameraWithoutFetching(CameraPosition previousCameraPosition) {
        // The flag is set around the synchronous moveCamera so that fetchFavours, if a camera
        // change reaches it before the flag is cleared, returns early.
        blockUpdates.set(true);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(previousCameraPosition));
        blockUpdates.set(false);
    }

    private void moveCameraToDefaultPosition(int vW, int vH) {
        LatLng myLocation = App.getMyLocation();
        // When App reports its default location, the map is fitted to the Germany bounds with
        // padding, using the measured view size; otherwise it centres on the user's location.
        if (App.isDefaultLocation(myLocation)) {
            Timber.d("vW: %d, vH: %d", vW, vH);
            LocationUtil.centerMapToGermany(
                    map,
                    vW,
                    vH,
                    getResources().getDimensionPixelSize(R.dimen.germany_bounds_padding));
        } else {
            LocationUtil.centerMapToLocation(map, App.getMyLocation());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before startPositionUpdater or fetchFavours posts to it.
        handler = new Handler(Looper.getMainLooper());
        // Offsets depend on the overlay's height, so they are recomputed on every layout.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the position loop if an overlay was open; onStop pauses it.
        startPositionUpdater();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPositionUpdater();
    }

    @Override
    @DebugLog
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the handler to null also ends any PositionUpdaterRunnable still queued.
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler = null;

        if (map != null) {
            // Stores the camera so initCameraPosition of the next view restores it.
            activityCallbacks.setCameraPostition(map.getCameraPosition());
        }
        // The map goes with its view: a new view brings its own map and markers, and no fetch
        // draws on this one.
        mapView.onDestroy();
        map = null;
        markerManager = new MarkerManager(getResources());
        subscription.unsubscribe();
    }

    private void showcase() {
        if (isAdded()) {
            final ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity(), true)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setTarget(new ActionViewTarget(getActivity(), ActionViewTarget.Type.HOME))
                    .setContentTitle(getString(R.string.guide_access_all_the_important_stuff))
                    .singleShot(1985).build();
            showcaseView.setButtonText(getText(R.string.guide_hide));
            showcaseView.setBlocksTouches(true);
            showcaseView.setShouldCentreText(true);
            showcaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (showViewCounter) {
                        case 0:
                            showcaseView.setContentTitle(getString(R.string.guide_change_view));
                            showcaseView.setShowcase(new ActionItemTarget(getActivity(),
                                    R.id.action_listmode), true);
                            break;
                        case 1:
                            showcaseView.setContentTitle(getString(R.string.guide_here_you_can_ask_for_a_favour));
                            showcaseView.setShowcase(new ViewTarget(R.id.create_ask_favour_btn,
                                    getActivity()), true);
                            break;
                        default:
                            showcaseView.hide();
                            break;
                    }
                    showViewCounter++;
                }
            });
        }
    }

    @Override
    @DebugLog
    public void onResume() {
        super.onResume();
        // When the map isn't ready yet, setUpMap subscribes to camera changes once it arrives;
        // otherwise subscribeCamera does it here.
        mapView.onResume();
        baseActivity.get().checkLocationSettings();
        subscribeCamera();

        if (map != null) {
            // onPause switched it off.
            map.setMyLocationEnabled(true);
            fetchFavours(true);
        }
    }

    private void subscribeCamera() {
        // Wraps the map's single camera-change listener in an Observable; setting the listener
        // again replaces the previous one on the map.
        if (map == null) {
            Timber.d("subscribeCamera() map is null");
        } else {
            cameraSubscription = Observable.create(new Observable.OnSubscribe<CameraPosition>() {
                @Override
                public void call(final Subscriber<? super CameraPosition> subscriber) {
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // The listener stays on the map after unsubscription, so later changes
                            // are dropped here.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(cameraPosition);
                            }
                        }
                    });
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<CameraPosition, Boolean>() {
                        @Override
                        public Boolean call(CameraPosition cameraPosition) {
                            // Drops changes caused by code-driven camera moves while blockUpdates
                            // is set.
                            return !blockUpdates.get();
                        }
                    })
                    .subscribe(new Observer<CameraPosition>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        @DebugLog
                        public void onNext(CameraPosition cameraPosition) {
                            // Unforced, so fetchFavours applies its one-second throttle and
                            // similarity check to every camera move.
                            fetchFavours(false);
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        // Stops camera-driven fetches while paused; onResume resubscribes and fetches.
        cameraSubscription.unsubscribe();
        if (handler != null) {
            // A pending throttled retry would otherwise fetch while paused.
            handler.removeCallbacks(delayedFetch);
        }
        // Hides the spinner, since a response arriving after pause may not do so.
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView's state is written into the bundle before super saves the fragment's.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.create_ask_favour_btn)
    public void startCreateAskFavour() {
        IntentHelper.startCreateAskFavourActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        // Drop the sticky EventBus registration from onCreate, and cancel any in-flight fetch. The
        // MapView was destroyed with its view.
        EventBus.getDefault().unregister(this);
        subscription.unsubscribe();
        super.onDestroy();
    }

    private void setUpMap(GoogleMap map) {
        Timber.d("map: %s", map);
        if (map != null) {
            this.map = map;
            subscribeCamera();

            this.map.getUiSettings().setMyLocationButtonEnabled(true);

            this.map.setMyLocationEnabled(true);

            this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true stops the map's default marker handling, so only this code
                    // reacts; false lets it through for points that are neither a Favour nor a
                    // Cluster.
                    boolean retValue = false;

                    MapPoint mapPoint = markerManager.getMapPoint(marker);
                    if (mapPoint instanceof Favour) {
                        showInfoWindow(marker, mapPoint, true);
                        retValue = true;
                    } else if (mapPoint instanceof Cluster) {
                        Cluster cluster = (Cluster) mapPoint;
                        // A cluster that carries its favours opens the overlay; one without them
                        // zooms in.
                        if (cluster.favours != null) {
                            showInfoWindow(marker, cluster, true);
                            retValue = true;
                        } else {
                            CameraUpdate cameraUpdate;
                            if (cluster.numberOfFavours == 1) {
                                // The circle is invisible and removed at once; only its 3000 m
                                // radius is used. zoom = 16 - log2(3000 / 500) = 16 - log2(6) ≈
                                // 13.4.
                                Circle circle = MapFragment.this.map.addCircle(new CircleOptions()
                                        .center(cluster.getPosition())
                                        .radius(3000)
                                        .strokeColor(Color.RED)
                                        .visible(false));
                                double radius = circle.getRadius();
                                circle.remove();

                                float zoom = (float) (16.0 - Math.log(radius / 500.0) / Math.log(2.0));
                                cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom);
                            } else {
                                if (cluster.mapZoom != null) {
                                    Timber.d("mapZoom: " + cluster.mapZoom.toString());
                                    // mapZoom corners store longitude at index 0 and latitude at
                                    // index 1. The bounds are also kept in latLngBounds so the
                                    // next fetch covers exactly this area, with 20 dp of padding
                                    // on screen.
                                    latLngBounds = LatLngBounds.builder()
                                            .include(new LatLng(cluster.mapZoom.topLeft[1], cluster.mapZoom.topLeft[0]))
                                            .include(new LatLng(cluster.mapZoom.bottomRight[1], cluster.mapZoom.bottomRight[0]))
                                            .build();

                                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, (int) UIHelper.convertDpToPixel(20, getActivity()));
                                } else {
                                    latLngBounds = null;
                                    // Without mapZoom, it zooms in one level on the marker.
                                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MapFragment.this.map.getCameraPosition().zoom + 1);
                                }
                            }
                            // Camera moves during the animation are ignored;
                            // animateCameraCancelableCallback clears the flag when the animation
                            // finishes or is cancelled.
                            blockUpdates.set(true);
                            MapFragment.this.map.animateCamera(cameraUpdate, animateCameraCancelableCallback);
                            retValue = true;
                        }
                    }
                    return retValue;
                }
            });

            this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping the map outside any marker closes the overlay.
                    hideInfoWindow();
                }
            });
        }
    }

    private LatLng getMyLocation() {
        return App.getMyLocation();
    }

    /**
     * The single pending retry posted by the throttle in fetchFavours; each new post replaces it
     * and onPause removes it.
     */
    private final Runnable delayedFetch = new Runnable() {
        @Override
        public void run() {
            fetchFavours(false);
        }
    };

    @DebugLog
    private void fetchFavours(boolean forceFetch) {
        if (getActivity() == null) {
            Timber.e("fetchFavours null activity");
            return;
        }
        if (map == null) {
            Timber.d("null map");
            return;
        }

        if (blockUpdates.get()) {
            Timber.d("Block updates until animation ends");
            return;
        }

        final VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();


        // Both checks need a previous successful fetch; a forced fetch skips them.
        if (lastCameraPositionForFetchedMarkers != null && !forceFetch) {
            long currentFetchTime = SystemClock.uptimeMillis();
            // Example: last fetch at 10 000 ms and now 10 400 ms, so a retry is posted in 600 ms
            // and this call ends.
            if (lastFetchTime + 1000 > currentFetchTime) {
                Timber.d("We need to wait more...");
                // Tried again once the second is over, so the view the camera settled on is fetched.
                if (handler != null) {
                    handler.removeCallbacks(delayedFetch);
                    handler.postDelayed(delayedFetch, lastFetchTime + 1000 - currentFetchTime);
                }
                return;
            }

            // vR1 is the last fetched view's centre-to-corner distance and vR2 the current one's;
            // their ratio compares the scale of the two views. distance is how far the centre has
            // moved.
            float vR1 = LocationUtil.distance(lastCameraPositionForFetchedMarkers.target,
                    lastVisibleRegionForFetchedMarkers.latLngBounds.northeast);
            float vR2 = LocationUtil.distance(visibleRegion.latLngBounds.northeast,
                    visibleRegion.latLngBounds.getCenter());
            float distance = LocationUtil.distance(
                    lastCameraPositionForFetchedMarkers.target,
                    visibleRegion.latLngBounds.getCenter());
            float ratio = vR1 / vR2;
            Timber.d("distance %.1f m", vR1);
            Timber.d("distanceVR %.1f m", vR2);
            Timber.d("distanceTarget %.1f m", distance);
            Timber.d("ratio: %f", ratio);

            // Skips when the scale differs by under 0.5%, the centre moved under 1000 m, the zoom
            // is equal, and it is not the case that the old view was over 5000 m while the new one
            // is under. Example: vR1 = 5010, vR2 = 4995 gives a ratio of 1.003, yet the fetch
            // still runs because it crosses 5000.
            if (ratio > 0.995 && ratio < 1.005
                    && distance < 1000
                    && lastCameraPositionForFetchedMarkers.zoom == map.getCameraPosition().zoom
                    && (!(vR1 > 5000) || !(vR2 < 5000))) {
                Timber.d("Ignoring call");
                return;
            } else {
                Timber.d("zoom: %f, lastZoom: %f", map.getCameraPosition().zoom, lastCameraPositionForFetchedMarkers.zoom);
            }
        }

        getActivity().setProgressBarIndeterminateVisibility(true);

        // The request is centred on the camera target and covers a radius in kilometres.
        final CameraPosition cameraPosition = map.getCameraPosition();
        final LatLng latLng = cameraPosition.target;
        float distance;
        // Bounds from a tapped cluster win once and are cleared; otherwise the current visible
        // area sets the radius.
        if (latLngBounds != null) {
            distance = distanceFromLatLngBounds(latLngBounds);
            latLngBounds = null;
        } else {
            distance = distanceFromLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds);
        }

        final float finalDistance = distance;
        // Cancels the previous request so only the latest response updates the markers.
        subscription.unsubscribe();
        // The request runs on the io scheduler and its result is delivered on the main thread;
        // both date arguments are null unless a filter applies.
        subscription = dmafService
                .listFavoursForMap(latLng.latitude,
                        latLng.longitude, distance,
                        true,
                        getRunningRangeStart(),
                        getRunningRangeEnd())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListFavoursResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "fetchFavours");
                        // The response can arrive after the fragment has been detached, when
                        // getActivity() would be null.
                        if (isAdded()) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            CroutonHelper.showError(getActivity(), ErrorHandlerHelper.getErrorMessage(e, MapFragment.this).getMessage());
                        }
                    }

                    @Override
                    public void onNext(ListFavoursResponse lfr) {
                        if (isAdded()) {
                            Timber.d("lfr c: %d, f: %d", lfr.clusters.size(), lfr.favours.size());
                            getActivity().setProgressBarIndeterminateVisibility(false);

                            // Clusters and favours are merged only to log the farthest point's
                            // distance in km.
                            List<MapPoint> list = new LinkedList<>(lfr.clusters);
                            list.addAll(lfr.favours);

                            float maxDistance = -1;
                            for (MapPoint mp : list) {
                                maxDistance = Math.max(maxDistance, LocationUtil.distance(mp.getPosition(), latLng) / 1000);
                            }
                            Timber.d("maxDistance: %f, distance: %f", maxDistance, finalDistance);

                            // markerManager receives favours and clusters separately and draws
                            // them on the map.
                            markerManager.setMapPoints(lfr.favours, lfr.clusters);

                            Circle circle = MapFragment.this.map.addCircle(new CircleOptions()
                                    .center(latLng)
                                    .radius(finalDistance * 1000)
                                    .strokeColor(Color.RED)
                                    .visible(false));
                            double radius = finalDistance * 1000;
                            circle.remove();

                            LatLngBounds latLngBounds2 = new LatLngBounds.Builder()
                                    .include(SphericalUtil.computeOffset(latLng, radius, 0))
                                    .include(SphericalUtil.computeOffset(latLng, radius, 90))
                                    .include(SphericalUtil.computeOffset(latLng, radius, 180))
                                    .include(SphericalUtil.computeOffset(latLng, radius, 270))
                                    .build();

                            // Recorded only on success, so a failed fetch neither throttles nor
                            // suppresses the next attempt.
                            lastCameraPositionForFetchedMarkers = cameraPosition;
                            lastVisibleRegionForFetchedMarkers = visibleRegion;

                            lastFetchTime = SystemClock.uptimeMillis();
                        }
                    }
                });
    }

    /**
     * Distance from the centre to the north-east corner, in kilometres; for example, a corner 5000
     * m away gives a radius of 5.
     */
    private static float distanceFromLatLngBounds(LatLngBounds latLngBounds) {
        return LocationUtil.distance(latLngBounds.northeast, latLngBounds.getCenter()) / 1000;
    }

    @DebugLog
    private String getRunningRangeStart() {
        // Returns null outside filter mode or with "all" or no option checked. filterTomorrow
        // starts tomorrow; any other option starts today, at the day start set by
        // DateUtil.setDayStart.
        int checkedId = filterRadioGroup.getCheckedRadioButtonId();
        String retValue = null;

        if (!filterMode
                || checkedId == R.id.filterAll || checkedId == -1) {
            // do nothing
        } else {
            Calendar now = new GregorianCalendar();
            DateUtil.setDayStart(now);

            if (checkedId == R.id.filterTomorrow) {
                now.add(Calendar.DATE, 1);
            }
            retValue = DateUtil.getDate(now);
        }
        return retValue;
    }

    @DebugLog
    private String getRunningRangeEnd() {
        // Same null cases as the start. The end is the end of today, moved forward by 1, 7 or 30
        // days for tomorrow, 7 days or 30 days; any other option ends today.
        int checkedId = filterRadioGroup.getCheckedRadioButtonId();

        String retValue = null;

        if (!filterMode
                || checkedId == R.id.filterAll || checkedId == -1) {
            // do nothing
        } else {
            Calendar now = new GregorianCalendar();
            DateUtil.setDayEnd(now);

            switch (checkedId) {
                case R.id.filterTomorrow:
                    now.add(Calendar.DATE, 1);
                    break;
                case R.id.filter7days:
                    now.add(Calendar.DATE, 7);
                    break;
                case R.id.filter30days:
                    now.add(Calendar.DATE, 30);
                    break;
                default:
                    break;
            }
            retValue = DateUtil.getDate(now);
        }
        return retValue;
    }

    private boolean isInfoWindowHidden() {
        return infoWindowContainer.getVisibility() != View.VISIBLE;
    }

    @DebugLog
    private void showInfoWindow(final Marker marker, final MapPoint mapPoint, final boolean withAnimation) {
        // The projection is taken now, before the overlay changes, and the delayed pan below uses
        // it.
        final Projection projection = map.getProjection();
        // Pins the overlay to the marker and marks the point as opened in markerManager;
        // hideInfoWindow undoes both.
        trackedPosition = marker.getPosition();
        markerManager.setOpenedMapPoint(mapPoint);

        infoWindowBody.removeAllViews();
        Context context = infoWindowBody.getContext();
        final Resources res = context.getResources();
        final Date now = new Date();
        LayoutInflater li = LayoutInflater.from(context);

        List<Favour> favoursList = new ArrayList<>();
        if (mapPoint instanceof Cluster) {
            Cluster cluster = (Cluster) mapPoint;
            // Expects cluster.favours to be non-null; the marker-click path checks this before
            // calling.
            favoursList.addAll(cluster.favours);
        } else if (mapPoint instanceof Favour) {
            favoursList.add((Favour) mapPoint);
        }

        float height = infoWindowBody.getContext().getResources().getDimensionPixelSize(R.dimen.favour_info_window_row_height);

        int favoursCount = favoursList.size();
        float factor;
        if (favoursCount > 3) {
            factor = 2.5f;
        } else {
            factor = favoursCount;
        }

        // One row height per favour; more than three favours show two and a half rows
        ViewGroup vg = (ViewGroup) infoWindowBody.getParent();

        // The height is set on the body's parent, the view that scales in. Example: 5 favours with
        // 48 px rows give 2.5 × 48 = 120 px.
        vg.getLayoutParams().height = (int) (factor * height);

        for (final Favour favour : favoursList) {
            ViewGroup favourInfoWindowView = (ViewGroup) li.inflate(R.layout.favour_info_window_row, infoWindowBody, false);
            favourInfoWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.startFavourViewActivity(getActivity(), favour);
                }
            });

            favourInfoWindowView.setBackgroundResource(
                    favour.isOffer()
                            ? R.color.button_offer_background
                            : R.color.button_ask_background
            );

            TextView favourMarkerTopic = ButterKnife.findById(favourInfoWindowView, R.id.favourMarkerTopic);
            TextView favourMarkerKmAway = ButterKnife.findById(favourInfoWindowView, R.id.favourMarkerKmAway);
            TextView favourMarkerDaysLeft = ButterKnife.findById(favourInfoWindowView, R.id.favourMarkerDaysLeft);
            ImageView favourMarkerIcon = ButterKnife.findById(favourInfoWindowView, R.id.favourMarkerIcon);


            // Unread favours get a bold topic.
            boolean isRead = LogicHelper.isRead(favour);
            setBoldText(favourMarkerTopic, isRead);


            // Favour coordinates store longitude at index 0 and latitude at index 1.
            LatLng favourLatLng = new LatLng(favour.location.coord[1], favour.location.coord[0]);
            // Distance from the user's location in km, formatted into the kmAway string.
            float myLocationDistance = LocationUtil.distance(getMyLocation(), favourLatLng) / 1000;

            String kmAway = res.getString(R.string.kmAway, myLocationDistance);
            // Whole days until the favour's end date, used both to pick the plural form and as the
            // number shown.
            int iDaysLeft = (int) DateUtil.daysDiff(now, favour.getEndDateObject());
            String daysLeft = res.getQuantityString(R.plurals.numberOfDaysLeft, iDaysLeft, iDaysLeft);
            favourMarkerKmAway.setText(kmAway);
            favourMarkerDaysLeft.setText(daysLeft);
            favourMarkerIcon.setImageDrawable(context.getResources().getDrawable(MarkerFactory.getFavourMarkerIconDrawable(favour)));
            favourMarkerTopic.setText(favour.topic);

            infoWindowBody.addView(favourInfoWindowView);
        }

        // Grows the panel horizontally from its left edge (pivot at x = 0) over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 1, 1, 0, 0.5f);
        scaleAnimation.setDuration(200);
        vg.startAnimation(scaleAnimation);
        infoWindowContainer.setVisibility(View.VISIBLE);

        // Runs now that the overlay is visible and trackedPosition is set, both of which
        // startPositionUpdater requires.
        startPositionUpdater();

        // After the 200 ms grow animation, it turns the overlay's centre into a map position and,
        // for taps only, pans the camera there so the overlay ends up centred on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Point p = new Point();
                p.x = (int) infoWindowContainer.getX() + infoWindowContainer.getWidth() / 2;
                p.y = (int) infoWindowContainer.getY() + infoWindowContainer.getHeight() / 2;

                LatLng target = projection.fromScreenLocation(p);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(target);
                if (withAnimation) {
                    map.animateCamera(cameraUpdate, ANIMATION_DURATION, animateCameraCancelableCallback);
                }
            }
        }, 200);
    }

    private static void setBoldText(TextView textView, boolean isRead) {
        if (isRead) {
            textView.setTypeface(null, Typeface.NORMAL);
        } else {
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    @DebugLog
    private void startPositionUpdater() {
        // Starts the loop only while an overlay is open over a tracked position and the map
        // exists; the handler from onViewCreated must already be set.
        if (trackedPosition != null
                && infoWindowContainer.getVisibility() == View.VISIBLE
                && map != null) {
            positionUpdaterRunnable = new PositionUpdaterRunnable();
            handler.post(positionUpdaterRunnable);
        }
    }

    @DebugLog
    private void stopPositionUpdater() {
        // Removes the queued pass; the runnable also stops on its own once any of its conditions
        // fails.
        if (positionUpdaterRunnable != null) {
            handler.removeCallbacks(positionUpdaterRunnable);
            positionUpdaterRunnable = null;
        }
    }

    void hideInfoWindow() {
        // Does nothing when already INVISIBLE. Otherwise it collapses the panel toward its left
        // edge, then clears the tracked position and the opened point so the position loop ends.
        if (infoWindowContainer.getVisibility() != View.INVISIBLE) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0f, 1f, 1f);
            scaleAnimation.setDuration(200);
            ViewGroup vg = (ViewGroup) infoWindowBody.getParent();
            vg.startAnimation(scaleAnimation);
            infoWindowContainer.setVisibility(View.INVISIBLE);
            trackedPosition = null;
            markerManager.setOpenedMapPoint(null);

            stopPositionUpdater();
        }
    }

    /**
     * Lets the host activity keep the camera position between view instances of this fragment.
     */
    public interface ActivityCallbacks {
        CameraPosition getCameraPostition();

        void setCameraPostition(CameraPosition cameraPosition);
    }

    /**
     * Each pass projects trackedPosition to screen pixels and moves the overlay by its offsets,
     * updating the layout only when the pixel point changed. Example: marker at (300, 500) with
     * offsets (96, 180) places the overlay at (204, 320).
     */
    private class PositionUpdaterRunnable implements Runnable {
        /**
         * MIN_VALUE never matches a real point, so the first pass always positions the overlay.
         */
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            if (trackedPosition != null
                    && infoWindowContainer.getVisibility() == View.VISIBLE
                    && map != null
                    && handler != null) {
                final Projection projection = map.getProjection();
                Point targetPosition = projection.toScreenLocation(trackedPosition);

                if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
                    overlayLayoutParams.y = targetPosition.y - popupYOffset;

                    infoWindowContainer.setLayoutParams(overlayLayoutParams);

                    lastXPosition = targetPosition.x;
                    lastYPosition = targetPosition.y;
                }
                // Reschedules itself every POPUP_POSITION_REFRESH_INTERVAL ms until the overlay is
                // hidden, the map is gone or the handler is cleared.
                handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
            }
        }
    }

    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            popupXOffset = (int) UIHelper.convertDpToPixel(initXOffset, getActivity());
            popupYOffset = (int) UIHelper.convertDpToPixel(initYOffset, getActivity()) + infoWindowContainer.getHeight();
        }
    }
}
