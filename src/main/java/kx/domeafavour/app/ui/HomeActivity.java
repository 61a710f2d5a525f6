/*
 * Runs the app's main screen: a left navigation drawer whose header shows either the signed-in
 * user or join and login buttons, and a content frame whose fragment is picked from the drawer.
 * The drawer rows come from one of two item arrays chosen by whether the inherited userAccount is
 * null, so a row position only means something against the array for the current session;
 * positionOfMenuItem, selectItem and updateUserSidePanel all make that same choice. Session
 * changes arrive as sticky UserSessionChangedEvent posts that rebuild the header and rows, and the
 * checked row position survives recreation through the saved state bundle.
 */
package kx.domeafavour.app.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.UserSessionChangedEvent;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment;
import kx.domeafavour.app.ui.favours.list.AllFavoursListFragment;
import kx.domeafavour.app.ui.favours.list.MyFavoursListFragment;
import kx.domeafavour.app.ui.favours.map.MapFragment;
import kx.domeafavour.app.ui.login.JoinActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.MenuView;
import kx.domeafavour.app.ui.navigation.LeftMenuAdapter;
import kx.domeafavour.app.ui.navigation.NavigationMenuItem;
import kx.domeafavour.app.ui.pages.LegalNotesFragment;
import kx.domeafavour.app.ui.pages.PageFragment;
import kx.domeafavour.app.ui.ranking.AngelsRankingFragment;
import kx.domeafavour.app.ui.user.EditProfileFragment;
import kx.domeafavour.app.util.IntentHelper;

import timber.log.Timber;

import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.ABOUT;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.ALL_FAVOURS_LIST;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.ALL_FAVOURS_MAP;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.CONTACT_US;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.CONTEST;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.CONVERSATIONS;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.FAQ;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.LEGAL_NOTES;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.MOMENTS;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.MY_FAVOURS;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.RANKING;
import static kx.domeafavour.app.ui.navigation.NavigationMenuItem.SETTINGS;

public class HomeActivity extends BaseActivity implements View.OnClickListener, MapFragment.ActivityCallbacks {

	/**
	 * Bundle key for selectedItemPosition, written in onSaveInstanceState and read back in
	 * onCreate when the activity is recreated.
	 */
	public static final String KEY_SELECTED_ITEM_POSITION = "selectedItemPosition";
	@Inject AppContainer appContainer;
	@Inject Picasso picasso;
	@InjectView(R.id.joinButton) Button joinButton;
	@InjectView(R.id.loginButton) Button loginButton;
	/**
	 * Drawer widgets from the activity layout, looked up by id in onCreate rather than injected.
	 */
	DrawerLayout mDrawerLayout;
	ScrollView mDrawerLeft;
	MenuView mDrawerListLeft;
	@InjectView(R.id.loggedUser)
	View loggedUserView;
	@InjectView(R.id.anonymousUser) View anonymousUserView;
	@InjectView(R.id.userName) TextView userNameTV;
	@InjectView(R.id.userAvatarProgress)
	ProgressBar userAvatarProgress;
	@InjectView(R.id.userAvatar)
	ImageView userAvatarIV;
	@InjectView(R.id.rating)
	RatingBar userRatingBar;
	private ActionBarDrawerToggle mDrawerToggle;
	private View mProgressBar;

	/**
	 * Rows shown while signed in; an index into this array is a drawer position, so reordering it
	 * changes which screen each position opens.
	 */
	private final NavigationMenuItem[] loggedUserItems = new NavigationMenuItem[]{
			NavigationMenuItem.ALL_FAVOURS_MAP,
			NavigationMenuItem.ALL_FAVOURS_LIST,
			NavigationMenuItem.MY_FAVOURS,
			NavigationMenuItem.NEW_FAVOUR,
			NavigationMenuItem.CONVERSATIONS,
			NavigationMenuItem.CONTEST,
			NavigationMenuItem.MOMENTS,
			NavigationMenuItem.SETTINGS,
			NavigationMenuItem.RANKING,
			NavigationMenuItem.LEGAL_NOTES,
			NavigationMenuItem.ABOUT,
			NavigationMenuItem.FAQ,
			NavigationMenuItem.CONTACT_US

	};
	/**
	 * Rows for a signed-out session, with different positions: CONTEST is position 3 here but 5 in
	 * loggedUserItems, and MY_FAVOURS, CONVERSATIONS and SETTINGS are absent.
	 */
	private final NavigationMenuItem[] anonymousUserItems = new NavigationMenuItem[]{
			NavigationMenuItem.ALL_FAVOURS_MAP,
			NavigationMenuItem.ALL_FAVOURS_LIST,
			NavigationMenuItem.NEW_FAVOUR,
			NavigationMenuItem.CONTEST,
			NavigationMenuItem.MOMENTS,
			NavigationMenuItem.RANKING,
			NavigationMenuItem.LEGAL_NOTES,
			NavigationMenuItem.ABOUT,
			NavigationMenuItem.FAQ,
			NavigationMenuItem.CONTACT_US
	};
	/**
	 * Position of the checked drawer row in the current array, or -1 when none has been selected
	 * yet.
	 */
	private int selectedItemPosition = -1;
	/**
	 * Camera position passed to and from MapFragment through ActivityCallbacks; it is kept only in
	 * memory, not in the saved state.
	 */
	private CameraPosition cameraPostition;
	private ViewGroup container;

	@DebugLog @Override protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and the inflation; showProgress relies on it for the title-bar spinner.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		App app = App.get(this);
		// Fills appContainer and picasso, which the next line and the avatar loading need.
		App.get(this).component().inject(this);
		container = appContainer.get(this, app);
		final LayoutInflater inflater = getLayoutInflater();
		// The home layout goes into the ViewGroup returned by appContainer rather than through
		// setContentView.
		inflater.inflate(R.layout.activity_home, container);

		mProgressBar = ButterKnife.findById(this, R.id.progressBar1);

		mDrawerLayout = ButterKnife.findById(this, R.id.drawer_layout);
		mDrawerLeft = ButterKnife.findById(this, R.id.left_drawer);
		mDrawerListLeft = ButterKnife.findById(this, R.id.left_drawer_list);

		View view = getLayoutInflater().inflate(R.layout.navigation_drawer_header, mDrawerListLeft, false);
		// Binds the header fields from the header view, so the typeface calls below must come
		// after it.
		ButterKnife.inject(this, view);
		final Typeface typefaceMathleteSkinny = App.get(this).component().typeFaceMathleteSkinny();
		joinButton.setTypeface(typefaceMathleteSkinny);
		loginButton.setTypeface(typefaceMathleteSkinny);
		mDrawerListLeft.addHeaderView(view, null, false);
		// Set the list's click listener
		mDrawerListLeft.setOnItemClickListener(new DrawerItemClickListener());
		loggedUserView.setOnClickListener(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		// The toggle ties the action-bar home icon to the drawer and refreshes the options menu
		// once the drawer settles open or closed.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			// -1 marks that no slide offset has been seen yet.
			float lastSlideOffset = -1;
			ObjectAnimator anim = null;

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			public void onDrawerStateChanged(int newState) {
			}

			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Hides the keyboard only while the drawer is opening, when the offset rises from
				// a prior reading: 0.1 then 0.2 hides it, 0.2 then 0.1 does not, and the first
				// event never does because lastSlideOffset is still -1.
				if (slideOffset > 0 && lastSlideOffset != -1 && lastSlideOffset < slideOffset && anim == null) {
					hideKeyboard();
				}
				lastSlideOffset = slideOffset;
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		if (savedInstanceState == null) {
			// Builds the header and sets the drawer adapter before selectItem checks a row in it.
			updateUserSidePanel();
			// Ordinal of the item the launching intent asks for, defaulting to the map when none
			// is given.
			int itemOrdinal = IntentHelper.getSelectedItem(getIntent(), ALL_FAVOURS_MAP.ordinal());
			// An item that is not in the current session's array (a signed-in row while signed out)
			// falls back to the map.
			int position = positionOfMenuItem(NavigationMenuItem.values()[itemOrdinal]);
			selectItem(position >= 0 ? position : positionOfMenuItem(ALL_FAVOURS_MAP), true);
		} else {
			// On recreation only the checked row is restored; the content fragment is not replaced
			// here.
			selectedItemPosition = savedInstanceState.getInt(KEY_SELECTED_ITEM_POSITION);
			if (selectedItemPosition >= 0) {
				mDrawerListLeft.setItemChecked(selectedItemPosition, true);
			}
		}

		// Sticky registration delivers the most recent UserSessionChangedEvent at once, so a
		// session change posted before this activity existed still reaches onEventMainThread.
		EventBus.getDefault().registerSticky(this);
		// use the AppRate library
		AppRate.with(this)
				.setInstallDays(0)
				.setLaunchTimes(4)
				.setRemindInterval(10)
				.setShowLaterButton(true)
				.setDebug(false)
				.monitor();
		AppRate.showRateDialogIfMeetsConditions(this);

		BooleanPreference contestPref = App.get(this).component().contestShown();
		// The contest screen opens on the first creation where the preference is unset, and the
		// flag is set right after so it does not open again.
		if (!contestPref.get()) {
			IntentHelper.startContestActivity(this);
			contestPref.set(true);
		}
	}

	@Override protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SELECTED_ITEM_POSITION, selectedItemPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the sticky registration in onCreate so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * true shows the loaded avatar and hides its spinner; false does the reverse, which is the
	 * state while an image loads.
	 */
	private void showUserAvatar(boolean isVisible) {
		userAvatarProgress.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		userAvatarIV.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@DebugLog private void updateUserSidePanel() {
		// Signed out: show the join and login buttons and a placeholder avatar, which replaces the
		// spinner only once Picasso reports success.
		if (userAccount == null) {
			loggedUserView.setVisibility(View.GONE);
			anonymousUserView.setVisibility(View.VISIBLE);
			showUserAvatar(false);
			picasso.load(R.drawable.blank_user).into(userAvatarIV, new Callback() {
				@Override
				public void onSuccess() {
					showUserAvatar(true);
				}

				@Override
				public void onError() {

				}
			});
			joinButton.setOnClickListener(this);
			loginButton.setOnClickListener(this);
		} else {
			// Signed in: name, avatar and rating all come from userAccount.
			loggedUserView.setVisibility(View.VISIBLE);
			anonymousUserView.setVisibility(View.GONE);
			showUserAvatar(false);
			userNameTV.setText(userAccount.getDisplayName());
			if (userAccount != null) {
				showUser(userAccount);
			}
		}
			// The adapter is rebuilt on every call so the rows always match the current session's
			// array.
			NavigationMenuItem[] mDrawerItems = userAccount == null ? anonymousUserItems : loggedUserItems;
			mDrawerListLeft.setAdapter(new LeftMenuAdapter(this, userAccount, mDrawerItems));
	}

	private void showUser(User user) {
		// The avatar is resized to the favour-avatar dimension and swapped in for its spinner only
		// once the load succeeds.
		RequestCreator rc = UIHelper.getUserAvatarRequestCreator(picasso, this, user);
		rc
				.resizeDimen(R.dimen.image_favour_avatar_size, R.dimen.image_favour_avatar_size)
				.into(userAvatarIV, new Callback() {
					@Override
					public void onSuccess() {
						showUserAvatar(true);
					}

					@Override
					public void onError() {

					}
				});
		userRatingBar.setVisibility(View.VISIBLE);
		userRatingBar.setRating(user.getOverallRank());
	}

	@DebugLog
	public void onEventMainThread(UserSessionChangedEvent userSessionChangedEvent) {

		Timber.e("userSessionChangedEvent %s, old: %s", userSessionChangedEvent.userAccount, userAccount);
		// Replaces the session and rebuilds the drawer, then clears the progress view that
		// confirmLogout turned on.
		userAccount = userSessionChangedEvent.userAccount;
		updateUserSidePanel();
		showProgress(false);
	}

	@DebugLog @Override protected void onStart() {
		super.onStart();
		// Refreshes the header each time the screen becomes visible again, for example on return
		// from login or join.
		updateUserSidePanel();
	}

	@Override protected void onStop() {
		super.onStop();
		// Cancels any pending avatar load so its callback does not update views while the activity
		// is stopped.
		picasso.cancelRequest(userAvatarIV);
	}

	@Override protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@DebugLog @Override public void onBackPressed() {
		// Back is swallowed when the current content fragment refuses to be left.
		if (allowLeaveScreen()) {
			super.onBackPressed();
		}
	}

	public boolean allowLeaveScreen()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
		Timber.d("f: %s", f);
		// Fragments without AllowLeaveScreen, and an empty frame where f is null, always allow
		// leaving.
		return !(f instanceof AllowLeaveScreen) || ((AllowLeaveScreen)f).allowLeaveScreen();
	}

	@DebugLog
	public boolean allowOpenMenu()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
		Timber.d("f: %s", f);
		// Same rule as allowLeaveScreen, but asks whether the drawer may open.
		return !(f instanceof AllowLeaveScreen) || ((AllowLeaveScreen)f).allowOpenMenu();
	}

	@DebugLog @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onPrepareOptionsMenu(final Menu menu) {
		final boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLeft);
		// Hides the logout action while signed out; the menu is prepared again whenever the drawer
		// toggle calls invalidateOptionsMenu.
		if (userAccount == null && menu != null) {
			final MenuItem menuItem = menu.findItem(R.id.action_logout);
			if (menuItem != null) {
				menu.findItem(R.id.action_logout).setVisible(false);
			} else {
				Timber.e("menu size: " + menu.size());
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void drawerToggle()
	{
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	@DebugLog @Override public boolean onOptionsItemSelected(final MenuItem item) {
		// The home icon opens the drawer through mDrawerToggle below, so the blocking check has to
		// run first.
		if (item.getItemId() == android.R.id.home) {
			// the current screen may block opening the drawer
			if (!mDrawerLayout.isDrawerVisible(Gravity.START) && !allowOpenMenu()) {
				return true;
			}
		}
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.action_logout: {
				// Logout goes through a confirmation dialog; other items fall through to the
				// superclass.
				confirmLogout();
				break;
			}
			default: {
				return super.onOptionsItemSelected(item);

			}
		}
		return true;
	}

	public void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.favour_action_confirm_title);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// userAccount is cleared at once so positions and the menu treat the session as
				// signed out; the progress view stays until the next UserSessionChangedEvent calls
				// showProgress(false).
				showProgress(true);
				userAccount = null;
				UserManager.logout(HomeActivity.this);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int which) {
			}
		});
		builder.show();
	}

	@Override
	public void onClick(final View v) {
		// Buttons are told apart by identity; join and login only get this listener while signed
		// out, loggedUserView from onCreate.
		if (v == loginButton) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v == joinButton) {
			startActivity(new Intent(this, JoinActivity.class));
		} else if (v == loggedUserView) {
			IntentHelper.startUserProfile(this, userAccount);
		}
	}

	/* The click listener for the navigation drawer menu */
	private class DrawerItemClickListener implements MenuView.OnItemClickListener {
		@Override
		public void onItemClick(MenuView menuView, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Returns the item's index in the current session's array, or -1 if absent: MY_FAVOURS gives 2
	 * when signed in but -1 when signed out.
	 */
	private int positionOfMenuItem(NavigationMenuItem item) {
		NavigationMenuItem[] mDrawerItems = userAccount == null ? anonymousUserItems : loggedUserItems;
		for (int i = 0; i < mDrawerItems.length; i++) {
			if (mDrawerItems[i].equals(item)) {
				return i;
			}
		}
		return -1;
	}

	public void showAllFavoursList() {
		// Selects by item rather than by position, so it stays correct whichever array is in use.
		selectItem(positionOfMenuItem(ALL_FAVOURS_LIST));
		mDrawerListLeft.setItemChecked(positionOfMenuItem(ALL_FAVOURS_LIST), true);
	}

	public void showMap() {
		selectItem(positionOfMenuItem(ALL_FAVOURS_MAP));
	}

	private void selectItem(int position) {
		selectItem(position, false);
	}

	private void performFragmentTransaction(final Fragment fragment)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
			// Replaces whatever fragment is in content_frame; commit schedules the change rather
			// than applying it at once.
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
	}

	private void selectItem(int position, boolean fromIntent) {
		// Show the fragment or start the action for the item at this
		// position
		NavigationMenuItem[] mDrawerItems = userAccount == null ? anonymousUserItems : loggedUserItems;
		// position must be a valid index into the array for the current session.
		NavigationMenuItem menuItem = mDrawerItems[position];
		Fragment fragment = null;
		if (menuItem == ALL_FAVOURS_MAP) {
			fragment = new MapFragment();
		} else if (menuItem == ALL_FAVOURS_LIST) {
			fragment = new AllFavoursListFragment();
		} else if (menuItem == MY_FAVOURS) {
			fragment = new MyFavoursListFragment();
		} else if (menuItem == CONVERSATIONS) {
			fragment = new UserConversationsListFragment();
		} else if (menuItem == SETTINGS) {
			fragment = new EditProfileFragment();
		} else if (menuItem == RANKING) {
			fragment = new AngelsRankingFragment();
		} else if (menuItem == LEGAL_NOTES) {
			fragment = new LegalNotesFragment();
		} else if (menuItem == FAQ) {
			fragment = PageFragment.newInstance("https://app.example/faq");
		} else if (menuItem == ABOUT) {
			fragment = PageFragment.newInstance("https://app.example/about");
		} else if (menuItem == CONTACT_US) {
			// Contact, new favour, contest and moments start another activity and return early, so
			// the content fragment and selectedItemPosition stay unchanged and the drawer is not
			// closed.
			Intent emailIntent = IntentHelper.newContactEmailIntent();
			startActivity(emailIntent);
			return;
		} else if (menuItem == NavigationMenuItem.NEW_FAVOUR) {
			IntentHelper.startCreateAskFavourActivity(this);
			// The new-favour row is unchecked so it does not stay highlighted after the click.
			mDrawerListLeft.setItemChecked(position, false);
			return;
		} else if (menuItem == CONTEST) {
			IntentHelper.startContestActivity(this);
			return;
		} else if (menuItem == MOMENTS) {
			IntentHelper.startViewActivity(this, Uri.parse("https://moments.example/"));
			return;
		}
		if (fragment != null) {
			if (fragment.getArguments() == null) {
				// Ensures a Bundle exists so the position can be added without dropping arguments
				// newInstance already set.
				fragment.setArguments(new Bundle());
			}
			fragment.getArguments().putInt("position", position);
			performFragmentTransaction(fragment);
		}
		// Only selectable items move the checked row and selectedItemPosition; others replace the
		// content but leave the earlier row checked.
		if (menuItem.isSelectable) {
			mDrawerListLeft.setItemChecked(position, true);
			selectedItemPosition = position;
		}
		mDrawerLayout.closeDrawer(mDrawerLeft);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public void showProgress(boolean show) {
		// Swaps the whole drawer layout for the full-screen progress view and also drives the
		// title-bar spinner requested in onCreate.
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		mDrawerLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
		setProgressBarIndeterminateVisibility(show);
	}

	@DebugLog @Override protected void createLocationRequest() {
		super.createLocationRequest();

		// Runs after the superclass setup of mLocationRequest, so these values override whatever
		// it set.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Set the update interval to 60 seconds
		mLocationRequest.setInterval(60000L);
		// Set the fastest update interval to 30 seconds
		mLocationRequest.setFastestInterval(30000L);
	}

	@Override
	public CameraPosition getCameraPostition() {
		// Lets MapFragment keep and reuse its camera across fragment instances while this activity
		// lives.
		return cameraPostition;
	}

	@Override
	public void setCameraPostition(CameraPosition cameraPostition) {
		this.cameraPostition = cameraPostition;
	}
}
