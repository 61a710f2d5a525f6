/*
 * Shows a single favour with its map, dates, owner, replies and helpers, and lets the user act on
 * it or share it. onStart calls reload, which fetches the favour and its replies in parallel on an
 * IO thread. Once both complete, it fills the description and where/when cards and builds a fresh
 * FavourPresenterImpl that receives this activity as its FavourView, the interface implemented by
 * showDates, showActions, showReplies, showHelpers and the other show and goTo methods. Buttons,
 * menu items and reply checkboxes become Action objects passed to the presenter's callAction, and
 * showConfirmAlert sends confirmations to confirmAction. The MapView's lifecycle is forwarded by
 * hand, and EventBus events cause reloads only between onResume and onPause.
 */
package kx.domeafavour.app.ui.favours.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.FavourUpdatedEvent;
import kx.domeafavour.app.bus.event.GCMEvent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Image;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.BaseActivityWithCustomActionBar;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.ParseDeepLinkActivity;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.misc.Action;
import kx.domeafavour.app.ui.misc.CalendarDateView;
import kx.domeafavour.app.ui.misc.MarkerFactory;
import kx.domeafavour.app.ui.misc.PeopleBar;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;
import kx.domeafavour.app.util.LocationUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class FavourViewActivity extends BaseActivityWithCustomActionBar implements FavourView, View.OnClickListener,
                                                                                                 CompoundButton.OnCheckedChangeListener
{
    /**
     * Ключ для параметра активити, содержащий объект рассматриваемой услуги
     */
    public static final String FAVOUR_OBJECT_PARAM = "favour_object";
    /**
     * Ключ для параметра активити, содержащий идентификатор рассматриваемой услуги.
     */
    public static final String FAVOUR_ID_PARAM = "favour_id";
    public static final String FACEBOOK_BUNDLE = "facebookBundle";

    @Inject
    RoundedTransformation roundedTransformation;

    @InjectView(R.id.map) MapView mapView;
    @InjectView(R.id.card_scrollview) ScrollView mScrollView;
    @InjectView(R.id.progressBar1) ProgressBar progressBar;
    @InjectView(R.id.message_bubble) TextView messageBubble;

    @InjectView(R.id.favourTitle) TextView favourTitleTV;
    /**
     * Typeface applied to the message bubble and the four action buttons in onCreate, and only
     * when a favour was supplied.
     */
    @Inject @TypeFaceMathleteSkinny Typeface typeFaceButton;

    @InjectView(R.id.favourDate) TextView favourDateTV;
    @InjectView(R.id.favourDescription) TextView favourDescriptionTV;
    @InjectView(R.id.favourImage) ImageView favourImageView;
    @InjectView(R.id.favourPlaceholder) ViewGroup favourPlaceholder;
    @InjectView(R.id.favourImageProgress) ProgressBar favourImageProgress;
    @InjectView(R.id.favourWhereContent) TextView favourWhereContentTV;
    @InjectView(R.id.favourStartDate) CalendarDateView favourStartDate;
    @InjectView(R.id.favourEndDate) CalendarDateView favourEndDate;

    @InjectView(R.id.ownerName) TextView ownerName;
    @InjectView(R.id.ownerAvatar) ImageView ownerAvatar;
    @InjectView(R.id.ownerRating) RatingBar ownerRating;

    /**
     * Action slots filled by showActions: greenButton holds the done action and the blue buttons
     * are handed out in order to the others, each carrying its action id as an Integer tag that
     * onClick reads.
     */
    @InjectView(R.id.greenButton) Button greenButton;
    @InjectView(R.id.blueButton) Button blueButton;
    @InjectView(R.id.blueButton2) Button blueButton2;
    @InjectView(R.id.blueButton3) Button blueButton3;
    @Inject DMAFService dmafService;
    @Inject DMAFAuthenticatedUserService dmafAuthenticatedUserService;
    @Inject Picasso picasso;

    @InjectView(R.id.peopleBar) PeopleBar peopleBar;

    @InjectView(R.id.card_favour_replies) ViewGroup repliesView;
    @InjectView(R.id.card_favour_helpers) ViewGroup helpersView;
    @InjectView(R.id.helpersTable) ViewGroup helpersTableView;

    /**
     * May be null after onCreate, so setupMap, onResume and onPause each check it before use.
     */
    GoogleMap map;
    /**
     * Receives activity results from onActivityResult on behalf of the Facebook SDK.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Request codes passed when starting the edit and republish screens; onActivityResult here
     * does not branch on them.
     */
    private static final int EDIT_REQUEST = 300;
    private static final int REPUBLISH_REQUEST = 301;

    /**
     * Rebuilt on every completed load in showFavourDetails and null until the first one finishes,
     * which onPrepareOptionsMenu allows for.
     */
    private FavourPresenter favourPresenter;
    /**
     * Set by showActions and never cleared; verify throws while it is still false.
     */
    private boolean showActionsCalled;
    /**
     * Image views with Picasso requests started by loadFavourImage, cancelled in onPause when
     * finishing; every load appends the view again.
     */
    private List<ImageView> trackedImages = new ArrayList<>();
    private Favour favour;

    /**
     * Starts as an empty subscription so the first unsubscribe in loadFavourDetails has something
     * to call; replaced on each load and cancelled in onDestroy.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Reply list from the latest load, set in onNext and handed to the presenter together with the
     * favour.
     */
    private List<Reply> favourReplies;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // The favour is read before super.onCreate so that isOffer, overridden from the base
        // activity, already reflects it if the base setup consults it.
        favour = IntentHelper.getFavour(getIntent());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favour_view);
        // Views must be bound before mapView is touched; MapView needs each Activity lifecycle
        // call forwarded, starting here with the saved state.
        ButterKnife.inject(this);
        mapView.onCreate(savedInstanceState);

        // Fills the @Inject fields (services, Picasso, typeface, transformation), which are used
        // below and by reload.
        App.get(this).component().inject(this);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        MapsInitializer.initialize(getApplicationContext());
        // getMap can return null, leaving map null for setupMap and the resume and pause toggles
        // to skip.
        this.map = mapView.getMap();

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // Styling and click wiring happen only when there is a favour; without one the screen
        // shows an error and finishes.
        if (favour != null) {

            // Both the title and the action bar background follow whether the favour is an offer
            // or a request.
            setTitle(getString(isOffer()
                                ? R.string.favour_view_offer_title
                                : R.string.favour_view_request_title));

            actionBar.setBackgroundDrawable(
                    favour.isOffer() ?
                            getResources().getDrawable(R.drawable.ab_background_offer)
                            :
                            getResources().getDrawable(R.drawable.ab_background_request)
            );

            messageBubble.setTypeface(typeFaceButton);
            greenButton.setTypeface(typeFaceButton);
            blueButton.setTypeface(typeFaceButton);
            blueButton2.setTypeface(typeFaceButton);
            blueButton3.setTypeface(typeFaceButton);

            // All four action buttons share this activity as their listener; onClick tells them
            // apart by the tag showActions sets.
            greenButton.setOnClickListener(this);
            blueButton.setOnClickListener(this);
            blueButton2.setOnClickListener(this);
            blueButton3.setOnClickListener(this);

            // The people bar only displays the counts given to showPeople; the user cannot change
            // it.
            peopleBar.setIsIndicator(true);

        }
        else {
            Toast.makeText(this, R.string.error_favour_not_found, Toast.LENGTH_LONG).show();
            // Calling finish inside onCreate skips onStart, so reload never runs with a null
            // favour.
            finish();
        }

    }

    /**
     * Returns false when no favour was passed, so it can be called before onCreate's null check.
     */
    @Override
    protected boolean isOffer ()
    {
        return favour != null && favour.isOffer();
    }

    /**
     * Handles push events while registered between onResume and onPause.
     */
    @SuppressWarnings("unused")
    @DebugLog
    public void onEvent(GCMEvent gcmEvent)
    {
        Timber.d("onEvent: %s", gcmEvent);

        String type = gcmEvent.type;
        // Only the three end and rate types for this same favour id cause a reload;
        // cancelEventDelivery then keeps EventBus from passing the event to subscribers below the
        // priority of 100 used at registration, so this screen consumes it.
        if (("FAVOUR_ENDED".equals(type) || "RATE_FAVOUR".equals(type) || "FAVOUR_RATED".equals(type)) && favour._id.equals(gcmEvent.id)) {
            EventBus.getDefault().cancelEventDelivery(gcmEvent);

            // The event may arrive off the main thread, and reload immediately changes view
            // visibility, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run ()
                {
                    reload();
                }
            });
        }
    }

    /**
     * Any favour update causes a reload, whichever favour it concerns, and the event is left for
     * other subscribers.
     */
    @SuppressWarnings("unused")
    @DebugLog
    public void onEvent(FavourUpdatedEvent favourUpdatedEvent)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run ()
            {
                reload();
            }
        });
    }

    @Override
    protected void onStart () {
        super.onStart();

        // Reloads each time the screen becomes visible again, so returning from another screen
        // shows fresh data.
        reload();
    }

    /**
     * Divides the distance from the last known location to the favour by 1000 for the kmAway
     * string; for example, 2500 becomes 2.5.
     */
    private float getDistance ()
    {
        return (float) (LocationUtil.distance(App.getMyLocation(), favour.location) / 1000.0);
    }

    /**
     * Also bound to taps on the message bubble, so after a loading error a tap on the message
     * retries.
     */
    @Override
    @OnClick(R.id.message_bubble)
    public void reload ()
    {
        loadFavourDetails();
    }

    private void loadFavourDetails ()
    {
        // Hides the content and the message bubble and shows the spinner while the requests run.
        showLoader(true);
        // Both requests use the id of the favour currently held, which is the intent's favour on
        // the first load and the fetched one afterwards.
        Observable<Favour> favourObservable = dmafService.getFavour(favour._id);
        Observable<List<Reply>> favourRepliesObservable = dmafService.listFavourReplies(favour._id);

        // merge emits the favour and the reply list in whichever order they arrive. onCompleted
        // fires only after both finish, and an error from either skips showFavourDetails entirely.
        // Only the newest load may update the screen.
        subscription.unsubscribe();
        // Work is subscribed on the IO scheduler and observed on the main thread, so onNext,
        // onCompleted and onError all run where views may be touched.
        subscription = Observable.merge(favourObservable, favourRepliesObservable)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe (
                                            new Observer<Object>() {
                                                @Override
                                                @DebugLog
                                                public void onCompleted ()
                                                {
                                                    showFavourDetails();
                                                }

                                                @Override
                                                @DebugLog
                                                public void onError (Throwable e)
                                                {
                                                    showLoadingError(e);
                                                }

                                                @Override
                                                @DebugLog
                                                public void onNext (Object o)
                                                {
                                                    // The two streams are told apart by runtime type: a
                                                    // Favour replaces the held favour and any List is
                                                    // taken as the reply list.
                                                    if (o instanceof Favour) {
                                                        FavourViewActivity.this.favour = (Favour) o;
                                                    }
                                                    else if (o instanceof List) {
                                                        FavourViewActivity.this.favourReplies = (List<Reply>) o;
                                                    }

                                                }
                                            }
                                        );
    }

    private void showUserProfile (User user)
    {
        IntentHelper.startUserProfile(this, user);
    }

    /**
     * Fills the two cards from the freshly loaded favour, then builds a new presenter over this
     * view, the account, the favour, the replies and the authenticated service, and calls its
     * load.
     */
    private void showFavourDetails ()
    {
        try {
            initCardDescription();
            initCardWhereWhen();

            favourPresenter = new FavourPresenterImpl(
                    this,
                    userAccount,
                    favour,
                    favourReplies,
                    dmafAuthenticatedUserService);

            favourPresenter.load();

            trackVisit();

        }
        catch (RuntimeException e) {
            // A runtime failure is printed and then rethrown, so it still propagates out of
            // onCompleted.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Logs a Favour_Read event with the topic and id on every completed load; the true argument
     * makes it a timed Flurry event.
     */
    private void trackVisit ()
    {
        Map<String, String> favourParams = new HashMap<>();
        favourParams.put("Topic", favour.topic);
        favourParams.put("Id", favour._id);

        FlurryAgent.logEvent("Favour_Read", favourParams, true);
    }

    private void initCardDescription ()
    {
        favourTitleTV.setText(favour.topic);
        favourDescriptionTV.setText(favour.description);

        // Passes favourImageProgress as the progress bar, so the image spinner is separate from
        // the page loader.
        loadFavourImage(picasso, favour, favourImageView, favourImageProgress);
    }

    private void initCardWhereWhen ()
    {
        setupMap();

        // The text is the distance line, followed by the location's display name on the next line.
        String kmAway = getString(R.string.kmAway, getDistance());
        String description = "\n" + favour.location.displayName;

        String finalText = kmAway + description;

        favourWhereContentTV.setText(finalText);

        // Start and end dates are parsed into calendars for the two date tiles, whose top strip is
        // green for an offer and red for a request.
        favourStartDate.setCalendar(DateUtil.parseDateToCalendar(favour.startDate));
        favourEndDate.setCalendar(DateUtil.parseDateToCalendar(favour.endDate));

        int topColor = favour.isOffer() ? R.color.calendar_date_top_green : R.color.calendar_date_top_red;
        favourStartDate.setTopColor(getResources().getColor(topColor));
        favourEndDate.setTopColor(getResources().getColor(topColor));

    }

    private void setupMap ()
    {
        if (map != null) {
            // Coordinates are stored longitude first, as in GeoJSON, so index 1 is the latitude
            // and index 0 the longitude.
            LatLng latLng = new LatLng(favour.location.coord[1], favour.location.coord[0]);
            // Clearing first keeps reloads from stacking markers; the camera then jumps to zoom 12
            // on the favour.
            map.clear();

            map.addMarker(MarkerFactory.fromFavour(favour, latLng, false));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));

            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        boolean handled = true;

        // Up from a task root has no screen below it, so the home map is started and this screen
        // finished; otherwise Up acts like Back.
        if (item.getItemId() == android.R.id.home)
        {
            if (isTaskRoot()) {
                IntentHelper.startHomeScreenMap(this);
                finish();
            } else {
                onBackPressed();
            }
        }
        else if (item.getItemId() == R.id.action_refresh) {
            reload();
        }
        else if (item.getItemId() == R.id.action_edit) {
            // Edit goes through the presenter like the action buttons; favourPresenter is used
            // unchecked because onPrepareOptionsMenu shows this item only once it exists.
            Action editAction = new Action(getActionLabel(FavourPresenter.EDIT_ACTION), FavourPresenter.EDIT_ACTION);
            favourPresenter.callAction(editAction);
        }
        else if (item.getItemId() == R.id.action_report_abuse)
        {
            Action reportAbuseAction = new Action(getActionLabel(FavourPresenter.REPORT_ABUSE_ACTION), FavourPresenter.REPORT_ABUSE_ACTION);
            favourPresenter.callAction(reportAbuseAction);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        getMenuInflater().inflate(R.menu.view_favour, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        // Edit shows only when a presenter exists and allows editing; report abuse needs visible
        // content and a non-null userAccount. showActions calls invalidateOptionsMenu to re-run
        // this.
        menu.findItem(R.id.action_edit).setVisible(favourPresenter != null && favourPresenter.isEditAction());
        menu.findItem(R.id.action_report_abuse).setVisible(mScrollView.getVisibility() == View.VISIBLE && userAccount !=
                                                                                                          null);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Registered with priority 100 only while resumed, which is what lets onEvent cancel
        // delivery to lower-priority subscribers.
        EventBus.getDefault().register(this, 100);

        mapView.onResume();
        // The my-location layer is on only while resumed and is switched off again in onPause.
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        EventBus.getDefault().unregister(this);

        // Pending image loads are cancelled only when the activity is leaving for good, not on a
        // pause that will be resumed.
        if (isFinishing()) {
            for (ImageView imageView : trackedImages) {
                picasso.cancelRequest(imageView);
            }
        }

    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        mapView.onDestroy();

        // Drops any running load so its callbacks do not reach destroyed views.
        subscription.unsubscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map saves its state into the same bundle that mapView.onCreate receives on
        // recreation.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one line, "header1 date1", followed by "   header2 date2" when both second values
     * exist, and colors only the date parts; the Start and Finish variables hold those date
     * ranges. With From, 1 May, To and 2 May the text is "From 1 May   To 2 May" and the colored
     * ranges are 5 to 10 and 16 to 21.
     */
    @Override public void showDates (String header1, String date1, String header2, String date2)
    {
        String spacer = "   ";

        int header1Start, header1Finish, date1Start, date1Finish, header2Start, header2Finish, date2Start, date2Finish;

        StringBuilder sb = new StringBuilder();
        sb.append(header1).append(" ");
        header1Start = sb.length();
        sb.append(date1);
        header1Finish = sb.length();
        date1Start = header1Start;
        date1Finish = header1Finish;
        // The second range defaults to the first, so when header2 is null but date2 is not, the
        // second span colors the first date again.
        date2Start = date1Start;
        date2Finish = date1Finish;

        if (header2 != null && date2 != null)
        {
            sb.append(spacer).append(header2).append(" ");
            header2Start = sb.length();
            sb.append(date2);
            header2Finish = sb.length();
            date2Start = header2Start;
            date2Finish = header2Finish;
        }

        Spannable s = new SpannableString(sb.toString());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.favour_date_value)), date1Start, date1Finish,
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (date2 != null) {
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.favour_date_value)), date2Start,
                      date2Finish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        favourDateTV.setText(s);
    }

    @Override
    @DebugLog
    public void showActions()
    {
        // Recorded for verify. All four buttons are hidden first and then filled from the
        // presenter's checks in a fixed order. Offer help and withdraw both use blueButton, so
        // withdraw replaces offer help when both apply. Rate takes the first free of blueButton
        // and blueButton2, and republish the first free of the three blue buttons; for example,
        // withdraw, rate and republish end up on blueButton, blueButton2 and blueButton3.
        showActionsCalled = true;

        blueButton.setVisibility(View.GONE);
        blueButton2.setVisibility(View.GONE);
        blueButton3.setVisibility(View.GONE);
        greenButton.setVisibility(View.GONE);

        if (favourPresenter.isOfferHelpAction())
        {
            blueButton.setVisibility(View.VISIBLE);
            // The tag is the Integer action id that onClick turns into an Action for the
            // presenter.
            blueButton.setTag(FavourPresenter.OFFER_HELP_ACTION);
            blueButton.setText(getString(R.string.action_offer_help));
        }

        if (favourPresenter.isDoneAction())
        {
            greenButton.setVisibility(View.VISIBLE);
            greenButton.setTag(FavourPresenter.DONE_ACTION);
            greenButton.setText(getString(R.string.action_done_));
        }

        if (favourPresenter.isWithdrawAction())
        {
            blueButton.setVisibility(View.VISIBLE);
            blueButton.setTag(FavourPresenter.WITHDRAW_ACTION);

            // The withdraw label differs for the favour's owner and for a replier.
            if (favourPresenter.isOwner())
            {
                blueButton.setText(getString(R.string.action_withdraw_owner));
            }
            else
            {
                blueButton.setText(getString(R.string.action_withdraw_replier));
            }
        }

        if (favourPresenter.isRateAction())
        {
            Button actionButton = blueButton.getVisibility() == View.VISIBLE ? blueButton2 : blueButton;

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(FavourPresenter.RATE_ACTION);
            actionButton.setText(getString(R.string.action_rate));
        }

        if (favourPresenter.isRepublishAction())
        {
            Button actionButton
                = blueButton.getVisibility() == View.VISIBLE ?
                  (blueButton2.getVisibility() == View.VISIBLE ? blueButton3 : blueButton2) :
                  blueButton;

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(FavourPresenter.REPUBLISH_ACTION);
            actionButton.setText(getString(R.string.action_republish));
        }

        // Refreshes the menu so that onPrepareOptionsMenu sees the new presenter's edit
        // permission.
        invalidateOptionsMenu();
    }

    @Override
    public void showReplies (List<Reply> replyList, boolean favourOwner)
    {
        // A null or empty list leaves the card as it was, including the rows and visibility from
        // an earlier load.
        if (replyList != null && replyList.size() > 0) {
            // Remove old data
            int tableViewRowCount = repliesView.getChildCount();
            // The first child is kept; every later row from a previous load is removed before the
            // new rows are added.
            repliesView.removeViews(1, tableViewRowCount - 1);

            //Add new replies
            for (Reply reply : replyList)
            {
                // inflate a table row for each reply
                TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.reply_item_view, this.repliesView, false);
                // Each row is tagged with its reply and wired to onClick and onCheckedChanged by
                // updateReplyRow.
                updateReplyRow(row, reply, favourOwner);
                repliesView.addView(row);
            }

            repliesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHelpers (List<Rate> rateList, List<Reply> replyList,
            final User owner, UserAccount userAccount)
    {
        // Merges ratings and replies into one entry per user id, in first-seen order: each Rate is
        // keyed by its rater, then each Reply either completes that user's pair or adds a new pair
        // with no Rate. Rates from A with replies from A and B give A with both values, then B
        // with a reply only.
        Map<String, Pair<Rate, Reply>> mapRateReplay = new LinkedHashMap<>();
        for(Rate rate : rateList) {
            mapRateReplay.put(rate.rater._id, new Pair<>(rate, (Reply) null));
        }

        for(Reply reply : replyList) {
            Pair<Rate, Reply> pair = mapRateReplay.get(reply.user._id);

            pair = pair == null ? new Pair<>((Rate) null, reply) : new Pair<>(pair.first, reply);
            mapRateReplay.put(reply.user._id, pair);
        }

        // An empty map leaves the card untouched; otherwise the first child is kept and the rest
        // is rebuilt.
        if (mapRateReplay.size() > 0) {
            // Remove old data
            int tableViewRowCount = helpersTableView.getChildCount();
            helpersTableView.removeViews(1, tableViewRowCount - 1);


            //Add new helpers
            for (Pair<Rate, Reply> helperPair : mapRateReplay.values())
            {
                // inflate a rating row and a comment row for each helper
                TableRow row;

                // Each helper gets two rows: the avatars with their ratings, then the comments.
                row = (TableRow) getLayoutInflater().inflate(R.layout.helper_item_view, this.helpersTableView, false);
                ImageView ownerAvatar = ButterKnife.findById(row, R.id.ownerAvatar);
                ImageView helperAvatar = ButterKnife.findById(row, R.id.helperAvatar);
                RatingBar ownerRate = ButterKnife.findById(row, R.id.ownerRate);
                RatingBar helperRate = ButterKnife.findById(row, R.id.helperRate);

                // helperRate shows the Rate this user gave as rater and ownerRate the rate
                // attached to their reply; a missing value shows 0.
                helperRate.setRating(helperPair.first != null ? helperPair.first.rate : 0.0f);
                ownerRate.setRating(helperPair.second != null && helperPair.second.rate != null ? helperPair.second.rate.rate : 0.0f);

                loadAvatarImage(picasso, owner, ownerAvatar);
                // The helper is the reply's user when there is a reply, otherwise the rater.
                final User user = helperPair.second != null ? helperPair.second.user : helperPair.first.rater != null ? helperPair.first.rater : null;
                loadAvatarImage(picasso, user, helperAvatar);

                ownerAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v)
                    {
                        IntentHelper.startUserProfile(FavourViewActivity.this, owner);
                    }
                });

                helperAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v)
                    {
                        IntentHelper.startUserProfile(FavourViewActivity.this, user);
                    }
                });

                helpersTableView.addView(row);

                row = (TableRow) getLayoutInflater().inflate(R.layout.helper_item_comment_view, this.helpersTableView, false);
                TextView ownerComment = ButterKnife.findById(row, R.id.ownerComment);
                TextView helperComment = ButterKnife.findById(row, R.id.helperComment);

                // A missing comment is made INVISIBLE so the other comment keeps its column; when
                // both are missing, both become GONE and the comment row collapses.
                if (helperPair.first != null && !TextUtils.isEmpty(helperPair.first.comment))
                    helperComment.setText(helperPair.first.comment);
                else
                    helperComment.setVisibility(View.INVISIBLE);

                if (helperPair.second != null && helperPair.second.rate != null && !TextUtils.isEmpty(helperPair.second.rate.comment))
                    ownerComment.setText(helperPair.second.rate.comment);
                else
                    ownerComment.setVisibility(View.INVISIBLE);

                if (ownerComment.getVisibility() == helperComment.getVisibility() &&
                    helperComment.getVisibility() == View.INVISIBLE)
                {
                    ownerComment.setVisibility(View.GONE);
                    helperComment.setVisibility(View.GONE);
                }

                helpersTableView.addView(row);

            }

            helpersView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes every value from this.favour.owner and none from the parameters; tapping anywhere in
     * the avatar's parent opens the owner's profile.
     */
    @Override public void showOwner (String name, List<Image> images, int overallRank, boolean isYou)
    {
        loadAvatarImage(picasso, this.favour.owner, ownerAvatar);
        ownerRating.setRating(this.favour.owner.getOverallRank());

        ownerName.setText(this.favour.owner.getDisplayName());

        View parent = (View) ownerAvatar.getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                IntentHelper.startUserProfile(FavourViewActivity.this, FavourViewActivity.this.favour.owner);
            }
        });
    }

    @Override public void showPeople (int max, int allTaken)
    {
        peopleBar.setMax(max);
        peopleBar.setProgress(allTaken);
    }

    /**
     * The picasso and progressBar parameters shadow the fields; here progressBar is the image
     * spinner passed in by initCardDescription.
     */
    private void loadFavourImage (Picasso picasso, final Favour favour, final ImageView imageView, final ProgressBar progressBar)
    {
        // Recorded so that onPause can cancel the request when the activity is finishing.
        trackedImages.add(imageView);

        // The fallback drawable is chosen by offer or request and is used both on a load error and
        // when the favour has no images.
        final int placeholder;
        if (favour.isOffer())
        {
            placeholder = R.drawable.favour_offer_placeholder;
        }
        else
        {
            placeholder = R.drawable.favour_request_placeholder;
        }

        if (favour.images != null && favour.images.size() > 0)
        {
            // The request builder comes from UIHelper with the rounded transformation;
            // error(placeholder) fills the view, while onError also swaps the container's
            // background.
            RequestCreator rc = UIHelper.getFavourImageRequestCreator(favour, picasso, this.favourPlaceholder, roundedTransformation);
            rc
                    .error(placeholder)
                    .into(imageView, new Callback()
            {
                @Override
                public void onSuccess ()
                {
                    // Only a successful load makes the image tappable, opening a preview of the
                    // first image's URL.
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            IntentHelper.startImagePreviewActivity(FavourViewActivity.this, Uri.parse(favour.images.get(0).url));
                        }
                    });
                    favourPlaceholder.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError ()
                {
                    imageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    favourPlaceholder.setVisibility(View.VISIBLE);
                    favourPlaceholder.setBackgroundResource(placeholder);
                }
            });

        }
        else
        {
            // With no images, the placeholder background stands in and both the image view and the
            // spinner are hidden.
            favourPlaceholder.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            favourPlaceholder.setBackgroundResource(placeholder);

        }

    }

    /**
     * Sizes every avatar to the same square dimension resource and scales it to fit inside;
     * UIHelper supplies the request for the user.
     */
    private void loadAvatarImage (Picasso picasso, User user, ImageView avatar)
    {
        RequestCreator rq = UIHelper.getUserAvatarRequestCreator(picasso, this, user);
        rq.resizeDimen(R.dimen.image_favour_avatar_size, R.dimen.image_favour_avatar_size)
          .centerInside();

        rq.into(avatar);
    }

    /**
     * Fails if showActions has not run on this activity since it was created.
     */
    @Override public void verify ()
    {
        if (!showActionsCalled) {
            throw new RuntimeException("Unhandled case");
        }
    }

    /**
     * Dispatches by tag in this order: an Integer tag marks an action button from showActions; an
     * ImageView whose parent carries a Reply tag is a reply-row avatar and opens that user's
     * profile; a view tagged with a Reply is the row itself and opens its conversation. Anything
     * else is ignored.
     */
    @Override
    public void onClick (View v)
    {
        if (v.getTag() instanceof Integer) {
            int actionId = (Integer) v.getTag();
            Action action = new Action(getActionLabel(actionId), actionId);
            favourPresenter.callAction(action);
        }
        else if (v instanceof ImageView && v.getParent() instanceof ViewGroup)
        { //тапнул на аватарке
            ViewGroup parent = (ViewGroup)v.getParent();
            if (parent.getTag() instanceof Reply) {
                Reply reply = (Reply) parent.getTag();
                showUserProfile(reply.user);
            }
        }
        else if (v.getTag() instanceof Reply) {
            goToConversationScreen((Reply) v.getTag());
        }

    }

    @OnClick(R.id.shareOnGooglePlus)
    public void shareOnGooglePlus() {
        // Shares the favour's snippet URL with an OPEN_APP call-to-action that carries the
        // favour's deep link, started with request code 0.
        Uri snippetUri = Uri.parse(ParseDeepLinkActivity.getSnippetShareUrl(favour));
        Intent shareIntent = new PlusShare.Builder(this)
                .setContentUrl(snippetUri)
                .addCallToAction(
                        "OPEN_APP",
                        snippetUri,
                        ParseDeepLinkActivity.getDeepLinkUrl(favour)
                )
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    @OnClick(R.id.shareOnFacebook)
    public void shareOnFacebook() {

        // When the Facebook dialog cannot show link content, the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            String shareContentUrl = ParseDeepLinkActivity.getSnippetShareUrl(favour);

            Timber.d("shareContentUrl: %s", shareContentUrl);

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareContentUrl))
                    .setContentDescription(
                            favour.description)
                    .setContentTitle(favour.topic)
                    .build();

            shareDialog.show(content);

        }
    }

    /**
     * Returns the same OK string whatever actionId is passed.
     */
    private String getActionLabel(int actionId)
    {
        return getString(R.string.ok);
    }

    /**
     * Only the positive button reaches the presenter, through confirmAction with okAction;
     * cancelAction supplies just its label, and its button simply closes the dialog.
     */
    @Override
    public void showConfirmAlert (String message, String info, final Action okAction,
            final Action cancelAction)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setMessage(info);
        builder.setPositiveButton(okAction.label, new DialogInterface.OnClickListener()
        {
            public void onClick (DialogInterface dialog,int int_id)
            {
                favourPresenter.confirmAction(okAction);
            }
        });
        builder.setNegativeButton(cancelAction.label, new DialogInterface.OnClickListener()
        {
            public void onClick (DialogInterface dialog,int int_id)
            {
                // User cancelled the dialog
            }
        });

        builder.show();
    }

    @Override
    public void showLoader (boolean on)
    {
        // The message bubble is hidden in both states; the spinner and the content scroll view
        // always take opposite visibility.
        messageBubble.setVisibility(View.GONE);
        progressBar.setVisibility(on ? View.VISIBLE : View.GONE);
        mScrollView.setVisibility(!on ? View.VISIBLE : View.GONE);

    }

    @Override
    public void showInfo (String message)
    {
        // Both notices also call showLoader(false), which shows the content again.
        CroutonHelper.showInfo(this, message);
        showLoader(false);
    }

    @Override
    public void showError (String message)
    {
        CroutonHelper.showError(this, message);
        showLoader(false);
    }


    /**
     * Replaces the content with the message; since the bubble is bound to reload, a tap on it
     * retries.
     */
    public void showLoadingError (String message)
    {
        mScrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        messageBubble.setText(message);
        messageBubble.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the throwable into display text through ErrorHandlerHelper; loadFavourDetails uses it
     * from onError.
     */
    public void showLoadingError (Throwable e)
    {
        showLoadingError(ErrorHandlerHelper.getErrorMessage(e, this).getMessage());
    }

    public void showError (Throwable e)
    {
        showError(ErrorHandlerHelper.getErrorMessage(e, this).getMessage());
    }

    @Override
    public void goToReplyScreen ()
    {
        // The reply, rate and edit screens replace this one, which finishes.
        IntentHelper.startFavourReplyActivity(this, favour);
        finish();
    }

    @Override
    public void goToRateScreen ()
    {
        IntentHelper.startFavourRateActivity(this, favour);
        finish();
    }

    @Override
    public void goToEditScreen (Favour favour)
    {
        IntentHelper.startEditFavourActivity(this, favour, EDIT_REQUEST);
        finish();
    }

    @Override
    public void goToRepublishScreen (Favour favour)
    {
        // Unlike the reply, rate and edit navigation, this call keeps the activity open.
        IntentHelper.startRepublishFavourActivity(this, favour, REPUBLISH_REQUEST);
    }

    @Override
    public void goToConversationScreen (Reply reply)
    {
        IntentHelper.startConversationViewActivity(this, reply);
    }

    @DebugLog @Override public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) buttonView.getParent();
            if (parent.getTag() instanceof Reply) {

                // A check is undone at once and turned into an ACCEPT_REPLY action carrying the
                // row's reply, so the box shows accepted only when rows are rebuilt from the data.
                // The setChecked(false) call re-enters this method with isChecked false, which
                // does nothing.
                if (isChecked) {
                    buttonView.setChecked(false);
                    Reply reply = (Reply) parent.getTag();

                    Timber.d("acceptReply: %s", reply);

                    int actionId = FavourPresenter.ACCEPT_REPLY;
                    Action acceptReplyAction = new Action(getActionLabel(actionId), actionId, reply);
                    favourPresenter.callAction(acceptReplyAction);
                }
            }
        }
    }

    private void updateReplyRow (ViewGroup row, Reply reply, boolean isFavourOwner)
    {
        // The row's Reply tag is what onClick and onCheckedChanged read back.
        row.setTag(reply);
        row.setOnClickListener(this);

        ImageView replyerAvatar = ButterKnife.findById(row, R.id.replyerAvatar);
        replyerAvatar.setOnClickListener(this);

        TextView replyerName = ButterKnife.findById(row, R.id.replyerName);
        RatingBar overallRating = ButterKnife.findById(row, R.id.overallRating);

        overallRating.setRating(reply.user.getOverallRank());

        TextView collectedStarsValue = ButterKnife.findById(row, R.id.collectedStarsValue);

        // collectedStarsValue keeps its layout text when the user has no rating.
        if (reply.user.rating != null) {
            collectedStarsValue.setText(String.valueOf(reply.user.rating.overall.collectedStars));
        }

        CheckBox replyerAcceptMark = ButterKnife.findById(row, R.id.replyerAcceptMark);

        // Whether the accept box is usable comes from LogicHelper, based on the current account
        // and this reply.
        replyerAcceptMark.setEnabled(LogicHelper.showAcceptReplyButton(userAccount, reply));
        // The listener is removed while the accepted state is set from the reply, so filling the
        // row does not fire an accept action.
        replyerAcceptMark.setOnCheckedChangeListener(null);
        replyerAcceptMark.setChecked(reply.isStatusAccepted());
        replyerAcceptMark.setOnCheckedChangeListener(this);

        replyerName.setText(reply.user.getDisplayName());
        loadAvatarImage(picasso, reply.user, replyerAvatar);
    }

    @Override protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Facebook callback manager receives results; the edit and republish request
        // codes are not handled here.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
